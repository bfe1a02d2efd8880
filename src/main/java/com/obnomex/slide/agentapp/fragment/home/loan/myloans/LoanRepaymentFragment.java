/*
 * Runs the screen where an agent repays a borrower's loan, as a chain of network steps. Each step
 * is one AsyncRequestTask subclass whose onResponse stores its parsed model in a field and calls
 * sendRequest with the next action. The chain loads the borrower's e-wallet, resolves currencies
 * from the session, fills the payment-mode spinner from the fee list, and fetches an exchange
 * rate. Sliding the pane collects a PIN, inserting an OTP send-and-verify round for e-wallet
 * payments. It then posts the repayment, completes it, reloads the statement and opens a receipt
 * for the matching transaction.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.forms.RefreshListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.MonthHelper;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.account_statement.AccountStatementModel;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItemLoan;
import com.obnomex.slide.agentapp.model.loan.myloan.complete_payment.CompleteRepayment;
import com.obnomex.slide.agentapp.model.loan.myloan.corporatefeelist.CorporateFeeList;
import com.obnomex.slide.agentapp.model.loan.myloan.corporatefeelist.PaymentMode;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatement;
import com.obnomex.slide.agentapp.model.loan.myloan.loanexchangerate.LoanExchangeRateModel;
import com.obnomex.slide.agentapp.model.loan.myloan.repayment.RepaymentModel;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.agentapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.agentapp.model.remittance.userewallet.UserEwallet;
import com.sqisland.android.sliding_pane_layout.CrossFadeSlidingPaneLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Callers must call setLoanDetail, setLoanStatement and setCurrentCurrency before the view is
 * created. onViewCreated immediately sends a request that reads loanDetail's first borrower and
 * currentCurrency's code. Fields are shared between the callbacks, so the order of responses
 * decides which values later requests see.
 */
public class LoanRepaymentFragment extends SuperRootFragment {
    private View rootView;

    // Loading
    private LoadingCompound loadingCompound;

    // Views
    private TextView loanNameView;
    private TextView borrowerNameView;
    private TextView outstandingCurrencyView;
    private TextView outstandingAmountView;
    private TextView dueOnView;
    private TextView repaymentAmountCurrencyView;
    private TextView repaymentAmountView;
    private TextView balanceView;
    private TextView currencyView;
    private TextView totalView;
    private TextView slideHintView;
    private ImageView profileImageView;
    private CrossFadeSlidingPaneLayout slidingPane;
    private Spinner paymentModeSpinner;
    private Button topUpButton;
    private RelativeLayout slideLayout;
    private LinearLayout repaymentAmountLayout;
    /**
     * Stays null until the amount dialog's Done button accepts a parseable number; after that it
     * holds the dialog's amount field.
     */
    private EditText amountEditText;
    private EditText otpEditText4;
    /**
     * Rebuilt on each showRepaymentOtpDialog call and null before the first one; the OTP callbacks
     * check isShowing on it before reopening.
     */
    private MaterialDialog otpDialog;
    private AppCompatButton submitButton;

    // Call back
    private RepaymentModel repaymentModel;
    /**
     * Replaced on every exchange-rate response. While it is null, building payment_info for
     * ACTION_SUBMIT_REPAYMENT throws, so the repayment is not posted.
     */
    private LoanExchangeRateModel exchangeRateModel;

    // Vars
    private String pinCode;
    private String currencyText;
    /**
     * Repayment amount kept as a decimal string; null until it is defaulted to the statement's
     * total or typed in the amount dialog. updateRepaymentAmount caps it at the statement total,
     * and it is sent as to_amount.
     */
    private String amountText;
    /**
     * The borrower's e-wallet response. If its result is null, populatePaymentModes drops the EWA
     * mode. If the model itself is null, the EWA checks fall into their exception paths.
     */
    private UserEwallet ewalletModel;
    private AccountStatementModel accountStatementModel;
    /**
     * Its result's transaction ID is what AccountStatementCallback matches to pick the receipt
     * entry.
     */
    private CompleteRepayment completeRepayment;
    /**
     * Chosen by populatePaymentModes and by the spinner; a payment code of EWA switches the flow
     * to OTP verification and the token-bearing headers.
     */
    private PaymentMode selectedPaymentMode;

    // Helper
    private AgentLogin agentLogin;
    private PaymentModeList paymentModeList;
    private CountryCurrency countryCurrencies;
    /**
     * The session currency whose code matches the loan's currency code; it stays null if none
     * matches, and the fee list and exchange-rate requests then go out without their currency
     * params.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result baseCurrency;
    /**
     * The display rate times amountText, recomputed on each valid rate response; it stays 0 until
     * the first one arrives.
     */
    private double convertedAmount;
    private RemitOTP remitOtp;
    /**
     * Set by OtpLoginCallback; its user token is added to the headers of e-wallet submit and
     * complete requests, so those actions need a verified OTP first.
     */
    private OtpLogin otpLogin;

    // Call back
    private String otpCode;

    // Actions
    private int ACTION_LOAD_FEE_LIST=100;
    private int ACTION_LOAD_EXCHANGE_RATE=101;
    private int ACTION_SUBMIT_REPAYMENT=102;
    private int ACTION_COMPLETE_REPAYMENT=103;
    private int ACTION_CHECK_EWALLET=105;
    private int ACTION_RESEND_OTP=106;
    private int ACTION_VERIFY_OTP=107;
    private int ACTION_LOAD_LOAN=108;
    private int ACTION_LOAD_STATEMENT=109;
    /**
     * Holds -1 until a wallet response arrives with status 5100, at which point it takes the
     * wallet balance.
     */
    private double ewalletBalance=-1;

    // SMS
    private final String smsKey="sms";
    /**
     * Created in the constructor; for each SMS part it receives, it passes the message body to
     * readOtpFromSms.
     */
    private SmsReceiver smsReceiver;

    /**
     * Receives the receipt fragment through addFragment once the repayment's statement entry is
     * found, and is handed to that fragment too.
     */
    private MyLoansTabFragment listener;
    private LoanDetailModel loanDetail;
    private LoanStatement loanStatement;
    /**
     * Starts as the value passed to setCurrentCurrency. LoanDetailCallback replaces it with the
     * session currency matching the wallet's currency code, or with baseCurrency if that lookup
     * throws.
     */
    private Result currentCurrency;
    /**
     * Final and set once in the constructor, so every instance inflates the same repayment layout.
     */
    private final int layoutId;

