/*
 * Runs a two-sided currency converter screen. loadRates reads the rate table, currency details and
 * country list from the session on a background task, then setupCurrencies binds flags, limits,
 * rate and starting amounts for the chosen pair. Edits in the upper field go through an
 * AmountListener to showConvertedAmount, which writes the lower field, the rate line and the send
 * label, while the limit callbacks show or hide the warning. The host must inject homeFragment and
 * rateSelection, because the flag, more-rates and send taps hand the loaded data to new fragments
 * pushed onto homeFragment.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.blackcat.currencyedittext.CurrencyEditText;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

/**
 * Lets the user enter a source amount and shows it converted into the target currency. fromIndex
 * picks the country-rate entry and toIndex picks one of that entry's targets. The host should set
 * both before loadRatesWhenReady runs.
 */
public class OtherAmountFragment extends SuperRootFragment implements View.OnClickListener{
    /**
     * Set in onCreateView. loadRatesWhenReady treats a non-null value as proof that the layout
     * exists.
     */
    private View rootView;

    private LoadingCompound loadingView;

    private RelativeLayout rootLayout;

    private LinearLayout dummyFocusView;

    private ImageView upFlagView;
    private ImageView downFlagView;

    private CurrencyEditText upAmountEdit;
    private CurrencyEditText downAmountEdit;

    private TextView lastUpdateText;
    private TextView moreRatesText;

    private TextView rateText;
    private TextView feeText;
    private TextView totalAmountText;
    private TextView warningText;

    private AppCompatButton sendButton;

    private HomeTabFragment homeFragment;
    private NonSwipeableViewPager viewPager;
    private AmountPagerFragment rateSelection;

    private CountryCurrency countryCurrency;
    private CountryRate countryRate;
    private CountryList countryList;

    /**
     * Set only by setupCurrencies. convertAmount, both show methods and the limit callbacks
     * dereference it, so they depend on a setup that got at least this far.
     */
    CountryToCurrency selectedCountryToCurrency;

    /**
     * The default 0 picks the first rate entry and its first target. setupCurrencies resets both
     * fields to 0 when setup fails with any other pair.
     */
    private int fromIndex = 0;
    private int toIndex = 0;

    /**
     * Filled by case-insensitive code matches in setupCurrencies. Neither field is cleared before
     * the search, so a failed match keeps the value from an earlier setup.
     */
    com.obnomex.slide.agentapp.model.countrycurrency.Result fromCurrencyResult = null;
    com.obnomex.slide.agentapp.model.countrycurrency.Result toCurrencyResult = null;


    /**
     * Reads rootView, so it must run after onCreateView; onViewCreated calls it first.
     */
    public void initViews(){
        rootLayout = (RelativeLayout)rootView.findViewById(R.id.RLRoot);
        dummyFocusView = (LinearLayout)rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        upFlagView = (ImageView)rootView.findViewById(R.id.ivFlagUpSide);
        downFlagView = (ImageView)rootView.findViewById(R.id.ivFlagDonwSide);

        upAmountEdit = (CurrencyEditText)rootView.findViewById(R.id.etUpCurreny);
        downAmountEdit = (CurrencyEditText)rootView.findViewById(R.id.etDownCurrency);

        lastUpdateText = (TextView)rootView.findViewById(R.id.tvLastUpdate);
        moreRatesText = (TextView)rootView.findViewById(R.id.tvMoreRates);

        rateText = (TextView)rootView.findViewById(R.id.tvRate);

        feeText = (TextView)rootView.findViewById(R.id.tvFee);
        totalAmountText = (TextView)rootView.findViewById(R.id.tvTotalAmount);
        warningText = (TextView)rootView.findViewById(R.id.tvWarning);

        sendButton = (AppCompatButton) rootView.findViewById(R.id.btnSend);
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public void setToIndex(int toIndex) {
        this.toIndex = toIndex;
    }

    public void setRateSelection(AmountPagerFragment rateSelection) {
        this.rateSelection = rateSelection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed with attachToRoot false, so the fragment manager attaches the
        // returned view itself.
        this.rootView = inflater.inflate(R.layout.otheramountfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setClickListeners and setFeeDefaults touch them.
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Other Amounts");
        setClickListeners();
        setFeeDefaults();
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one. While rootView stays null it reposts itself every 250 ms with no limit.
     */
    public void loadRatesWhenReady() {
        if (rootView == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // retry until the view has been inflated
                    if (rootView != null)
                        loadRates();
                    else
                        loadRatesWhenReady();
                }
            }, 250);
        } else {
            loadRates();
        }
    }

