/*
 * Shows one exchange rate between a source and a target currency, with their flags and the time
 * the rate was last updated, plus a fixed list of three cash vouchers. A parent such as
 * QuickAmountPagerFragment first hands in the positions, navigator and pager through the setters,
 * then calls loadDataWhenViewReady. That waits for the view, loadData reads rates, currencies and
 * countries from SessionManager on a background thread, and showRate fills the views on the UI
 * thread. The flag and more-rates clicks open new screens through the navigator, passing along the
 * loaded data and the stored positions.
 */
package com.obnomex.slide.agentapp.fragment.home.quickpayment;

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
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.MoreRatesFragment;
import com.obnomex.slide.agentapp.fragment.home.SelectCountryFragment;
import com.obnomex.slide.agentapp.fragment.home.VoucherAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Voucher;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.obnomex.slide.agentapp.model.countryrate.To;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

public class QuickAmountFragment extends SuperRootFragment implements View.OnClickListener {
    private View rootView;
    private LoadingCompound loadingView;
    private ImageView flagLeftView;
    private ImageView flagRightView;
    private TextView upCurrencyText;
    private TextView downCurrencyText;
    private TextView lastUpdateText;
    private TextView moreRatesText;
    private ExpandedListView voucherList;
    private CountryCurrency currencies;
    private CountryRate rates;
    private CountryList countryList;
    private VoucherAdapter voucherAdapter;
    private To selectedTo;
    private HomeTabFragment navigator;
    private NonSwipeableViewPager viewPager;
    private QuickAmountPagerFragment pagerFragment;
    /**
     * fromPosition indexes the rate list's CountryToCurrency entries, and toPosition indexes that
     * entry's To list; both start at zero and are what loadData, navigateToAmount and onClick
     * read.
     */
    private int fromPosition = 0;
    private int toPosition = 0;
    /**
     * These fields are reset at the start of each showRate call, so a lookup that finds no match
     * leaves them null.
     */
    Result fromResult = null;
    Result toResult = null;

    /**
     * The pager adapter creates this page from its class, so it needs a no-argument constructor;
     * its state arrives later through the setters.
     */
    public QuickAmountFragment(){

    }

    public void setFromPosition(int i) {
        fromPosition = i;
    }

    public void setToPosition(int i) {
        toPosition = i;
    }

    /**
     * The value is only stored here; showRate replaces it with the matched To entry.
     */
    public void setSelectedTo(To to) {
        this.selectedTo = to;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setPagerFragment(QuickAmountPagerFragment fragment) {
        pagerFragment = fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickamountfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListeners();
        showVouchers();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handler() with no arguments posts to the calling thread's looper, so each check runs on that
     * thread every 250 ms, with no cap on the number of retries, until onCreateView has set
     * rootView.
     */
    public void loadDataWhenViewReady() {
        if (rootView == null) {
            // the view may not be created yet; retry until it is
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

    /**
     * doInBackground only loads the three session objects into fields, and showRate needs all of
     * them. That is why showRate runs from onPostExecute on the UI thread, using the fromPosition
     * and toPosition fields as they are at that moment rather than when loadData was called.
     */
    public void loadData() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                rates = SessionManager.getInstance(getActivity()).getCountryRate();
                currencies = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showRate(fromPosition, toPosition);
            }
        };
        task.execute();
    }

    public void initViews() {
        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);
        flagLeftView = (ImageView)rootView.findViewById(R.id.ivFlagLeftSide);
        flagRightView = (ImageView)rootView.findViewById(R.id.ivFlagRightSide);
        upCurrencyText = (TextView)rootView.findViewById(R.id.tvUpCurreny);
        downCurrencyText = (TextView)rootView.findViewById(R.id.tvDownCurrency);
        lastUpdateText = (TextView)rootView.findViewById(R.id.tvLastUpdate);
        moreRatesText = (TextView)rootView.findViewById(R.id.tvMoreRates);
        voucherList = (ExpandedListView)rootView.findViewById(R.id.lv);
        AppUtils.trackScreen(getActivity(), "Screen: Quick Amount");
    }

