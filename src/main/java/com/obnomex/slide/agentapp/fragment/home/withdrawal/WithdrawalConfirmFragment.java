/*
 * Shows the confirmation step of a cash-out and submits it. It builds a summary list from the
 * withdrawal request held in the payment setup, then posts the request once the agent opens the
 * sliding pane and the session check reports a key. The caller must set the payment setup,
 * currency result, payment modes, user profile and navigator before the view is created, because
 * onViewCreated builds the list straight away. Opening the pane runs a session-expiry check, and
 * the text it returns becomes pendingKey, which forms the request URL. A response with status 5502
 * stores the result in the shared payment setup and pushes the receipt fragment; any other outcome
 * shows an error dialog.
 */
package com.obnomex.slide.agentapp.fragment.home.withdrawal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.fragment.home.topup.TopUpReceiptFragment;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.topupcomplete.TopUpComplete;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;
import com.obnomex.slide.agentapp.model.withdrawalrequest.Item;
import com.sqisland.android.sliding_pane_layout.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class WithdrawalConfirmFragment extends SuperRootFragment {
    private View rootView;

    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private LoadingCompound loadingView;
    private SlidingPaneLayout slidingPane;
    private TextView titleView;
    private ListView listView;

    /**
     * Set only by the pane's onTextChanged callback and read by submitRequest to build the URL; it
     * stays null until that callback fires.
     */
    private String pendingKey;
    /**
     * Written on a background thread in onViewCreated and read only in onPostExecute, which checks
     * that the host country is present.
     */
    private AgentLogin agentLogin;
    private Result currencyResult;
    private PaymentModeList paymentModes;
    private PaymentListAdapter adapter;
    /**
     * Rebuilt from scratch on each showConfirmationList call.
     */
    private ArrayList<PaymentList> paymentItems;

    /**
     * Shared with the receipt fragment: showConfirmationList writes the amount and total charges
     * into it, and a successful response stores the completion object in it.
     */
    private PaymentSetUp paymentSetUp;
    private HomeTabFragment navigator;
    UserProfile userProfile;


    /**
     * submitRequest acts only when given this value, and the pane callback always passes it.
     */
    private final int requestCode = 101;

    private double commission = 0.0;



    public void setCurrencyResult(Result currencyResult) {
        this.currencyResult = currencyResult;
    }

    public void setPaymentModes(PaymentModeList paymentModes) {
        this.paymentModes = paymentModes;
    }

    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    /**
     * Must be set before the view is created, because the customer row reads its account ID
     * outside any try block, so a null profile throws out of showConfirmationList.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Used both for resetting to home on a confirmed exit and for pushing the receipt fragment
     * after success.
     */
    public void setNavigator(HomeTabFragment navigator) {


        this.navigator = navigator;
    }

    public WithdrawalConfirmFragment() {



    }

    /**
     * Leaving through the toolbar back button asks for confirmation first, the same as
     * onBackPressed.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Binds every view used later, so it must run before the async task and showConfirmationList
     * touch loadingView, titleView, slidingPane or listView.
     */
    public void initViews() {
        //Toolbar
        toolbar = rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, true);
        //Layout
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
        //Title
        titleView = (TextView) rootView.findViewById(R.id.tvSLide);
        slidingPane = (SlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        //Utility Functions
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPane, titleView, new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                // The submit only happens inside this callback, after the session-expiry check has
                // run.
                checkSessionExpiry(new SearchListener() {
                    @Override
                    public void onTextChanged(String text) {
                        // The key must be stored before submitRequest runs, because submitRequest
                        // builds the URL from pendingKey.
                        pendingKey = text;
                        slidingPane.closePane();
                        submitRequest(requestCode);
                    }

                    @Override
                    public void onClear() {
                        // On clear, the pane closes and the spinner hides, and no request is sent.
                        slidingPane.closePane();
                        loadingView.hideLoading(true);
                    }

                    @Override
                    public void onDismiss() {
                        loadingView.showLoading();
                    }

                    @Override
                    public void onSubmit(String text) {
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
        AppUtils.trackScreen(getActivity(), "Screen: Withdrawal Part TWO");

    }

    @Override
    public void onBackPressed() {
        // Only the confirm action resets the navigator to home; dismissing the dialog leaves the
        // agent on this screen.
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                navigator.resetToHome();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.withdrawalconfirmfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // The task only loads the agent login; the summary list below does not wait for it.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading(true);
                // With a null response this yields the generic offline message, used for both
                // failure paths below.
                String offlineErrMsg = AppUtils.getErrorMessage(getActivity(), null);
                try {

                    titleView.setText(getString(R.string.cashout));

                    slidingPane.closePane();


                    // Any null along this chain throws, and the catch shows the same error as an
                    // empty country.
                    if (AppHelper.isEmpty(agentLogin.getResult().getUser().getHostAddress().getCountry().toString())){
                        loadingView.showError("", offlineErrMsg);
                    }

                } catch (Exception e){
                    loadingView.showError("", offlineErrMsg);

                }
            }
        });
        // Runs right after the task starts, on the main thread, and depends only on the injected
        // setters, not on agentLogin.
        showConfirmationList();
    }

    public void showConfirmationList() {


        int i;
        // Each of the three loops scans the transaction items for one item type, ignoring case,
        // and takes the absolute net amount of the first match. For example, a corporate_service
        // item with netAmount "-150.00" gives 150.0. If the list is missing, the type is absent or
        // the amount cannot be parsed, the value stays 0.0.
        double corporate_service = 0.0;
        try {
            for (i = 0; i < paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().size(); i++) {
                if (paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().get(i)
                        .getItemType().compareToIgnoreCase("corporate_service") == 0) {
                    corporate_service = java.lang.Math.abs(Double.parseDouble(paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().get(i)
                            .getNetAmount()));
                    break;
                }
            }
        } catch (Exception e) {

        }

        // Same scan as above, for the payment_fee item.
        double payment_fee = 0.0;
        try {
            for (i = 0; i < paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().size(); i++) {
                if (paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().get(i)
                        .getItemType().compareToIgnoreCase("payment_fee") == 0) {
                    payment_fee = java.lang.Math.abs(Double.parseDouble(paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().get(i)
                            .getNetAmount()));
                    break;
                }
            }
        } catch (Exception e) {

        }

        // Same scan as above, for the corporate_service_fee item.
        double corporate_fee = 0.0;
        try {
            for (i = 0; i < paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().size(); i++) {
                if (paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().get(i)
                        .getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                    corporate_fee = java.lang.Math.abs(Double.parseDouble(paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getItems().get(i)
                            .getNetAmount()));
                    break;
                }
            }
        } catch (Exception e) {

        }


        // The rows go in display order: section headers use type 0, detail rows type 2 and the
        // final total type 8.
        paymentItems = new ArrayList<PaymentList>();
        //Customer
        PaymentList sectionCustomer = new PaymentList();
        sectionCustomer.setType(0);
        sectionCustomer.setSection(getString(R.string.customer));
        paymentItems.add(sectionCustomer);

        //Customer Id
        PaymentList customer = new PaymentList();
        customer.setType(2);
        customer.setDetailLeftSide(getString(R.string.customer_id));
        customer.setDetailRightSide(userProfile.getResult().getAccountID());
        paymentItems.add(customer);

        //Payment Details
        PaymentList sectionPaymentDetails = new PaymentList();
        sectionPaymentDetails.setType(0);
        sectionPaymentDetails.setSection(getString(R.string.payment_details));
        paymentItems.add(sectionPaymentDetails);

        //Amount
        try {
            PaymentList amount = new PaymentList();
            amount.setType(2);
            amount.setDetailLeftSide(getString(R.string.amount));
            // The amount shown is the corporate_service value, not the request total. If
            // currencyResult is null, this row is dropped and the rest still build.
            amount.setDetailRightSide(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(),
                    currencyResult.getCurrencyCode(),
                    corporate_service));
            paymentItems.add(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Payment Mode
        try {
            PaymentList paymentMode = new PaymentList();
            paymentMode.setType(2);
            paymentMode.setDetailLeftSide(getString(R.string.payment_mode));
            // Maps the selected mode's payment code to a display name through the injected payment
            // mode list.
            paymentMode.setDetailRightSide(AppUtils.getPaymentModeName(paymentSetUp.getSelectedPaymentModeTopUp().getPaymentCode(), paymentModes));
            paymentItems.add(paymentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //total charges
        double totalcharges = payment_fee+corporate_fee;
        // These two writes sit outside any try block, so a null paymentSetUp throws out of the
        // method here.
        paymentSetUp.setAmountTopUp(corporate_service); // the receipt (TopUpReceiptFragment, type 101) shows these
        paymentSetUp.setTransactionFeeTopUp(totalcharges);
        try {
            PaymentList Tcharges = new PaymentList();
            Tcharges.setType(2);
            Tcharges.setDetailLeftSide("Total Charges");
            Tcharges.setDetailRightSide(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(),
                    currencyResult.getCurrencyCode(),
                    totalcharges));
            paymentItems.add(Tcharges);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //Total
        try {
            PaymentList total = new PaymentList();
            total.setType(8);
            total.setDetailLeftSide(getString(R.string.total_amount_receivable));
            // Unlike the request amount and the first figure in the success dialog, the total is
            // formatted as the raw signed value, not its absolute value.
            total.setDetailRightSide(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(),
                    currencyResult.getCurrencyCode(),
                    paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTotalAmount()));
            paymentItems.add(total);
        } catch (Exception e){
            e.printStackTrace();
        }


        ///Set Adapter
        adapter = new PaymentListAdapter(getActivity(), paymentItems);
        listView.setAdapter(adapter);
    }

    public void submitRequest(final int requestCode) {
        // Any other code makes the call do nothing.
        if (requestCode == this.requestCode) {


            // If building the JSON fails, for example because no payment mode is selected,
            // collection_info stays null and the request is still sent with it.
            String collection_info = null;
            try {
                JSONObject json = new JSONObject();
                json.put("payment_code", paymentSetUp.getSelectedPaymentModeTopUp().getPaymentCode());
                json.put("country_currency_code", currencyResult.getCode());
                // The absolute value is sent, so a total of -500 is posted as 500.
                json.put("amount", Math.abs(paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTotalAmount()));
                collection_info = json.toString();
            } catch (Exception e) {
            }

            RequestTask xtask = new RequestTask();
            // The request is authenticated with the session's access token.
            xtask.setAuthentication(SessionManager.getInstance(getActivity()).getAccessToken(), getBaseActivity());
            xtask.setContext(getActivity());
            xtask.setMethod("post");
            xtask.setUrl(AppUtils.buildRequestUrl(getActivity(), pendingKey));

            // Read outside a try block: a missing withdrawal request throws here before anything
            // is sent.
            xtask.addParam("request_token", paymentSetUp.getWithdrawalRequest().getResult().getToken());
            xtask.addParam("collection_info", collection_info);

            xtask.execute();

        }

    }

    private class RequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

            loadingView.showLoading();
        }


        @Override
        protected void onResponse(JsonResponse res) {
            loadingView.hideLoading(true);
            // Starts as the message derived from the response and is shown for any exception
            // thrown below. The thrown exceptions' own text is never shown.
            String offlineErrMsg = AppUtils.getErrorMessage(getActivity(), res);

            try {
                //Check error response
                if (!AppUtils.isValidResponse(res, getActivity(), WithdrawalConfirmFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                //Load results
                TopUpComplete response = new GsonBuilder().create().fromJson(res.body, TopUpComplete.class);
                // Only status 5502 counts as success. For any other status, a non-empty server
                // message replaces the default one before the dialog shows.
                if (response.getStatusCode() != 5502){
                    TopUpComplete error = response;
                    // A null message throws here, and the catch then shows the earlier derived
                    // message instead.
                    if (!AppHelper.isEmpty(error.getMessage().toString())){
                        offlineErrMsg = error.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // The first figure is the absolute total credited to the agent, and the second is
                // the raw total to hand to the customer.
                AppHelper.showMessageDialog(getActivity(), getString(R.string.cash_out_successful)
                        + "\n\n" + AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(),
                        currencyResult.getCurrencyCode(),
                        java.lang.Math.abs(paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTotalAmount()))
                        +" has been credited to your account. Please issue "
                        + AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(),
                        currencyResult.getCurrencyCode(),
                        paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTotalAmount())
                        +" to customer");

                //Set Payment SETUP
                paymentSetUp.setWithdrawalComplete(response);

                //Show receipt
                TopUpReceiptFragment topUpReceiptFragment = new TopUpReceiptFragment();
                topUpReceiptFragment.setPaymentSetUp(paymentSetUp);
                topUpReceiptFragment.setHomeNavigator(navigator);
                // The receipt is opened with transaction type 101, the same type the comment on
                // the amount write refers to.
                topUpReceiptFragment.setTransactionType(101);
                topUpReceiptFragment.setCountryCurrency(currencyResult);
                navigator.pushFragment(topUpReceiptFragment);
            } catch (Exception e) {
                // If no message is available, nothing is shown; the spinner was already hidden at
                // the start of onResponse.
                if (!AppHelper.isEmpty(offlineErrMsg)) {
                    AppHelper.showMessageDialog(getActivity(), offlineErrMsg);
                }
            }
        }
    }
}
