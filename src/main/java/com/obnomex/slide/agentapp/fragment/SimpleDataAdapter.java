/*
 * Supplies list rows that show the names of SimpleData items, with optional name filtering and a
 * first-letter quick-scroll indicator. items keeps the full list, and filteredItems is the list
 * that getCount, getView and the indicator read. The two start as the same list, and
 * publishResults replaces filteredItems only when filtering is enabled. setShowArrow and
 * setArrowAligned affect only rows inflated after they are called, because recycled rows keep
 * their earlier layout.
 */
package com.obnomex.slide.agentapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.SimpleData;

import java.util.ArrayList;

public class SimpleDataAdapter extends BaseAdapter implements Filterable, Scrollable {

    private Activity activity;
    /**
     * The full list. Filtering always starts from here, so a shorter query can widen the results
     * again.
     */
    private ArrayList<SimpleData> items;
    /**
     * The displayed list. It holds the same object as items until a filter result is published.
     */
    private ArrayList<SimpleData> filteredItems;

    /**
     * When true, new rows left-align their title text.
     */
    private boolean arrowAligned = false;
    /**
     * When false, performFiltering returns a result without values, and publishResults keeps
     * filteredItems but still refreshes the list.
     */
    private boolean filterEnabled = false;
    private boolean showArrow = false;

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setArrowAligned(boolean arrowAligned) {
        this.arrowAligned = arrowAligned;
    }

    public SimpleDataAdapter(Activity activity, ArrayList<SimpleData> items) {
        this.activity = activity;
        this.items = items;
        this.filteredItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows no rows instead of throwing.
        try {
            int total = filteredItems.size();
            return total;
        } catch (Exception e) {
            return 0;
        }
    }

    public SimpleData getItemAt(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem (int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View row = convertView;
        // A row is inflated only when none is recycled. The layout is chosen by showArrow at that
        // moment, and the holder goes into the row's tag for reuse.
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (!showArrow) {
                row = inflater.inflate(R.layout.slide_cell_simpleadapter, parent, false);
            } else {
                row = inflater.inflate(R.layout.slide_cell_simpleadapter_with_arrow, parent, false);
            }

            holder.titleView = row.findViewById(R.id.tvTitle);
            if(arrowAligned)
                holder.titleView.setGravity(Gravity.LEFT);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        SimpleData th = getItemAt(position);
        holder.titleView.setText(th.getName());

        return row;
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = null;
            try {
                // Matching is a trimmed, lower-cased substring test, e.g. "ja" matches " Jakarta
                // ". An empty constraint, or none (the field emptied), matches every item.
                String filter = String.valueOf(constraint == null ? "" : constraint).toLowerCase().trim();
                results = new FilterResults();
                if (filterEnabled) {
                    // Filtering reads items, not filteredItems, so each query is matched against
                    // every item.
                    ArrayList<SimpleData> originalList = items;
                    ArrayList<SimpleData> filterList = new ArrayList<>(originalList.size());

                    int count = originalList.size();
                    for (int i=0; i<count; i++) {
                        if (originalList.get(i).getName().toLowerCase().trim().contains(filter)) {
                            filterList.add(originalList.get(i));
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
            } catch (Exception e) {
                AppUtils.logException(activity, e);
            }
            return results;
        }

        // convertResultToString uses this, so a chosen result is turned back into its displayed
        // name.
        public String nameOf(Object resultValue) {
            return (((SimpleData) resultValue).getName());
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return nameOf(resultValue);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (filterEnabled) {
                // results.values is an Object, so it is cast back to the list type before it
                // replaces the displayed list.
                filteredItems = (ArrayList<SimpleData>) results.values;
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Kept in the row tag so findViewById runs once per inflated row, not on every bind.
     */
    public static class ViewHolder {
        TextView titleView;
    }

    // First letter of the displayed item's name, shown by the quick scroll indicator
    @Override
    public String getIndicatorForPosition(int sectionIndex, int position) {
        try {
            // An empty name or an index past the end of the list ends in the catch, which shows an
            // empty indicator.
            String name = Character.toString(filteredItems.get(sectionIndex).getName().charAt(0));
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Section and position share one index, so together with getIndicatorForPosition() section n is item n of the
     * displayed list.
     */
    @Override
    public int getScrollPosition(int section, int position) {
        return section;
    }
}
