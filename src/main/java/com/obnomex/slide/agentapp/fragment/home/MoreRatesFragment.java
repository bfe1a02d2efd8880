/*
 * Builds the list of exchange rates offered from one base country and shows it under that
 * country's flag. Callers must supply countries, rates, currencies and the country index through
 * the setters before the view is created, because onViewCreated reads them directly. For each
 * target currency of the selected country, it finds the matching currency record and then the name
 * of its country. It packs the name, the symbol and the rate formatted by AppUtils.formatRate into
 * a MoreRates row for MoreRatesAdapter.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.MoreRates;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.obnomex.slide.agentapp.model.countryrate.To;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class MoreRatesFragment extends SuperRootFragment {

    private View rootView;
    private Toolbar toolbar;
    private ListView listView;
    private ImageView flagTop;
    private ImageView refreshIcon;
    private LoadingCompound loading;

    private CountryList countries;
    private CountryRate rates;
    private CountryCurrency currencies;
    /**
     * Used here only to load the flag at the top of the screen.
     */
    Result baseCurrency = null;
    ArrayList<MoreRates> moreRates;

    private HomeTabFragment homeTab;
    private AmountPagerFragment callback;

    /**
     * Position of the base country in rates.getResult().getCountryToCurrency(); defaults to the
     * first entry.
     */
    private int countryIndex = 0;
    private int targetIndex = 0;

    public void setBaseCurrency(Result baseCurrency){
        this.baseCurrency = baseCurrency;
    }

    public void setCountries(CountryList countries){
        this.countries = countries;
    }

    public void setRates(CountryRate rates){
        this.rates = rates;
    }

    public void setCurrencies(CountryCurrency currencies){
        this.currencies = currencies;
    }

    public void setHomeTab(HomeTabFragment homeTab){
        this.homeTab = homeTab;
    }

    public void setCountryIndex(int countryIndex){ this.countryIndex = countryIndex; }

    public void setTargetIndex(int targetIndex){ this.targetIndex = targetIndex; }

    public void setCallback(AmountPagerFragment callback) {
        this.callback = callback;
    }

    public void initViews() {
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getCloseIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        listView = (ListView)rootView.findViewById(R.id.lv);
        loading = (LoadingCompound)rootView.findViewById(R.id.ld);
        flagTop = (ImageView)rootView.findViewById(R.id.ivFlagTop);
        refreshIcon = (ImageView)rootView.findViewById(R.id.ivRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.moreratesfragment_layout,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(),"Screen: More Rates");

        AppUtils.loadFlag(getActivity(), baseCurrency, flagTop, countries);

        moreRates = new ArrayList<>();
        Result currencies1 = null;
        // Throws if rates was never set or countryIndex is outside the list. onViewCreated has no
        // catch, so callers must set valid data first.
        CountryToCurrency countryToCurrency = rates.getResult().getCountryToCurrency().get(countryIndex);
        for (To to : countryToCurrency.getTo()){
            // Reset for each target, so a currency found for an earlier target is never reused
            // when this one has no match.
            currencies1 = null;
            // Look up the target currency, then the name of its country
            for (Result result : currencies.getResult()){
                // Codes are compared ignoring case, so "usd" and "USD" match; the first match
                // wins.
                if (result.getCode().compareToIgnoreCase(to.getToCountryCurrencyCode()) == 0){
                    currencies1 = result;
                    break;
                }
            }
            if (currencies1 == null) {
                // Targets whose code is not in the currency list produce no row, so the list can
                // be shorter than getTo().
                continue;
            }
            // Stays empty if no country has the currency's country code, which gives a row with a
            // blank title.
            String countryName = "";
            for (com.obnomex.slide.agentapp.model.countrylist.Result result : countries.getResult()){
                if (result.getCode().compareToIgnoreCase(currencies1.getCountryCode()) == 0){
                    countryName = result.getName();
                    break;
                }
            }
            MoreRates moreRate = new MoreRates();
            // Each row keeps its resolved currency record, which the adapter passes to loadFlag
            // for that row's flag.
            moreRate.setCountryCurrencyTo(currencies1);
            moreRate.setName(countryName);
            moreRate.setSymbol(currencies1.getCurrencyInfo().getSymbol());
            moreRate.setRate(AppUtils.formatRate(to.getDisplayRate(), 2));
            moreRates.add(moreRate);
        }
        // The adapter holds the same moreRates list, so this field and the adapter share one list.
        MoreRatesAdapter adapter = new MoreRatesAdapter(getActivity(), moreRates, countries);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                // no item triggers an action
                switch (index){
                }
            }
        });
    }
}