    // **********************************************************
    //                          Constructor
    // **********************************************************

    public LoanRepaymentFragment(){
        smsReceiver = new SmsReceiver();
        layoutId = R.layout.loan_payment_repayment_layout;
    }

    /**
     * The statement's total amount to pay is the default and the cap for amountText, and its id is
     * posted as loan_statement_id.
     */
    public void setLoanStatement(LoanStatement loanStatement) {
        this.loanStatement = loanStatement;
    }

    /**
     * Most requests read getLoanBorrower().get(0), so the detail must hold at least one borrower
     * before the view is created.
     */
    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setCurrentCurrency(Result currentCurrency) {
        this.currentCurrency = currentCurrency;
    }

    // **********************************************************
    //                          Setter
    // **********************************************************

    public void setListener(MyLoansTabFragment listener){
        this.listener=listener;
    }

    // **********************************************************
    //                      UI Declaration
    // **********************************************************
    public void initViews(){
        Toolbar enquiryToolbar = (Toolbar)rootView.findViewById(R.id.toolbar);

        // Set up UI
        AppUtils.setupToolbar(getActivity(),enquiryToolbar, loanBackListener,this,false);

        loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);

        loanNameView = (TextView) rootView.findViewById(R.id.tvGroupName);
        borrowerNameView = (TextView) rootView.findViewById(R.id.tvName);
        profileImageView = (ImageView) rootView.findViewById(R.id.ivProfile);
        slidingPane = (CrossFadeSlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        outstandingCurrencyView = (TextView) rootView.findViewById(R.id.tvOutstandingAmountCurrency);
        outstandingAmountView = (TextView) rootView.findViewById(R.id.tvOutstandingAmount);
        dueOnView= (TextView) rootView.findViewById(R.id.tvDueon);
        repaymentAmountCurrencyView = (TextView) rootView.findViewById(R.id.tvRepaymentAmountCurrency);
        repaymentAmountView = (TextView)rootView.findViewById(R.id.tvRepaymentAmount);
        balanceView = (TextView) rootView.findViewById(R.id.tvBalance);
        currencyView = (TextView) rootView.findViewById(R.id.tvCurrency);
        totalView = (TextView) rootView.findViewById(R.id.tvTotal);
        slideHintView = (TextView) rootView.findViewById(R.id.tvSLide);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        topUpButton = (Button) rootView.findViewById(R.id.btnTopUp);
        slideLayout = (RelativeLayout) rootView.findViewById(R.id.RLSlide);
        repaymentAmountLayout = (LinearLayout) rootView.findViewById(R.id.LLRepaymentAmount);

        // Populate
        repaymentAmountView.setVisibility(View.VISIBLE);
        repaymentAmountView.setTextColor(getResources().getColor(R.color.Black));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews runs before the first request so that loadingCompound and the text views exist
        // when the callbacks fire.
        super.onViewCreated(view, savedInstanceState);

        // Init views UI
        initViews();

        // Load e-wallet
        sendRequest(ACTION_LOAD_LOAN);

        // Slide to pay
        AppUtils.setupSlidingPane(getActivity(),rootView,slidingPane,slideHintView,new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelOpened(View view) {
                try {
                    // A null or non-numeric amountText makes parseDouble throw, which lands in the
                    // outer catch with the same message; an amount of zero or less is rejected
                    // here.
                    if(Double.parseDouble(amountText)>0){
                    }else {
                        AppUtils.showMessage(getActivity(), getString(R.string.please_enter_your_repayment_amount));
                        slidingPane.closePane();
                        loadingCompound.hideLoading();

                        return;
                    }

                    // For EWA, the raw amountText is compared with the wallet balance. For
                    // example, "120" against a balance of 100 closes the pane with the
                    // insufficient-balance message. A null wallet model or result throws and gives
                    // that same message.
                    if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                        try {
                            if (Double.valueOf(amountText) > ewalletModel.getResult().getBalance()) {
                                slidingPane.closePane();
                                loadingCompound.hideLoading();
                                AppUtils.showMessage(getActivity(), getString(R.string.slide_insufficient_balance));
                                return;
                            }else if (Double.valueOf(amountText) <= ewalletModel.getResult().getBalance()) {
                                // When the amount fits the balance, the slide control replaces the
                                // top-up button and the pane is closed. The code then falls
                                // through to the PIN prompt below.
                                topUpButton.setVisibility(View.GONE);
                                slideLayout.setVisibility(View.VISIBLE);
                                slidingPane.closePane();
                                loadingCompound.hideLoading();
                            }
                        }catch (Exception e){
                            slidingPane.closePane();
                            loadingCompound.hideLoading();
                            AppUtils.showMessage(getActivity(), getString(R.string.slide_insufficient_balance));
                            return;
                        }
                    }
                }catch (Exception e){
                    AppUtils.showMessage(getActivity(),getString(R.string.please_enter_your_repayment_amount));
                    slidingPane.closePane();
                    loadingCompound.hideLoading();

                    return;
                }
                // The PIN arrives through onTextChanged. onClear resets the slider, and onDismiss
                // shows loading while the next request starts.
                checkSessionExpiry(new SearchListener() {
                    @Override
                    public void onTextChanged(String pinCode) {
                        LoanRepaymentFragment.this.pinCode = pinCode;

                        // EWA goes through OTP first, because ACTION_SUBMIT_REPAYMENT needs the
                        // token that only a verified OTP login supplies. Other modes submit right
                        // away with the PIN alone.
                        if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA"))
                            sendRequest(ACTION_CHECK_EWALLET);
                        else
                            sendRequest(ACTION_SUBMIT_REPAYMENT);

                        // Reset pane state
                        slidingPane.closePane();
                    }

                    @Override
                    public void onClear() {
                        slidingPane.closePane();
                        loadingCompound.hideLoading();
                    }

                    @Override
                    public void onDismiss() {
                        loadingCompound.showLoading();
                    }

                    @Override
                    public void onSubmit(String otp) {

                    }
                });
            }

            @Override
            public void onPanelClosed(View view) {

            }
        });

        // Edit repayment amount
        repaymentAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The dialog's Done handler updates amountText and calls updateRepaymentAmount,
                // which also re-requests the exchange rate.
                showAmountDialog();
            }
        });
    }
    /**
     * Builds a fresh callback for the given action, sets its URL, method and headers, adds the
     * params, and executes it. An action matching no branch does nothing. Each branch dereferences
     * the fields its request needs, such as loanDetail, currentCurrency, selectedPaymentMode or
     * repaymentModel, so those must already be set.
     */
    public void sendRequest(int action){
        if(action == ACTION_LOAD_FEE_LIST){
            CorporateFeeCallback callback=new CorporateFeeCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getCorporateFeeListUrl(), getLoanActivity());
            callback.setMethod("get");
            callback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            try {
                // If baseCurrency is null, the exception is printed and the fee list is still
                // requested, just without country_code.
                callback.addParam("country_code", baseCurrency.getCountryCode());
            }catch (Exception e){
                e.printStackTrace();
            }
            callback.execute();
        }else if(action == ACTION_LOAD_EXCHANGE_RATE){
            ExchangeRateCallback callback = new ExchangeRateCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getLoanExchangeRateUrl(), getLoanActivity());
            callback.setMethod("post");
            callback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            try {
                // The rate is asked from the loan's base currency to the wallet's currency; a null
                // currency skips both codes but not the request.
                callback.addPostParam("from_country_currency_code",baseCurrency.getCode());
                callback.addPostParam("to_country_currency_code",currentCurrency.getCode());
            }catch (Exception e){
                e.printStackTrace();
            }
            // With no amount yet, no request is sent, so the loading indicator is not shown and
            // convertedAmount keeps its last value.
            if(amountText!=null){
                callback.addPostParam("amount",amountText);
                callback.execute();
            }
        }else if(action == ACTION_SUBMIT_REPAYMENT){
            RepaymentCallback callback=new RepaymentCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getLoanRepaymentUrl(), getLoanActivity());
            callback.setMethod("post");
            callback.setApiVersion(100);
            // The e-wallet branch reads otpLogin's user token, which OtpLoginCallback sets just
            // before it calls this action with status 3074.
            if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")){
                callback.setHeaders(AppUtils.getPinHeaders(getActivity(),pinCode, otpLogin.getResult().getUser_token()));
            }else {
                callback.setHeaders(AppUtils.getPinHeaders(getActivity(), pinCode));
            }
            // Only the first borrower's id is posted, matching the other requests that use
            // getLoanBorrower().get(0).
            callback.addPostParam("loan_borrower_id", loanDetail.getResult().getLoanBorrower().get(0).getId());
            try{
                // A null loanStatement throws on this line, so amount and to_amount are skipped
                // along with loan_statement_id while the request still goes out.
                callback.addPostParam("loan_statement_id",loanStatement.getId());
                callback.addParam("amount",convertedAmount);
                callback.addPostParam("to_amount",amountText);
            }catch (Exception e){
                e.printStackTrace();
            }
            callback.addPostParam("agent_id", agentLogin.getResult().getUser().getId());
            // If building the JSON throws, the repayment is not posted.
            String paymentInfo=null;
            try{

                // Example payment_info: the base code, payment_code "EWA", amount 50.0, to_amount
                // "100" and display_rate 0.5, which is the state left by a rate response of 0.5
                // for an amount of 100.
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("country_currency_code",baseCurrency.getCode());
                jsonObject.put("payment_code",selectedPaymentMode.getPaymentCode());
                jsonObject.put("amount",convertedAmount);
                jsonObject.put("to_amount",amountText);
                jsonObject.put("display_rate",exchangeRateModel.getResult().getDisplayRate());
                paymentInfo=jsonObject.toString();
            }catch (Exception e){
                e.printStackTrace();
                loadingCompound.hideLoading();
                AppHelper.showMessageDialog(getActivity(),getString(R.string.show_error));
                return;
            }
            callback.addPostParam("payment_info",paymentInfo);
            callback.execute();
        }else if(action == ACTION_COMPLETE_REPAYMENT){
            CompleteRepaymentCallback callback=new CompleteRepaymentCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getCompleteLoanRepaymentUrl(), getLoanActivity());
            callback.setMethod("post");
            callback.setApiVersion(100);

            if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")){
                callback.setHeaders(AppUtils.getPinHeaders(getActivity(),pinCode, otpLogin.getResult().getUser_token()));
            }else {
                callback.setHeaders(AppUtils.getPinHeaders(getActivity(), pinCode));
            }
            // The transaction ID from the repayment response ties the complete call to that
            // repayment, so this action only runs from RepaymentCallback.
            callback.addPostParam("loan_id", loanDetail.getResult().getLoan().getId());
            callback.addPostParam("transactionID", repaymentModel.getResult().getTransactionInfo().getTransactionID());
            callback.execute();
        }else if(action == ACTION_CHECK_EWALLET){
            // Despite the action name, this asks the server to send an OTP to the first borrower's
            // user profile. SendOtpCallback opens the OTP dialog when that works.
            SendOtpCallback callback=new SendOtpCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getSendOtpUrl(), getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(this.getActivity(), SessionManager.getInstance(this.getActivity()).getAccessToken()));
            callback.addPostParam("user_profile_id",(loanDetail.getResult().getLoanBorrower().get(0)).getBorrower().getBorrowerUserProfileId());
            callback.execute();
        }else if(action == ACTION_VERIFY_OTP) {
            OtpLoginCallback callback = new OtpLoginCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getOtpLoginUrl(), this.getBaseActivity());
            callback.addPostParam("user_profile_id", loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getBorrowerUserProfileId());
            callback.addPostParam("otp_code", otpCode);
            callback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            callback.execute();
        }else if(action == ACTION_RESEND_OTP){
            ResendOtpCallback callback = new ResendOtpCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getSendOtpUrl(), this.getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            callback.addPostParam("user_profile_id",loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getBorrowerUserProfileId());
            callback.execute();
        }else if(action==ACTION_LOAD_LOAN){
            LoanDetailCallback callback=new LoanDetailCallback();
            callback.setContext(getActivity());
            // The loan detail itself comes from setLoanDetail; this request fetches the borrower's
            // wallet in currentCurrency, and its callback goes on to resolve currencies.
            callback.setUrl(getApiManager().getUserEwalletUrl(), getBaseActivity());
            callback.setMethod("get");
            callback.addParam("user_profile_id",loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getBorrowerUserProfileId());
            callback.addParam("country_currency_code",currentCurrency.getCode());
            callback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            callback.execute();
        }else if(action==ACTION_LOAD_STATEMENT){
            AccountStatementCallback callback=new AccountStatementCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getAccountStatementUrl(), getBaseActivity());
            callback.setMethod("post");
            callback.setHeaders(AppUtils.getHeaders(this.getActivity(), SessionManager.getInstance(this.getActivity()).getAccessToken()));
            // Asks for the first page of ten entries. It adds one reference_ids[i] per borrower;
            // for example, two borrowers give reference_ids[0] and reference_ids[1]. An exception
            // in the loop stops adding ids but the request is still sent.
            callback.addPostParam("limit",10);
            callback.addPostParam("page",1);
            try {
                for(int i=0;i<loanDetail.getResult().getLoanBorrower().size();i++){
                    callback.addPostParam("reference_ids["+i+"]",loanDetail.getResult().getLoanBorrower().get(i).getId());
                }
            }catch (Exception e){
            }
            callback.execute();
        }
    }

    // **********************************************************
    //                      Populate Content
    // **********************************************************

    private void populatePaymentModes(final CorporateFeeList fees){
        try {
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
            adapter.clear();

            com.obnomex.slide.agentapp.model.remittance.userewallet.Result ewallet = ewalletModel.getResult();
            // With no wallet result, the first EWA entry is removed from the fee list itself. The
            // break right after the remove keeps the loop from reading shifted indices.
            if(ewallet == null){
                for(int i = 0; i< fees.getResult().getRepayment().getPaymentMode().size(); i++){
                    PaymentMode mode = fees.getResult().getRepayment().getPaymentMode().get(i);
                    if(mode.getPaymentCode().equalsIgnoreCase("EWA")){
                        fees.getResult().getRepayment().getPaymentMode().remove(i);
                        break;
                    }
                }
            }

            // inModes keeps the same order as the adapter's labels, so a spinner position indexes
            // straight into it.
            final List<PaymentMode> inModes = new ArrayList<PaymentMode>();
            for(PaymentMode mode:fees.getResult().getRepayment().getPaymentMode()){
                if (mode.getDirection().contains("IN")) {
                    inModes.add(mode);
                    adapter.add(AppUtils.getPaymentModeName(mode.getPaymentCode(),paymentModeList));
                }
            }

            // Default selection
            int index = 0;
            boolean foundCA = false;
            for(PaymentMode mode:inModes){
                if(mode.getPaymentCode().contains("CA")){
                    selectedPaymentMode=mode;
                    foundCA = true;
                    break;
                }

                index++;
            }

            // Without a CA-like mode, the first inbound mode is used. If there are no inbound
            // modes at all, the first fee-list mode is used, which the spinner does not show.
            if(!foundCA){
                selectedPaymentMode=inModes.isEmpty() ? fees.getResult().getRepayment().getPaymentMode().get(0) : inModes.get(0);
                index = 0;
            }

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentModeSpinner.setAdapter(adapter);
            // The selection is set before the listener is attached; the explicit
            // updateRepaymentAmount call below covers the default mode.
            paymentModeSpinner.setSelection(index,true);
            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position is used as an index into the payment modes shown in the spinner.
                    selectedPaymentMode=inModes.get(position);
                    updateRepaymentAmount();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Refreshes the balance, the amount and the exchange rate for the default mode without
            // waiting for a spinner event.
            updateRepaymentAmount();

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Updates the balance line, currency label and amount views for selectedPaymentMode, then
     * always requests a new exchange rate. This keeps convertedAmount tied to the latest amount
     * and mode.
     */
    private void updateRepaymentAmount(){

        // The labelled block lets "break updateViews" jump past the currency and amount display.
        // Non-EWA modes and any failure in the balance step take that jump.
        updateViews:
        {
            try {
                // Show e-wallet balance
                if(selectedPaymentMode.getPaymentCode().equals("EWA")){
                    balanceView.setVisibility(View.VISIBLE);
                    // The balance is shown in the wallet's currency, and currencyText is only set
                    // on this EWA path or by the rate response.
                    if(ewalletModel!=null){
                        // Display balance
                        balanceView.setVisibility(View.VISIBLE);
                        balanceView.setText(getString(R.string.bal)+" "+AppUtils.formatCurrency(currentCurrency,ewalletModel.getResult().getBalance()));
                        currencyText = currentCurrency.getCurrencyCode();
                    }
                }else {
                    balanceView.setVisibility(View.GONE);
                    break updateViews;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                break updateViews;
            }

            try {
                if (currentCurrency.getCode().equalsIgnoreCase(baseCurrency.getCode())) {
                }
                currencyView.setText(currencyText);



                // The amount is capped at the statement's total. For example, with a total of 150,
                // "200" becomes "150" while "80" stays "80", and both views show the result.
                if(loanStatement!=null){
                    if(amountText==null){
                        amountText=String.valueOf(loanStatement.getTotalAmountToPay());
                    }
                    if(Double.parseDouble(amountText)>Double.valueOf(String.valueOf(loanStatement.getTotalAmountToPay()))){
                        amountText=String.valueOf(loanStatement.getTotalAmountToPay());
                        totalView.setText(AppUtils.formatAmount(currentCurrency,amountText));
                        repaymentAmountView.setText(AppUtils.formatAmount(currentCurrency,amountText));
                    }else
                    {
                        totalView.setText(AppUtils.formatAmount(currentCurrency,amountText));
                        repaymentAmountView.setText(AppUtils.formatAmount(currentCurrency,amountText));
                    }
                }else{
                    totalView.setText(AppUtils.formatAmount(currentCurrency,amountText));
                    repaymentAmountView.setText(AppUtils.formatAmount(currentCurrency,amountText));
                }
            }
            catch (Exception e){

            }
        }
        // Reached on every path. For a non-EWA mode that skipped the block, a null amount is
        // defaulted to the statement total here, which needs loanStatement to be set.
        if(amountText==null) {
            amountText = String.valueOf(loanStatement.getTotalAmountToPay());
            totalView.setText(AppUtils.formatAmount(currentCurrency, amountText));
            repaymentAmountView.setText(AppUtils.formatAmount(currentCurrency, amountText));
        }

        sendRequest(ACTION_LOAD_EXCHANGE_RATE);
    }

    /**
     * Opens the blur dialog prefilled with amountText and currentCurrency. On Done it replaces
     * amountText with the entered value and shows it in the repayment and total views. It then
     * calls updateRepaymentAmount, which may cap the value and overwrite those views.
     */
    private void showAmountDialog() {
        final BlurDialogFragment dialog = BlurDialogFragment.newInstance(4, 5f, true, false);
        dialog.setTitle(getString(R.string.enter_amount));
        dialog.setButtonText(getString(R.string.done));
        dialog.setAmount(amountText);
        dialog.setNameMode(true);
        dialog.setCurrency(currentCurrency);
        dialog.setNameMode(true);

        dialog.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // This parse is only a check. Text that is not a number throws, and the catch
                    // dismisses the dialog leaving amountText unchanged.
                    Double.parseDouble(dialog.getName2Edit().getText().toString());
                    amountEditText = dialog.getName2Edit();
                    if(amountEditText!=null) {
                        if (!AppUtils.isEditTextEmpty(amountEditText)) {
                            dialog.dismiss();
                            amountText=amountEditText.getText().toString();
                            repaymentAmountView.setText(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(),Double.parseDouble(amountEditText.getText().toString())));

                            totalView.setText(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(),Double.parseDouble(amountEditText.getText().toString())));

                                // Applies the statement cap and re-requests the rate, so the
                                // formatted values set just above may be replaced.
                                updateRepaymentAmount();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {

                        amountEditText = dialog.getName2Edit();
                        if (!AppUtils.isEditTextEmpty(amountEditText)) {
                            dialog.dismiss();
                            amountText = amountEditText.getText().toString();
                            repaymentAmountView.setText(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Double.parseDouble(amountEditText.getText().toString())));

                            totalView.setText(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Double.parseDouble(amountEditText.getText().toString())));

                            updateRepaymentAmount();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
                        }
                    }
                    }catch (Exception e){
                        dialog.dismiss();
                    }
            }
        });

        dialog.show(getFragmentManager(), "blur_sample");
    }

    /**
     * Splits the SMS on single spaces. If the first word matches the sender string resource, it
     * takes the seventh word minus its last character as the OTP, fills the OTP field and clicks
     * submit. For example, a seventh word "123456." gives "123456". Short messages, or an OTP
     * dialog not yet built, throw and are only printed.
     */
    private void readOtpFromSms(String sms){
        try {
            String[] smsParts=sms.split(" ");
            if(smsParts[0].equalsIgnoreCase(getString(R.string.slide_sms_sender))){
                String smsOtp=smsParts[6].substring(0,smsParts[6].length()-1);
                otpEditText4.setText(smsOtp);
                submitButton.performClick();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new OTP dialog each time and points submitButton and otpEditText4 at its views,
     * which readOtpFromSms relies on. Submitting validates the code and starts OTP verification,
     * and Resend goes through the countdown helper.
     */
    private void showRepaymentOtpDialog() {
        // Create dialog
        otpDialog = new MaterialDialog.Builder(getActivity()).autoDismiss(true).customView(R.layout.full_otp_popup_layout, true).build();
        View customView = otpDialog.getCustomView();


        // Set up views
        submitButton = (AppCompatButton) customView.findViewById(R.id.btnSubmit);
        TextView resendButton = (TextView) customView.findViewById(R.id.tvResend);
        otpEditText4 = (EditText) customView.findViewById(R.id.etOTP);
        TextInputLayout otpTIL = (TextInputLayout)customView.findViewById(R.id.tiOTP);
        // The counter only displays progress toward six characters; the length rule itself is
        // enforced on submit.
        otpTIL.setCounterMaxLength(6);
        otpTIL.setCounterEnabled(true);
        Toolbar toolbar2 = (Toolbar) customView.findViewById(R.id.toolbar);

        // Set up UI
        // Init toolbar
        toolbar2.setBackgroundColor(Color.TRANSPARENT);
        toolbar2.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }
        });

        // Populate
        otpEditText4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching six characters only hides the keyboard; the code is sent only when
                // submit is clicked, either by the user or by readOtpFromSms.
                if(s.length()==6){
                    // OTP complete
                    ImageLoader.hideKeyboard(getActivity());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend request runs from the countdown helper's onRefresh callback rather
                // than straight from the click.
                startOtpCountdown(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        sendRequest(ACTION_RESEND_OTP);
                    }
                });
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validate
                com.throrinstudio.android.common.libs.validator.Validate validator = new com.throrinstudio.android.common.libs.validator.Validate(otpEditText4);
                validator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                validator.addValidator(new MinLengthValidator(getActivity(), getString(R.string.slide_min_length), 6));
                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(validator);
                if(formValidator.validate()){
                    // The dialog is dismissed before verification; OtpLoginCallback reopens it if
                    // the server rejects the code.
                    otpDialog.dismiss();
                    otpCode = otpEditText4.getText().toString();

                    // Verify OTP
                    sendRequest(ACTION_VERIFY_OTP);
                }
            }
        });

        otpDialog.show();
    }

    // **********************************************************
    //                    Call Back
    // **********************************************************

    private class CorporateFeeCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingCompound.hideLoading();
            if(result == null) {
            }else{
                try {
                    // When isValidResponse returns false, the callback stops here and leaves any
                    // error handling to that helper.
                    if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                        return;

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    CorporateFeeList response = gson.fromJson(result.body, CorporateFeeList.class);
                    if(response.getStatusCode().equalsIgnoreCase(String.valueOf(9100)))
                        populatePaymentModes(response);
                    else{

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the rate model and, for status 16420, recomputes convertedAmount and shows it as the
     * total in currentCurrency. It may also swap the top-up button for the slide control. Other
     * statuses return early, keeping the previous convertedAmount.
     */
    private class ExchangeRateCallback extends AsyncRequestTask{
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingCompound.hideLoading();
            if(result == null){

            }else{
                try {
                    if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                        return;

                    // Init GSON
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    exchangeRateModel = gson.fromJson(result.body, LoanExchangeRateModel.class);
                    if(exchangeRateModel.getStatusCode()!= 16420)
                        return;

                    // For example, a display rate of 0.5 and amountText "100" give convertedAmount
                    // 50.0.
                    convertedAmount= exchangeRateModel.getResult().getDisplayRate()* Double.parseDouble(amountText);
                    currencyText=currentCurrency.getCurrencyCode();
                    currencyView.setText(currencyText);
                    totalView.setText(AppUtils.formatCurrency(currentCurrency.getLanguageCode(),currentCurrency.getCountryCode(),currentCurrency.getCurrencyCode(),convertedAmount));

                    try
                    {
                        // The first test compares with balance times rate, the second with the
                        // plain balance. With balance 200, rate 2 and amount 100, converted is
                        // 200: not above 400, and at most 200, so sliding is enabled. With balance
                        // 150, neither branch changes the views.
                        if(convertedAmount> ewalletModel.getResult().getBalance()* exchangeRateModel.getResult().getDisplayRate() ){
                        }else if(convertedAmount<=ewalletModel.getResult().getBalance()){
                            topUpButton.setVisibility(View.GONE);
                            slideLayout.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){

                    }
                }catch (Exception e){
                    // A parse failure, such as a null amountText, shows a total of zero in
                    // currentCurrency instead.
                    try {
                        totalView.setText(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), 0d));
                    }catch (Exception e2){e2.printStackTrace();}
                }
            }
        }
    }

    /**
     * Posts the repayment and, on status 16107, starts ACTION_COMPLETE_REPAYMENT. The error text
     * is computed before any check so that the catch can show it for a null response, a parse
     * failure or any other status.
     */
    private class RepaymentCallback extends AsyncRequestTask{
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse result) {
            loadingCompound.hideLoading();
            String error = null;
            try{
                error=AppUtils.getErrorMessage(getActivity(), result);
                if(result == null)
                    throw new Exception(error);

                if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                    return;

                // Init GSON
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                repaymentModel = gson.fromJson(result.body,RepaymentModel.class);
                if(repaymentModel.getStatusCode()==16107) {
                    // Complete repayment
                    sendRequest(ACTION_COMPLETE_REPAYMENT);
                }
                else
                    throw new Exception(error);

            }catch (Exception e){
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(),error);
            }
        }
    }

    /**
     * Finishes the repayment. Status 16107 loads the account statement to build the receipt, other
     * statuses end silently, and exceptions show the precomputed error.
     */
    private class CompleteRepaymentCallback extends AsyncRequestTask{
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse result) {
            loadingCompound.hideLoading();
            String error = null;
            try{
                error=AppUtils.getErrorMessage(getActivity(), result);
                if(result == null)
                    throw new Exception(error);

                if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                    return;

                // Init GSON
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                completeRepayment = gson.fromJson(result.body,CompleteRepayment.class);
                if(completeRepayment.getStatusCode()==16107){
                    sendRequest(ACTION_LOAD_STATEMENT);
                }
            }catch (Exception e){
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(),error);
            }
        }
    }

    /**
     * Handles the wallet response, then resolves the session data and currencies in a background
     * task and fills the header views. It then starts the fee-list request. If the response cannot
     * be handled, it shows an error with a retry that resends ACTION_LOAD_LOAN.
     */
    private class LoanDetailCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse result) {
            loadingCompound.hideLoading();
            String errorMsg = "";
            try {
                errorMsg=AppUtils.getErrorMessage(getActivity(),result);

                if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                    return;

                // Init GSON
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                ewalletModel = gson.fromJson(result.body, UserEwallet.class);
                // ewalletModel is kept for any status, but ewalletBalance is only set for status
                // 5100.
                if(ewalletModel.getStatusCode() == 5100)
                    ewalletBalance = ewalletModel.getResult().getBalance();

                // Reading agentLogin, paymentModeList and the country currencies from
                // SessionManager happens in doInBackground. The views are touched only in
                // onPostExecute.
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        loadingCompound.showLoading();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        agentLogin=SessionManager.getInstance(getActivity()).getAgentLogin();
                        paymentModeList=SessionManager.getInstance(getActivity()).getPaymentModeList();
                        countryCurrencies= SessionManager.getInstance(getActivity()).getCountryCurrency();
                        // baseCurrency is the first session currency whose code equals the loan's
                        // currency code, ignoring case.
                        for(Result c:countryCurrencies.getResult()){
                            if(c.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan().getCountryCurrencyCode())){
                                baseCurrency =c;
                                break;
                            }
                        }

                        // A missing wallet result throws here and falls back to baseCurrency. If
                        // nothing matches, currentCurrency keeps the value passed to
                        // setCurrentCurrency.
                        try{
                            for(Result c:countryCurrencies.getResult()){
                                if (c.getCode().compareToIgnoreCase(ewalletModel.getResult().getCountryCurrencyCode()) == 0) {
                                    currentCurrency = c;
                                    break;
                                }
                            }
                        }catch (Exception e){
                            currentCurrency = baseCurrency;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        try{
                            // Each header field falls back to "-" when its data is missing; the
                            // whole block falls back when the loan detail has no result.
                            if(loanDetail.getResult() != null) {
                                // Populate loan
                                if(!AppHelper.isEmpty(loanDetail.getResult().getLoan().getLoanAlias()))
                                    loanNameView.setText(loanDetail.getResult().getLoan().getLoanAlias());
                                else
                                    loanNameView.setText("-");

                                // Populate borrower
                                try {
                                    // Tries the borrower's full name first, then the plain name,
                                    // then "-"; any missing link in the chain throws and moves to
                                    // the next fallback.
                                    borrowerNameView.setText(loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString());
                                }catch (Exception e){
                                    try{
                                        borrowerNameView.setText(loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName().toString());
                                    }catch (Exception e2){
                                        borrowerNameView.setText("-");
                                    }
                                }

                                // Set borrower image
                                try {
                                    ImageLoader.loadImage(getActivity(), loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getProfileImageUrl().getUrl().getS(), profileImageView);
                                }catch (Exception e){
                                    profileImageView.setImageResource(R.drawable.slide_icn_user_placeholder);
                                }

                                // Outstanding amount
                                if(loanStatement != null){
                                    // The outstanding amount is the statement's total to pay,
                                    // formatted with currentCurrency's language, country and
                                    // currency codes.
                                    if(loanStatement.getTotalAmountToPay() != null)
                                        outstandingAmountView.setText(AppUtils.formatCurrency(currentCurrency.getLanguageCode(),currentCurrency.getCountryCode(),currentCurrency.getCurrencyCode(),Double.parseDouble(String.valueOf(loanStatement.getTotalAmountToPay()))));
                                }else
                                    outstandingAmountView.setText("-");

                                // Due on
                                if(loanDetail.getResult().getLoan().getPaymentDue() != null){
                                    // Converts the due date from the server's "yyyy-MM-dd
                                    // HH:mm:ss" form to a short "dd MMM yy" form.
                                    dueOnView.setText(AppHelper.reformatDate(String.valueOf(loanDetail.getResult().getLoan().getPaymentDue()),"yyyy-MM-dd HH:mm:ss","dd MMM yy"));
                                }else
                                    dueOnView.setText("-");

                            }else{
                                // If loan detail no result
                                loanNameView.setText("-");
                                borrowerNameView.setText("-");
                                outstandingAmountView.setText("-");
                                dueOnView.setText("-");
                            }

                            if(currentCurrency != null){
                                outstandingCurrencyView.setText(getString(R.string.outstanding_amount)+" "+"("+currentCurrency.getCurrencyCode().toUpperCase()+")");
                                repaymentAmountCurrencyView.setText(getString(R.string.repayment_amount)+" "+"("+currentCurrency.getCurrencyCode().toUpperCase()+")");
                            }
                            else{
                                outstandingCurrencyView.setText(getString(R.string.outstanding_amount)+" "+"(-)");
                                repaymentAmountCurrencyView.setText(getString(R.string.repayment_amount)+" "+"(-)");
                            }

                            loadingCompound.hideLoading();
                            // The fee-list request comes last, because populatePaymentModes and
                            // the rate request need baseCurrency and currentCurrency resolved
                            // above.
                            sendRequest(ACTION_LOAD_FEE_LIST);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                // The retry listener resends ACTION_LOAD_LOAN. The server's error text is shown
                // when there is one, and blank text otherwise.
                loadingCompound.showLoading();
                if(!AppUtils.isEmpty(errorMsg)){
                    loadingCompound.setRetryEnabled(true);
                    loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            sendRequest(ACTION_LOAD_LOAN);
                        }
                    });
                    loadingCompound.showError("", errorMsg);
                }else {
                    loadingCompound.setRetryEnabled(true);
                    loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            sendRequest(ACTION_LOAD_LOAN);
                        }
                    });
                    loadingCompound.showError("", "");
                }
            }
        }
    }

    /**
     * Handles the first OTP send for an e-wallet repayment. A rejected response or any exception
     * closes the pane and shows errorMsg.
     */
    public class SendOtpCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse result) {
            loadingCompound.hideLoading();
            String errorMsg = "";
            try {
                errorMsg=AppUtils.getErrorMessage(getActivity(),result);
                if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                    throw new Exception(getString(R.string.show_error));

                // Init GSON
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                remitOtp = gson.fromJson(result.body, RemitOTP.class);

                // Status 3048 restarts the resend countdown. For a resend period of "2", it saves
                // 120000 ms as the resend wait and now plus two minutes as the expiry, then opens
                // the OTP dialog. The period times 60 times 1000 is computed in int and then
                // widened to long.
                if( remitOtp.getStatusCode() == 3048) {
                    cancelCountdownTimer();
                    long remain = Integer.parseInt(remitOtp.getResult().getResendPeriod()) * 60* 1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(remain);
                    Calendar mcurrentTime = Calendar.getInstance();
                    mcurrentTime.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long time = mcurrentTime.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(time);
                    startCountdownTimer();
                    showRepaymentOtpDialog();
                }else if(remitOtp.getStatusCode()==3003){
                    AppHelper.showDialog(getActivity(), "", errorMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The OTP dialog may not have been created yet
                            if (otpDialog == null || !otpDialog.isShowing())
                                showRepaymentOtpDialog();
                        }
                    });
                }
                else
                    AppHelper.showDialog(getActivity(), "", errorMsg);

            } catch (Exception e) {
                slidingPane.closePane();
                e.printStackTrace();
                AppHelper.showDialog(getActivity(),"", errorMsg);
            }
        }
    }

    /**
     * Handles a resend from the OTP dialog. On status 3048 it restarts the countdown, then throws
     * on purpose so that the catch shows the server's message, or errorMsg when that is empty. Any
     * other status shows errorMsg directly.
     */
    public class ResendOtpCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse result) {
            loadingCompound.hideLoading();
            String errorMsg = null;
            try {
                errorMsg=AppUtils.getErrorMessage(getActivity(),result);
                if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                    throw new Exception(getString(R.string.show_error));

                // Init GSON
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                remitOtp = gson.fromJson(result.body, RemitOTP.class);

                if( remitOtp.getStatusCode() == 3048) {
                    cancelCountdownTimer();
                    long remain = Integer.parseInt(remitOtp.getResult().getResendPeriod()) * 60* 1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(remain);
                    Calendar mcurrentTime = Calendar.getInstance();
                    mcurrentTime.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    long time = mcurrentTime.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(time);
                    startCountdownTimer();

                    if(!AppHelper.isEmpty(remitOtp.getMessage()))
                        errorMsg=remitOtp.getMessage();

                    throw new Exception(getResources().getString(R.string.show_error));
                }
                else
                    AppHelper.showDialog(getActivity(), "", errorMsg);

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", errorMsg);
            }
        }
    }

    /**
     * Reads the "pdus" extra and turns each PDU into a message body for readOtpFromSms. A
     * multi-part SMS is parsed one part at a time, so the OTP must fall inside a single part.
     */
    private class SmsReceiver extends BroadcastReceiver {
        private final String tag=getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    String message = SmsMessage.createFromPdu((byte[]) pdusObj[i]).getMessageBody().toString();

                    readOtpFromSms(message);
                }
            }
        }
    }

    /**
     * Verifies the entered OTP. Status 3074 stores otpLogin and submits the repayment. Other
     * statuses show the error and reopen the OTP dialog if it is closed, and the pane is closed
     * after every outcome.
     */
    public class OtpLoginCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse result) {
            loadingCompound.hideLoading();
            String errorMsg = "";
            try {
                errorMsg=AppUtils.getErrorMessage(getActivity(),result);
                if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                    throw new Exception(getString(R.string.show_error));

                // Init GSON
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                otpLogin = gson.fromJson(result.body, OtpLogin.class);
                if( otpLogin.getStatusCode() == 3074)
                    sendRequest(ACTION_SUBMIT_REPAYMENT);
                else
                    AppHelper.showDialog(getActivity(), "", errorMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // otpDialog exists at this point, because verification is only
                            // reached from this dialog.
                            if (!otpDialog.isShowing())
                                showRepaymentOtpDialog();
                        }
                    });

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(),"", errorMsg);
            }
            slidingPane.closePane();

        }
    }

    /**
     * Finds the statement entry for the completed repayment and turns it into a
     * TransactionItemLoan. It then leaves this screen and opens the receipt through listener. A
     * status other than 15034, or any other failure, shows an error with a retry that reloads the
     * statement.
     */
    private class AccountStatementCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse result) {
            TransactionReceiptFragment transactionReceiptFragment;
            try {
                loadingCompound.hideLoading();
                if (!AppUtils.isValidResponse(result, getActivity(), LoanRepaymentFragment.this))
                    return;

                // Init GSON
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                accountStatementModel=gson.fromJson(result.body, AccountStatementModel.class);

                // Result
                if(accountStatementModel.getStatusCode()!= 15034)
                    throw new Exception(getString(R.string.show_error));

                // Entries are matched to the completed repayment by transaction ID, ignoring case.
                // If the repayment is not among the ten returned entries, no receipt is shown and
                // the callback just ends.
                for(com.obnomex.slide.agentapp.model.loan.account_statement.Result r:accountStatementModel.getResult()){
                    if(r.getTransaction().getTransactionID().equalsIgnoreCase(completeRepayment.getResult().getTransactionID())) {
                        String dateText;
                        DateTime dateTime;
                        TransactionItemLoan itemLoan;
                        // If the creation time cannot be converted to AppConfig.timeZone and
                        // parsed back, the callback returns without a receipt.
                        try {
                            // Set time
                            dateText = AppUtils.convertTimeZone(AppHelper.reformatDate(r.getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a", AppConfig.timeZone);
                            dateTime = AppHelper.parseDateTime(dateText, "dd MMM yyyy, h:mm a");
                            itemLoan = new TransactionItemLoan();
                            itemLoan.setType(7);
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }

                        try{
                            itemLoan.setPayment(r.getPayment().get(0));
                        }catch (Exception e){}

                        try {
                            itemLoan.setDate(AppHelper.formatDateTime(dateTime, "dd MMM yyyy"));
                            itemLoan.setId(r.getTransaction().getTransactionID());

                            itemLoan.setResultData(r);


                            // Set date
                            try {
                                DateTime d = AppHelper.parseDateTime(dateText, "dd MMM yyyy, h:mm a");
                                itemLoan.setDay(String.valueOf(d.getDayOfMonth()));
                                // This overwrites the full date set above with the day of the
                                // month alone, alongside separate day, month name and year fields.
                                itemLoan.setDate(String.valueOf(d.getDayOfMonth()));
                                itemLoan.setMonth(String.valueOf(MonthHelper.getMonthName(d.getMonthOfYear())));
                                itemLoan.setYear(String.valueOf(d.getYear()));
                            } catch (Exception e) {
                            }

                            try {
                                itemLoan.setModule(r.getPayment().get(0).getModuleCode().toString());
                            } catch (Exception e) {
                            }

                            itemLoan.setName(getString(R.string.Balance));

                            try {
                                itemLoan.setDesc(r.getTransaction().getTransactionTypeDesc());
                            } catch (Exception e) {
                            }

                            try {
                                itemLoan.setInfo("");
                            } catch (Exception e) {
                            }

                            try{
                                // Uses the session currency whose code matches the transaction's.
                                // The value is the total amount negated, so a total of -50 is
                                // formatted as 50 followed by the upper-cased currency code.
                                for(Result thisC:countryCurrencies.getResult()) {
                                    if (thisC.getCode().compareToIgnoreCase(r.getTransaction().getCountryCurrencyCode()) != 0)
                                        continue;

                                    try{
                                        if(r.getTransaction().getTotalAmount() > 0d)
                                            itemLoan.setColor(-12303292);
                                        else
                                            itemLoan.setColor(-12303292);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    itemLoan.setCurrencyCode(thisC.getCode());
                                    itemLoan.setThisCountryCurrency(thisC);
                                    itemLoan.setValue(AppUtils.formatCurrency(thisC.getLanguageCode(), thisC.getCountryCode(), thisC.getCurrencyCode(), r.getTransaction().getTotalAmount() * -1) + " " + thisC.getCurrencyCode().toUpperCase());
                                    break;
                                }
                            }catch (Exception e){}

                            // Show receipt
                            transactionReceiptFragment = new TransactionReceiptFragment();
                            transactionReceiptFragment.setMyLoansFragment(listener);
                            transactionReceiptFragment.setMode(7);
                            transactionReceiptFragment.setReturnToTransactions(true);
                            transactionReceiptFragment.setLoanTransaction(itemLoan);
                            // The back press pops this fragment before listener adds the receipt,
                            // which is set to return to the transactions list.
                            getLoanActivity().onBackPressed();
                            listener.addFragment(transactionReceiptFragment);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        return;
                    }
                }

            }
            catch (Exception e) {
                // If the fragment is no longer attached to an activity, the error UI is skipped
                // because getString and the helpers need a context.
                if(LoanRepaymentFragment.this.getActivity()==null)
                    return;

                loadingCompound.hideLoading();
                loadingCompound.showLoading();
                loadingCompound.setRetryEnabled(true);
                loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        sendRequest(ACTION_LOAD_STATEMENT);
                    }
                });
                loadingCompound.showError("",AppUtils.getErrorMessage(LoanRepaymentFragment.this.getActivity(),result));
            }
        }
    }
}
