/*
 * Supplies list rows for a set of exchange rates. Each row shows a country name, the currency
 * symbol followed by the formatted rate, and a flag looked up through the shared country list.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.MoreRates;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;

import java.util.ArrayList;

public class MoreRatesAdapter extends BaseAdapter {

    private ArrayList<MoreRates> rates = new ArrayList<>();
    private Activity activity;
    private CountryList countries;

    public MoreRatesAdapter(Activity activity, ArrayList<MoreRates> rates, CountryList countries){
        this.activity = activity;
        // Stores the caller's list reference, not a copy, so the caller's later edits change what
        // the adapter shows.
        this.rates = rates;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        try {
            // A null rates list makes size() throw, and the catch turns that into an empty list.
            return this.rates.size();
        } catch (Exception ex){
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so callers identify rows by position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getRateAt(position);
    }

    public MoreRates getRateAt(int position) {
        return this.rates.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoreRatesViewHolder viewHolder;

        // The item is read before any view work, so an out-of-range position fails before anything
        // is inflated.
        MoreRates moreRate = getRateAt(position);

        if (convertView == null) {
            viewHolder = new MoreRatesViewHolder();
            LayoutInflater mInflate= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflate.inflate(R.layout.slide_cell_moreratesadapter, parent, false);
            viewHolder.logo = convertView.findViewById(R.id.ivLogo);
            viewHolder.title = convertView.findViewById(R.id.tvTitle);
            viewHolder.rate = convertView.findViewById(R.id.tvRate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MoreRatesViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(moreRate.getName());
        // Example: symbol "$" and rate "1.25" are shown as "$ 1.25".
        viewHolder.rate.setText(moreRate.getSymbol() + " " + moreRate.getRate());

        // Runs on every bind, recycled rows included, so each flag request uses the row's own
        // target currency.
        AppUtils.loadFlag(activity, moreRate.getCountryCurrencyTo(), viewHolder.logo, countries);
        return convertView;
    }

    public static class MoreRatesViewHolder {
        ImageView logo;
        TextView title;
        TextView rate;
    }

}
