/*
 * Lets the user pick a source and destination currency pair for a quick remittance and moves on to
 * the next step. On each resume, rates, currencies and countries are read from SessionManager on a
 * background thread. selectCurrencies then resolves the pair at fromIndex and toIndex, shows the
 * country names and loads the flags. Tapping a flag opens SelectCountryFragment with the current
 * indices. When both currencies are resolved, Next either goes straight to login with a
 * minimum-amount PaymentSetUp for same-currency pairs or opens the amount pager with the indices.
 */
package com.obnomex.slide.agentapp.fragment.home.quickpayment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.AmountPagerFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.MoreRatesFragment;
import com.obnomex.slide.agentapp.fragment.home.SelectCountryFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.obnomex.slide.agentapp.model.countryrate.To;

import pasca.common.lib.helper.LoadingCompound;

public class QuickRemitFragment extends SuperRootFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private View rootView;
    private LoadingCompound loading;
    private ImageView flagLeft, flagRight;
    private TextView upCurrency, downCurrency, upCountryName, downCountryName;
    private CountryCurrency currencyList;
    private CountryRate countryRate;
    private CountryList countryList;
    private AppCompatButton nextButton;
    /**
     * The destination entry chosen in selectCurrencies; the Next button hands it to the screen it
     * opens.
     */
    private To selectedTo;
    private HomeTabFragment navigator;
    private AmountPagerFragment amountPager;
    /**
     * These stay null until selectCurrencies finds a matching currency. A later call that finds no
     * match keeps the previous value.
     */
    com.obnomex.slide.agentapp.model.countrycurrency.Result fromCurrency = null, toCurrency = null;
    /**
     * fromIndex selects an entry of the rate list's countryToCurrency, and toIndex selects within
     * that entry's To list; the default 0 and 0 selects the first pair.
     */
    private int fromIndex = 0, toIndex = 0;

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public void setToIndex(int toIndex) {
        this.toIndex = toIndex;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickremitfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
        setUpAdditional();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, so session data and indices set while this screen was
        // hidden are picked up.
        loadDataWhenViewReady();
    }

    /**
     * Each retry is posted 250 ms later through a Handler on the calling thread's looper, and the
     * retries continue until rootView is set.
     */
    public void loadDataWhenViewReady() {
        // Retry until the view has been created before loading the data
        if (rootView == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        loadData();
                    } else {
                        loadDataWhenViewReady();
                    }
                }
            }, 250);
        } else {
            loadData();
        }
    }

    public void loadData() {
        // The three SessionManager reads run in the background, and onPostExecute runs on the UI
        // thread, so selectCurrencies updates the views from that thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                countryRate = SessionManager.getInstance(getActivity()).getCountryRate();
                currencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countryList = SessionManager.getInstance(getActivity()).getCountryList();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                selectCurrencies(fromIndex, toIndex);
            }
        }.execute();


    }

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes straight to the activity's back handling, with no
                // confirmation dialog.
                getBaseActivity().onBackPressed();
            }
        });
        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
        flagLeft = (ImageView) rootView.findViewById(R.id.ivFlagLeftSide);
        flagRight = (ImageView) rootView.findViewById(R.id.ivFlagRightSide);
        upCurrency = (TextView) rootView.findViewById(R.id.tvUpCurreny);
        downCurrency = (TextView) rootView.findViewById(R.id.tvDownCurrency);
        upCountryName = (TextView) rootView.findViewById(R.id.tvCountryNameUp);
        downCountryName = (TextView) rootView.findViewById(R.id.tvCountryNameDown);
        nextButton = (AppCompatButton) rootView.findViewById(R.id.btnNext);
        AppUtils.trackScreen(getActivity(), "Screen: Quick Remit");
    }

    private void bindListeners() {
        flagLeft.setOnClickListener(this);
        flagRight.setOnClickListener(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until selectCurrencies has resolved both currencies, for
                // example while loadData is still running.
                if (fromCurrency == null || toCurrency == null) {
                    return;
                }
                // The currency codes are compared ignoring case, so "usd" matches "USD". For a
                // same-currency pair the amount step is skipped and the receiver amount is the
                // first channel's minimum limit, so "50" becomes 50.0. This needs a non-empty
                // channel list and a numeric limit, because a parse failure throws out of this
                // click handler.
                if (fromCurrency.getCode().compareToIgnoreCase(toCurrency.getCode()) == 0) {
                    PaymentSetUp paymentSetUp = new PaymentSetUp();
                    paymentSetUp.setReceiverAmount(Double.parseDouble(selectedTo.getChannel().get(0).getMinLimit()));
                    paymentSetUp.setFromCountryCurrency(fromCurrency);
                    paymentSetUp.setToCountryCurrency(toCurrency);
                    paymentSetUp.setToCountryData(selectedTo);
                    paymentSetUp.setType(101);

                    UserLoginFragment loginFragment = new UserLoginFragment();
                    loginFragment.setHomeCallback(navigator);
                    loginFragment.setPaymentSetUp(paymentSetUp);
                    loginFragment.setCurrentAction(106);
                    navigator.pushFragment(loginFragment);
                } else {
                    // For different currencies, the amount pager receives the raw indices and
                    // selectedTo, not the resolved currency objects.
                    QuickAmountPagerFragment quickAmountPagerFragment = new QuickAmountPagerFragment();
                    quickAmountPagerFragment.setNavigator(navigator);
                    quickAmountPagerFragment.setSelectedTo(selectedTo);
                    quickAmountPagerFragment.setFromPosition(fromIndex);
                    quickAmountPagerFragment.setToPosition(toIndex);

                    navigator.pushFragment(quickAmountPagerFragment);
                }
            }
        });

    }

    private void setUpAdditional() {

    }

    /**
     * Looks up the rate entry at from, finds the currency whose code matches its source currency
     * code, then finds the one matching the destination code at to. It then sets the country names
     * and flags from those currencies. An out-of-range index or an unmatched currency still null
     * here throws inside the try and triggers the fallback below.
     */
    public void selectCurrencies(int from, int to) {
        try {
            CountryToCurrency menuItem = countryRate.getResult().getCountryToCurrency().get(from);

            for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : currencyList.getResult()) {
                if (result.getCode().compareToIgnoreCase(menuItem.getFromCountryCurrencyCode()) == 0) {
                    fromCurrency = result;
                    break;
                }
            }

            for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : currencyList.getResult()) {
                // selectedTo is assigned only together with toCurrency, so the two always refer to
                // the same destination.
                if (result.getCode().compareToIgnoreCase(menuItem.getTo().get(to).getToCountryCurrencyCode()) == 0) {
                    toCurrency = result;
                    selectedTo = menuItem.getTo().get(to);
                    break;
                }
            }


            // The loop has no break, so the whole list is scanned, and one pass can set both
            // names. If a code matches more than once, the last match wins.
            for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
                if (result.getCode().compareToIgnoreCase(fromCurrency.getCountryCode()) == 0) {
                    upCountryName.setText(result.getName());
                }
                if (result.getCode().compareToIgnoreCase(toCurrency.getCountryCode()) == 0) {
                    downCountryName.setText(result.getName());
                }
            }

            AppUtils.loadFlag(getActivity(), fromCurrency, flagLeft, countryList);
            AppUtils.loadFlag(getActivity(), toCurrency, flagRight, countryList);


        } catch (Exception mad) {
            // Fall back to the first currency pair, but only once
            if (from != 0 || to != 0) {
                selectCurrencies(0, 0);
            }
        }
    }

    /**
     * The mode tells the picker which side is being changed. The current indices let it start from
     * the shown pair, and this fragment is passed as the flag target.
     */
    public void openCurrencyPicker(int mode) {
        SelectCountryFragment fragment = new SelectCountryFragment();
        fragment.setTarget(101);
        fragment.setFlagTarget(this);
        fragment.setCountryTarget(amountPager);
        fragment.setMode(mode);
        fragment.setCountryCurrency(currencyList);
        fragment.setCountryRate(countryRate);
        fragment.setCountryList(countryList);
        fragment.setSelectedIndex(fromIndex);
        fragment.setLastIndex(toIndex);
        navigator.pushFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the left flag opens the picker in mode 101 and the right flag in
        // mode 102.
        if (v.getId() == R.id.ivFlagLeftSide) {
            openCurrencyPicker(101);
        } else if (v.getId() == R.id.ivFlagRightSide) {
            openCurrencyPicker(102);
        } else if (v.getId() == R.id.tvMoreRates) {
            // The more-rates screen receives the loaded data, fromCurrency as its base currency
            // and the current pair indices.
            MoreRatesFragment moreRatesFragment = new MoreRatesFragment();
            moreRatesFragment.setHomeTab(navigator);
            moreRatesFragment.setCallback(amountPager);
            moreRatesFragment.setCurrencies(currencyList);
            moreRatesFragment.setRates(countryRate);
            moreRatesFragment.setCountries(countryList);
            moreRatesFragment.setBaseCurrency(fromCurrency);
            moreRatesFragment.setCountryIndex(fromIndex);
            moreRatesFragment.setTargetIndex(toIndex);
            navigator.pushFragment(moreRatesFragment);
        }
    }
}