    /**
     * The session reads run off the main thread in doInBackground. setupCurrencies runs in
     * onPostExecute on the UI thread and uses the fromIndex and toIndex values current at that
     * moment, not those at the time of the call.
     */
    public void loadRates(){
        AppUtils.executeTask(new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                countryRate = SessionManager.getInstance(getActivity()).getCountryRate();
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countryList = SessionManager.getInstance(getActivity()).getCountryList();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupCurrencies(fromIndex, toIndex);
            }
        });
    }

    /**
     * The parameters shadow the index fields. The listeners, convertAmount and the show methods
     * read the fields instead. Only the first channel's limits of the chosen target are used. Any
     * exception anywhere in setup restarts it once with the first entry and its first target.
     */
    public void setupCurrencies(int fromIndex, int toIndex) {
        try {
            // An out-of-range fromIndex throws here. The outer catch then retries with the first
            // entry.
            selectedCountryToCurrency = countryRate.getResult().getCountryToCurrency().get(fromIndex);

            // Linear scan in which the first currency whose code equals the source code, ignoring
            // case, wins.
            for (com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult : countryCurrency.getResult()){
                if (currencyResult.getCode().compareToIgnoreCase(selectedCountryToCurrency.getFromCountryCurrencyCode()) == 0){
                    fromCurrencyResult = currencyResult;
                    break;
                }
            }

            for (com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult : countryCurrency.getResult()){
                // Same scan for the chosen target's currency code. An out-of-range toIndex throws
                // inside the condition and goes to the outer catch.
                if (currencyResult.getCode().compareToIgnoreCase(selectedCountryToCurrency.getTo().get(toIndex).getToCountryCurrencyCode()) == 0){
                    toCurrencyResult = currencyResult;
                    break;
                }
            }

            AppUtils.loadFlag(getActivity(), fromCurrencyResult, upFlagView, countryList);
            AppUtils.loadFlag(getActivity(), toCurrencyResult, downFlagView, countryList);

            // The limits are strings parsed as doubles. A non-numeric value throws
            // NumberFormatException, and that also goes to the outer catch.
            upAmountEdit.setMinValue(Double.parseDouble(selectedCountryToCurrency.getTo().get(toIndex).getChannel().get(0).getMinLimit()));
            upAmountEdit.setMaxValue(Double.parseDouble(selectedCountryToCurrency.getTo().get(toIndex).getChannel().get(0).getMaxLimit()));
            upAmountEdit.setBaseRate(selectedCountryToCurrency.getTo().get(toIndex).getDisplayRate());
            upAmountEdit.setDecimalDenomination(Double.parseDouble(fromCurrencyResult.getCurrencyInfo().getDenomination()));
            upAmountEdit.setSymbol(fromCurrencyResult.getCurrencyInfo().getSymbol());
            // The starting text is the minimum limit divided by the display rate. For example, a
            // minimum of 100 at rate 4 gives "25.00" in the upper field.
            String val = AppUtils.formatAmount(convertAmount(Double.parseDouble(selectedCountryToCurrency.getTo().get(toIndex).getChannel().get(0).getMinLimit())), 2);
            upAmountEdit.setText(val);
            upAmountEdit.setListener(new com.blackcat.currencyedittext.AmountListener() {
                @Override
                public void onEditingDone() {
                    AppUtils.hideKeyboard(dummyFocusView);
                    dummyFocusView.requestFocus();
                    // The raw value is divided by 100, so a raw 2500 becomes 25.0 before it is
                    // converted.
                    showConvertedAmount(upAmountEdit.getRawValue() / 100.0);
                }

                @Override
                public void onAmountChanged() {
                    showConvertedAmount(upAmountEdit.getRawValue() / 100.0);
                }

                @Override
                public void onBelowMinimum() {
                    // The text is the localized prefix, then the target currency symbol, a space,
                    // and the limit formatted to two decimals.
                    warningText.setText(getString(R.string.minimum_amount) + toCurrencyResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatAmount(Double.parseDouble(selectedCountryToCurrency.getTo().get(OtherAmountFragment.this.toIndex).getChannel().get(0).getMinLimit()), 2));
                    warningText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAboveMaximum() {
                    warningText.setText(getString(R.string.maximum_amount) + toCurrencyResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatAmount(Double.parseDouble(selectedCountryToCurrency.getTo().get(OtherAmountFragment.this.toIndex).getChannel().get(0).getMaxLimit()), 2));
                    warningText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onWithinLimits() {
                    // GONE removes the warning from layout rather than only hiding it.
                    warningText.setVisibility(View.GONE);
                }
            });

            // The lower field gets the same channel limits as the upper one.
            downAmountEdit.setMinValue(Double.parseDouble(selectedCountryToCurrency.getTo().get(toIndex).getChannel().get(0).getMinLimit()));
            downAmountEdit.setMaxValue(Double.parseDouble(selectedCountryToCurrency.getTo().get(toIndex).getChannel().get(0).getMaxLimit()));
            downAmountEdit.setDecimalDenomination(Double.parseDouble(toCurrencyResult.getCurrencyInfo().getDenomination()));
            downAmountEdit.setSymbol(toCurrencyResult.getCurrencyInfo().getSymbol());
            // Returning true consumes every touch, so the lower field cannot be focused or edited
            // by hand. Only the show methods write to it.
            downAmountEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Fills the lower side at the minimum limit. showBaseAmount derives the base from it,
            // for example 100 / 4 = 25.00.
            showBaseAmount(Double.parseDouble(selectedCountryToCurrency.getTo().get(toIndex).getChannel().get(0).getMinLimit()));

            // Has its own catch so that a null or unparsable timestamp shows the not-available
            // text instead of sending setup to the outer retry. The input is expected as
            // "yyyy-MM-dd HH:mm:ss".
            try {
                String reformattedStr = AppHelper.reformatDateTime(selectedCountryToCurrency.getTo().get(toIndex).getExchange_rate_last_updated_at().toString(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyy h:mm a");
                lastUpdateText.setText(getString(R.string.last_update_asof) + " " + reformattedStr);
            } catch (Exception e) {
                lastUpdateText.setText(getString(R.string.last_update_asof_NA));
            }
        } catch (Exception e) {
            // This checks the parameters, not the fields. A failure at pair (0, 0) therefore stops
            // here instead of recursing forever, so there is at most one retry. Views set before
            // the failure keep their values.
            if (fromIndex != 0 || toIndex != 0) {
                this.fromIndex = 0;
                this.toIndex = 0;
                setupCurrencies(0, 0);
            }
        }
    }

    /**
     * Inverse of the multiplication in showConvertedAmount, using the toIndex field. For example,
     * 100 at display rate 4 gives 25.
     */
    public double convertAmount(double amount){
        return amount / selectedCountryToCurrency.getTo().get(toIndex).getDisplayRate();
    }

    /**
     * synchronized covers only posting the Runnable; the work runs later on the UI thread. The
     * base is multiplied by the display rate, so 25 at rate 4 gives 100. A result above the first
     * channel's maximum returns early and leaves the lower field, rate line and button as they
     * were.
     */
    public synchronized void showConvertedAmount(final double baseAmount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads toIndex once so that both lookups below use the same target.
                int index = toIndex;
                double amount = selectedCountryToCurrency.getTo().get(index).getDisplayRate();
                double converted = baseAmount * amount;
                double base = baseAmount;
                if (converted > Double.parseDouble(selectedCountryToCurrency.getTo().get(index).getChannel().get(0).getMaxLimit()))
                    return;

                String convertedString = AppUtils.formatAmount(converted, 2);
                downAmountEdit.setText(convertedString);
                rateText.setText(fromCurrencyResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatAmount(base, 2) + " : " + toCurrencyResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatAmount(converted, 2));
                // The label reuses the upper field's displayed text after the localized Send
                // string.
                sendButton.setText(getString(R.string.Send) + " " + upAmountEdit.getText().toString());
            }
        });
    }

    /**
     * Goes from a target amount back to the base: base = converted / rate, so 100 at rate 4 gives
     * 25.00. Unlike showConvertedAmount, it prefixes the lower text with the target symbol, checks
     * no maximum, and labels the button with a literal "SEND".
     */
    public synchronized void showBaseAmount(final double convertedAmount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = toIndex;
                double amount = selectedCountryToCurrency.getTo().get(index).getDisplayRate();
                double converted = convertedAmount;
                double base = convertedAmount / amount;
                downAmountEdit.setText(toCurrencyResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatAmount(converted, 2));
                rateText.setText(fromCurrencyResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatAmount(base, 2) + " : " + toCurrencyResult.getCurrencyInfo().getSymbol() + " " + AppUtils.formatAmount(converted, 2));
                sendButton.setText("SEND " + upAmountEdit.getText().toString());
            }
        });
    }

    /**
     * All four views route to this fragment's onClick.
     */
    private void setClickListeners(){
        upFlagView.setOnClickListener(this);
        downFlagView.setOnClickListener(this);
        moreRatesText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Fixed display strings that are not derived from the entered amount.
     */
    private void setFeeDefaults(){
        feeText.setText("RM 2.00");
        totalAmountText.setText("RM 62.00");
    }

    /**
     * The mode passes straight through; onClick uses 101 for the upper flag and 102 for the lower.
     * The picker receives the loaded data, which is null until loadRates has finished, and the
     * current pair, and reports back to rateSelection.
     */
    public void openFlagPicker(int mode){
        SelectCountryFragment select = new SelectCountryFragment();
        select.setCountryTarget(rateSelection);
        select.setMode(mode);
        select.setCountryCurrency(countryCurrency);
        select.setCountryRate(countryRate);
        select.setCountryList(countryList);
        select.setSelectedIndex(fromIndex);
        select.setLastIndex(toIndex);
        homeFragment.pushFragment(select);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivFlagUpSide){
            openFlagPicker(101);
        }else if(v.getId() == R.id.ivFlagDonwSide){
            openFlagPicker(102);
        }else if(v.getId() == R.id.tvMoreRates){
            // Gets the same data and the current pair, plus the resolved source currency as its
            // base.
            MoreRatesFragment moreRates = new MoreRatesFragment();
            moreRates.setHomeTab(homeFragment);
            moreRates.setCallback(rateSelection);
            moreRates.setCurrencies(countryCurrency);
            moreRates.setRates(countryRate);
            moreRates.setCountries(countryList);
            moreRates.setBaseCurrency(fromCurrencyResult);
            moreRates.setCountryIndex(fromIndex);
            moreRates.setTargetIndex(toIndex);

            homeFragment.pushFragment(moreRates);
        }else if(v.getId() == R.id.btnSend){
            // Pushes a login screen with action code 104 and homeFragment as its callback; no
            // amount is passed along.
            UserLoginFragment userlogin = new UserLoginFragment();
            userlogin.setHomeCallback(homeFragment);
            userlogin.setCurrentAction(104);
            homeFragment.pushFragment(userlogin);
        }
    }
}
