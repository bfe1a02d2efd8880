/*
 * Lets the user choose how much the receiver gets in the destination currency, from a list of
 * stepped amounts between a channel's minimum and maximum. It shows the matching source-currency
 * amount and the exchange rate. Callers set the mode, navigator, pair positions, listener and
 * payment holder through the setters; loadDataWhenViewReady then waits for the view and loadData
 * reads cached rate, currency and country data from SessionManager. showRate resolves the currency
 * pair, loads the flags and builds the amount list in the background. applyAmount and
 * updateRateDisplay refresh the converted amount and rate text. Send either fills the holder's
 * existing payment set-up and goes back (mode 102) or builds a new set-up and pushes the login
 * screen.
 */
package com.obnomex.slide.agentapp.fragment.home.quickpayment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.SelectCountryFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.Channel__;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.obnomex.slide.agentapp.model.countryrate.To;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

public class QuickOtherAmountFragment extends SuperRootFragment implements View.OnClickListener {
    /**
     * Defaults to 101 for a new payment; only 102 is tested, for the toolbar, the starting amount
     * and the Send branch.
     */
    private int mode = 101;
    private Toolbar toolbar;
    private View rootView;

    private LoadingCompound loadingView;
    private LinearLayout rootLayout, dummyFocusLayout;
    private ImageView flagUpImage, flagDownImage;
    private EditText downCurrencyField;
    private TextView lastUpdateText, rateText, warningText;
    private AppCompatButton sendButton;
    private AppBarLayout appBarLayout;

    private AutoCompleteAmountCurrencyTextView receiverAmountField;
    private CurrencyFilterAdapter amountAdapter;
    /**
     * Built fresh on each Send outside mode 102 and handed to the login fragment.
     */
    private PaymentSetUp paymentSetUp;
    private CountryToCurrency countryToCurrency;
    private CountryCurrency countryCurrency;
    private CountryRate countryRate;
    private CountryList countryList;
    private ArrayList<String> formattedAmounts;
    /**
     * Parsed in showRate from the first channel of the selected destination; used for the amount
     * list and the warning texts.
     */
    private double minLimit, maxLimit, stepAmount;
    /**
     * Filled in showRate by matching currency codes; either stays null if no entry in
     * countryCurrency matches.
     */
    private Result fromCurrency = null, toCurrency = null;

    private HomeTabFragment navigator;
    private NonSwipeableViewPager viewPager;
    /**
     * May be given through setTo, but showRate overwrites it whenever the destination currency is
     * matched; it is copied into the payment set-up on Send.
     */
    private To to = null;
    private QuickAmountPagerFragment fragmentListener;
    private QuickPaymentFragment paymentHolder;

    /**
     * posFrom indexes the country-to-currency list in countryRate, and posTo indexes that entry's
     * destination list; the fallback in showRate can reset both to 0.
     */
    private int posFrom = 0;
    private int posTo = 0;

    // mode 102: edits the receiver amount of an existing payment set-up and goes back

    public void initViews() {
        // Only mode 102 shows the app bar with a back button and records the screen view; in other
        // modes the bar is left as the layout defines it.
        if (mode == 102) {
            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.abl);
            appBarLayout.setVisibility(View.VISIBLE);
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

            toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
            AppUtils.trackScreen(getActivity(), "Screen: Quick Other Amount");
        }

        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        // The dummy focus layout is the view that takes focus away from the amount field when
        // editing ends.
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        flagUpImage = (ImageView) rootView.findViewById(R.id.ivFlagUpSide);
        flagDownImage = (ImageView) rootView.findViewById(R.id.ivFlagDonwSide);

        downCurrencyField = (EditText) rootView.findViewById(R.id.etDownCurrency);

