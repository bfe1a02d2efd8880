/*
 * Shows a top-up summary, then runs a two-request top-up once the agent slides the pane open and
 * the session is confirmed: a request call that returns a token, then a complete call that sends
 * that token back. The caller must inject the payment setup, currency, user login, payment modes
 * and home navigator through the setters before the view is created, because the summary and the
 * slider label read them at once. The session and request tokens live in fields shared by the step
 * dispatcher and the inner request tasks. A failure in either step, or a confirmed back press,
 * sends a cancel request with the stored request token.
 */
package com.obnomex.slide.agentapp.fragment.home.topup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemittanceFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.topupcomplete.TopUpComplete;
import com.obnomex.slide.agentapp.model.topuprequest.TopUpRequest;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.sqisland.android.sliding_pane_layout.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Holds the screen's views and the injected transaction state; runStep is the single entry point
 * for all three network calls, and the inner tasks call back into it to move forward or to cancel.
 */
public class TopUpCompleteFragment extends SuperRootFragment {

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout llRoot, llDummyFocusView;
    private LoadingCompound loadingCompound;
    private SlidingPaneLayout slidingPaneLayout;
    private TextView slideLabel;
    private ListView listView;

    /**
     * Set by the session check or by re-authentication, and sent in the headers of every request
     * this screen makes.
     */
    private String sessionToken;
    /**
     * Taken from a successful top-up request response; the complete and cancel calls both send it,
     * so it holds nothing until step one succeeds.
     */
    private String requestToken;
    /**
     * Loaded off the main thread in onViewCreated and read only there, to check the host country.
     */
    private AgentLogin agentLogin;
    private PaymentSetUp paymentSetUp;
    private PaymentModeList paymentModeList;
    private PaymentListAdapter paymentListAdapter;
    private ArrayList<PaymentList> paymentItems;
    private Result countryCurrency;
    private UserLogin userLogin;
    /**
     * Navigation host: it receives the receipt fragment on success and is reset to home when the
     * agent confirms leaving.
     */
    private HomeTabFragment homeFragment;

    /**
     * Passed to the receipt as its recipient flow, but only when fromRecipient is true and this is
     * non-null.
     */
    private RemittanceFragment homeCallback;
    private Recipient recipient;

    private final int layoutId = R.layout.topupcompletefragment_layout;
    // Request steps: complete the top-up with the request token, create the top-up request, cancel it
    private final int requestTokenStep = 0X67;
    private final int topUpStep = 0X66;
    private final int failureStep = 0X68;

    /**
     * When true, the receipt is told it needs recipient data and gets the recipient and callback,
     * if they are set.
     */
    private boolean fromRecipient = false;
    private boolean remittanceFlow = false;

