/*
 * Backs a filterable list of currency pairs. Each row shows the pair and its selling price,
 * formatted with the session entry for the pair's target country-currency code. allCurrencies
 * keeps the full list passed to the constructor, while currencyList holds the rows on display.
 * CurrencyFilter builds its matches from allCurrencies, and publishResults swaps them into
 * currencyList and notifies the list view.
 */
package com.obnomex.slide.agentapp.fragment.home.exchange.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.moneyexchange.CurrencyList;

import java.util.ArrayList;
import java.util.List;

public class CurrencyListAdapter extends BaseAdapter implements Filterable
{
    private CurrencyFilter filter;
    private Context context;
    private List<CurrencyList.CurrencyListBean> currencyList;
    /**
     * The unfiltered list that every filter pass searches. It starts as the same list object as
     * currencyList, and only currencyList is ever reassigned.
     */
    private List<CurrencyList.CurrencyListBean> allCurrencies;
    private CountryCurrency countryCurrency;

    public CurrencyListAdapter(Context context, List<CurrencyList.CurrencyListBean> currencyList)
    {
        this.context = context;
        this.currencyList = currencyList;
        this.allCurrencies = currencyList;

        countryCurrency = SessionManager.getInstance(context).getCountryCurrency();
    }

    @Override
    public int getCount()
    {
        try {
            // A null list counts as 0 rows.
            return currencyList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        return getCurrency(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null) {
            CurrencyViewHolder holder = new CurrencyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.money_exchange_item_currency, parent, false);
            // The item layout's root is itself the TextView, so the holder keeps the inflated view
            // directly.
            holder.label = (TextView) view;
            view.setTag(holder);
        }
        CurrencyViewHolder holder = (CurrencyViewHolder) view.getTag();
        CurrencyList.CurrencyListBean currency = getCurrency(position);
        Result toResult = null;
        // The loop has no break, so the last entry with a matching code wins; if none matches,
        // toResult stays null.
        for (Result result : countryCurrency.getResult()) {
            if (result.getCode().compareToIgnoreCase(currency.getTo_country_currency_code()) == 0) {
                toResult = result;
            }
        }
        // If formatting throws, for instance when toResult is null, the label shows the pair
        // without a price.
        try {
            holder.label.setText(currency.getFrom_currency_code() + " \u2192 " + currency.getTo_currency_code() + " " + AppUtils.formatAmount(toResult, currency.getSelling_price()));
        } catch (Exception e) {
            holder.label.setText(currency.getFrom_currency_code() + " \u2192 " + currency.getTo_currency_code());
        }
        return view;
    }

    public CurrencyList.CurrencyListBean getCurrency(int position)
    {
        return currencyList.get(position);
    }

    @Override
    public android.widget.Filter getFilter()
    {
        // The filter is created once, on first request, and reused by every later call.
        if (filter == null) {
            filter = new CurrencyFilter();
        }
        return filter;
    }

    class CurrencyViewHolder
    {
        TextView label;
    }

    class CurrencyFilter extends android.widget.Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults result = new FilterResults();
            List<CurrencyList.CurrencyListBean> tempTransactions;
            // An empty or null constraint restores the full, unfiltered list.
            if (TextUtils.isEmpty(constraint)) {
                tempTransactions = allCurrencies;
            } else {
                tempTransactions = new ArrayList<>();
                for (CurrencyList.CurrencyListBean country : allCurrencies) {
                    // The constraint is upper-cased and matched as a substring of either code. For
                    // example, usd keeps any pair whose source or target code contains USD.
                    if (country.getTo_currency_code().contains(constraint.toString().toUpperCase()) || country.getFrom_currency_code().contains(constraint.toString().toUpperCase())) {
                        tempTransactions.add(country);
                    }
                }
            }
            result.values = tempTransactions;
            result.count = tempTransactions.size();

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the UI thread. An empty result invalidates the list instead of reporting a
            // data change.
            currencyList = (List<CurrencyList.CurrencyListBean>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
