/*
 * Drives the screen where an agent repays a credit line, from showing the statement figures to a
 * receipt. Once the view exists, the session data loads in the background, and the fee request
 * then fills the payment-mode spinner. Each payment-mode choice asks for an exchange rate, and a
 * successful rate reveals the slide control. Opening the slide asks for a PIN; EWA payments first
 * go through OTP send and OTP login, and every path then runs repay request, complete request and
 * finally a receipt screen. Each stage is one request task whose response handler starts the next
 * stage through startRequest3, passing data along in shared fields.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.forms.RefreshListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.creditline.corporate_fee.CreditLineCorporateFee;
import com.obnomex.slide.agentapp.model.creditline.corporate_fee.PaymentMode;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLine;
import com.obnomex.slide.agentapp.model.creditline.repay_complete.CreditLineRequestComplete;
import com.obnomex.slide.agentapp.model.creditline.repay_request.CreditLineRepayRequest;
import com.obnomex.slide.agentapp.model.creditline.statement_detail.CreditLineStatementDetail;
import com.obnomex.slide.agentapp.model.loan.myloan.loanexchangerate.LoanExchangeRateModel;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.agentapp.model.remittance.OTPLogin.OtpLogin;
import com.sqisland.android.sliding_pane_layout.CrossFadeSlidingPaneLayout;

import java.util.Calendar;

import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * The setters for amount, payment text, credit line, statement detail, currency and home fragment
 * must all be called before the view is created, because initViews and the later requests read
 * these fields directly.
 */
public class CreditLinePaymentFragment extends SuperRootFragment {

    private AppUtils.BackgroundTask dataLoadTask;
    private AgentLogin agentLogin;
    private PaymentModeList paymentModeList;
    private CountryCurrency countryCurrencyList;
    private Result fromCurrency;
    private Result toCurrency;
    private View rootView;
    private Toolbar toolbar;
    private CrossFadeSlidingPaneLayout slidingPane;
    private TextView slideLabel;
    private Spinner paymentModeSpinner;
    private Button topUpButton;
    private RelativeLayout slideLayout;
    private TextView balanceText, statementPaymentAmountText;
    /**
     * Payment amount from the caller. It is shown as entered, sent in the exchange-rate request
     * only when above zero, multiplied by the rate for the total, and posted with the repay
     * request.
     */
    private double amount = 0;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaymentAmountText(String paymentAmountText) {
        this.paymentAmountText = paymentAmountText;
    }

    /**
     * Text for the payment-amount row. It falls back to "Any Amount" only if setting it throws.
     */
    private String paymentAmountText;
    private TextView creditNoText, statementBalanceText;
    private TextView paymentAmountLabel, payByLabel, totalValueText, dueByText, previousOutstandingText, currencyText, previousOutstandingLabel, statementBalancePaymentText;
    private ProfileTask profileTask;
    private OtpLoginTask otpLoginTask;
    private FeeTask feeTask;
    private SendOtpTask sendOtpTask;
    private ResendOtpTask resendOtpTask;
    private ExchangeRateTask exchangeRateTask;
    private RepayRequestTask repayRequestTask;
    private CompleteRequestTask completeRequestTask;
    private LoadingCompound loadingView;
    /**
     * Chosen by populatePaymentModes and replaced on each spinner selection. Its payment code
     * decides whether the PIN leads to the OTP path and which headers the repay and complete
     * requests carry.
     */
    private PaymentMode selectedPaymentMode;
    private double previousAmount = -1;
    private double convertedAmount = 0;
    /**
     * PIN typed in the slide's session check. It goes into the headers of both the repay and the
     * complete request.
     */
    private String pinCode;
    /**
     * Six-character code from the OTP dialog, read only after validation passes and then posted by
     * the OTP login request.
     */
    private String otpCode;
    private EditText otpEditText3;
    private MaterialDialog otpDialog3;
    private AppCompatButton submitOtpButton;
    /**
     * Result of the OTP login. For EWA payments its user token is added to the repay and complete
     * request headers, so OTP login has to succeed before those requests.
     */
    private OtpLogin otpLogin;
    private LoanExchangeRateModel exchangeRateModel;
    private TextView currencyValueText;
    private CreditLineRepayRequest repayRequest;
    /**
     * Token from a repay response with status 18075. The complete request posts it, which is why
     * repay must finish before complete.
     */
    private String requestToken;
    private CreditLineRequestComplete completeRequest;