    private void setListeners() {
        flagLeftView.setOnClickListener(this);
        flagRightView.setOnClickListener(this);
        moreRatesText.setOnClickListener(this);
        voucherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * The parameters shadow the fields, so a call such as the fallback showRate(0, 0) changes what
     * is shown but leaves the fromPosition and toPosition fields that navigateToAmount and onClick
     * use. Example: showRate(2, 1) takes the third CountryToCurrency entry and its second To
     * entry, then for each side keeps the first currency whose code matches, ignoring case.
     */
    public void showRate(int fromPosition, int toPosition) {
        try {
            fromResult = null;
            toResult = null;
            CountryToCurrency cc = rates.getResult().getCountryToCurrency().get(fromPosition);
            for (Result r : currencies.getResult()) {
                if (r.getCode().compareToIgnoreCase(cc.getFromCountryCurrencyCode()) == 0) {
                    fromResult = r;
                    break;
                }
            }
            for (Result r : currencies.getResult()) {
                if (r.getCode().compareToIgnoreCase(cc.getTo().get(toPosition).getToCountryCurrencyCode()) == 0) {
                    toResult = r;
                    selectedTo = cc.getTo().get(toPosition);
                    break;
                }
            }
            // The flags are loaded before any text is set, so if a later step throws, the flags
            // may already show the new pair while the texts still show the old one.
            AppUtils.loadFlag(getActivity(), fromResult, flagLeftView, countryList);
            AppUtils.loadFlag(getActivity(), toResult, flagRightView, countryList);
            // An index past the end of the To list, an empty channel list or a minimum limit that
            // does not parse as a number throws here and goes to the outer catch.
            double rate = cc.getTo().get(toPosition).getDisplayRate();
            double minLimit = Double.parseDouble(cc.getTo().get(toPosition).getChannel().get(0).getMinLimit());

            // A null fromResult or toResult, left by a code with no match, throws on the symbol
            // lookup, which also lands in the outer catch.
            upCurrencyText.setText(fromResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatDecimal(1.0,2) + " :");
            downCurrencyText.setText(toResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatDecimal(rate,2));
            // A failure while reading or reformatting the update time only swaps in the
            // not-available text; the rate texts already set stay.
            try {
                String rateUpdationTime = AppHelper.reformatDate(cc.getTo().get(toPosition).getExchange_rate_last_updated_at().toString(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyy h:mm a");
                lastUpdateText.setText(getString(R.string.ratesasof)+" "+rateUpdationTime);
            } catch (Exception e) {
                lastUpdateText.setText(getString(R.string.ratesasofNA));
            }
        } catch (Exception e) {
            // fall back to the first currency pair once
            if (fromPosition != 0 || toPosition != 0) {
                // If showRate(0, 0) throws as well, its catch skips this branch, and the views
                // keep whatever was set before the exception.
                showRate(0, 0);
            }
        }
    }

    /**
     * Builds the same three vouchers on every call, with fixed labels and drawables and no link to
     * the loaded rates.
     */
    private void showVouchers() {
        ArrayList<Voucher> vouchers = new ArrayList<>();
        Voucher a = new Voucher();
        a.setName("Rp 200,000.00");
        a.setDesc("RM 60.00");
        a.setImgres(R.drawable.slide_purplecoupon);
        vouchers.add(a);

        Voucher b = new Voucher();
        b.setName("Rp 500,000.00");
        b.setDesc("RM 160.00");
        b.setImgres(R.drawable.slide_orangecoupon);
        vouchers.add(b);

        Voucher c = new Voucher();
        c.setName("Rp 1,000,000.00");
        c.setDesc("RM 260.00");
        c.setImgres(R.drawable.slide_redcoupon);
        vouchers.add(c);

        voucherAdapter = new VoucherAdapter(getActivity(), vouchers);
        voucherList.setAdapter(voucherAdapter);
    }

    /**
     * The mode is passed through as given. The selector reports back to pagerFragment, not to this
     * page, and starts from the stored positions. It gets the loaded data objects, which are still
     * null if loadData has not finished.
     */
    public void navigateToAmount(int mode) {
        SelectCountryFragment f = new SelectCountryFragment();
        f.setCurrencyTarget(pagerFragment);
        f.setMode(mode);
        f.setTarget(103);
        f.setCountryCurrency(currencies);
        f.setCountryRate(rates);
        f.setCountryList(countryList);
        f.setSelectedIndex(fromPosition);
        f.setLastIndex(toPosition);
        navigator.pushFragment(f);
    }

    @Override
    public void onClick(View view) {
        // The left flag opens the selector with mode 101 and the right flag with 102;
        // moreRatesText opens the rates from the shown source currency.
        if (view.getId() == R.id.ivFlagLeftSide) {
            navigateToAmount(101);
        } else if (view.getId() == R.id.ivFlagRightSide) {
            navigateToAmount(102);
        } else if (view.getId() == R.id.tvMoreRates) {
            MoreRatesFragment moreRatesFragment = new MoreRatesFragment();
            moreRatesFragment.setHomeTab(navigator);
            moreRatesFragment.setCurrencies(currencies);
            moreRatesFragment.setRates(rates);
            moreRatesFragment.setCountries(countryList);
            // fromResult is null here until a showRate call has matched the source currency.
            moreRatesFragment.setBaseCurrency(fromResult);
            moreRatesFragment.setCountryIndex(fromPosition);
            moreRatesFragment.setTargetIndex(toPosition);
            navigator.pushFragment(moreRatesFragment);
        }
    }
}
