/*
 * Shows a top-up amount screen whose payment-mode grid lists each mode's fee for the current
 * amount. A background task reads the country currencies, the agent login and the payment modes
 * from SessionManager. It then picks the currency entry for the agent's country and requests the
 * channel list for that currency. When the response has status 9150, the amount input is
 * configured from the channel's min and max values and the currency denomination, and the grid is
 * filled. Each limit callback from the input refills the grid, so the fees follow the amount. A
 * failed request shows an error on the loading view, whose retry calls fetchChannel again.
 */
package com.obnomex.slide.agentapp.fragment.withdrawal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.CollectionAdapter;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Collection;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.channel.Channel;
import com.obnomex.slide.agentapp.model.channel.PaymentMode;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class WithdrawalAmountFragment extends SuperRootFragment {
    public static int defaultState;
    public static int lastValue = 1;

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private LoadingCompound loading;
    private TextView infoText;
    private GridView gridView;
    CollectionAdapter adapter;
    private ArrayList<Collection> collections;

    private AutoCompleteAmountCurrencyTextView amountInput;
    private CurrencyFilterAdapter amountAdapter;
    private ArrayList<String> amountList;
    private ArrayList<String> suggestionList;
    /**
     * Parsed from the matched currency's denomination once the channel list loads, then used as
     * the amount input's step.
     */
    private double denomination;

    private int selectedPosition;
    /**
     * Tag that fetchChannel checks; only this value starts a request. The retry listener passes it
     * back in.
     */
    private final int requestCode = 101;

    private AgentLogin agentLogin;
    private CountryCurrency countryCurrency;
    private String currencyCode;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
    private PaymentModeList paymentModes;
    private Channel channel;

    private HomeTabFragment agentListener;
    private HomeTabFragment secondListener;
    private MeTabFragment fragmentNavigator;

    public WithdrawalAmountFragment() {
    }

    public void setAgentListener(HomeTabFragment agentListener) {
        this.agentListener = agentListener;
    }

    public void setMeTabNavigator(MeTabFragment fragmentNavigator) {
        this.fragmentNavigator = fragmentNavigator;
    }

    public void setSecondListener(HomeTabFragment secondListener) {
        this.secondListener = secondListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * dummyFocusView is given focus after editing, which takes focus away from the amount field
     * while the keyboard is hidden.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, this.activityBackListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        loading = (LoadingCompound) rootView.findViewById(R.id.ld);

        infoText = (TextView) rootView.findViewById(R.id.tvInfo);
        gridView = (GridView) rootView.findViewById(R.id.gv);
        amountInput = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(R.id.actAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ewalletwithdrawalonefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Top Up");

        // Session reads run off the UI thread. Their results go into fields that onPostExecute
        // reads afterwards.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModes = SessionManager.getInstance(getActivity()).getPaymentModeList();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // Pick the currency entry that belongs to the agent's country
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                        if (result.getCountryCode().compareToIgnoreCase(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                            currencyCode = result.getCode();
                            currencyResult = result;
                            break;
                        }
                    }

                    // Any exception above, for example a null currency list or login, lands in the
                    // catch and goes to handleLoadError. A failure inside that handler is ignored.
                    if (!AppHelper.isEmpty(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()))
                        fetchChannel(requestCode);
                    else {
                        AppUtils.handleLoadError(getBaseActivity());
                    }
                } catch (Exception e) {
                    try {
                        AppUtils.handleLoadError(getBaseActivity());
                    } catch (Exception ex) {

                    }
                }
            }
        });
    }


    /**
     * Builds a GET request to the channel list URL, with the matched currency code as
     * country_currency_code. ChannelLoadTask handles the response.
     */
    public void fetchChannel(int requestCode) {
        if (requestCode == this.requestCode) {
            ChannelLoadTask loadTask = new ChannelLoadTask();
            loadTask.setUrl(this.getApiManager().getChannelListUrl(), this.getBaseActivity());
            loadTask.setContext(this.getActivity());
            loadTask.setMethod("get");
            loadTask.setHeaders(AppUtils.getHeaders(this.getActivity()));
            loadTask.addParam("country_currency_code", this.currencyCode);
            loadTask.execute();
        }
    }

    /**
     * Rebuilds the whole grid from channel's payment modes each time, so every tile's fee uses the
     * current raw amount. A mode whose name or fee fails to build is printed and left out. channel
     * must be non-null when this runs.
     */
    public void fillPaymentModeGrid() {
        collections = new ArrayList<>();
        for (PaymentMode paymentMode : channel.getResult().getPaymentMode()) {
            try {

                Collection collection = new Collection();
                // The tile text is the mode name, then a line break and "Fee: ", then the total
                // fee from the mode's four fee values applied to the current amount, formatted in
                // the matched currency.
                collection.setName(AppUtils.getPaymentModeName(paymentMode.getPaymentCode(), this.paymentModes)
                        + "\nFee: " + AppUtils.formatCurrency(this.currencyResult.getLanguageCode(), this.currencyResult.getCountryCode(), this.currencyResult.getCurrencyCode(), AppUtils.calculateTotalFee(amountInput.getRawValue(), paymentMode.getTotalServiceFee(), paymentMode.getTotalServiceFeePercentage(), paymentMode.getTotalPaymentModeFee(), paymentMode.getTotalPaymentModeFeePercentage())));
                collection.setImgResourceId(AppUtils.getPaymentModeIcon(paymentMode.getPaymentCode()));
                collection.setPaymentMode(paymentMode);
                collections.add(collection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapter = new CollectionAdapter(getActivity(), collections);
        gridView.setAdapter(adapter);
        // Whichever tile is tapped, the handler shows the same message dialog and then goes back
        // one screen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppHelper.showMessageDialog(getActivity(), getString(R.string.please_proceed_to_your_main_agent));

                getBaseActivity().onBackPressed();
            }
        });
    }

    /**
     * Drives the channel request: it shows loading, parses the response, and on failure shows an
     * error that can be retried.
     */
    private class ChannelLoadTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // The retry listener calls fetchChannel with the same request code, so a retry from
            // the loading view repeats the whole request.
            loading.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    fetchChannel(requestCode);
                }
            });
            loading.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // Computed before parsing, so a fallback message exists even if parsing fails. The
            // default branch may replace it with the server's own message.
            String defaultMsg = AppUtils.getErrorMessage(getActivity(), jsonResponse);
            try {
                if (AppUtils.isValidResponse(jsonResponse, getActivity(), WithdrawalAmountFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    channel = gson.fromJson(jsonResponse.body, Channel.class);

                    // A non-numeric status code throws NumberFormatException, which ends in the
                    // catch below and shows the error.
                    switch (Integer.parseInt(channel.getStatusCode())) {
                        // Channel list loaded
                        case 9150: {
                            // The denomination string becomes a double that is later passed as the
                            // step amount. For example, "500" gives 500.0.
                            denomination = Double.parseDouble(currencyResult.getCurrencyInfo().getDenomination());
                            amountList = new ArrayList<>();
                            suggestionList = new ArrayList<>();

                            // A final copy so the anonymous task below can capture it.
                            final double amount = denomination;

                            // The empty background step moves the input setup into onPostExecute,
                            // which AsyncTask runs on the UI thread.
                            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);

                                    loading.hideLoading(true);

                                    // Sets the input to be not editable, with no rounding and no
                                    // drop-down. amountList is still empty when it is handed over
                                    // below.
                                    amountInput.setNeedToRound(false);
                                    amountInput.setNeedShowDropDown(false);
                                    amountInput.setIsEditable(false);
                                    amountInput.setLangugeCode(currencyResult.getLanguageCode());
                                    amountInput.setCountryCode(currencyResult.getCountryCode());
                                    amountInput.setCurrencyCode(currencyResult.getCurrencyCode());
                                    amountInput.setAmountList(amountList);
                                    amountInput.setMinAmount(Double.parseDouble(channel.getResult().getInfo().getMinValue()));
                                    amountInput.setMaxAmount(Double.parseDouble(channel.getResult().getInfo().getMaxValue()));
                                    // Starts at the channel's minimum value, so the first grid
                                    // fill shows fees for the smallest allowed amount.
                                    amountInput.setRawValue(Double.parseDouble(channel.getResult().getInfo().getMinValue()));
                                    amountInput.setStepAmount(amount);
                                    // Each limit callback updates the info text and refills the
                                    // grid so the fees match the new amount. onAmountChanged does
                                    // nothing.
                                    amountInput.setListener(new com.blackcat.currencyedittext.AmountListener() {
                                        @Override
                                        public void onEditingDone() {
                                            try {
                                                AppUtils.hideKeyboard(dummyFocusView);
                                                dummyFocusView.requestFocus();
                                                AppUtils.hideKeyboard(getActivity());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onBelowMinimum() {
                                            infoText.setVisibility(View.VISIBLE);
                                            // The label is followed by the current raw amount,
                                            // formatted with the matched currency's language,
                                            // country and currency codes.
                                            infoText.setText(getString(R.string.minimum_amount) + AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), amountInput.getRawValue()));

                                            fillPaymentModeGrid();
                                        }

                                        @Override
                                        public void onAboveMaximum() {
                                            infoText.setVisibility(View.VISIBLE);
                                            infoText.setText(getString(R.string.maximum_amount) + AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), amountInput.getRawValue()));

                                            fillPaymentModeGrid();
                                        }

                                        @Override
                                        public void onWithinLimits() {
                                            infoText.setVisibility(View.GONE);

                                            fillPaymentModeGrid();
                                        }

                                        @Override
                                        public void onAmountChanged() {

                                        }
                                    });

                                    amountInput.initialize(true);
                                    amountAdapter = new CurrencyFilterAdapter(getActivity(), amountList, suggestionList, currencyResult);
                                    amountInput.setAdapter(amountAdapter);

                                    // First grid fill, showing fees for the starting amount.
                                    fillPaymentModeGrid();
                                }
                            });
                            break;
                        }

                        default: {
                            if (!AppHelper.isEmpty(channel.getMessage())) {
                                defaultMsg = channel.getMessage();
                            }

                            // channel is cleared for a non-success status. The thrown exception is
                            // caught below, which shows defaultMsg.
                            channel = null;

                            throw new Exception(getResources().getString(R.string.show_error));
                        }
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex) {
                // With an empty message the error view is still shown, with an empty title and
                // empty text.
                if (!AppHelper.isEmpty(defaultMsg)) {
                    loading.showError("", defaultMsg);
                } else {
                    loading.showError("", "");
                }
            }
        }
    }
}
