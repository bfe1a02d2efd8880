/*
 * Cash-voucher tab of the amount pager. It shows the exchange rate for the selected currency pair,
 * a short fixed voucher list, and links to currency pickers and a full rate list. The host sets
 * the navigator, tab host and pair indices, then calls loadRatesWhenReady. That method waits for
 * the view to exist, reads rates, currencies and countries from SessionManager on a background
 * thread, and renders them through showRate. The flag images open SelectCountryFragment, the
 * more-rates link opens MoreRatesFragment, and any voucher row opens UserLoginFragment; each is
 * pushed through navigator with the loaded data.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Voucher;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

public class AmountFragment extends SuperRootFragment implements
        View.OnClickListener {

    private NonSwipeableViewPager viewPager;
    private AmountPagerFragment tabHost;

    private View rootView;

    private LoadingCompound loadingView;

    private ImageView flagLeft;
    private ImageView flagRight;

    private TextView upCurrencyText;
    private TextView downCurrencyText;
    private TextView lastUpdateText;
    private TextView moreRatesText;

    private ExpandedListView rateList;

    private CountryCurrency currencyList;
    private CountryRate countryRate;
    private CountryList countryListData;

    private VoucherAdapter voucherAdapter;

    /**
     * Currency entries matched in showRate for the two sides of the pair. selectedFrom is also
     * handed to MoreRatesFragment as the base currency.
     */
    private Result selectedFrom = null, selectedTo = null;

    /**
     * fromIndex selects a source entry in the rate data and toIndex one of that entry's targets;
     * both default to the first pair.
     */
    private int fromIndex = 0, toIndex = 0;

    private HomeTabFragment navigator;

    public void setFromIndex(int index) {
        fromIndex = index;
    }

    public void setToIndex(int index) {
        toIndex = index;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTabHost(AmountPagerFragment tabHost) {
        this.tabHost = tabHost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.amountfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Amount");

        bindListeners();
        loadVouchers();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The host calls this right after creating the tab, which can be before onCreateView has run.
     * It re-checks every 250 ms and keeps rescheduling itself until rootView exists, so the data
     * load never touches views that are not inflated.
     */
    public void loadRatesWhenReady() {
        if(rootView == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(rootView != null) {
                        loadRates();
                    } else {
                        loadRatesWhenReady();
                    }
                }
            }, 250);
        } else {
            loadRates();
        }
    }

    public void loadRates() {
        // load data
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // All three fields are replaced on each load and read later by showRate and the
                // click handlers. They stay null until the first load finishes.
                countryRate = SessionManager.getInstance(getActivity()).getCountryRate();
                currencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countryListData = SessionManager.getInstance(getActivity()).getCountryList();
                return null;
            }

            protected void onPostExecute(Void param) {
                onLoaded(param);
            }

            protected void onLoaded(Void param) {
                super.onPostExecute(param);

                // Uses the index fields as the host set them; showRate's own fallback does not
                // change these fields.
                showRate(fromIndex, toIndex);
            }
        }.execute();
    }

    public void initViews() {
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        flagLeft = (ImageView) rootView.findViewById(R.id.ivFlagLeftSide);
        flagRight = (ImageView) rootView.findViewById(R.id.ivFlagRightSide);
        upCurrencyText = (TextView) rootView.findViewById(R.id.tvUpCurreny);
        downCurrencyText = (TextView) rootView.findViewById(R.id.tvDownCurrency);
        lastUpdateText = (TextView) rootView.findViewById(R.id.tvLastUpdate);
        moreRatesText = (TextView) rootView.findViewById(R.id.tvMoreRates);
        rateList = (ExpandedListView) rootView.findViewById(R.id.lv);
    }

    private void bindListeners() {
        flagLeft.setOnClickListener(this);
        flagRight.setOnClickListener(this);
        moreRatesText.setOnClickListener(this);

        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long l) {
                // Every row opens the same login screen with action 104, whichever voucher was
                // tapped, because the position is not used.
                UserLoginFragment userLoginFragment = new UserLoginFragment();
                userLoginFragment.setHomeCallback(navigator);
                userLoginFragment.setCurrentAction(104);

                navigator.pushFragment(userLoginFragment);
            }
        });
    }

    /**
     * The parameters shadow the index fields. fromIndex picks an entry of the rate list's
     * country-to-currency pairs, and toIndex picks one of that entry's targets. Both currency
     * codes are then looked up in currencyList to get flags and symbols.
     */
    public void showRate(int fromIndex, int toIndex) {
        try {
            selectedFrom = null;
            selectedTo = null;
            CountryToCurrency fromMinor = countryRate.getResult().getCountryToCurrency().get(fromIndex);

            // Matches currencies ignoring case. Both are reset above, so if nothing matches the
            // code below throws and takes the fallback.
            for (Result curr : currencyList.getResult()) {
                if (curr.getCode().compareToIgnoreCase(fromMinor.getFromCountryCurrencyCode()) == 0) {
                    selectedFrom = curr;
                    break;
                }
            }

            for (Result curr : currencyList.getResult()) {
                if (curr.getCode().compareToIgnoreCase(fromMinor.getTo().get(toIndex).getToCountryCurrencyCode()) == 0) {
                    selectedTo = curr;
                    break;
                }
            }

            AppUtils.loadFlag(getActivity(), selectedFrom, flagLeft, countryListData);
            AppUtils.loadFlag(getActivity(), selectedTo, flagRight, countryListData);

            // The top line shows how much source currency buys the target minimum. With a minimum
            // limit of "300" and a display rate of 3.0, it reads the source symbol and 100.00, and
            // the bottom line reads the target symbol and 300.00. Only the first channel's minimum
            // is used.
            double exchOrg = fromMinor.getTo().get(toIndex).getDisplayRate();
            double minAmount = Double.parseDouble(fromMinor.getTo().get(toIndex).getChannel().get(0).getMinLimit());

            upCurrencyText.setText(selectedFrom.getCurrencyInfo().getSymbol() + " " + AppUtils.formatDecimal(minAmount / exchOrg, 2) + " :");
            downCurrencyText.setText(selectedTo.getCurrencyInfo().getSymbol() + " " + AppUtils.formatDecimal(minAmount, 2));

            // A missing or unparsable last-update time affects only this label, which then shows
            // the not-available text; the rates above stay displayed.
            try {
                String dateStart = fromMinor
                        .getTo().get(toIndex)
                        .getExchange_rate_last_updated_at().toString();

                String dateNew = AppHelper.reformatDateTime(dateStart, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyy h:mm a");

                lastUpdateText.setText(getString(R.string.last_update_asof) + " " + dateNew);
            } catch (Exception es) {
                lastUpdateText.setText(getString(R.string.last_update_asof_NA));
            }

        } catch (Exception e) {
            // fall back to the first pair once, without retrying it forever
            if (fromIndex != 0 || toIndex != 0) {
                // If pair 0,0 also fails, nothing is retried and the views keep their earlier
                // content.
                showRate(0, 0);
            }
        }

    }

    /**
     * Fills the list with three vouchers built here, each with a title, a description and a
     * background drawable; nothing is fetched.
     */
    private void loadVouchers() {
        ArrayList<Voucher> vouchers = new ArrayList<>();
        Voucher item = new Voucher(); item.setName("Rp 200,000.00"); item.setDesc("RM 60.00"); item.setImgres(R.drawable.slide_purplecoupon); vouchers.add(item);
              item = new Voucher(); item.setName("Rp 500,000.00"); item.setDesc("RM 160.00"); item.setImgres(R.drawable.slide_orangecoupon); vouchers.add(item);
              item = new Voucher(); item.setName("Rp 1,000,000.00"); item.setDesc("RM 260.00"); item.setImgres(R.drawable.slide_redcoupon); vouchers.add(item);

        voucherAdapter = new VoucherAdapter(getActivity(), vouchers);
        rateList.setAdapter(voucherAdapter);
    }

    /**
     * mode tells the picker which side is being chosen: the left flag passes 101 and the right
     * flag passes 102. The current indices and loaded data go along with it, and the picker
     * reports back to tabHost rather than to this fragment.
     */
    public void openCurrencyPicker(int mode) {
        SelectCountryFragment selectCountryFragment = new SelectCountryFragment();

        selectCountryFragment.setCountryTarget(tabHost);
        selectCountryFragment.setMode(mode);
        selectCountryFragment.setCountryCurrency(currencyList);
        selectCountryFragment.setCountryRate(countryRate);
        selectCountryFragment.setCountryList(countryListData);
        selectCountryFragment.setSelectedIndex(fromIndex);
        selectCountryFragment.setLastIndex(toIndex);

        navigator.pushFragment(selectCountryFragment);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivFlagLeftSide) {
            openCurrencyPicker(101);
        } else if(v.getId() == R.id.ivFlagRightSide) {
            openCurrencyPicker(102);
        } else if(v.getId() == R.id.tvMoreRates) {
            // Opens the full rate list starting at the current pair; like the pickers, it reports
            // choices to tabHost.
            MoreRatesFragment moreRatesFragment = new MoreRatesFragment();

            moreRatesFragment.setHomeTab(navigator);
            moreRatesFragment.setCallback(tabHost);

            moreRatesFragment.setCurrencies(currencyList);
            moreRatesFragment.setRates(countryRate);
            moreRatesFragment.setCountries(countryListData);
            moreRatesFragment.setBaseCurrency(selectedFrom);
            moreRatesFragment.setCountryIndex(fromIndex);
            moreRatesFragment.setTargetIndex(toIndex);

            navigator.pushFragment(moreRatesFragment);
        }


    }

}
