/*
 * Backs a drop-down list of bank attribute values, showing each Value's text in a one-label row
 * and supporting both text filtering and the quick-scroll letter indicator. Two list references
 * are kept: allValues is what the filter searches, and displayedValues is what getCount, getView
 * and getValueAt read. Both start as the same list passed in. Filtering replaces only
 * displayedValues, and only while filtering is enabled. Row views are recycled through a holder
 * stored in each row's tag.
 */
package com.obnomex.slide.agentapp.fragment.home;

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
import com.obnomex.slide.agentapp.model.bankattribute.Value;

import java.util.ArrayList;

public class BankValueAdapter extends BaseAdapter implements Filterable, Scrollable {
    /**
     * Off by default, so typed text leaves the full list on screen until setFilterEnabled(true) is
     * called.
     */
    private boolean filterEnabled = false;
    private Activity activity;
    private ArrayList<Value> displayedValues;
    private ArrayList<Value> allValues;

    public BankValueAdapter(Activity activity, ArrayList<Value> values) {
        this.activity = activity;
        this.displayedValues = values;
        this.allValues = values;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    @Override
    public int getCount() {
        // A missing list makes size() throw, which is reported as 0 rows instead of an exception.
        try {
            return displayedValues.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public Value getValueAt(int i) {
        // An out-of-range index or a missing list gives null rather than an exception; the
        // fragment uses this to read the row the user picked.
        try {
            return displayedValues.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getItem(int i) {
        return getValueAt(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        BankValueViewHolder holder = null;

        // A fresh row is inflated only when no recycled view is offered; its holder is kept in the
        // tag so later reuse skips the findViewById lookup.
        if (row == null) {
            holder = new BankValueViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.slide_cell_bankadapter, parent, false);
            holder.label = row.findViewById(R.id.tvText);
            row.setTag(holder);
        } else {
            holder = (BankValueViewHolder) row.getTag();
        }

        // Unlike getValueAt, this reads the list directly, so position must lie within
        // displayedValues.
        holder.label.setText(displayedValues.get(position).getValue());

        return row;
    }

    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return valueToString(resultValue);
        }

        // A null or non-Value result throws inside the cast or call and falls back to an empty
        // string; this text is what the field shows after a pick.
        public String valueToString(Object resultValue) {
            try {
                return ((Value) resultValue).getValue();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and each value are lowercased and trimmed before a substring test:
            // the query " al " becomes "al", and "Alpha Bank" becomes "alpha bank", which contains
            // it and is kept.
            String filterSeq = constraint.toString().toLowerCase().trim();
            FilterResults filterResults = new FilterResults();
            // When disabled, no values are set and publishResults leaves the list untouched.
            if (filterEnabled) {
                ArrayList<Value> allValues = BankValueAdapter.this.allValues;
                int count = allValues.size();
                final ArrayList<Value> tempList = new ArrayList<Value>(count);

                for (int i = 0; i < count; i++) {
                    if (allValues.get(i).getValue().toLowerCase().trim().contains(filterSeq))
                        tempList.add(allValues.get(i));
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Swaps only the displayed list; allValues keeps the full set, so the next query
            // searches everything again.
            if (filterEnabled)
                displayedValues = (ArrayList<Value>) results.values;
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static class BankValueViewHolder {
        TextView label;
    }

    @Override
    public String getIndicatorForPosition(int i, int i1) {
        String prefix = "";
        try {
            // The indicator is the first character of the row's text; an empty text or a bad index
            // throws and leaves the empty prefix.
            prefix = Character.toString(displayedValues.get(i).getValue().charAt(0));
        } catch (Exception e) {
        }
        return prefix;
    }

    @Override
    public int getScrollPosition(int i, int i1) {
        // Indicator positions map one-to-one onto list positions.
        return i;
    }
}
