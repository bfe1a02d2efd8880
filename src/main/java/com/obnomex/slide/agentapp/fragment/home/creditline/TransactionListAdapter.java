/*
 * Lists a credit line's history for an AdapterView as a mix of section header rows and transaction
 * rows, with the row kind chosen by each item's type. Section rows report taps to a
 * SectionListener with their position, and binding the last row asks the same listener for more
 * data using the stored cursor. The list passed to the constructor is kept by reference and
 * returned by getItems, so changes made through it are what getView reads.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionListAdapter extends BaseAdapter {
    private Activity activity;
    private List<CreditLineDetailFragment.HistoryItem> items = new ArrayList<>();
    private SectionListener listener;
    /**
     * Page token passed to onLoadMore; it starts at 1 and changes only through setCursor.
     */
    private long cursor = 1;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public TransactionListAdapter(Activity activity, ArrayList<CreditLineDetailFragment.HistoryItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public List<CreditLineDetailFragment.HistoryItem> getItems() {
        return items;
    }

    public static class ViewHolder {
        TextView sectionTitle;
        TextView dateText;
        TextView detailText;
        TextView amountText;

        LinearLayout sectionLayout;

        ImageView arrowIcon;
    }

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // A null list makes size() throw; the exception is logged and the adapter reports zero
            // rows.
            count = items.size();
        } catch (Exception e) {
            AppUtils.logException(activity, e);
        }
        return count;
    }

    private boolean isLastPosition(int position) {
        return position == items.size() - 1;
    }

    public CreditLineDetailFragment.HistoryItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so a row of one
        // type is never bound through a holder built for the other type's layout.
        ViewHolder holder;
        final CreditLineDetailFragment.HistoryItem item = getItemAt(position);

        // Type 0 is a section header, anything else a transaction row
        if (item.getType() == 0) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_section_cltla_view, parent, false);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.tvSection);
            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.llSection);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ivArrow);
        } else {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_item_cltla_view, parent, false);
            holder.dateText = (TextView) convertView.findViewById(R.id.tvDate);
            holder.detailText = (TextView) convertView.findViewById(R.id.tvDetail);
            holder.amountText = (TextView) convertView.findViewById(R.id.tvAmount);
        }

        convertView.setTag(holder);

        try {
            if (item.getType() == 0) {
                holder.sectionTitle.setText(item.getTitle());
                // A colour of 0 keeps the layout's own text colour.
                if (item.getColor() != 0)
                    holder.sectionTitle.setTextColor(item.getColor());

                // The position is stored as a string tag on the section layout and parsed back in
                // the click handler, so each tap reports the row that layout was bound to.
                holder.sectionLayout.setTag(String.valueOf(position));

                holder.sectionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (listener != null)
                                listener.onSectionClick(Integer.parseInt(v.getTag().toString()));
                        } catch (Exception e) {
                            AppUtils.logException(activity, e);
                        }
                    }
                });

                // Header items hide the arrow but keep its space, because INVISIBLE is used rather
                // than GONE.
                if (item.isHeader()) {
                    holder.arrowIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dateText.setText(item.getDate());
                holder.detailText.setText(item.getDescription2());
                holder.amountText.setText(item.getAmount2());
                // As with section titles, a colour of 0 leaves the amount in the layout's default
                // colour.
                if (item.getColor() != 0)
                    holder.amountText.setTextColor(item.getColor());
            }
        } catch (Exception e) {
            AppUtils.logException(activity, e);
        }

        // Fires each time the last row is bound, which can happen more than once for the same
        // cursor as the list redraws, so the listener may see repeated calls.
        if (isLastPosition(position) && listener != null) {
            listener.onLoadMore(cursor);
        }

        return convertView;
    }

    public interface SectionListener {
        /**
         * Receives the tapped section row's adapter position, widened to long.
         */
        void onSectionClick(long position);

        void onLoadMore(long nextPage);
    }
}
