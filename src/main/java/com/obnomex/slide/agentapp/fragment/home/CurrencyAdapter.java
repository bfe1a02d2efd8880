/*
 * Lists the currency code of each entry in a CountryCurrency response, one text row per Result,
 * and acts as the adapter of a filterable text field. Count, items and row text are read straight
 * from currencyData.getResult() on every call. The filter never narrows the list: it returns empty
 * results and only asks the view to redraw. convertResultToString supplies the code written into
 * the field when a row is picked.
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
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

public class CurrencyAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    private CountryCurrency currencyData;
    private String searchText;

    public CurrencyAdapter(Activity activity, CountryCurrency currencyData) {
        this.activity = activity;
        this.currencyData = currencyData;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public int getCount() {
        // A null data object or result list makes the call throw, which is reported as 0 rows.
        try {
            return currencyData.getResult().size();
        } catch (Exception e) {
            return 0;
        }
    }

    public Result getResultAt(int i) {
        // Null for a bad index or missing data, so getItem never throws.
        try {
            return currencyData.getResult().get(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getItem(int i) {
        return getResultAt(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CurrencyViewHolder holder = null;

        // The holder kept in the tag lets recycled rows skip the findViewById lookup.
        if (row == null) {
            holder = new CurrencyViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.slide_cell_currencyadapter, parent, false);
            holder.label = (TextView) row.findViewById(R.id.tvText);
            row.setTag(holder);
        } else {
            holder = (CurrencyViewHolder) row.getTag();
        }

        // A row whose result or currency info is missing shows "N/A" instead of failing the whole
        // list.
        try {
            holder.label.setText(currencyData.getResult().get(position).getCurrencyInfo().getCode());
        } catch (Exception e) {
            holder.label.setText("N/A");
        }

        return row;
    }

    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return codeOf(resultValue);
        }

        // Returns "" for null or non-Result values; the returned code is the text placed in the
        // field.
        public String codeOf(Object resultValue) {
            try {
                return ((Result) resultValue).getCurrencyInfo().getCode();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // No values or count are set, so every query leaves all rows in place.
            FilterResults filterResults = new FilterResults();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Only redraws; the shown rows still come from currencyData.
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static class CurrencyViewHolder {
        TextView label;
    }

}
