/*
 * Shows a list of strings in rows from one cell layout, with optional case-insensitive substring
 * filtering and a one-letter indicator for quick scrolling. items holds the full list and
 * filteredItems the displayed one. Every positional read goes through filteredItems, while the
 * filter searches items and replaces filteredItems only after setFilterEnabled(true).
 */
package com.obnomex.slide.agentapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.agentapp.R;

import java.util.ArrayList;

public class QuickScrollStringAdapter extends BaseAdapter implements Filterable, Scrollable {
    private Activity activity;

    private ArrayList<String> items = new ArrayList<>();
    private ArrayList<String> filteredItems = new ArrayList<>();

    private boolean filterEnabled = false;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Both fields take the same list reference, so until a filter result is published, the
     * displayed list is the caller's list itself.
     */
    public QuickScrollStringAdapter(Activity activity, ArrayList<String> items){
        this.activity = activity;
        this.filteredItems = items;
        this.items = items;
    }

    public void setFilterEnabled(boolean f){
        filterEnabled = f;
    }


    /**
     * A null list makes size throw, which is reported as zero rows.
     */
    @Override
    public int getCount() {
        try {
            return filteredItems.size();
        } catch (Exception e){
            return 0;
        }

    }

    public String getItemAt(int position){
        return filteredItems.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String stringItem = getItemAt(position);

        QuickScrollAdapterViewHolder viewHolder;

        View view = convertView;

        // A recycled view brings its holder in the tag, so findViewById runs only for newly
        // inflated rows.
        if(view == null){
            viewHolder = new QuickScrollAdapterViewHolder();
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.slide_cell_genericddadapter, parent, false);

            viewHolder.textView = (TextView) view.findViewById(R.id.tvLeftSide);

            view.setTag(viewHolder);

        } else {
            viewHolder = (QuickScrollAdapterViewHolder) view.getTag();
        }

        viewHolder.textView.setText(stringItem);

        return view;
    }


    /**
     * Reads the first character from the displayed list by position. An empty string or an
     * out-of-range position gives "".
     */
    @Override
    public String getIndicatorForPosition(int position, int docSize) {
        try {
            return Character.toString(filteredItems.get(position).charAt(0));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Positions map one to one, so the current index is returned unchanged.
     */
    @Override
    public int getScrollPosition(int currentIndex, int scrollOffset) {
        return currentIndex;
    }


    /**
     * As with any Filter, performFiltering runs off the UI thread and publishResults runs on it.
     */
    private Filter filter = new Filter() {

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // With filtering disabled the results are ignored, but the list still refreshes.
            if (filterEnabled) {
                filteredItems = (ArrayList<String>) results.values;
            }
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // We perform filtering operation
            String filterString = constraint.toString().toLowerCase().trim();
            // Each pass starts from the full items list, so the list can both narrow and widen as
            // the text changes, and an empty constraint matches every entry. For example, the
            // constraint " Ba" becomes "ba", which keeps "Alabama" and drops "Ohio".
            if (filterEnabled) {
                ArrayList<String> nList = items;
                final int count = nList.size();
                final ArrayList<String> newValues = new ArrayList<String>(count);

                String name;

                for (int i = 0; i < count; i++) {
                    name = nList.get(i);
                    if (name.toLowerCase().trim().contains(filterString)) {
                        newValues.add(name);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();

            }
            return results;
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return asString(resultValue);
        }
        public String asString(Object resultValue) {
            return (String) resultValue;
        }



    };
    public static class QuickScrollAdapterViewHolder{
        TextView textView;
    }


}