    public void setCountryCurrency(Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setPaymentModeList(PaymentModeList paymentModeList) {
        this.paymentModeList = paymentModeList;
    }

    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setFromRecipient(boolean fromRecipient) {
        this.fromRecipient = fromRecipient;
    }

    public void setHomeCallback(RemittanceFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public TopUpCompleteFragment() {

    }

    /**
     * Must run after onCreateView has set rootView, because every view lookup goes through it.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        llRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        llDummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), llRoot, llDummyFocusView);

        loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
        slideLabel = (TextView) rootView.findViewById(R.id.tvSLide);
        slidingPaneLayout = (SlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        // Opening the slide panel is the agent's confirmation: it starts the session check rather
        // than sending anything directly.
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPaneLayout, slideLabel, new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {

                checkSessionExpiry(new SearchListener() {
                    @Override
                    public void onTextChanged(String text) {
                        // A fresh session token arrives here; it is stored before runStep so that
                        // the top-up request carries it in its headers.
                        sessionToken = text;
                        slidingPaneLayout.closePane();
                        runStep(topUpStep);
                    }

                    @Override
                    public void onSubmit(String mobile) {

                    }

                    @Override
                    public void onClear() {
                        // Check abandoned: the pane is closed so the agent can slide again, and
                        // the loading overlay is cleared.
                        slidingPaneLayout.closePane();
                        loadingCompound.hideLoading(true);
                    }

                    @Override
                    public void onDismiss() {
                        loadingCompound.showLoading();
                    }

                });

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelClosed(View panel) {

            }

        });
        AppUtils.trackScreen(getActivity(), "Screen: Top Up Complete");
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; the cancel request then goes out with the current request
        // token and the home tab is reset without waiting for the cancel response.
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {

            @Override
            public void onConfirm() {
                runStep(failureStep);
                homeFragment.resetToHome();
            }

        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment machinery attaches the view itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Reads the agent login from the session store in the background while the overlay is
        // shown; the view work after it runs on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingCompound.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingCompound.hideLoading(true);
                // Error text for a null response, used by both failure paths below.
                String networkIssueMsg = AppUtils.getErrorMessage((Context) getActivity(), (JsonResponse) null);
                try {
                    // The label shows the total payable: with a top-up amount of 100 and a fee of
                    // 5, it reads the top-up text followed by 105 formatted in the injected
                    // currency.
                    slideLabel.setText(getString(R.string.topup) + " " + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmountTopUp() + paymentSetUp.getTransactionFeeTopUp()));
                    // An empty host country, or any exception while reading the nested login or
                    // the injected setup, replaces the screen with the error view.
                    if (AppHelper.isEmpty(agentLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                        loadingCompound.showError("", networkIssueMsg);
                    }
                } catch (Exception ex) {
                    loadingCompound.showError("", networkIssueMsg);
                }
            }
        });

        // The pane starts closed, so the top-up is only sent after the agent slides it open; the
        // summary is built at once and does not wait for the background load.
        slidingPaneLayout.closePane();
        showSummary();
        AppUtils.setupActivity(getBaseActivity());
    }

    /**
     * Builds a flat row list for PaymentListAdapter, where list order is display order: type 0
     * rows hold a section title, type 2 rows hold a label and a value, and the final type 8 row
     * holds the total payable. It dereferences userLogin, paymentSetUp, countryCurrency and
     * paymentModeList without checks, so all four must be set first.
     */
    public void showSummary() {
        // A new list on each call, so calling again replaces the rows instead of appending to
        // them.
        paymentItems = new ArrayList<>();
        PaymentList paymentListType0;
        PaymentList paymentListType2;
        PaymentList paymentListType8;

        /*Start CutomerInfo*/
        paymentListType0 = new PaymentList();
        paymentListType0.setType(0);
        paymentListType0.setSection(getString(R.string.customer));
        paymentItems.add(paymentListType0);


        /*CustomerID*/
        paymentListType2 = new PaymentList();
        paymentListType2.setType(2);
        paymentListType2.setDetailLeftSide(getString(R.string.customer_id));
        paymentListType2.setDetailRightSide(userLogin.getResult().getAccountID());
        paymentItems.add(paymentListType2);

        /*CustomerName*/
        paymentListType2 = new PaymentList();
        paymentListType2.setType(2);
        paymentListType2.setDetailLeftSide(getString(R.string.customer_name));
        paymentListType2.setDetailRightSide(userLogin.getResult().getName());
        paymentItems.add(paymentListType2);
        /*End Cuctomer Info*/

        /*Start PaymentInfo*/
        paymentListType0 = new PaymentList();
        paymentListType0.setType(0);
        paymentListType0.setSection(getString(R.string.payment_details));
        paymentItems.add(paymentListType0);

        /*AmountTopUp*/
        paymentListType2 = new PaymentList();
        paymentListType2.setType(2);
        paymentListType2.setDetailLeftSide(getString(R.string.top_up_amount));
        // Shows the bare top-up amount; the fee is added only in the payable total.
        paymentListType2.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmountTopUp()));
        paymentItems.add(paymentListType2);


        /*PaymentModeTopUp*/
        paymentListType2 = new PaymentList();
        paymentListType2.setType(2);
        paymentListType2.setDetailLeftSide(getString(R.string.payment_mode));
        // Looks up the display name for the selected mode's payment code in the injected mode
        // list.
        paymentListType2.setDetailRightSide(AppUtils.getPaymentModeName(paymentSetUp.getSelectedPaymentModeTopUp().getPaymentCode(), paymentModeList));
        paymentItems.add(paymentListType2);


        /*FeePT*/
        paymentListType2 = new PaymentList();
        paymentListType2.setType(2);
        paymentListType2.setDetailLeftSide(getString(R.string.payment_fee));
        // Computed by AppUtils.calculateTotalFee from the top-up amount and the selected mode's
        // fixed fee and fee percentage.
        paymentListType2.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), AppUtils.calculateTotalFee(paymentSetUp.getAmountTopUp(), paymentSetUp.getSelectedPaymentModeTopUp().getTotalPaymentModeFee(), paymentSetUp.getSelectedPaymentModeTopUp().getTotalPaymentModeFeePercentage())));
        paymentItems.add(paymentListType2);


        /*ServicePT*/
        paymentListType2 = new PaymentList();
        paymentListType2.setType(2);
        paymentListType2.setDetailLeftSide(getString(R.string.service_fee));
        // Same calculation as the payment fee row, but with the mode's service fee and service fee
        // percentage.
        paymentListType2.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), AppUtils.calculateTotalFee(paymentSetUp.getAmountTopUp(), paymentSetUp.getSelectedPaymentModeTopUp().getTotalServiceFee(), paymentSetUp.getSelectedPaymentModeTopUp().getTotalServiceFeePercentage())));
        paymentItems.add(paymentListType2);

        /*PayableAmt*/
        paymentListType8 = new PaymentList();
        paymentListType8.setType(8);
        paymentListType8.setDetailLeftSide(getString(R.string.total_payable));
        // Uses the same sum as the slide label, amount plus transaction fee, so both show the same
        // figure.
        paymentListType8.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmountTopUp() + paymentSetUp.getTransactionFeeTopUp()));
        paymentItems.add(paymentListType8);


        paymentListAdapter = new PaymentListAdapter(getActivity(), paymentItems);
        listView.setAdapter(paymentListAdapter);
    }

    /**
     * Dispatches one of three POST calls by step constant, each with headers built from the
     * current sessionToken. Callers chain the steps: the slider or re-authentication runs
     * topUpStep, a successful request response runs requestTokenStep, and failures or back
     * navigation run failureStep. A step value matching no case does nothing.
     */
    public void runStep(int step) {

        switch (step) {
            case topUpStep: {
                // If building the JSON throws, the stack trace is printed and the request still
                // goes out with this left null.
                String jsonPostTransactionInput = null;
                try {

                    JSONObject paymentInfo = new JSONObject();
                    paymentInfo.put("payment_code", paymentSetUp.getSelectedPaymentModeTopUp().getPaymentCode());
                    paymentInfo.put("country_currency_code", paymentSetUp.getThisCountryCurrency().getCode());
                    // payment_info carries the amount with the transaction fee, while the
                    // top-level amount param below is the bare top-up amount: with 100 and a fee
                    // of 5, that is 105 here and 100 there.
                    paymentInfo.put("amount", paymentSetUp.getAmountTopUp() + paymentSetUp.getTransactionFeeTopUp());
                    jsonPostTransactionInput = paymentInfo.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                TopUpRequestTask topUpRequestTask = new TopUpRequestTask();
                topUpRequestTask.setUrl(getApiManager().getTopUpRequestUrl(), getBaseActivity());
                topUpRequestTask.setContext(getActivity());
                topUpRequestTask.setMethod("post");
                topUpRequestTask.setRequestCode(100);
                topUpRequestTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), sessionToken));
                topUpRequestTask.addParam("user_profile_id", userLogin.getResult().getId());
                topUpRequestTask.addParam("country_currency_code", paymentSetUp.getThisCountryCurrency().getCode());
                topUpRequestTask.addParam("payment_info", jsonPostTransactionInput);
                topUpRequestTask.addParam("amount", paymentSetUp.getAmountTopUp());
                topUpRequestTask.addParam("location", SessionManager.getInstance(getBaseActivity()).getLocation());
                topUpRequestTask.execute();

                break;
            }

            // Reached only from a successful top-up request, after requestToken has been stored.
            case requestTokenStep: {
                TopUpCompleteTask completeTask = new TopUpCompleteTask();
                completeTask.setUrl(getApiManager().getTopUpCompleteUrl(), getBaseActivity());
                completeTask.setContext(getActivity());
                completeTask.setRequestCode(100);
                completeTask.setMethod("post");
                completeTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), sessionToken));
                completeTask.addParam("request_token", requestToken);
                completeTask.execute();

                break;
            }
            // Sends whatever requestToken currently holds; nothing is done with the response.
            case failureStep: {
                CancelTopUpTask cancelTopUpTask = new CancelTopUpTask();
                cancelTopUpTask.setUrl(getApiManager().getTopUpCancelUrl(), getBaseActivity());
                cancelTopUpTask.setContext(getActivity());
                cancelTopUpTask.setMethod("post");
                cancelTopUpTask.setRequestCode(100);
                cancelTopUpTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), sessionToken));
                cancelTopUpTask.addParam("request_token", requestToken);
                cancelTopUpTask.execute();
            }
        }
    }

    /**
     * Cancel call whose start and response leave the screen unchanged.
     */
    private class CancelTopUpTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            Log.v("", "");
        }
    }

    /**
     * Handles the second step's response, first hiding the overlay that the request step left up.
     */
    private class TopUpCompleteTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingCompound.hideLoading(true);
            String networkIssueMsg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                // An invalid response throws into the catch below, which cancels and shows the
                // message; the listener handles the force-update cases.
                if (!AppUtils.isValidResponse(response, getActivity(), new ForceUpdateListener() {
                    @Override
                    public void onUpdateCheck() {
                        // Here an update check ends the transaction: it cancels and shows the
                        // null-response error text, unlike the request step, which
                        // re-authenticates.
                        runStep(failureStep);
                        String networkIssueMsg = AppUtils.getErrorMessage((Context) getActivity(), (JsonResponse) null);
                        if (!AppHelper.isEmpty(networkIssueMsg)) {
                            AppHelper.showMessageDialog(getActivity(), networkIssueMsg);
                        }
                    }

                    @Override
                    public void onRetry() {
                        TopUpCompleteFragment.this.onRetry();
                    }

                    @Override
                    public void onUpdateInfo(ForceUpdate forceUpdate) {
                        TopUpCompleteFragment.this.onUpdateInfo(forceUpdate);
                    }
                })) {

                    throw new Exception(getResources().getString(R.string.show_error));
                }
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                TopUpComplete topUpComplete = gson.fromJson(response.body, TopUpComplete.class);
                // Only status 5502 counts as completed; any other status throws, after a non-empty
                // server message has been taken as the dialog text.
                if (topUpComplete.getStatusCode() != 5502) {
                    if (!AppHelper.isEmpty(topUpComplete.getMessage().toString())) {
                        networkIssueMsg = topUpComplete.getMessage().toString();
                    }

                    //------------------------ Step 2 of TopUp -----------------------------
                    throw new Exception(getResources().getString(R.string.show_error));
                } else {
                    //------------------------------- TopUp Success --------------------------------
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.topup_success1) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmountTopUp()) + getString(R.string.topup_success2) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmountTopUp()) + getString(R.string.topup_success3));

                    //ReceiptFragment
                    TopUpReceiptFragment topUpReceiptFragment = new TopUpReceiptFragment();
                    // The receipt gets the same setup, login, navigator and currency used here, so
                    // it shows the same amounts.
                    topUpReceiptFragment.setPaymentSetUp(paymentSetUp);
                    topUpReceiptFragment.setUserLogin(userLogin);
                    topUpReceiptFragment.setHomeNavigator(homeFragment);
                    topUpReceiptFragment.setCountryCurrency(countryCurrency);

                    // Recipient data is forwarded only for flows that came from a recipient;
                    // remittanceFlow is passed on as this screen holds it.
                    if (fromRecipient) {
                        topUpReceiptFragment.setNeedsRecipient(fromRecipient);
                            topUpReceiptFragment.setRemittanceFlow(remittanceFlow);
                            if (recipient != null)
                                topUpReceiptFragment.setRecipient(recipient);

                            if (homeCallback != null)
                                topUpReceiptFragment.setRecipientFlow(homeCallback);
                    }
                    // Pushed onto the home navigator; this screen does not remove itself.
                    homeFragment.pushFragment(topUpReceiptFragment);
                }
            } catch (Exception e) {
                // Any failure, including a parse error or a missing message, cancels with the
                // stored request token and shows the best text known: the server message if one
                // was taken, otherwise the response error text.
                runStep(failureStep);
                if (!AppHelper.isEmpty(networkIssueMsg)) {
                    AppHelper.showMessageDialog(getActivity(), networkIssueMsg);
                }
            }
        }
    }

    /**
     * Handles the first step's response; on success it stores the token and goes straight into the
     * complete step.
     */
    private class TopUpRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // The overlay stays up across both steps; it is hidden only on failure here or at the
            // start of the complete response.
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String networkIssueMsg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), new ForceUpdateListener() {
                    @Override
                    public void onUpdateCheck() {
                        // An update check here re-authenticates, and a new token restarts the
                        // whole top-up from the first step.
                        authenticate(new SearchListener() {
                            @Override
                            public void onTextChanged(String text) {
                                sessionToken = text;
                                slidingPaneLayout.closePane();
                                runStep(topUpStep);
                            }

                            @Override
                            public void onSubmit(String mobile) {

                            }

                            @Override
                            public void onClear() {
                                slidingPaneLayout.closePane();
                                loadingCompound.hideLoading(true);
                            }

                            @Override
                            public void onDismiss() {
                                loadingCompound.showLoading();
                            }

                        });
                    }

                    @Override
                    public void onRetry() {
                        TopUpCompleteFragment.this.onRetry();
                    }

                    @Override
                    public void onUpdateInfo(ForceUpdate forceUpdate) {
                        TopUpCompleteFragment.this.onUpdateInfo(forceUpdate);
                    }
                })) {

                    throw new Exception(getResources().getString(R.string.show_error));
                }
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                TopUpRequest topUpRequest = gson.fromJson(response.body, TopUpRequest.class);
                // Only status 5500 is accepted; any other status throws, after a non-empty server
                // message has been taken as the dialog text.
                if (topUpRequest.getStatusCode() != 5500) {
                    if (!AppHelper.isEmpty(topUpRequest.getMessage().toString())) {
                        networkIssueMsg = topUpRequest.getMessage().toString();
                    }

                    //------------------------ Step 1 of TopUp -----------------------
                    throw new Exception(getResources().getString(R.string.show_error));
                } else {
                    // Must be stored before the next step runs, because that step reads
                    // requestToken; the whole response is also kept on paymentSetUp, which is
                    // later handed to the receipt fragment.
                    requestToken = topUpRequest.getResult().getToken();
                    paymentSetUp.setTopUpRequest(topUpRequest);
                    runStep(requestTokenStep);
                }
            } catch (Exception e) {
                // Cancels and hides the overlay; the pane was already closed when the step began,
                // so the agent can slide again.
                runStep(failureStep);
                loadingCompound.hideLoading(true);
                if (!AppHelper.isEmpty(networkIssueMsg)) {
                    AppHelper.showMessageDialog(getActivity(), networkIssueMsg);
                }
            }
        }
    }

    /**
     * Routes a click to the hosting activity's back handling.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };
}
