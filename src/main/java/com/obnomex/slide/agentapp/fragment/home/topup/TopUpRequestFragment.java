/*
 * Lets an agent choose a top-up amount and then a payment mode. Once the view exists, it reads
 * cached currency, login, payment-mode and e-wallet data from the session on a background thread,
 * finds the currency entry for the agent's host country, and requests the top-up channel for that
 * currency code. A successful channel response sets the amount limits, with the maximum capped by
 * the first wallet balance, and configures the amount input. The input's limit callbacks rebuild
 * the grid of payment modes and their fees for the current amount. Tapping a mode packs amount,
 * fee and mode into a PaymentSetUp and pushes the completion fragment through the home navigator.
 */
package com.obnomex.slide.agentapp.fragment.home.topup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.obnomex.slide.agentapp.fragment.home.CollectionAdapter;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemittanceFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Collection;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.channel.Channel;
import com.obnomex.slide.agentapp.model.channel.PaymentMode;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class TopUpRequestFragment extends SuperRootFragment {

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private TextView infoText;

    private LoadingCompound loadingView;
    CollectionAdapter collectionAdapter;
    /**
     * Filled from the channel response; maxAmount is then lowered to the wallet balance when that
     * is smaller, e.g. channel max 500 and balance 320 gives 320, and denomination becomes the
     * input's step amount.
     */
    private double denomination, maxAmount, minAmount;
    private AutoCompleteAmountCurrencyTextView amountInput;
    private CurrencyFilterAdapter amountAdapter;

    private EwalletBalance ewalletBalance;
    private GridView gridView;
    private AgentLogin agentLogin;
    private CountryCurrency countryCurrency;
    private PaymentModeList paymentModeList;
    private String countryCode;
    /**
     * Both lists are created empty on each successful channel response and passed unchanged to the
     * amount input and its filter adapter.
     */
    private ArrayList<String> amountList, currencyList;
    private ArrayList<Collection> collections;
    /**
     * The first session currency entry whose country code matches the agent's host country; it
     * supplies the language, country and currency codes for formatting and the denomination. It
     * stays null when no entry matches.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
    /**
     * requestChannelInfo ignores any other code, and the loading view's retry listener passes this
     * same value.
     */
    private final int REQUEST_CODE = 101;
    private PaymentMode selectedPaymentMode;
    private Channel channel;
    private RemittanceFragment homeSelection;
    private Recipient recipient;
    /**
     * Chooses the exit path on confirmed back, and whether the recipient and home callback are
     * forwarded to the completion fragment.
     */
    private boolean fromOutside = false;
    private UserLogin userLogin;
    private HomeTabFragment homeNavigator;
    private boolean isLoaded = false;
    /**
     * True while the exit confirmation is open, so that further back key events do not stack more
     * dialogs; either dialog callback clears it.
     */
    private boolean exiting = false;

    /**
     * These setters must run before the fragment is shown; homeNavigator in particular is called
     * without a null check on exit and on payment-mode taps.
     */
    public void setFromOutside(boolean fromOutside) {
        this.fromOutside = fromOutside;
    }

    public void setHomeSelection(RemittanceFragment homeSelection) {
        this.homeSelection = homeSelection;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    /**
     * The toolbar's navigation button leads to the same exit confirmation as the hardware back
     * key.
     */
    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    /**
     * Uses getView(), so it only works after onCreateView has returned; onViewCreated calls it for
     * that reason.
     */
    public void initViews() {

        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(this.getActivity(), toolbar, navigationClickListener, this,
                false);

        rootLayout = rootView.findViewById(R.id.LLRoot);
        dummyFocusView = rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        loadingView = rootView.findViewById(R.id.ld);
        infoText = rootView.findViewById(R.id.tvInfo);

        gridView = rootView.findViewById(R.id.gv);
        amountInput = rootView.findViewById(R.id.actAmount);

        AppUtils.trackScreen(getActivity(), "Screen: Top Up Request");
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back fires for both key down and key up and is consumed each time; the down
                // event sets exiting through onBackPressed, so the up event is skipped instead of
                // opening a second dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (!exiting) {
                        onBackPressed();
                    }

                    return true;
                }

                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Set before the dialog appears; the confirm and cancel callbacks both reset it.
        exiting = true;
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                exiting = false;
                // When opened from the home flow the navigator resets to home; when opened from
                // outside, the activity's own back handling runs.
                if (fromOutside == false)
                    homeNavigator.resetToHome();
                else
                    getBaseActivity().onBackPressed();
            }
        }, new AppHelper.CancelCallback() {
            @Override
            public void onCancel() {
                exiting = false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.topuprequestfragment_layout,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // The session reads run off the main thread and store into fields; onPostExecute reads
        // those fields on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                ewalletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // The comparison ignores case and the first match wins; with no match
                    // countryCode and currencyResult stay null.
                    for(com.obnomex.slide.agentapp.model.countrycurrency.Result cc : countryCurrency.getResult()) {
                        if (cc.getCountryCode().compareToIgnoreCase(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                            countryCode = cc.getCode();
                            currencyResult = cc;
                            break;
                        }
                    }

                    // The channel request is sent only when the host country string is non-empty;
                    // otherwise the loading indicator is dismissed.
                    if (!AppHelper.isEmpty(agentLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                        requestChannelInfo(REQUEST_CODE);
                    } else {
                        AppUtils.dismissLoading(getBaseActivity());
                    }
                } catch(Exception e) {
                    try {
                        AppUtils.dismissLoading(getBaseActivity());
                    }catch(Exception e2) {

                    }
                }
            }
        });
    }

    /**
     * Sends a GET to the top-up channel URL with the session token and the matched
     * country_currency_code; other request codes do nothing.
     */
    public void requestChannelInfo(int requestCode) {
        if (requestCode == REQUEST_CODE) {
            TopUpRequestTask task = new TopUpRequestTask();
            task.setUrl(getApiManager().getTopUpChannelUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setAuthToken(AppUtils.getToken(getActivity()));
            task.addParam("country_currency_code", countryCode);
            task.execute();
        }
    }

    /**
     * Rebuilds the whole list on each call, labelling each mode with its name plus the fee
     * computed from the amount currently in the input. A mode whose name, fee or icon throws is
     * skipped and the rest are still shown.
     */
    public void showPaymentModes() {
        Collection collection;
        collections = new ArrayList<>();
        for(PaymentMode paymentMode : channel.getResult().getPaymentMode()) {
            try {
                collection = new Collection();
                collection.setName(AppUtils.getPaymentModeName(paymentMode.getPaymentCode(), paymentModeList) + getString(R.string.fee_) + AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(),
                        AppUtils.calculateTotalFee(amountInput.getRawValue(), paymentMode.getTotalServiceFee(), paymentMode.getTotalServiceFeePercentage(), paymentMode.getTotalPaymentModeFee(), paymentMode.getTotalPaymentModeFeePercentage())));
                collection.setImgResourceId(AppUtils.getPaymentModeIcon(paymentMode.getPaymentCode()));
                collection.setPaymentMode(paymentMode);

                collections.add(collection);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh adapter is set every time, so the grid always matches the latest amount's fees.
        collectionAdapter = new CollectionAdapter(getActivity(), collections);
        gridView.setAdapter(collectionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the grid's current adapter, so the tapped position maps into the
                // most recently built collection list.
                selectedPaymentMode = ((CollectionAdapter)gridView.getAdapter()).getCollectionAt(position).getPaymentMode();
                PaymentSetUp paymentSetUp = new PaymentSetUp();
                paymentSetUp.setSelectedPaymentModeTopUp(selectedPaymentMode);
                // The fee is recomputed from the amount at tap time with the same formula as the
                // label, so it matches what the grid shows.
                paymentSetUp.setTransactionFeeTopUp(AppUtils.calculateTotalFee(amountInput.getRawValue(), selectedPaymentMode.getTotalServiceFee(), selectedPaymentMode.getTotalServiceFeePercentage(), selectedPaymentMode.getTotalPaymentModeFee(), selectedPaymentMode.getTotalPaymentModeFeePercentage()));
                paymentSetUp.setAmountTopUp(amountInput.getRawValue());
                paymentSetUp.setThisCountryCurrency(currencyResult);

                TopUpCompleteFragment topUpCompleteFragment = new TopUpCompleteFragment();
                topUpCompleteFragment.setPaymentSetUp(paymentSetUp);
                topUpCompleteFragment.setUserLogin(userLogin);
                topUpCompleteFragment.setHomeFragment(homeNavigator);
                topUpCompleteFragment.setPaymentModeList(paymentModeList);
                topUpCompleteFragment.setCountryCurrency(currencyResult);
                // Recipient and home callback are forwarded only when opened from outside, and
                // each only when it is not null.
                if (fromOutside == true) {
                    topUpCompleteFragment.setFromRecipient(fromOutside);
                    if (recipient != null)
                        topUpCompleteFragment.setRecipient(recipient);

                    if (homeSelection != null)
                        topUpCompleteFragment.setHomeCallback(homeSelection);
                }

                homeNavigator.pushFragment(topUpCompleteFragment);
            }
        });
    }

    /**
     * Request callbacks for the channel lookup; onRequestStart shows the loading view and
     * onResponse either configures the amount input or shows an error.
     */
    private class TopUpRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // The loading view's retry action sends the channel request again through a new task.
            loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    requestChannelInfo(REQUEST_CODE);
                }
            });

            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Computed first so the catch block has a message to show; a non-empty channel message
            // replaces it on a non-success status.
            String msg = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (AppUtils.isValidResponse(response, getActivity(), TopUpRequestFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    channel = gson.fromJson(response.body, Channel.class);

                    // 9150 is the success status of the channel request
                    if (Integer.parseInt(channel.getStatusCode()) == 9150) {

                        // Non-numeric limit strings throw here and end in the error view through
                        // the catch below.
                        minAmount =  Double.parseDouble(channel.getResult().getInfo().getMinValue());
                        maxAmount =  Double.parseDouble(channel.getResult().getInfo().getMaxValue());

                        // Only the first wallet entry's balance is used as the cap; a null or
                        // empty balance result leaves the channel maximum.
                        if (ewalletBalance != null && !ewalletBalance.getResult().isEmpty()) {
                            double balance = ewalletBalance.getResult().get(0).getBalance();
                            if (balance < maxAmount)
                                maxAmount = balance;
                        }

                        // Read from the matched currency entry, so a null currencyResult throws
                        // here and shows the error view.
                        denomination = Double.parseDouble(currencyResult.getCurrencyInfo().getDenomination());

                        amountList = new ArrayList<>();
                        currencyList = new ArrayList<>();
                        final double stepAmount = denomination;

                        // The background step is empty; the work sits in onPostExecute so the
                        // input is configured on the main thread after this response handler
                        // returns.
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                loadingView.hideLoading();
                                // All settings are applied before initialize(true) below, which
                                // must come after them.
                                amountInput.setNeedToRound(false);
                                amountInput.setNeedShowDropDown(false);
                                amountInput.setIsEditable(false);
                                amountInput.setLangugeCode(currencyResult.getLanguageCode());
                                amountInput.setCountryCode(currencyResult.getCountryCode());
                                amountInput.setCurrencyCode(currencyResult.getCurrencyCode());
                                amountInput.setAmountList(amountList);
                                // The minimum is parsed again from the channel string and matches
                                // minAmount, while the maximum uses the capped value.
                                amountInput.setMinAmount(Double.parseDouble(channel.getResult().getInfo().getMinValue()));
                                amountInput.setMaxAmount(maxAmount);
                                // The input starts at the channel minimum, so the first grid shows
                                // fees for that amount.
                                amountInput.setRawValue(Double.parseDouble(channel.getResult().getInfo().getMinValue()));
                                amountInput.setStepAmount(stepAmount);
                                // Below, above and within-limit callbacks each rebuild the
                                // payment-mode grid; the first two also show the limit that was
                                // crossed.
                                amountInput.setListener(new com.blackcat.currencyedittext.AmountListener() {
                                    @Override
                                    public void onBelowMinimum() {
                                        infoText.setVisibility(View.VISIBLE);
                                        infoText.setText(getString(R.string.minimum_amount) + AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(channel.getResult().getInfo().getMinValue())));
                                        showPaymentModes();
                                    }

                                    @Override
                                    public void onAboveMaximum() {
                                        infoText.setVisibility(View.VISIBLE);
                                        // Uses the capped maxAmount, so when the wallet balance is
                                        // lower the message shows the balance rather than the
                                        // channel maximum.
                                        infoText.setText(getString(R.string.maximum_amount) + AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), maxAmount));
                                        showPaymentModes();
                                    }

                                    @Override
                                    public void onAmountChanged() {
                                    }

                                    @Override
                                    public void onEditingDone() {
                                        try {
                                            AppUtils.hideKeyboard(dummyFocusView);
                                            dummyFocusView.requestFocus();
                                            AppUtils.hideKeyboard(getActivity());
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onWithinLimits() {
                                        infoText.setVisibility(View.GONE);
                                        showPaymentModes();
                                    }
                                });

                                // Must run after every setter above so the input starts with these
                                // limits and step.
                                amountInput.initialize(true);

                                amountAdapter = new CurrencyFilterAdapter(getActivity(), amountList, currencyList, currencyResult);
                                amountInput.setAdapter(amountAdapter);
                                // Fills the grid for the starting amount even if no limit callback
                                // has fired yet.
                                showPaymentModes();
                            }
                        });
                    } else {
                        if (!AppHelper.isEmpty(channel.getMessage())) {
                            msg = channel.getMessage();
                        }
                        // Cleared so a failed response leaves no channel behind, then the throw
                        // routes to the error display.
                        channel = null;
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // Shows the server or derived message when one exists, otherwise an error with
                // empty text; the loading view's retry listener stays set.
                if (!AppHelper.isEmpty(msg)) {
                    loadingView.showError("", msg);
                } else {
                    loadingView.showError("", "");
                }
            }
        }
    }

}