        lastUpdateText = (TextView) rootView.findViewById(R.id.tvLastUpdate);
        rateText = (TextView) rootView.findViewById(R.id.tvRate);
        warningText = (TextView) rootView.findViewById(R.id.tvWarning);
        sendButton = (AppCompatButton) rootView.findViewById(R.id.btnSend);
        receiverAmountField = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(R.id.actReceiver);
    }

    /**
     * Read by initViews during onViewCreated, so the mode must be set before the view is created
     * for the toolbar to match it.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Used to push both the country selector and the login fragment.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public void setPosFrom(int posFrom) {
        this.posFrom = posFrom;
    }

    public void setPosTo(int posTo) {
        this.posTo = posTo;
    }

    /**
     * Passed to the country selector as its currency target.
     */
    public void setFragmentListener(QuickAmountPagerFragment fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * Needed in mode 102: its payment set-up supplies the starting amount and receives the edited
     * values on Send.
     */
    public void setPaymentHolder(QuickPaymentFragment paymentHolder) {
        this.paymentHolder = paymentHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickotheramountfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because bindClickListeners and showRate use the widgets it
        // looks up.
        initViews();
        bindClickListeners();
        initEmpty();
    }

    public void loadDataWhenViewReady() {
        // rootView is set only in onCreateView. Until then this re-posts itself every 250 ms with
        // no limit on retries, so loadData never reaches unbound widgets.
        if (rootView == null) {
            // wait until the view has been created
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        loadData();
                    } else
                        loadDataWhenViewReady();

                }
            }, 250);
        } else
            loadData();
    }

    public void loadData() {
        // The three session reads run off the main thread; onPostExecute then calls showRate on
        // the main thread with the current posFrom and posTo fields.
        AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {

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
                showRate(posFrom, posTo);
            }
        };
        t.execute();
    }

    /**
     * Raw amounts as strings, in step with formattedAmounts: the same index holds the same amount.
     */
    ArrayList<String> amountStrings;

    public void showRate(int posFrom, int posTo) {
        // Any exception in the synchronous part, such as a bad index or an unparsable limit, goes
        // to the fallback at the end; failures inside the background task do not.
        try {
            this.countryToCurrency = countryRate.getResult().getCountryToCurrency().get(posFrom);
            for (com.obnomex.slide.agentapp.model.countrycurrency.Result entry : countryCurrency.getResult()) {
                // Case-insensitive code comparison; the first matching currency record wins.
                if (entry.getCode().compareToIgnoreCase(countryToCurrency.getFromCountryCurrencyCode()) == 0) {
                    this.fromCurrency = entry;
                    break;
                }
            }
            for (com.obnomex.slide.agentapp.model.countrycurrency.Result entry : countryCurrency.getResult()) {
                // The destination record and `to` are set only together, when the destination code
                // matches.
                if (entry.getCode().compareToIgnoreCase(countryToCurrency.getTo().get(posTo).getToCountryCurrencyCode()) == 0) {
                    this.toCurrency = entry;
                    this.to = countryToCurrency.getTo().get(posTo);
                    break;
                }
            }

            AppUtils.loadFlag(getActivity(), fromCurrency, flagUpImage, countryList);
            AppUtils.loadFlag(getActivity(), toCurrency, flagDownImage, countryList);
            amountStrings = new ArrayList<>();
            formattedAmounts = new ArrayList<String>();

            // Only the first channel of the destination supplies the limits and the step.
            minLimit = Double.parseDouble(countryToCurrency.getTo().get(posTo).getChannel().get(0).getMinLimit());
            maxLimit = Double.parseDouble(countryToCurrency.getTo().get(posTo).getChannel().get(0).getMaxLimit());
            stepAmount = Double.parseDouble(countryToCurrency.getTo().get(posTo).getChannel().get(0).getStepAmount());

            AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    double minimum = minLimit;
                    double maximum = maxLimit;
                    double step = stepAmount;
                    // BigDecimal sums avoid drift from repeated double additions, so a step like
                    // 0.1 still reaches the maximum exactly. Example: minimum 100, maximum 450,
                    // step 100 gives 100, 200, 300, 400; 500 is past 450, so the loop stops. The
                    // step must be positive for the loop to end.
                    BigDecimal run = BigDecimal.valueOf(minimum);
                    // build the selectable amounts from min to max in steps
                    while (run.compareTo(BigDecimal.valueOf(maximum)) <= 0) {
                        try {
                            // If formatting fails, the raw value is not added either, which keeps
                            // both lists aligned.
                            formattedAmounts.add(AppUtils.formatCurrency(toCurrency.getLanguageCode(), toCurrency.getCountryCode(), toCurrency.getCurrencyCode(), run.doubleValue()));
                            amountStrings.add(String.valueOf(run.doubleValue()));
                        } catch (Exception e) {
                        }

                        run = run.add(BigDecimal.valueOf(step));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadingView.hideLoading(true);
                    receiverAmountField.setLangugeCode(toCurrency.getLanguageCode());
                    receiverAmountField.setCountryCode(toCurrency.getCountryCode());
                    receiverAmountField.setCurrencyCode(toCurrency.getCurrencyCode());
                    receiverAmountField.setAmountList(amountStrings);

                    // Field limits come from the first and last generated amounts, not the raw
                    // limits; in the example above the maximum becomes 400, not 450.
                    receiverAmountField.setMinAmount(Double.parseDouble(amountStrings.get(0)));
                    receiverAmountField.setMaxAmount(Double.parseDouble(amountStrings.get(amountStrings.size() - 1)));

                    // Mode 102 starts from the existing set-up's receiver amount; otherwise it
                    // starts from the smallest amount.
                    if (mode == 102) {
                        receiverAmountField.setRawValue(paymentHolder.getPaymentSetUp().getReceiverAmount());
                    } else {
                        receiverAmountField.setRawValue(Double.parseDouble(amountStrings.get(0)));
                    }
                    receiverAmountField.setStepAmount(stepAmount);
                    // Editing done hides the keyboard and moves focus to the dummy layout before
                    // applying the amount. Below-minimum and above-maximum events show a warning
                    // with the limit formatted in the destination currency, and still apply the
                    // amount.
                    receiverAmountField.setListener(new com.blackcat.currencyedittext.AmountListener() {
                        @Override
                        public void onEditingDone() {
                            try {
                                AppUtils.hideKeyboard(dummyFocusLayout);
                                dummyFocusLayout.requestFocus();
                                applyAmount(receiverAmountField.getRawValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAmountChanged() {
                            applyAmount(receiverAmountField.getRawValue());
                        }

                        @Override
                        public void onBelowMinimum() {
                            warningText.setText(getString(R.string.minimum_amount)
                                    + AppUtils.formatCurrency(
                                    toCurrency.getLanguageCode(),
                                    toCurrency.getCountryCode(),
                                    toCurrency.getCurrencyCode(),
                                    Double.parseDouble(countryToCurrency.getTo().get(QuickOtherAmountFragment.this.posTo).getChannel().get(0).getMinLimit())));

                            warningText.setVisibility(View.VISIBLE);
                            applyAmount(receiverAmountField.getRawValue());
                        }

                        @Override
                        public void onAboveMaximum() {
                            warningText.setText(getString(R.string.maximum_amount)
                                    + " "
                                    + AppUtils.formatCurrency(
                                    toCurrency.getLanguageCode(),
                                    toCurrency.getCountryCode(),
                                    toCurrency.getCurrencyCode(),
                                    Double.parseDouble(countryToCurrency.getTo().get(QuickOtherAmountFragment.this.posTo).getChannel().get(0).getMaxLimit())));
                            warningText.setVisibility(View.VISIBLE);
                            // applyAmount returns early above the channel maximum, so the
                            // converted field keeps its last value while this warning shows.
                            applyAmount(receiverAmountField.getRawValue());
                        }

                        @Override
                        public void onWithinLimits() {
                            warningText.setVisibility(View.GONE);
                        }
                    });
                    // Called after every setter above, so the field starts with the currency,
                    // list, limits, raw value, step and listener in place.
                    receiverAmountField.initialize(true);
                    amountAdapter = new CurrencyFilterAdapter(getActivity(), amountStrings, formattedAmounts, toCurrency);
                    receiverAmountField.setAdapter(amountAdapter);

                }
            };

            t.execute();

            // the converted amount is display-only
            downCurrencyField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // This runs right away, before the background list is ready. It uses
            // updateRateDisplay, which has no maximum check, so a stored mode-102 amount above the
            // limit is still converted.
            if (mode == 102) {
                updateRateDisplay(paymentHolder.getPaymentSetUp().getReceiverAmount());
            } else {
                updateRateDisplay(Double.parseDouble(countryToCurrency.getTo().get(posTo).getChannel().get(0).getMinLimit()));
            }

            try {
                // A missing timestamp, or one not in yyyy-MM-dd HH:mm:ss form, falls through to
                // the "not available" text.
                String lastUpdateTemp = AppHelper.reformatDateTime(countryToCurrency.getTo().get(posTo).getExchange_rate_last_updated_at().toString(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyy h:mm a");
                lastUpdateText.setText(getString(R.string.ratesasof) + " " + lastUpdateTemp);
            } catch (Exception e) {
                lastUpdateText.setText(getString(R.string.ratesasofNA));
            }
        } catch (Exception ee) {
            // fall back to the first currency pair, unless it already failed
            if (posFrom != 0 || posTo != 0) {
                // The fields are reset as well, so applyAmount, openSelector and Send use the
                // first pair afterwards; if pair 0,0 also fails, nothing more is tried.
                this.posFrom = 0;
                this.posTo = 0;
                showRate(0, 0);
            }
        }
    }

    /**
     * Converts the destination amount into the source currency by dividing by the display rate;
     * for example, 1500 at rate 15 shows 100. The work is posted to the UI thread and reads posTo
     * when it runs; synchronized only covers the posting.
     */
    public synchronized void applyAmount(double editTextAmount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int posFinal = posTo;
                final double actualRate = countryToCurrency.getTo().get(posFinal).getDisplayRate();
                double convertedRate = editTextAmount / actualRate;
                // Above the channel maximum, nothing is updated, not even the rate text or the
                // Send label.
                if (editTextAmount > Double.parseDouble(countryToCurrency.getTo().get(posFinal).getChannel().get(0).getMaxLimit()))
                    return;

                String convertedRateString = AppUtils.formatCurrency(fromCurrency.getLanguageCode(),
                        fromCurrency.getCountryCode(), fromCurrency.getCurrencyCode(), convertedRate);

                String rateString = AppUtils.formatCurrency(toCurrency.getLanguageCode(), toCurrency.getCountryCode(),
                        toCurrency.getCurrencyCode(), actualRate);

                downCurrencyField.setText(convertedRateString);
                // The rate line reads as one unit of the source currency against the display rate
                // in the destination currency.
                rateText.setText(AppUtils.formatCurrency(fromCurrency.getLanguageCode(), fromCurrency.getCountryCode(),
                        fromCurrency.getCurrencyCode(), 1) + " : " + rateString);

                // The Send label reuses the amount field's displayed text, not the raw value.
                sendButton.setText(getString(R.string.Send) + " " + receiverAmountField.getText().toString());
            }
        });
    }

    /**
     * Same conversion and texts as applyAmount, without the maximum check; used for the first
     * display in showRate.
     */
    public synchronized void updateRateDisplay(final double editTextAmount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int posFinal = posTo;
                final double actualRate = countryToCurrency.getTo().get(posFinal).getDisplayRate();
                double convertedRate = editTextAmount / actualRate;
                String convertedRateString = AppUtils.formatCurrency(fromCurrency.getLanguageCode(),
                        fromCurrency.getCountryCode(), fromCurrency.getCurrencyCode(), convertedRate);

                String rateString = AppUtils.formatCurrency(toCurrency.getLanguageCode(), toCurrency.getCountryCode(),
                        toCurrency.getCurrencyCode(), actualRate);

                downCurrencyField.setText(convertedRateString);
                rateText.setText(AppUtils.formatCurrency(fromCurrency.getLanguageCode(), fromCurrency.getCountryCode(),
                        fromCurrency.getCurrencyCode(), 1) + " : " + rateString);
                sendButton.setText(getString(R.string.Send) + " " + receiverAmountField.getText().toString());
            }
        });
    }

    private void initEmpty() {

    }

    private void bindClickListeners() {
        flagUpImage.setOnClickListener(this);
        flagDownImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Mode 101 comes from the upper (source) flag and 102 from the lower (destination) flag; the
     * current pair indexes are passed so the selector starts at them.
     */
    public void openSelector(int mode) {
        SelectCountryFragment fr = new SelectCountryFragment();
        fr.setCurrencyTarget(fragmentListener);
        fr.setMode(mode);
        fr.setTarget(103);
        fr.setCountryCurrency(countryCurrency);
        fr.setCountryRate(countryRate);
        fr.setCountryList(countryList);
        fr.setSelectedIndex(posFrom);
        fr.setLastIndex(posTo);
        navigator.pushFragment(fr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivFlagUpSide) {
            openSelector(101);
        } else if (v.getId() == R.id.ivFlagDonwSide) {
            openSelector(102);
        } else if (v.getId() == R.id.btnSend) {
            final int posFinal = posTo;
            double actualRate = countryToCurrency.getTo().get(posFinal).getDisplayRate();
            // The exchanged amount is worked out again here from the raw value and the current
            // pair's display rate, rather than read from the displayed text.
            double convertedRate = receiverAmountField.getRawValue() / actualRate;
            // Mode 102 changes the holder's existing set-up in place and returns to the previous
            // screen, keeping that set-up's stored pair indexes and rate text.
            if (mode == 102) {
                paymentHolder.getPaymentSetUp().setReceiverAmount(receiverAmountField.getRawValue());
                paymentHolder.getPaymentSetUp().setExchangedAmount(convertedRate);
                paymentHolder.getPaymentSetUp().setFromCountryCurrency(fromCurrency);
                paymentHolder.getPaymentSetUp().setToCountryCurrency(toCurrency);
                paymentHolder.getPaymentSetUp().setToCountryData(to);
                paymentHolder.getPaymentSetUp().setType(102);
                getBaseActivity().onBackPressed();
            } else {
                // A new set-up also records both pair indexes and the shown rate text, then goes
                // to the login fragment with action 106.
                paymentSetUp = new PaymentSetUp();
                paymentSetUp.setReceiverAmount(receiverAmountField.getRawValue());
                paymentSetUp.setExchangedAmount(convertedRate);
                paymentSetUp.setFromCountryCurrency(fromCurrency);
                paymentSetUp.setToCountryCurrency(toCurrency);
                paymentSetUp.setToCountryData(to);
                paymentSetUp.setType(102);
                paymentSetUp.setPosCountryToCurrencyTo(posTo);
                paymentSetUp.setPosCountryToCurrencyFrom(posFrom);
                paymentSetUp.setRateOutput(rateText.getText().toString());

                UserLoginFragment fragment = new UserLoginFragment();
                fragment.setHomeCallback(navigator);
                fragment.setPaymentSetUp(paymentSetUp);
                fragment.setCurrentAction(106);
                navigator.pushFragment(fragment);
            }
        }
    }
}