    private LinearLayout dueByLayout, statementBalanceLayout, previousOutstandingLayout;

    private View border1, border2;

    public void setCreditLine(CreditLine creditLine) {
        this.creditLine = creditLine;
    }

    private CreditLine creditLine;

    public void setStatementDetail(CreditLineStatementDetail statementDetail) {
        this.statementDetail = statementDetail;
    }

    private CreditLineStatementDetail statementDetail;

    public void setCountryCurrency(Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    private Result countryCurrency;

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    private HomeTabFragment homeFragment;

    /**
     * Distinct keys that startRequest3 uses to pick which request to build. Their values are not
     * sent to any server.
     */
    private int feeRequestCode = 100;
    private int sendOtpRequestCode = 105;
    private int resendOtpRequestCode = 106;
    private int otpLoginRequestCode = 107;
    private int profileRequestCode = 108;
    private int exchangeRateRequestCode = 101;
    private int repayRequestCode = 102;
    private int completeRequestCode = 103;

    /**
     * Binds the views and fills the statement summary from creditLine, statementDetail and
     * countryCurrency. Each row sits in its own try block, so a missing or zero value hides only
     * that row, and its border where it has one, instead of stopping setup.
     */
    public void initViews() {

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);


        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        slidingPane = (CrossFadeSlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        slideLabel = (TextView) rootView.findViewById(R.id.tvSLide);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        topUpButton = (Button) rootView.findViewById(R.id.btnTopUp);
        slideLayout = (RelativeLayout) rootView.findViewById(R.id.RLSlide);
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);

        creditNoText = (TextView) rootView.findViewById(R.id.tvSectionOneCreditNo);
        currencyValueText = (TextView) rootView.findViewById(R.id.tvCurrencyValue);

        // Outside any try block, so countryCurrency must be set before the view is created or
        // setup stops here.
        currencyValueText.setText(countryCurrency.getCurrencyCode().toUpperCase());

        statementBalanceText = (TextView) rootView.findViewById(R.id.tvAmtStatementBalance);
        previousOutstandingText = (TextView) rootView.findViewById(R.id.tvAmtPreviousOutstanding);
        dueByText = (TextView) rootView.findViewById(R.id.tvDueByValue);
        previousOutstandingLabel = (TextView) rootView.findViewById(R.id.tvPreviousOutstanding);
        statementPaymentAmountText = (TextView) rootView.findViewById(R.id.tvAmtStatementBalancePaymentAmount);

        dueByLayout = (LinearLayout) rootView.findViewById(R.id.llDueBy);
        statementBalanceLayout = (LinearLayout) rootView.findViewById(R.id.llStatementBalance);
        statementBalancePaymentText = (TextView) rootView.findViewById(R.id.tvStatementBalancePaymentAmount);

        border1 = rootView.findViewById(R.id.vBorder1);
        border2 = rootView.findViewById(R.id.vBorder2);

        previousOutstandingLayout = (LinearLayout) rootView.findViewById(R.id.llPreviousOutstanding);

        try {
            statementBalancePaymentText.setText(paymentAmountText);
        } catch (Exception es) {
            statementBalancePaymentText.setText("Any Amount");
        }


        // A zero total, or a total that cannot be parsed, throws into the catch, which hides the
        // statement row and border1. The number shown comes from the credit line's card statement,
        // not from statementDetail.
        try {

            if (Double.parseDouble(statementDetail.getResult().getTotalAmount()) == 0) {

                throw new Exception(getString(R.string.show_error));

            }

            statementBalanceText.setText(AppUtils.formatAmount(countryCurrency, creditLine.getCardDetail().getResult().getStatement().getTotalAmountToPay()));

        } catch (Exception es) {
            statementBalanceText.setText("N/A");
            statementBalanceLayout.setVisibility(View.GONE);
            border1.setVisibility(View.GONE);
        }

        // When spent is nonzero, the minimum payment is shown. If formatting that fails, the inner
        // block shows total spending instead. When spent is 0, both blocks throw and the row is
        // hidden together with border2.
        try {

            if (creditLine.getSpent() == 0) {
                throw new Exception(getString(R.string.show_error));
            }

            previousOutstandingLabel.setText("Minimum payment");
            previousOutstandingText.setText(AppUtils.formatAmount(countryCurrency, statementDetail.getResult().getMinPayment()));

        } catch (Exception es) {

            try {

                if (creditLine.getSpent() == 0) {
                    throw new Exception(getString(R.string.show_error));
                }

                previousOutstandingLabel.setText("Total Spending");

                previousOutstandingText.setText(AppUtils.formatAmount(countryCurrency, creditLine.getSpent()));

            } catch (Exception s) {

                previousOutstandingText.setText("N/A");
                previousOutstandingLayout.setVisibility(View.GONE);
                border2.setVisibility(View.GONE);

            }

        }

        try {
            // Turns the server's "yyyy-MM-dd HH:mm:ss" due date into a day, short month and
            // two-digit year. A missing or unparsable date hides the due-by row.
            dueByText.setText(AppUtils.reformatDate(statementDetail.getResult().getDueDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
        } catch (Exception s) {
            dueByText.setText("N/A");
            dueByLayout.setVisibility(View.GONE);
        }

        statementPaymentAmountText.setText(AppUtils.formatAmount(countryCurrency, amount));

        try {
            String cardNo1;
            String cardNo2;
            String cardNo3;
            String cardNo4;
            cardNo1 = creditLine.getCreditLineID().substring(0, 4);
            cardNo2 = creditLine.getCreditLineID().substring(4, 8);
            cardNo3 = creditLine.getCreditLineID().substring(8, 12);
            cardNo4 = creditLine.getCreditLineID().substring(12, 16);
            creditNoText.setText(String.format("Credit Line %s %s %s %s", cardNo1, cardNo2, cardNo3, cardNo4));
        } catch (Exception s) {
            AppUtils.showError(getActivity(), s);
        }


        paymentAmountLabel = (TextView) rootView.findViewById(R.id.tvSectionTwoPaymentAmount);
        paymentAmountLabel.setText("Payment Amount");

        payByLabel = (TextView) rootView.findViewById(R.id.tvSectionThreePayBy);
        payByLabel.setText("Pay By");

        totalValueText = (TextView) rootView.findViewById(R.id.tvTotalValue);
        currencyText = (TextView) rootView.findViewById(R.id.tvCurrency);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Only inflates the layout. Binding waits until onViewCreated so that rootView exists when
        // initViews runs.
        rootView = inflater.inflate(R.layout.creditlineconfirmpayment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Reads the agent login, payment-mode names and currency list from SessionManager off the
        // main thread. The fee request starts only in onPostExecute, after fromCurrency and
        // toCurrency have been set.
        dataLoadTask = new AppUtils.BackgroundTask(getBaseActivity());
        dataLoadTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {

            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();

                // The currency list is searched for the credit line's currency code, ignoring case. Both from
                // and to start at that entry, and toCurrency may be replaced once the exchange
                // rate arrives. If there is no match, both stay null.
                for (Result result : countryCurrencyList.getResult()) {
                    if (result.getCode().equalsIgnoreCase(countryCurrency.getCode())) {
                        fromCurrency = result;
                        break;
                    }
                }
                toCurrency = fromCurrency;
            }

            @Override
            public void onPostExecute() {

                loadingView.hideLoading();
                // First network step. Its response fills the payment modes, and that in turn
                // triggers the exchange-rate request.
                startRequest3(feeRequestCode);

            }
        });

        AppUtils.executeTask(dataLoadTask);

        // The slide control becomes visible only after a successful exchange-rate response.
        // Opening it runs the session check, which reports the entered PIN through onTextChanged.
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPane, slideLabel, new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelOpened(View panel) {
                checkSessionExpiry(new SearchListener() {

                    @Override
                    public void onSubmit(String searchText) {

                    }

                    @Override
                    public void onTextChanged(String searchText) {
                        // Saves the PIN, then sends EWA payments to the OTP step and all other
                        // modes straight to the repay request. The pane closes right away and
                        // reopens only if the user slides again.
                        pinCode = searchText;
                        if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")){
                            startRequest3(sendOtpRequestCode);
                        }else{
                            startRequest3(repayRequestCode);
                        }

                        slidingPane.closePane();
                    }

                    @Override
                    public void onDismiss() {
                        // Dismissing the PIN prompt leaves the loading view showing. onClear is
                        // where it gets hidden again.
                        loadingView.showLoading();
                    }

                    @Override
                    public void onClear() {
                        slidingPane.closePane();
                        loadingView.hideLoading();
                    }
                });
            }

            @Override
            public void onPanelSlide(View view, float offset) {

            }

            @Override
            public void onPanelClosed(View view) {

            }
        });
    }

    /**
     * Builds and runs the request that matches the code. The code arrives from the data load, the
     * spinner, the slide, the OTP dialog or an earlier response handler. Each call makes a new
     * task object, so a field holds only the most recent task of its kind.
     */
    public void startRequest3(int rqcode) {

        if (rqcode == profileRequestCode) {
            profileTask = new ProfileTask();
            profileTask.setContext(getActivity());
            profileTask.setUrl(getApiManager().getProfileUrl(), getBaseActivity());
            profileTask.setMethod("get");
            // The profile, OTP send, OTP resend and OTP login requests all send the signed-in agent's
            // user_profile_id.
            profileTask.addParam("user_profile_id", agentLogin.getResult().getUser().getId());

            // Unlike the OTP requests, the profile request is a GET carrying the agent ID and the
            // currency code as parameters.
            profileTask.addParam("country_currency_code", countryCurrency.getCode());

            profileTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            profileTask.execute();

        } else if (rqcode == sendOtpRequestCode) {

            sendOtpTask = new SendOtpTask();
            sendOtpTask.setContext(getActivity());
            sendOtpTask.setUrl(getApiManager().getOtpUrl(), getBaseActivity());
            sendOtpTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            sendOtpTask.addPostParam("user_profile_id", agentLogin.getResult().getUser().getId());
            sendOtpTask.execute();

        } else if (rqcode == otpLoginRequestCode) {


            otpLoginTask = new OtpLoginTask();
            otpLoginTask.setContext(getActivity());
            otpLoginTask.setUrl(getApiManager().getOtpLoginUrl(), getBaseActivity());
            otpLoginTask.addPostParam("user_profile_id", agentLogin.getResult().getUser().getId());
            // otpCode holds the value validated in the OTP dialog just before this branch runs.
            otpLoginTask.addPostParam("otp_code", otpCode);
            otpLoginTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            otpLoginTask.execute();

        } else if (rqcode == resendOtpRequestCode) {

            resendOtpTask = new ResendOtpTask();
            resendOtpTask.setContext(getActivity());
            resendOtpTask.setUrl(getApiManager().getOtpUrl(), getBaseActivity());
            resendOtpTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            resendOtpTask.addPostParam("user_profile_id", agentLogin.getResult().getUser().getId());
            resendOtpTask.execute();

        } else if (rqcode == feeRequestCode) {

            feeTask = new FeeTask();
            feeTask.setContext(getActivity());
            feeTask.setUrl(getApiManager().getCreditLineFeeUrl(), getBaseActivity());
            feeTask.setMethod("get");
            feeTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            // If the country code cannot be read, the error is shown but the request still goes
            // out without that parameter.
            try {
                feeTask.addParam("country_code", countryCurrency.getCountryCode());
            } catch (Exception s) {
                AppUtils.showError(getActivity(), s);
            }
            feeTask.execute();

        } else if (rqcode == exchangeRateRequestCode) {

            exchangeRateTask = new ExchangeRateTask();
            exchangeRateTask.setContext(getActivity());
            exchangeRateTask.setUrl(getApiManager().getExchangeRateUrl(), getBaseActivity());
            exchangeRateTask.setMethod("post");

            exchangeRateTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            // from and to both begin as the credit line's currency. If either is null, the error
            // is shown and the request is still built without the codes.
            try {
                exchangeRateTask.addPostParam("from_country_currency_code", fromCurrency.getCode());
                exchangeRateTask.addPostParam("to_country_currency_code", toCurrency.getCode());
            } catch (Exception s) {
                AppUtils.showError(getActivity(), s);
            }

            // With an amount of zero or less, no rate request runs, so the total stays unset and
            // the slide never appears.
            if (amount > 0) {

                exchangeRateTask.addParam("amount", amount);
                exchangeRateTask.execute();

            }

        } else if (rqcode == repayRequestCode) {

            repayRequestTask = new RepayRequestTask();
            repayRequestTask.setContext(getActivity());
            repayRequestTask.setUrl(getApiManager().getRepayUrl(), getBaseActivity());

            // EWA repayments add the OTP login's user token to the PIN headers. Other modes send
            // only the PIN.
            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                repayRequestTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pinCode, otpLogin.getResult().getUser_token()));
            } else {
                repayRequestTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pinCode));
            }

            // The currency code and credit line ID are posted as fields, and the amount is added
            // as a parameter.
            repayRequestTask.addPostParam("country_currency_code", countryCurrency.getCode());
            repayRequestTask.addPostParam("creditLineID", creditLine.getCreditLineID());
            repayRequestTask.addParam("amount", amount);

            // payment_info is a JSON string of currency code, payment code and amount, for example
            // {"country_currency_code":code,"payment_code":"CA","amount":150.0}. If building it
            // throws, null is posted instead.
            String paymentInfoJson = null;
            try {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("country_currency_code", countryCurrency.getCode());
                jsonobject.put("payment_code", selectedPaymentMode.getPaymentCode());
                jsonobject.put("amount", amount);
                paymentInfoJson = jsonobject.toString();
            } catch (Exception s) {

            }
            repayRequestTask.addPostParam("payment_info", paymentInfoJson);
            repayRequestTask.execute();
        } else if (rqcode == completeRequestCode) {

            completeRequestTask = new CompleteRequestTask();
            completeRequestTask.setContext(getActivity());

            completeRequestTask.setUrl(getApiManager().getCompleteUrl(), getBaseActivity());

            // Uses the same header choice as the repay request, so the PIN and, for EWA, the user
            // token must still be set when the repay response arrives.
            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                completeRequestTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pinCode, otpLogin.getResult().getUser_token()));
            } else {
                completeRequestTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pinCode));
            }

            // requestToken comes from the repay response that started this branch.
            completeRequestTask.addPostParam("request_token", requestToken);
            completeRequestTask.execute();


        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dataLoadTask != null)
            dataLoadTask.cancel(true);

        if (profileTask != null)
            profileTask.cancelRequest();

        if (otpLoginTask != null)
            otpLoginTask.cancelRequest();

        if (sendOtpTask != null)
            sendOtpTask.cancelRequest();

        if (resendOtpTask != null)
            resendOtpTask.cancelRequest();

        if (feeTask != null)
            feeTask.cancelRequest();

        if (exchangeRateTask != null)
            exchangeRateTask.cancelRequest();

        if (repayRequestTask != null)
            repayRequestTask.cancelRequest();

        if (completeRequestTask != null)
            completeRequestTask.cancelRequest();

    }


    /**
     * Trims the fee response's repayment modes in place, then fills the spinner from the trimmed
     * list. Spinner positions therefore match list indices one to one, and the selection listener
     * depends on that.
     */
    private void populatePaymentModes(final CreditLineCorporateFee corporateFee) {

        try {
            ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            paymentModeAdapter.clear();

            int itemPosition = 0;

            // Only the first entry with code EWA is removed; the loop stops right after that
            // removal.
            for (int i = 0; i < corporateFee.getResult().getCreditLineRepayment().getPaymentMode().size(); i++) {
                if (corporateFee.getResult().getCreditLineRepayment().getPaymentMode().get(i).getPaymentCode().equalsIgnoreCase("EWA")) {

                    corporateFee.getResult().getCreditLineRepayment().getPaymentMode().remove(i);
                    break;
                }
            }

            // Removes every mode whose direction contains "OUT", so for example [IN, OUT, OUT, IN]
            // becomes [IN, IN].
            for (int i = 0; i < corporateFee.getResult().getCreditLineRepayment().getPaymentMode().size(); i++) {
                if (corporateFee.getResult().getCreditLineRepayment().getPaymentMode().get(i).getDirection().contains("OUT")) {

                    corporateFee.getResult().getCreditLineRepayment().getPaymentMode().remove(i);
                    // stay on this index, the next item has shifted into it
                    i--;
                }
            }

            // Labels come from the session's payment-mode list through getPaymentModeName, in the
            // same order as the remaining modes.
            for (PaymentMode p : corporateFee.getResult().getCreditLineRepayment().getPaymentMode()) {
                paymentModeAdapter.add(AppUtils.getPaymentModeName(p.getPaymentCode(), paymentModeList));
            }

            // Picks the first mode whose code contains "CA". When one is found, i stops at its
            // index, for example 1 for [BT, CA], and that same index is selected in the spinner.
            // With no match, the first mode is used. An empty list makes get(0) throw, which is
            // shown as an error.
            boolean hasEWA = false;

            int i = 0;
            for (PaymentMode p : corporateFee.getResult().getCreditLineRepayment().getPaymentMode()) {
                if (p.getPaymentCode().contains("CA")) {
                    hasEWA = true;
                    itemPosition = i;
                    break;
                }
                i++;
            }

            if (hasEWA == false) {
                selectedPaymentMode = corporateFee.getResult().getCreditLineRepayment().getPaymentMode().get(0);
            } else {
                selectedPaymentMode = corporateFee.getResult().getCreditLineRepayment().getPaymentMode().get(i);
            }

            paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentModeSpinner.setAdapter(paymentModeAdapter);
            // The listener is attached after this call, and applyPaymentMode is then called
            // directly, so the first exchange-rate request does not depend on the listener firing.
            paymentModeSpinner.setSelection(itemPosition, true);

            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    // Each selection reads from the same trimmed list the adapter was filled from,
                    // then shows or hides the balance and asks for a new rate.
                    selectedPaymentMode = corporateFee.getResult().getCreditLineRepayment().getPaymentMode().get(position);
                    applyPaymentMode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            applyPaymentMode();
        } catch (Exception s) {
            AppUtils.showError(getActivity(), s);
        }

    }

    /**
     * Shows the balance only for EWA, then asks for an exchange rate for the current amount. A
     * failure in either step is shown as an error.
     */
    private void applyPaymentMode() {

        try {

            if (selectedPaymentMode.getPaymentCode().equals("EWA")) {

                balanceText.setVisibility(View.VISIBLE);

            } else {
                balanceText.setVisibility(View.GONE);
            }

            startRequest3(exchangeRateRequestCode);
        } catch (Exception s) {
            AppUtils.showError(getActivity(), s);

        }

    }

    /**
     * Builds and shows the six-character OTP dialog. Submit checks the input and starts OTP login.
     * Resend goes through the countdown check. The back icon only closes the dialog.
     */
    private void showOtpInputDialog() {

        otpDialog3 = new MaterialDialog.Builder(getActivity())
                .autoDismiss(true)
                .customView(R.layout.full_otp_popup_layout, true)
                .build();

        View view = otpDialog3.getCustomView();

        submitOtpButton = (AppCompatButton) view.findViewById(R.id.btnSubmit);
        TextView resendOTPTextView = (TextView) view.findViewById(R.id.tvResend);

        otpEditText3 = (EditText) view.findViewById(R.id.etOTP);
        TextInputLayout tiOtp = (TextInputLayout) view.findViewById(R.id.tiOTP);

        // Shows a 6-character counter. The entry is not cut off there, and the length is enforced
        // only by the minimum-length check when Submit is pressed.
        tiOtp.setCounterMaxLength(6);
        tiOtp.setCounterEnabled(true);

        Toolbar toolbarCustom = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarCustom.setBackgroundColor(Color.TRANSPARENT);
        toolbarCustom.setNavigationIcon(AppUtils.getBackIcon(getActivity()));

        toolbarCustom.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog3.dismiss();
            }
        });

        otpEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Closes the keyboard once six characters have been entered, ready for Submit.
                if (s.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resendOTPTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startOtpCountdown(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Resend runs only through startOtpCountdown, so before the resend period
                        // has passed no request is sent.
                        startRequest3(resendOtpRequestCode);
                    }
                });
            }
        });

        submitOtpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry must be non-empty and at least 6 characters long. Only then does the
                // dialog close and the OTP login start.
                com.throrinstudio.android.common.libs.validator.Validate otpValidate = new com.throrinstudio.android.common.libs.validator.Validate(otpEditText3);
                otpValidate.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                otpValidate.addValidator(new MinLengthValidator(getActivity(), getString(R.string.slide_min_length), 6));

                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(otpValidate);

                if (formValidator.validate()) {
                    otpDialog3.dismiss();
                    otpCode = otpEditText3.getText().toString();
                    startRequest3(otpLoginRequestCode);
                }
            }
        });

        otpDialog3.show();
    }

    private class ProfileTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {


        }
    }

    /**
     * Handles the fee response. On status "9100" it passes the parsed fee to populatePaymentModes.
     * Any other result ends in a retryable error on the loading view.
     */
    private class FeeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String msg = "";

            try {
                // The error text is read before any checks, so the catch block can show it.
                msg = AppUtils.getErrorMessage(getActivity(), result);

                if (result == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                // An invalid response returns without the retry view; isValidResponse receives
                // this fragment to handle that case itself.
                if (!AppUtils.isValidResponse(result, getActivity(), CreditLinePaymentFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                CreditLineCorporateFee corporateFee = gson.fromJson(result.body, CreditLineCorporateFee.class);

                // The status code is compared as text, so the body must carry it as "9100".
                if (!corporateFee.getStatusCode().equalsIgnoreCase(String.valueOf(9100))) {
                    throw new Exception(getString(R.string.show_error));
                }
                populatePaymentModes(corporateFee);

            } catch (Exception e) {
                AppUtils.showError(getActivity(), e);
                loadingView.hideLoading();
                // The loading view is hidden, shown again and then switched to an error state.
                // Retry reruns the fee request, and the message is blank when none was found.
                loadingView.showLoading();
                if (!AppUtils.isEmpty(msg)) {
                    loadingView.setRetryEnabled(true);
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {

                        @Override
                        public void onStartLoading() {
                            startRequest3(feeRequestCode);
                        }
                    });
                    loadingView.showError("", msg);
                } else {
                    loadingView.setRetryEnabled(true);
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            startRequest3(feeRequestCode);
                        }
                    });
                    loadingView.showError("", "");
                }
            }
        }
    }

    /**
     * Handles the first OTP send. Status 3048 stores the resend and expiry times and opens the
     * input dialog. Status 3003 shows the message and then opens the dialog. Anything else shows
     * the message and the dialog does not open.
     */
    public class SendOtpTask extends AsyncRequestTask {

        RemitOTP remitOtp;

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String msg = "";

            try {

                msg = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), CreditLinePaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(result.body, RemitOTP.class);

                if (remitOtp.getStatusCode() == 3048) {//3048 OTP sent
                    showOtpDialog();

                    // The period arrives in minutes and is stored in milliseconds, so "2" gives 2
                    // * 60 * 1000 = 120000. The multiplication is done in int before widening to
                    // long.
                    long resendTime = Integer.parseInt(remitOtp.getResult().getResendPeriod()) * 60 * 1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(resendTime);

                    Calendar calendar = Calendar.getInstance();
                    // The expiry is an absolute time: now plus the same number of minutes. The
                    // countdown is started after both values are saved.
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));

                    long expiryAt = calendar.getTimeInMillis();

                    SessionManager.getInstance(getActivity()).saveExpiryMillis(expiryAt);
                    startCountdownTimer();
                    showOtpInputDialog();
                } else if (remitOtp.getStatusCode() == 3003) {


                    AppHelper.showDialog(getActivity(), "", msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // After the user dismisses the message, the input dialog opens only
                            // when none is already showing.
                            if (otpDialog3 != null && otpDialog3.isShowing()) {

                            } else {
                                showOtpInputDialog();
                            }

                        }
                    });


                } else {
                    AppHelper.showDialog(getActivity(), "", msg);
                }
            } catch (Exception e) {
                // Any failure on this path calls slidingPane.closePane() before the message is shown.
                slidingPane.closePane();
                AppHelper.showDialog(getActivity(), "", msg);
            }
        }

    }
    /**
     * Same timer handling as the first send, but the OTP input dialog is left as it is.
     */
    public class ResendOtpTask extends AsyncRequestTask {

        RemitOTP remitOtp;
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String msg = null;

            try {

                msg = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), CreditLinePaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(result.body, RemitOTP.class);

                if (remitOtp.getStatusCode() == 3048) {//3048 OTP sent

                    showOtpDialog();

                    long resendTime = Integer.parseInt(remitOtp.getResult().getResendPeriod())*60*1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(resendTime);

                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));

                    long expiryAt = calendar.getTimeInMillis();

                    SessionManager.getInstance(getActivity()).saveExpiryMillis(expiryAt);
                    startCountdownTimer();
                    // On success the response's own message replaces the error text, when it has
                    // one, and the throw sends control to the catch, which shows that message.
                    // Every outcome therefore ends in a dialog.
                    msg = (!AppHelper.isEmpty(remitOtp.getMessage())) ? remitOtp.getMessage() : msg;
                    throw new Exception(getResources().getString(R.string.show_error));

                } else{

                    AppHelper.showDialog(getActivity(), "", msg);
                }
            } catch (Exception e) {
                AppHelper.showDialog(getActivity(), "", msg);
            }
        }
    }

    /**
     * Handles OTP login. Status 3074 stores the result and goes on to the repay request. Any other
     * status shows the message and can reopen the OTP dialog. The pane closes whatever the
     * outcome.
     */
    public class OtpLoginTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String msg = "";

            try {

                msg = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), CreditLinePaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                otpLogin = gson.fromJson(result.body, OtpLogin.class);


                if (otpLogin.getStatusCode() == 3074) {
                    startRequest3(repayRequestCode);


                } else {

                    AppHelper.showDialog(getActivity(), "", msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // otpDialog3 was set when the dialog was first built, so it is not
                            // null on this path.
                            if (otpDialog3.isShowing()) {

                            } else {
                                showOtpInputDialog();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                AppHelper.showDialog(getActivity(), "", msg);
            }

            slidingPane.closePane();
        }
    }
    /**
     * Handles the rate response. On status 16420 it picks toCurrency, works out the converted
     * total and swaps the button for the slide control. Other statuses change only the loading
     * view.
     */
    private class ExchangeRateTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();

            try {

                if (result == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                if (!AppUtils.isValidResponse(result, getActivity(), CreditLinePaymentFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                exchangeRateModel = gson.fromJson(result.body, LoanExchangeRateModel.class);

                if (exchangeRateModel.getStatusCode() == 16420) {//16420 Success

                    // toCurrency starts as the credit line's currency entry and is replaced by the first
                    // currency whose symbol matches the response's to-symbol, compared without
                    // regard to case.
                    for (Result result1 : countryCurrencyList.getResult()) {

                        if (result1.getCurrencyInfo().getSymbol().compareToIgnoreCase(exchangeRateModel.getResult().getToSymbol()) == 0) {
                            toCurrency = result1;
                            break;
                        }
                    }

                    // Total is displayRate times amount, for example 1.25 * 200 = 250.0. It is
                    // always formatted in the credit line's currency, not in toCurrency.
                    convertedAmount = exchangeRateModel.getResult().getDisplayRate() * amount;
                    totalValueText.setText(AppUtils.formatAmount(countryCurrency, convertedAmount));
                    topUpButton.setVisibility(View.GONE);
                    slideLayout.setVisibility(View.VISIBLE);


                }

            } catch (Exception e) {
                // On any failure the total shows zero. If even that formatting throws, the
                // original error is shown.
                try {
                    totalValueText.setText(AppUtils.formatAmount(countryCurrency, 0.0));
                } catch (Exception s) {
                    AppUtils.showError(getActivity(), e);
                }
            }
        }
    }

    /**
     * Handles the repay response. Status 18075 stores the token and starts the complete request;
     * anything else shows the message.
     */
    public class RepayRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String msg = "";
            try {

                msg = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), CreditLinePaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                repayRequest = gson.fromJson(result.body, CreditLineRepayRequest.class);

                if (repayRequest.getStatusCode() == 18075) {
                    requestToken = repayRequest.getResult().getToken();
                    startRequest3(completeRequestCode);
                } else {
                    AppHelper.showDialog(getActivity(), "", msg);
                }
            } catch (Exception e) {
                AppHelper.showDialog(getActivity(), "", msg);
            }
            // The pane closes on every outcome, including the hand-off to the complete request.
            slidingPane.closePane();
        }
    }
    /**
     * Handles the complete response. Status 18049 builds a receipt from the transaction ID and
     * currency. Anything else shows the message, and the pane closes either way.
     */
    public class CompleteRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String msg = "";
            try {

                msg = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), CreditLinePaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                completeRequest = gson.fromJson(result.body, CreditLineRequestComplete.class);

                if (completeRequest.getStatusCode() == 18049) {

                    TransactionItem transactionItem = new TransactionItem();

                    transactionItem.setId(completeRequest.getResult().getTransactionInfo().getTransactionID());
                    transactionItem.setThisCountryCurrency(countryCurrency);

                    TransactionReceiptFragment transactionReceiptFragment = new TransactionReceiptFragment();
                    // Mode 10 is passed to the receipt fragment, which has its own handling for
                    // it.
                    transactionReceiptFragment.setMode(10);
                    transactionReceiptFragment.setTransactionItem(transactionItem);
                    transactionReceiptFragment.setHomeFragment(homeFragment);
                    // Two fragments are popped from the home stack before the receipt is pushed,
                    // so back navigation from the receipt skips both of them.
                    homeFragment.popFragment();
                    homeFragment.popFragment();
                    homeFragment.pushFragment(transactionReceiptFragment);
                } else {
                    AppHelper.showDialog(getActivity(), "", msg);
                }
            } catch (Exception e) {
                AppHelper.showDialog(getActivity(), "", msg);
            }
            slidingPane.closePane();
        }
    }
}
