/*
 * Binds a list of LoanService rows into one of four row layouts, chosen once by layoutType, and
 * reuses inflated views through ViewHolder tags. items is the list on screen and allItems is the
 * list the filter searches; both start as the same list passed to the constructor, and
 * ServiceFilter later replaces items with a new list of matches while allItems stays put. Row
 * taps, button clicks and checkbox clicks go out through View.OnClickListener and
 * ItemActionListener. Binding the last row asks LoadMoreListener for more rows with loadMoreKey,
 * and the Scrollable methods give a quick-scroll bar the first letter of each name.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.model.loan.LoanService;

import java.util.ArrayList;

import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.ImageLoader;

public class LoanServiceAdapter extends BaseAdapter implements Scrollable {

    private Activity activity;
    /**
     * Rows on screen; getView, getCount and the index lookups read it, and publishResults swaps it
     * for the filter's matches.
     */
    private ArrayList<LoanService> items;
    /**
     * The list the filter searches. Only the constructors set it, so setItems changes what is
     * shown but not what filtering starts from.
     */
    private ArrayList<LoanService> allItems;
    /**
     * Fixed for the adapter's life. A recycled convertView is assumed to have been inflated for
     * this same type, so its tag is cast straight to ViewHolder and only that type's fields are
     * read.
     */
    private int layoutType;
    private ServiceFilter filter;
    private final int headerCount = 0;
    /**
     * Set only by the second constructor; while it is null, reaching the last row requests
     * nothing.
     */
    private LoadMoreListener loadMoreListener;
    private View.OnClickListener itemClickListener;
    private boolean checkboxDisabled = false;
    private ItemActionListener actionListener;
    /**
     * Set to 0 just before each listener call and passed along as the action type.
     */
    private int actionType;
    /**
     * Passed unchanged to onLoadMore; callers move it forward with setLoadMoreKey after each page
     * arrives.
     */
    private long loadMoreKey = 0;

    /**
     * For lists that have no load-more and no item actions.
     */
    public LoanServiceAdapter(Activity activity, ArrayList<LoanService> items, int layoutType) {
        this.items = new ArrayList<LoanService>();
        this.allItems = new ArrayList<LoanService>();
        this.activity = activity;
        this.items = items;
        this.allItems = items;
        this.layoutType = layoutType;
    }

    /**
     * For paged lists: loadMoreListener is called with loadMoreKey when the last row is bound.
     */
    public LoanServiceAdapter(Activity activity, ArrayList<LoanService> items, int layoutType, long loadMoreKey, LoadMoreListener loadMoreListener) {
        this.items = new ArrayList<LoanService>();
        this.allItems = new ArrayList<LoanService>();
        this.activity = activity;
        this.items = items;
        this.allItems = items;
        this.layoutType = layoutType;
        this.loadMoreKey = loadMoreKey;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * For the button cell (type 1) and the checked cell (type 4), which report clicks to
     * itemActionListener; checkboxDisabled turns the checkbox off when the cell is inflated.
     */
    public LoanServiceAdapter(Activity activity, ArrayList<LoanService> items, int layoutType, ItemActionListener itemActionListener, boolean checkboxDisabled) {
        this.items = new ArrayList<LoanService>();
        this.allItems = new ArrayList<LoanService>();
        this.activity = activity;
        this.items = items;
        this.allItems = items;
        this.layoutType = layoutType;
        this.actionListener = itemActionListener;
        this.checkboxDisabled = checkboxDisabled;
    }

    /**
     * Replaces only the shown list. Calling notifyDataSetChanged is left to the caller, and
     * allItems keeps the constructor's list.
     */
    public void setItems(ArrayList<LoanService> items) {
        this.items = items;
    }

    public ArrayList<LoanService> getItems() {
        return items;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setLoadMoreKey(long key) {
        this.loadMoreKey = key;
    }

    /**
     * A null items list, which a null filter constraint produces, counts as 0 rows through the
     * catch instead of throwing.
     */
    @Override
    public int getCount() {
        try {
            return items.size();
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    /**
     * Throws for a position outside items; getView relies on the framework passing only positions
     * below getCount.
     */
    public LoanService getService(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // layoutType: 1 loan item cell, 2 supplier row, 3 loan text cell, 4 checked cell
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LoanService item = getService(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each branch fills only the holder fields its own layout has; the binding block below
            // reads the same subset for the same layoutType.
            if (layoutType == 2) {
                convertView = inflater.inflate(
                        R.layout.slide_row_loan_supplier, parent, false);
                holder.container = (RelativeLayout) convertView
                        .findViewById(R.id.RLlist);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tvName);
                holder.status = (AutoResizeTextView) convertView
                        .findViewById(R.id.tvStatus);
                holder.index = (TextView) convertView
                        .findViewById(R.id.tvIndex);
                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.imgAvatar);
                // The click listener is attached only at inflation, so setItemClickListener must
                // be called before the list first draws for these rows to react; the listener
                // reads the row's position from the container tag.
                holder.container.setTag(position);
                if (itemClickListener != null) {
                    holder.container.setOnClickListener(itemClickListener);
                }
                convertView.setTag(holder);
            } else if (layoutType == 1) {
                convertView = inflater.inflate(
                        R.layout.slide_cell_loan_item, parent, false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.amount = (TextView) convertView
                        .findViewById(R.id.tvAmount);
                holder.button = (AppCompatButton) convertView
                        .findViewById(R.id.btnOval);
                convertView.setTag(holder);
            } else if (layoutType == 3) {
                convertView = inflater.inflate(
                        R.layout.slide_cell_text_loan, parent, false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.title1 = (TextView) convertView
                        .findViewById(R.id.tvTitle1);
                holder.title2 = (TextView) convertView
                        .findViewById(R.id.tvTitle2);
                holder.title3 = (TextView) convertView
                        .findViewById(R.id.tvTitle3);
                holder.title4 = (TextView) convertView
                        .findViewById(R.id.tvTitle4);
                holder.desc1 = (TextView) convertView
                        .findViewById(R.id.tvDesc1);
                holder.desc2 = (TextView) convertView
                        .findViewById(R.id.tvDesc2);
                holder.desc3 = (TextView) convertView
                        .findViewById(R.id.tvDesc3);
                holder.desc4 = (TextView) convertView
                        .findViewById(R.id.tvDesc4);
                convertView.setTag(holder);
            } else if (layoutType == 4) {
                convertView = inflater.inflate(
                        R.layout.slide_cell_checked, parent, false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                // Applied only at inflation. layoutType and checkboxDisabled never change after
                // construction, so recycled cells keep this state.
                if (checkboxDisabled) {
                    holder.checkBox.setEnabled(false);
                }
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for both fresh and recycled views, so each call sets every shown value
        // again.
        if (layoutType == 1) {
            holder.title.setText(item.getTitle());
            holder.amount.setText(item.getAmount());
            holder.button.setText(activity.getString(R.string.view_all));
            // Each bind makes a new listener that captures this row's position and replaces the
            // listener left from the row the view showed before.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionType = 0;
                    actionListener.onItemAction(position, actionType);
                }
            });
        } else if (layoutType == 2) {
            // recycled rows must carry the position they currently show
            holder.container.setTag(position);
            // The letter header shows only on the first row that carries that index letter.
            // Example: with index strings "A", "A", "B", headers appear at 0 and 2; for position
            // 1, getIndexChar gives 'A' and findPositionByIndex returns 0, which differs from 1,
            // so the header is hidden.
            if (position == findPositionByIndex(getIndexChar(position))) {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(item.getIndexString());
            } else {
                holder.index.setVisibility(View.GONE);
            }
            holder.name.setText(item.getName());
            holder.status.setText(item.getStatus());
            // A null status, or any status other than exactly "verified", gets the unverified
            // label and the grey background; the label replaces the raw status set just above.
            if (!holder.status.getText().equals("verified")) {
                holder.status.setText(R.string.unverified);
                holder.status.setBackgroundResource(R.drawable.rounded_corner_grey);
            } else {
                holder.status.setText(R.string.verified);
                holder.status.setBackgroundResource(R.drawable.rounded_corner_pink);
            }
            // With no image URL the add-buyer icon is loaded directly; with a URL the same icon is
            // the placeholder.
            if (item.getImgUrl() != null) {
                ImageLoader.loadImageTransformed(activity, item.getImgUrl(), holder.avatar, R.drawable.icn_add_buyer);
            } else {
                ImageLoader.loadImage(activity, R.drawable.icn_add_buyer, holder.avatar);
            }
        } else if (layoutType == 3) {
            holder.title.setText(item.getTitle());
            holder.title1.setText(activity.getString(R.string.loan_category));
            holder.title2.setText(activity.getString(R.string.loan_period));
            // The third caption depends on AppConfig.debugMode, while the value under it is desc3
            // in both cases.
            if (AppConfig.debugMode) {
                holder.title3.setText(activity.getString(R.string.revenue_sharing));
            } else {
                holder.title3.setText(activity.getString(R.string.interest_rate));
            }
            holder.title4.setText(activity.getString(R.string.fundraise_period));
            holder.desc1.setText(item.getDesc1());
            holder.desc2.setText(item.getDesc2());
            holder.desc3.setText(item.getDesc3());
            holder.desc4.setText(item.getDesc4());
        } else if (layoutType == 4) {
            holder.title.setText(item.getName());
            // The checked state is read from the model on every bind, so a recycled checkbox never
            // keeps the previous row's tick.
            if (items.get(position).isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionType = 0;
                    actionListener.onItemAction(position, actionType);
                    // After the listener runs, the box is reset from the model. What stays on
                    // screen is whatever isChecked holds after onItemAction, not the tap's own
                    // toggle.
                    if (items.get(position).isChecked()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            });

        }
        // Runs on every bind of the last row, including a rebind after scrolling back. The
        // listener can therefore be asked more than once with the same key until that key changes.
        if (isLastPosition(position) && loadMoreListener != null) {
            loadMoreListener.onLoadMore(loadMoreKey);
        }
        return convertView;
    }

    /**
     * An empty list gives -1, which no position equals.
     */
    private boolean isLastPosition(int position) {
        return position == items.size() - 1;
    }

    /**
     * Created on first use and reused afterwards, so every filter call goes through one
     * ServiceFilter.
     */
    public Filter getFilter() {
        if (filter == null)
            filter = new ServiceFilter();

        return filter;
    }

    /**
     * Returns the first character of the row's name as the scroll bubble text; a null or empty
     * name is caught and gives "".
     */
    @Override
    public String getIndicatorForPosition(int i, int i1) {
        try {
            return Character.toString(items.get(i).getName().charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The indicator index is used directly as the list position.
     */
    @Override
    public int getScrollPosition(int i, int i1) {
        return i;
    }

    /**
     * Returns the index string's first character as stored, widened to int, or 0 when the string
     * is null or empty.
     */
    private int getIndexChar(int index) {
        try {
            return items.get(index).getIndexString().charAt(0);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Scans from the top and returns the first row whose index string starts with the given
     * character once uppercased, or -1 if no row does; every type 2 bind runs this scan.
     */
    private int findPositionByIndex(int index) {
        for (int i = 0; i < getCount(); i++) {
            String indexString = items.get(i).getIndexString();
            if (indexString != null && indexString.length() > 0
                    && indexString.toUpperCase().charAt(0) == index) {
                return i;
            }
        }
        return -1;
    }

    public interface LoadMoreListener {
        void onLoadMore(long dateLong);
    }

    public interface ItemActionListener {
        void onItemAction(int position, int type);
    }

    public static class ViewHolder {
        RelativeLayout container;
        TextView title;
        TextView amount;
        TextView name;
        TextView index;
        AppCompatButton button;
        AutoResizeTextView status;
        ImageView avatar;

        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;
        TextView desc1;
        TextView desc2;
        TextView desc3;
        TextView desc4;

        CheckBox checkBox;
    }


    /**
     * performFiltering runs on Filter's worker thread and reads only allItems; publishResults runs
     * on the UI thread and is the only place where items changes.
     */
    private class ServiceFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {


            FilterResults result = new FilterResults();
            ArrayList<LoanService> newItems = new ArrayList<LoanService>();
            // With a null constraint, values stays null, so publishResults sets items to null and
            // no rows show. An empty constraint keeps every row that has a non-null name, since
            // contains("") is true.
            if (constraint != null) {
                if (allItems != null && allItems.size() > 0) {
                    for (int i = 0; i < allItems.size(); i++) {
                        try {
                            LoanService item = allItems.get(i);
                            // The name match ignores case, and so does the id match. A row
                            // with a null name throws here and is skipped without the id check.
                            if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                newItems.add(allItems.get(i));
                            } else if (item.getId().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                newItems.add(allItems.get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                result.values = newItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches become the shown list. allItems is untouched, so a later, wider
            // constraint can bring rows back.
            items = (ArrayList<LoanService>) results.values;
            notifyDataSetChanged();
        }
    }
}
