/*
 * Lists currency amounts for a picker and narrows them by the amount given to setAmount rather
 * than by typed text. The caller passes a raw source list and an initial display list. The filter
 * walks the source list and keeps entries whose text contains the amount's string form. It formats
 * each kept value with the currency's language and currency codes, then publishes the formatted
 * strings for display together with the raw values. After a filter pass, getDisplayItem and
 * getMatchedItem read the two lists at the same position.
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

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

import java.util.ArrayList;
import java.util.List;

public class CurrencyFilterAdapter extends BaseAdapter implements Filterable {

    /**
     * Defaults to 0, which the filter turns into the string "0.0" when setAmount has not been
     * called.
     */
    private double amount = 0;
    private ArrayList<String> sourceItems;
    private ArrayList<String> displayItems;
    private ArrayList<String> matchedItems;
    private Activity activity;
    private Result currency;

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are addressed by position only.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getDisplayItem(position);
    }

    public CurrencyFilterAdapter(Activity activity, ArrayList<String> sourceItems
            , ArrayList<String> displayItems, Result currency){
        this.activity = activity;
        this.displayItems = new ArrayList<>();
        this.matchedItems = new ArrayList<>();
        this.sourceItems = sourceItems;
        // Until the first result is published, matchedItems is the very list passed as
        // sourceItems, not a copy, and displayItems is the caller's list; positions only line up
        // if the caller built the two lists in step.
        this.matchedItems = sourceItems;
        this.displayItems = displayItems;
        this.currency = currency;
    }

    public void setAmount(double amount){
        this.amount = amount;
    }

    @Override
    public int getCount() {
        // If publishResults stored null lists, size() throws and the catch reports 0 rows instead.
        try {
            return this.displayItems.size();
        } catch (Exception ex){
            return 0;
        }
    }

    public String getDisplayItem(int position) {
        return this.displayItems.get(position);
    }

    public String getMatchedItem(int position) {
        return this.matchedItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CurrencyFilterViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new CurrencyFilterViewHolder();
            LayoutInflater mInflate= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflate.inflate(R.layout.slide_cell_minmaxamountadapter, parent, false);
            viewHolder.label = convertView.findViewById(R.id.tvText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CurrencyFilterViewHolder) convertView.getTag();
        }

        // Reads displayItems at bind time, so a recycled row shows the current formatted text for
        // its position.
        viewHolder.label.setText(displayItems.get(position));
        return convertView;
    }

    public static class CurrencyFilterViewHolder {
        TextView label;
    }


    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filters by the configured amount, not by the typed constraint
            String strConstraint = String.valueOf(amount);
            FilterResults results = new FilterResults();
            // Filtering always restarts from the full source list, so a new amount can bring back
            // entries that an earlier amount removed.
            final List<String> list = sourceItems;

            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);
            String filterStr = "";
            String itemName = "";

            final ArrayList<String> matched = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                filterStr = list.get(i);
                itemName = list.get(i);

                try {
                    // Example: amount 50.0 gives the string "50.0"; a source item "150.0" contains
                    // it and is kept, while "50" does not and is dropped.
                    if (filterStr.contains(strConstraint) || strConstraint.compareTo("") == 0) {
                        // Formatting runs before matched.add, so an item that fails to parse is
                        // added to neither list and the two lists stay the same length.
                        nlist.add(AppUtils.formatCurrency(currency.getLanguageCode()
                                , currency.getCurrencyCode()
                                , currency.getCurrencyCode()
                                , Double.parseDouble(itemName)));
                        matched.add(itemName);
                    }
                } catch (Exception ex){
                    // entries that cannot be parsed are skipped
                }
            }

            // Both lists travel together in one Object array: index 0 holds the formatted strings
            // and index 1 the raw source strings.
            results.values = new Object[]{nlist, matched};
            results.count = nlist.size();
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Swaps in the formatted results and their raw values; getCount then reports their size.
            Object[] pair = results.values == null ? new Object[2] : (Object[]) results.values;
            displayItems = (ArrayList<String>) pair[0];
            matchedItems = (ArrayList<String>) pair[1];

            notifyDataSetChanged();
        }
    };

}
