/*
 * Adapts a list of PayTransaction groups to a sectioned list. Each group becomes a section whose
 * header shows its name, and each of its items becomes a row with title, status, date, value and a
 * checkbox that mirrors the item's checked flag. Row clicks and checkbox changes are forwarded to
 * the ViewEventListener with section and row positions, and the adapter leaves any state change to
 * that listener. The list passed in is kept as the same reference and exposed by getItems, so an
 * owner that edits it must call notifyDataSetChanged.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.model.PayTransaction;
import com.obnomex.slide.agentapp.model.PayTransactionItem;

import java.util.ArrayList;

public class PayTransactionAdapter extends SectionAdapter {

    private ViewEventListener listener;
    private Activity activity;

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private ArrayList<PayTransaction> items = new ArrayList<>();


    @Override
    public Object getRowItem(int sectionPosition, int itemPosition) {
        return getTransactionItem(sectionPosition, itemPosition);
    }

    public PayTransactionAdapter(Activity activity,
                                 ArrayList<PayTransaction> items,
                                 ViewEventListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public ArrayList<PayTransaction> getItems(){return items;}

    @Override
    public int numberOfSections() {
        return items.size();
    }

    /**
     * Exceptions are swallowed here, so a group with a null item list, or an out-of-range section,
     * reports 0 rows.
     */
    @Override
    public int numberOfRows(int sectionIndex) {
        try {
            return items.get(sectionIndex).getItem().size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    /**
     * Only when getSectionHeaderItemViewType(section) is 0 is a plain text row inflated and filled with the group name.
     * Otherwise convertView is used as passed. The pink background is applied in both cases.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null && getSectionHeaderItemViewType(section) == 0) {
            convertView = activity.getLayoutInflater().inflate(
                    activity.getResources().getLayout(android.R.layout.simple_list_item_1), null);
        }

        if (getSectionHeaderItemViewType(section) == 0) {
            TextView textView1 = (TextView) convertView;
            textView1.setText(items.get(section).getName());
            textView1.setTextColor(Color.WHITE);
        }
        // Applied on every bind, including to recycled header views.
        convertView.setBackgroundColor(activity.getResources().getColor(R.color.pink));

        return convertView;
    }

    /**
     * No bounds check, so an invalid group or child position throws IndexOutOfBoundsException.
     */
    public PayTransactionItem getTransactionItem(int groupPosition, int childPosition) {
        return items.get(groupPosition).getItem().get(childPosition);
    }

    @Override
    public View getRowView(int groupPosition, int childPosition,
                  View convertView, final ViewGroup parent) {
        final PayTransactionItem item = getTransactionItem(groupPosition, childPosition);

        RowViewHolder holder;

        // Holder pattern: child lookups happen once per inflated row and are cached in the view
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new RowViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    activity.getResources().getLayout(
                    R.layout.slide_cell_paytransactionadapter_rowview), null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
            holder.valueView = (TextView) convertView.findViewById(R.id.tvValue);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);

            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }


        holder.titleView.setText(item.getName());
        holder.statusView.setText(item.getStatus());
        holder.dateView.setText(item.getDate());
        holder.valueView.setText(item.getValue());

        try {

            // Set from the model on every bind, because a recycled row still carries the checkbox
            // state of whatever it showed before.
            if (item.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // Stores the position in the checkbox as "group|child" so that the listener can
            // recover it from the view alone. For example, "1|0" parses to group 1, child 0.
            holder.checkBox.setTag(String.valueOf(groupPosition)+"|"+String.valueOf(childPosition));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    try {
                        String str = cb.getTag().toString();
                        int groupPos = Integer.parseInt(str.substring(0, str.indexOf("|")));
                        int childPos = Integer.parseInt(str.substring(str.indexOf("|")+1));

                        // The listener receives the box's current state. Parse or listener errors
                        // are dropped silently by the empty catch.
                        listener.onCheckedChanged(cb, groupPos, childPos, cb.isChecked());
                    } catch (Exception e) {}
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Keeps the base class handling, then forwards the same section and position to the listener.
     */
    @Override
    public void onRowItemClick(AdapterView<?> adapterView, View view, int section, int position, final long id) {
        super.onRowItemClick(adapterView, view, section, position, id);
        listener.onItemSelected(adapterView, view, section, position, id);
    }

    /**
     * Returns 0 for every section.
     */
    @Override
    public long getItemId(int section) {
        return 0;
    }

    public static class RowViewHolder {
        TextView titleView;
        TextView statusView;
        TextView dateView;
        TextView valueView;
        CheckBox checkBox;
    }
}
