/*
 * Runs the repayment screen for a group loan. It shows the loan's outstanding amount, due date,
 * repayment amount and borrower avatars, lets the agent pick a payment mode, fetches an exchange
 * rate for a positive amount and, once the slide pane is opened, sends the payment to the server.
 * The setters must run before the view is created, because initViews reads selectedCurrency,
 * loanDetail, groupLoanDetail and repayAmount straight away. Control passes along a chain of
 * request tasks that share the fragment's fields. The fee list fills the spinner, each mode choice
 * fetches a rate, and the slide either takes the OTP path (send, then verify) for the EWA code or
 * goes straight to the repay request, whose transaction id feeds the completion request. A
 * successful completion swaps the listener's last two fragments for a receipt.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.DialogInterface;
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
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.forms.RefreshListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.GroupCircleImageView;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.MonthHelper;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItemLoan;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.corporatefeelist.CorporateFeeList;
import com.obnomex.slide.agentapp.model.loan.myloan.corporatefeelist.PaymentMode;
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_complete.GroupRepayComplete;
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_request.GroupRepayRequest;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower_;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanexchangerate.LoanExchangeRateModel;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.agentapp.model.remittance.OTPLogin.OtpLogin;
import com.sqisland.android.sliding_pane_layout.CrossFadeSlidingPaneLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Every request callback below runs against this instance's fields. A response handled after a
 * later request has started therefore sees the newest values of fields such as toCurrency,
 * slideToken and otpLogin.
 */
public class GroupLoanPaymentFragment extends SuperRootFragment {

    private Toolbar toolbar;
    private AgentLogin agentLogin;
    private LoadingCompound loadingView;
    private AppUtils.BackgroundTask initTask;
    private PaymentModeList paymentModeList;
    private View rootView;
    private Spinner paymentModeSpinner;
    /**
     * Each entry goes into the repayment_info array as its loan borrower id and unformatted paid
     * amount. The amounts are sent exactly as the caller set them.
     */
    public ArrayList<LoanBorrower_> borrowers;
    private PaymentMode selectedPaymentMode;
    private Button topUpButton;
    private RelativeLayout slideLayout;
    private TextView slideLabel, totalValueView, currencyView;
    private CrossFadeSlidingPaneLayout slidingPane;
    private UserProfileTask profileTask;
    private VerifyOtpTask verifyOtpTask;
    private SendOtpTask sendOtpTask;
    private ResendOtpTask resendOtpTask;
    private CorporateFeeTask feeTask;
    private ExchangeRateTask exchangeRateTask;
    /**
     * Request codes dispatched by startLoanRequest. REQUEST_COUNTRY_INFO starts the corporate fee
     * list request, and REQUEST_USER_PROFILE builds the profile request.
     */
    private int REQUEST_COUNTRY_INFO = 100;
    private int REQUEST_SEND_OTP = 105;
    private int REQUEST_RESEND_OTP = 106;
    private int REQUEST_VERIFY_OTP = 107;
    private int REQUEST_USER_PROFILE = 108;
    private int REQUEST_EXCHANGE_RATE = 101;
    private int REQUEST_REPAY = 102;
    private int REQUEST_REPAY_COMPLETE = 103;
    private CountryCurrency countryCurrencyList;
    /**
     * Both currencies start as selectedCurrency in the init task. ExchangeRateTask may then
     * replace toCurrency with the listed currency whose symbol matches the rate's target symbol.
     */
    private Result fromCurrency;
    private Result toCurrency;
    private double defaultAmount = -1;
    private LinearLayout exchangeRateLayout, dueByLayout, statementBalanceLayout, previousOutstandingLayout;
    /**
     * Set to displayRate times repayAmount when a rate arrives, for example 4000 × 100 = 400000.
     * It stays 0 until then, and it is sent as to_amount.
     */
    private double convertedAmount = 0;
    /**
     * Set by setRepayAmount. The exchange rate request is only sent when this is above zero.
     */
    private double repayAmount = 0;
    private TextView exchangeRateView;
    /**
     * The token handed back by the session check. It goes into the PIN headers of the repay and
     * completion requests.
     */
    private String slideToken;
    private String otpCode;
    private EditText otpEditText5;
    private MaterialDialog otpDialog;
    private AppCompatButton submitButton;
    private  RepayRequestTask repayRequestTask;
    /**
     * Filled by VerifyOtpTask. Its user token is added to the repay headers only for the EWA
     * payment code.
     */
    private OtpLogin otpLogin;
    private RepayCompleteTask repayCompleteTask;
    /**
     * The last rate response. Its display rate is copied into payment_info, and 1 is used when it
     * is missing.
     */
    private LoanExchangeRateModel exchangeRateModel;
    private TextView balanceView;
    private TextView currencyCodeView;
    private TextView outstandingView;
    private TextView outstandingAmountView;
    private TextView dueByView;
    private TextView statementBalanceView;
    private TextView repaymentAmountView;
    private TextView personView;
    private TextView memberView;
    private GroupCircleImageView groupImageView;
    /**
     * Holds the parsed repay response. Its transaction id is posted by the completion request,
     * which is started only after this is set.
     */
    private GroupRepayRequest repayRequest;
    private GroupRepayComplete repayComplete;
    private LoanDetailModel loanDetail;
    private View border1View;
    private View border2View;
    private GroupLoanDetail groupLoanDetail;
    private Result selectedCurrency;
    /**
     * Receives the receipt fragment after its last two fragments are removed on a successful
     * completion.
     */
    private MyLoansTabFragment listener;

    public void setBorrowers(ArrayList<LoanBorrower_> borrowers) {
        this.borrowers = borrowers;
    }

    public void setRepayAmount(double repayAmount) {
        this.repayAmount = repayAmount;
    }

    public void setGroupLoanDetail(GroupLoanDetail groupLoanDetail) {
        this.groupLoanDetail = groupLoanDetail;
    }

    /**
     * Needed before onViewCreated. initViews reads the loan alias without a try, so a missing
     * result or loan throws there.
     */
    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    /**
     * Needed before onViewCreated. The currency code is uppercased at once in initViews, and the
     * field also seeds fromCurrency and toCurrency.
     */
    public void setSelectedCurrency(Result selectedCurrency) {
        this.selectedCurrency = selectedCurrency;
    }

    public void setListener(MyLoansTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Binds the layout views and fills the labels from the injected loan data. It only reads
     * rootView, so it must run after onCreateView.
     */
    public void initViews()
    {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        slidingPane = (CrossFadeSlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        slideLabel = (TextView) rootView.findViewById(R.id.tvSLide);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        topUpButton = (Button) rootView.findViewById(R.id.btnTopUp);
        slideLayout = (RelativeLayout) rootView.findViewById(R.id.RLSlide);
        balanceView = (TextView) rootView.findViewById(R.id.tvBalance);
        currencyCodeView = (TextView) rootView.findViewById(R.id.tvCurrencyValue);
        currencyCodeView.setText(selectedCurrency.getCurrencyCode().toUpperCase());
        outstandingView = (TextView) rootView.findViewById(R.id.tvOustandingAmount);
        outstandingAmountView = (TextView) rootView.findViewById(R.id.tvAmtOustandingAmount);
        dueByView = (TextView) rootView.findViewById(R.id.tvDueByValue);
        repaymentAmountView = (TextView) rootView.findViewById(R.id.tvRepaymentAmount);
        exchangeRateView = (TextView) rootView.findViewById(R.id.tvExchangeRateValue);
        exchangeRateLayout = (LinearLayout) rootView.findViewById(R.id.llExchangeRate);
        dueByLayout = (LinearLayout) rootView.findViewById(R.id.llDueBy);
        statementBalanceLayout = (LinearLayout) rootView.findViewById(R.id.llStatementBalance);
        statementBalanceView = (TextView) rootView.findViewById(R.id.tvAmtStatementBalancePaymentAmount);
        border1View = rootView.findViewById(R.id.vBorder1);
        border2View = rootView.findViewById(R.id.vBorder2);
        previousOutstandingLayout = (LinearLayout) rootView.findViewById(R.id.llPreviousOutstanding);
        personView = (TextView) rootView.findViewById(R.id.tvPerson);
        memberView = (TextView) rootView.findViewById(R.id.tvMember);
        groupImageView = (GroupCircleImageView) rootView.findViewById(R.id.groupImageView);

        try {
            // Any break in the chain from loanDetail to the total outstanding, or a formatting
            // failure, shows N/A instead.
            outstandingAmountView.setText(AppUtils.formatAmount(selectedCurrency, loanDetail.getResult().getStatement().getTotalOutstanding()));
        } catch (Exception ex) {
            outstandingAmountView.setText("N/A");
        }

        try {
            // The due date is parsed as yyyy-MM-dd HH:mm:ss, shifted to AppConfig.timeZone, and
            // reformatted to dd MMM yy. Any failure along the way shows N/A.
            dueByView.setText(AppHelper.reformatDateTime(String.valueOf(AppUtils.convertTimeZone(loanDetail.getResult().getStatement().getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
        } catch (Exception ex) {
            dueByView.setText("N/A");
        }

        outstandingView.setText("Outstanding Amount (" + selectedCurrency.getCurrencyCode() + ")");
        repaymentAmountView.setText("Repayment Amount (" + selectedCurrency.getCurrencyCode() + ")");
        // The statement balance row shows repayAmount as passed to setRepayAmount, formatted in
        // the selected currency.
        statementBalanceView.setText(AppUtils.formatAmount(selectedCurrency, repayAmount));

        totalValueView = (TextView) rootView.findViewById(R.id.tvTotalValue);
        currencyView = (TextView) rootView.findViewById(R.id.tvCurrency);
        // This sits outside any try, so a loanDetail without a result or loan throws out of
        // initViews and onViewCreated.
        personView.setText(loanDetail.getResult().getLoan().getLoanAlias());

        try {
            // Profile image urls of the borrowers at positions 0, 1 and 2
            String url0 = null, url1 = null, url2 = null;
            // Each of the three passes takes the first borrower at one position. A borrower whose
            // position or image lookup throws is reported and skipped, so the pass goes on. A
            // position that no borrower holds leaves its url null.
            for (LoanBorrower borrower : groupLoanDetail.getResult().getLoanBorrowers()) {
                try {
                    int pos = AppUtils.getBorrowerPosition(borrower);
                    if (pos == 0) {
                        url0 = borrower.getBorrower().getProfileImageUrl().getUrl().getS();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.showError(getActivity(), e);
                }
            }

            for (LoanBorrower borrower : groupLoanDetail.getResult().getLoanBorrowers()) {
                try {
                    int pos = AppUtils.getBorrowerPosition(borrower);
                    if (pos == 1) {
                        url1 = borrower.getBorrower().getProfileImageUrl().getUrl().getS();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.showError(getActivity(), e);
                }
            }

            for (LoanBorrower borrower : groupLoanDetail.getResult().getLoanBorrowers()) {
                try {
                    int pos = AppUtils.getBorrowerPosition(borrower);
                    if (pos == 2) {
                        url2 = borrower.getBorrower().getProfileImageUrl().getUrl().getS();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.showError(getActivity(), e);
                }
            }

            // The borrower count picks the layout. With 1, url0 is centred. With 2, url1 goes left
            // and url0 centre. With 3 or more, url1, url2 and url0 are passed in that order. An
            // empty list shows the placeholder. With five borrowers at positions 0 to 4, only the
            // images for positions 0, 1 and 2 are used.
            if (groupLoanDetail.getResult().getLoanBorrowers().size() == 1) {
                groupImageView.setCenterUrl(getActivity(), url0);
            }
            else if (groupLoanDetail.getResult().getLoanBorrowers().size() == 2) {
                groupImageView.setLeftAndCenterUrls(getActivity(), url1, url0);
            }
            else if (groupLoanDetail.getResult().getLoanBorrowers().size() >= 3) {
                groupImageView.setImageUrls(getActivity(), url1, url2, url0);
            }
            else {
                int placeholderResId = R.drawable.slide_icn_user_placeholder;
                groupImageView.setCenterResId(getActivity(), placeholderResId);
            }
        } catch (Exception ex) {
            AppUtils.showError(getActivity(), ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The view is kept in rootView for initViews.
        rootView = inflater.inflate(R.layout.grouploanborrowerpayment_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the init task, so the header reads selectedCurrency directly instead of
        // fromCurrency, which is set later in the background.
        initViews();

        initTask = new AppUtils.BackgroundTask(getBaseActivity());

        initTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                // Session data is read off the main thread. The fee request waits for
                // onPostExecute because populatePaymentModes needs paymentModeList and
                // ExchangeRateTask needs countryCurrencyList.
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                fromCurrency = selectedCurrency;
                toCurrency = fromCurrency;

            }

            @Override
            public void onPostExecute() {
                loadingView.hideLoading();
                // The only place where the first request of the chain starts. It is the fee list,
                // under the REQUEST_COUNTRY_INFO code.
                startLoanRequest(REQUEST_COUNTRY_INFO);
            }
        });

        AppUtils.executeTask(initTask);

        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPane, slideLabel, new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                // Opening the pane starts a session check. Only when a token comes back is the
                // payment started.
                checkSessionExpiry(new SearchListener() {
                    @Override
                    public void onTextChanged(String charSequence) {
                        slideToken = charSequence;

                        // The EWA code, matched in any case, first needs an OTP. The token is kept
                        // so the later repay headers can carry it. Every other mode goes straight
                        // to the repay request.
                        if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                            startLoanRequest(REQUEST_SEND_OTP);
                        } else {
                            startLoanRequest(REQUEST_REPAY);
                        }

                        // The pane is closed as soon as the request is started, so it must be
                        // opened again for another attempt.
                        slidingPane.closePane();
                    }

                    @Override
                    public void onSubmit(String submit) {

                    }

                    @Override
                    public void onClear() {
                        // Clearing the check cancels the payment. The pane closes and the loading
                        // view is hidden.
                        slidingPane.closePane();
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onDismiss() {
                        loadingView.showLoading();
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
    }

    /**
     * Each branch builds a fresh task and overwrites its field, so onDestroy can only cancel the
     * latest one of each kind. For EWA the order is SEND_OTP, then VERIFY_OTP from the dialog,
     * then REPAY, then REPAY_COMPLETE. Other modes use only REPAY and then REPAY_COMPLETE.
     */
    public void startLoanRequest(int requestCode) {
        if (requestCode == REQUEST_USER_PROFILE) {
            profileTask = new UserProfileTask();
            profileTask.setContext(getActivity());
            profileTask.setUrl(getApiManager().getUserProfileUrl(), getBaseActivity());
            profileTask.setMethod("get");
            profileTask.addQueryParam("user_profile_id", "00000000-0000-0000-0000-000000000000");
            profileTask.addQueryParam("country_currency_code", "KH-KHR");
            profileTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            profileTask.execute();
        } else if (requestCode == REQUEST_SEND_OTP) {
            sendOtpTask = new SendOtpTask();
            sendOtpTask.setContext(getActivity());
            sendOtpTask.setUrl(getApiManager().getSendOtpUrl(), getBaseActivity());
            sendOtpTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            sendOtpTask.addPostParam("user_profile_id", "00000000-0000-0000-0000-000000000000");

            sendOtpTask.execute();
        } else if (requestCode == REQUEST_VERIFY_OTP) {
            verifyOtpTask = new VerifyOtpTask();
            verifyOtpTask.setContext(getActivity());
            verifyOtpTask.setUrl(getApiManager().getVerifyOtpUrl(), getBaseActivity());
            verifyOtpTask.addPostParam("user_profile_id", "00000000-0000-0000-0000-000000000000");
            verifyOtpTask.addPostParam("otp_code", otpCode);

            verifyOtpTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            verifyOtpTask.execute();
        } else if (requestCode == REQUEST_RESEND_OTP) {
            resendOtpTask = new ResendOtpTask();
            resendOtpTask.setContext(getActivity());
            // Posts to the same send-OTP address as REQUEST_SEND_OTP. Only the response handling
            // in ResendOtpTask differs.
            resendOtpTask.setUrl(getApiManager().getSendOtpUrl(), getBaseActivity());
            resendOtpTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            resendOtpTask.addPostParam("user_profile_id", "00000000-0000-0000-0000-000000000000");

            resendOtpTask.execute();
        } else if (requestCode == REQUEST_COUNTRY_INFO) {
            feeTask = new CorporateFeeTask();
            feeTask.setContext(getActivity());
            feeTask.setUrl(getApiManager().getCorporateFeeListUrl(), getBaseActivity());
            feeTask.setMethod("get");
            feeTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            try {
                // If the country code cannot be read, the error is shown but the request is still
                // sent without it.
                feeTask.addQueryParam("country_code", selectedCurrency.getCountryCode());
            } catch (Exception e) {
                AppUtils.showError(getActivity(), e);
            }

            feeTask.execute();
        } else if (requestCode == REQUEST_EXCHANGE_RATE) {
            exchangeRateTask = new ExchangeRateTask();
            exchangeRateTask.setContext(getActivity());
            // Unlike the other requests, this one binds its URL with getLoanActivity.
            exchangeRateTask.setUrl(getApiManager().getLoanExchangeRateUrl(), getLoanActivity());
            exchangeRateTask.setMethod("post");
            exchangeRateTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            try {
                // A null currency here is reported, and the request continues without the missing
                // codes.
                exchangeRateTask.addPostParam("from_country_currency_code", fromCurrency.getCode());
                exchangeRateTask.addPostParam("to_country_currency_code", toCurrency.getCode());
            } catch (Exception e) {
                AppUtils.showError(getActivity(), e);
            }

            // With a repayAmount of zero or less nothing is sent. convertedAmount and the slide
            // layout keep whatever state they had.
            if (repayAmount > 0) {
                exchangeRateTask.addQueryParam("amount", repayAmount);

                exchangeRateTask.execute();
            }
        } else if (requestCode == REQUEST_REPAY) {
            repayRequestTask = new RepayRequestTask();
            repayRequestTask.setContext(getActivity());
            repayRequestTask.setUrl(getApiManager().getGroupRepayRequestUrl(), getBaseActivity());
            repayRequestTask.setMethod("post");

            // The EWA path also sends the OTP user token, so it relies on VerifyOtpTask having set
            // otpLogin first. Other modes send only slideToken.
            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                repayRequestTask.setHeaders(AppUtils.getPinHeaders(getActivity(), slideToken, otpLogin.getResult().getUser_token()));
            } else {
                repayRequestTask.setHeaders(AppUtils.getPinHeaders(getActivity(), slideToken));
            }

            // The agent id comes from the session login loaded by the init task.
            repayRequestTask.addPostParam("agent_id", agentLogin.getResult().getUser().getId());
            repayRequestTask.addPostParam("loan_id", loanDetail.getResult().getLoan().getId());
            repayRequestTask.addPostParam("statement_no", loanDetail.getResult().getStatement().getStatementNo());

            String paymentInfo = null;

            try {
                // For example, with amount 100 and a display rate of 4000 the object carries the
                // currency code, the payment code, amount 100, to_amount 400000 and display_rate
                // 4000.
                JSONObject paymentInfoObject = new JSONObject();
                paymentInfoObject.put("country_currency_code", fromCurrency.getCode());
                paymentInfoObject.put("payment_code", selectedPaymentMode.getPaymentCode());
                paymentInfoObject.put("amount", repayAmount);
                paymentInfoObject.put("to_amount", convertedAmount);

                try {
                    paymentInfoObject.put("display_rate", exchangeRateModel.getResult().getDisplayRate());
                } catch (Exception ex) {
                    // Used when no rate response is held, such as when the amount was not positive
                    // and so no rate was requested.
                    paymentInfoObject.put("display_rate", 1);
                }

                // If building the object throws, paymentInfo stays null and is still posted.
                paymentInfo = paymentInfoObject.toString();
            } catch (Exception e) {
            }

            repayRequestTask.addPostParam("payment_info", paymentInfo);

            String repaymentInfo = null;

            try {
                JSONArray repaymentInfoObject = new JSONArray();

                // Adds one object per borrower. A null borrowers list throws inside this try,
                // which leaves repaymentInfo null.
                for (LoanBorrower_ b : this.borrowers) {
                    JSONObject borrowerObject = new JSONObject();
                    borrowerObject.put("loan_borrower_id", b.getLoanBorrowerId());
                    borrowerObject.put("amount", b.getNonFormatPaidAmount());
                    repaymentInfoObject.put(borrowerObject);
                }

                repaymentInfo = repaymentInfoObject.toString();
            } catch (Exception e) {
            }

            repayRequestTask.addPostParam("repayment_info", repaymentInfo);
            // Amount and to_amount are also sent as query parameters, next to the copies inside
            // payment_info.
            repayRequestTask.addQueryParam("amount", repayAmount);
            repayRequestTask.addQueryParam("to_amount", convertedAmount);

            repayRequestTask.execute();
        } else if (requestCode == REQUEST_REPAY_COMPLETE) {
            repayCompleteTask = new RepayCompleteTask();
            repayCompleteTask.setContext(getActivity());
            repayCompleteTask.setUrl(getApiManager().getGroupRepayCompleteUrl(), getBaseActivity());
            repayCompleteTask.setMethod("post");

            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                repayCompleteTask.setHeaders(AppUtils.getPinHeaders(getActivity(), slideToken, otpLogin.getResult().getUser_token()));
            } else {
                repayCompleteTask.setHeaders(AppUtils.getPinHeaders(getActivity(), slideToken));
            }

            repayCompleteTask.addPostParam("loan_id", loanDetail.getResult().getLoan().getId());
            // The transaction id must come from the repay response. REPAY_COMPLETE is started only
            // from RepayRequestTask after its status check.
            repayCompleteTask.addPostParam("transactionID", repayRequest.getResult().getTransactionInfo().getTransactionID());

            repayCompleteTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The init task is cancelled with interruption, and each network task through
        // cancelRequest. Null checks skip the kinds never started.
        if (initTask != null) {
            initTask.cancel(true);
        }

        if (profileTask != null) {
            profileTask.cancelRequest();
        }

        if (verifyOtpTask != null) {
            verifyOtpTask.cancelRequest();
        }

        if (sendOtpTask != null) {
            sendOtpTask.cancelRequest();
        }

        if (resendOtpTask != null) {
            resendOtpTask.cancelRequest();
        }

        if (feeTask != null) {
            feeTask.cancelRequest();
        }

        if (exchangeRateTask != null) {
            exchangeRateTask.cancelRequest();
        }

        if (repayRequestTask != null) {
            repayRequestTask.cancelRequest();
        }

        if (repayCompleteTask != null) {
            repayCompleteTask.cancelRequest();
        }
    }

    /**
     * Fills the spinner from the fee list's repayment modes, picks the default mode, and triggers
     * the first rate request. Any exception is shown and leaves the spinner as it was.
     */
    private void populatePaymentModes(final CorporateFeeList feeList) {
        try {
            // The adapter's entries and shownModes are filled in the same order, so a spinner
            // position indexes shownModes directly.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            adapter.clear();
            final ArrayList<PaymentMode> shownModes = new ArrayList<>();

            int position = 0;

            for (int i = 0; i < feeList.getResult().getRepayment().getPaymentMode().size(); i++) {
                // Matched without regard to case, so a lowercase code is removed too.
                if (feeList.getResult().getRepayment().getPaymentMode().get(i).getPaymentCode().equalsIgnoreCase("EWA")) {
                    // Only the first EWA entry is removed, because of the break, so removing
                    // inside the index loop is safe. This changes the fee list itself.
                    feeList.getResult().getRepayment().getPaymentMode().remove(i);
                    break;
                }
            }

            for (PaymentMode pm : feeList.getResult().getRepayment().getPaymentMode()) {
                // Only modes whose direction contains "IN" are offered. With codes X (IN), Y (OUT)
                // and CAZ (IN), the spinner lists X and CAZ, and CAZ is picked at position 1.
                if (pm.getDirection().contains("IN")) {
                    adapter.add(AppUtils.getPaymentModeName(pm.getPaymentCode(), paymentModeList));
                    shownModes.add(pm);
                }
            }

            boolean hasCash = false;

            // position counts the entries scanned before the first code containing "CA". It is an
            // index into the modes shown in the spinner.
            for (PaymentMode pm : shownModes) {
                // The check is case-sensitive and matches "CA" anywhere in the code.
                if (pm.getPaymentCode().contains("CA")) {
                    selectedPaymentMode = pm;
                    hasCash = true;
                    break;
                }
                position++;
            }

            if (!hasCash) {
                // With no shown modes, get(0) throws. The catch then reports the error, and no
                // adapter or listener is set.
                selectedPaymentMode = shownModes.get(0);
                position = 0;
            }

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentModeSpinner.setAdapter(adapter);
            // The listener is attached after this call, so applyPaymentMode is called directly
            // below to fetch the first rate.
            paymentModeSpinner.setSelection(position, true);

            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A new choice re-requests the rate. The request uses only the currencies and
                    // amount, not the mode.
                    selectedPaymentMode = shownModes.get(position);

                    applyPaymentMode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            applyPaymentMode();
        } catch (Exception ex) {
            AppUtils.showError(getActivity(), ex);
        }
    }

    /**
     * Shows the balance row only for the exact code "EWA", with case checked here unlike the other
     * checks. It then requests the exchange rate.
     */
    private void applyPaymentMode() {
        try {
            if (selectedPaymentMode.getPaymentCode().equals("EWA")) {
                balanceView.setVisibility(View.VISIBLE);
            } else {
                balanceView.setVisibility(View.GONE);
            }

            // A later call sends the toCurrency found by the previous rate response, since the
            // response may have replaced it.
            startLoanRequest(REQUEST_EXCHANGE_RATE);
        } catch (Exception e) {
            AppUtils.showError(getActivity(), e);
        }
    }

    /**
     * Builds a new dialog on every call, replacing otpDialog and otpEditText5.
     */
    private void showOtpInputDialog() {
        otpDialog = new MaterialDialog.Builder(getActivity())
                .autoDismiss(true).customView(R.layout.full_otp_popup_layout, true).build();

        View view = otpDialog.getCustomView();
        submitButton = (AppCompatButton) view.findViewById(R.id.btnSubmit);
        TextView resendOtpButton = (TextView) view.findViewById(R.id.tvResend);
        otpEditText5 = (EditText) view.findViewById(R.id.etOTP);
        TextInputLayout ti = (TextInputLayout) view.findViewById(R.id.tiOTP);
        // The counter's maximum of 6 matches the keyboard check below and the minimum length
        // enforced on submit.
        ti.setCounterMaxLength(6);
        ti.setCounterEnabled(true);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(0x00000000);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }
        });

        otpEditText5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the keyboard once exactly six characters are typed. Input is not capped
                // here.
                if (s.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending first passes the session check, so a fresh token replaces slideToken
                // before the request.
                checkSession(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        startLoanRequest(REQUEST_RESEND_OTP);
                    }
                });
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be non-empty and at least six characters. Only then is the dialog
                // dismissed, the code stored, and verification started.
                com.throrinstudio.android.common.libs.validator.Validate fv1 = new com.throrinstudio.android.common.libs.validator.Validate(otpEditText5);
                fv1.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                fv1.addValidator(new MinLengthValidator(getActivity(), getString(R.string.slide_min_length), 6));

                com.throrinstudio.android.common.libs.validator.Form fv = new com.throrinstudio.android.common.libs.validator.Form();
                fv.addValidates(fv1);

                if (fv.validate()) {
                    otpDialog.dismiss();
                    otpCode = otpEditText5.getText().toString();
                    startLoanRequest(REQUEST_VERIFY_OTP);
                }
            }
        });

        otpDialog.show();
    }

    /**
     * Handles the repay response. Only status 16107 moves on to the completion request.
     */
    public class RepayRequestTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();

            String errorMessage = "";

            try {
                // The server message is read before the validity check, so the catch can show it
                // when the check fails.
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), GroupLoanPaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                repayRequest = gson.fromJson(result.body, GroupRepayRequest.class);

                if (repayRequest.getStatusCode() == 16107) {
                    startLoanRequest(REQUEST_REPAY_COMPLETE);
                } else {
                    // Any other status shows the server message and ends the chain here.
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                }
            } catch (Exception ex1) {
                AppHelper.showDialog(getActivity(), "", errorMessage);
            }

            // The pane closes on every outcome, success and failure alike.
            slidingPane.closePane();
        }
    }

    /**
     * Handles the completion response and, on status 16107, builds the receipt item and swaps it
     * in for the last two fragments.
     */
    public class RepayCompleteTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String errorMessage = "";

            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), GroupLoanPaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                repayComplete = gson.fromJson(result.body, GroupRepayComplete.class);

                if (repayComplete.getStatusCode() == 16107) {
                    String createdAt = null;

                    try {
                        // The creation time is reformatted to dd MMM yyyy, h:mm a, shifted to
                        // AppConfig.timeZone in that format, and then parsed back.
                        createdAt = AppHelper.reformatDateTime(repayComplete.getResult().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a");
                        createdAt = AppUtils.convertTimeZone(createdAt, "dd MMM yyyy, h:mm a", AppConfig.timeZone);

                        DateTime dateTime = AppHelper.parseDateTime(createdAt, "dd MMM yyyy, h:mm a");
                        TransactionItemLoan transactionItemLoan = new TransactionItemLoan();
                        // Type 11 matches the receipt mode set below.
                        transactionItemLoan.setType(11);
                        transactionItemLoan.setDate(AppHelper.formatDateTime(dateTime, "dd MMM yyyy"));
                        transactionItemLoan.setId(repayComplete.getResult().getTransactionID());
                        transactionItemLoan.setGroupRepayComplete(repayComplete.getResult());

                        try {
                            // This overwrites the date from above with the day of month. If this
                            // block fails, the date keeps its dd MMM yyyy form.
                            DateTime dateTime2 = AppHelper.parseDateTime(createdAt, "dd MMM yyyy, h:mm a");
                            transactionItemLoan.setDay(String.valueOf(dateTime2.getDayOfMonth()));
                            transactionItemLoan.setDate(String.valueOf(dateTime2.getDayOfMonth()));
                            transactionItemLoan.setMonth(String.valueOf(MonthHelper.getMonthName(dateTime2.getMonthOfYear())));
                            transactionItemLoan.setYear(String.valueOf(dateTime2.getYear()));
                        } catch (Exception ex2) {
                        }

                        transactionItemLoan.setName(getString(R.string.Balance));

                        try {
                            try {
                                if (Double.parseDouble(repayComplete.getResult().getToAmount()) > 0) {
                                    transactionItemLoan.setColor(0xFF444444);
                                } else {
                                    transactionItemLoan.setColor(0xFF444444);
                                }
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }

                            transactionItemLoan.setCurrencyCode(toCurrency.getCurrencyCode());
                            transactionItemLoan.setThisCountryCurrency(toCurrency);
                            // The value is the negated to amount formatted in toCurrency and
                            // followed by its uppercase code, for example 400000 shown as minus
                            // 400000 plus the code.
                            transactionItemLoan.setValue(AppUtils.formatCurrency(toCurrency.getLanguageCode(), toCurrency.getCountryCode(), toCurrency.getCurrencyCode(), Double.parseDouble(repayComplete.getResult().getToAmount()) * -1)
                                    + " " + toCurrency.getCurrencyCode().toUpperCase());
                        } catch (Exception ex) {
                        }

                        TransactionReceiptFragment transactionReceiptFragment = new TransactionReceiptFragment();
                        transactionReceiptFragment.setMyLoansFragment(listener);
                        transactionReceiptFragment.setMode(11);
                        transactionReceiptFragment.setProjectAccount(false);
                        transactionReceiptFragment.setLoanTransaction(transactionItemLoan);
                        // Failures in the inner blocks above are swallowed and the receipt is
                        // still shown. A failure in parsing createdAt shows the server message
                        // instead, and no fragment is swapped.
                        listener.removeLastFragment();
                        listener.removeLastFragment();
                        listener.addFragment(transactionReceiptFragment);
                    } catch (Exception ex) {
                        AppHelper.showDialog(getActivity(), "", errorMessage);
                    }

                } else {
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                }
            } catch (Exception ex1) {
                AppHelper.showDialog(getActivity(), "", errorMessage);
            }

            slidingPane.closePane();
        }
    }

    /**
     * Handles the fee list response. Success fills the spinner, and any failure puts a retry into
     * the loading view.
     */
    private class CorporateFeeTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String errorMessage = "";

            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);

                if (result == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                if (!AppUtils.isValidResponse(result, getActivity(), GroupLoanPaymentFragment.this)) {
                    // An invalid response ends here without a retry prompt.
                    return;
                }

                Gson gson = new GsonBuilder().create();
                CorporateFeeList feeList = gson.fromJson(result.body, CorporateFeeList.class);

                // The status arrives as text and is compared with "9100", ignoring case.
                if (feeList.getStatusCode().equalsIgnoreCase(String.valueOf(9100))) {
                    populatePaymentModes(feeList);
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception ex1) {
                AppUtils.showError(getActivity(), ex1);
                loadingView.hideLoading();
                loadingView.showLoading();

                // Both branches set a retry that repeats the fee request. They differ only in
                // whether the server message is shown.
                if (!AppUtils.isEmpty(errorMessage)) {
                    loadingView.setRetryEnabled(true);
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            startLoanRequest(REQUEST_COUNTRY_INFO);
                        }
                    });
                    loadingView.showError("", errorMessage);
                } else {
                    loadingView.setRetryEnabled(true);
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            startLoanRequest(REQUEST_COUNTRY_INFO);
                        }
                    });
                    loadingView.showError("", "");
                }
            }
        }
    }

    /**
     * Handles the rate response. Status 16420 updates the target currency, rate row, converted
     * total and slide controls. Other statuses change nothing.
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

                if (!AppUtils.isValidResponse(result, getActivity(), GroupLoanPaymentFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                exchangeRateModel = gson.fromJson(result.body, LoanExchangeRateModel.class);

                if (exchangeRateModel.getStatusCode() == 16420) {
                    // Takes the first listed currency whose symbol matches the target symbol,
                    // ignoring case. With no match, toCurrency stays as it was.
                    for (Result result2 : countryCurrencyList.getResult()) {
                        if (result2.getCurrencyInfo().getSymbol().compareToIgnoreCase(exchangeRateModel.getResult().getToSymbol()) == 0) {
                            toCurrency = result2;
                            break;
                        }
                    }

                    // A rate of exactly 1 hides the rate row. Nothing here shows it again for a
                    // later rate.
                    if (exchangeRateModel.getResult().getDisplayRate() == 1) {
                        exchangeRateLayout.setVisibility(View.GONE);
                    }

                    exchangeRateView.setText(String.format("1 %s : %s", selectedCurrency.getCurrencyCode(), AppUtils.formatRate(toCurrency, exchangeRateModel.getResult().getDisplayRate() * 1)));
                    // For example, a rate of 4000 and a repayAmount of 100 give 400000. That total
                    // is formatted with selectedCurrency, while the rate label uses toCurrency.
                    convertedAmount = exchangeRateModel.getResult().getDisplayRate() * repayAmount;
                    totalValueView.setText(AppUtils.formatRate(selectedCurrency, convertedAmount));
                    // The slide control replaces the top-up button. This is the only place the
                    // slide layout is made visible.
                    topUpButton.setVisibility(View.GONE);
                    slideLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {

                try {
                    // On a failure the total shows a formatted 0 and the rate row is hidden. If
                    // even that fails, the original error is shown.
                    totalValueView.setText(AppUtils.formatRate(selectedCurrency, String.valueOf(0)));
                    exchangeRateLayout.setVisibility(View.GONE);
                } catch (Exception ex2) {
                    AppUtils.showError(getActivity(), ex);
                }
            }
        }
    }

    private class UserProfileTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

        }
    }

    /**
     * Handles the resend response. On status 3048 it restarts the countdown and shows the server
     * message without opening a new OTP dialog.
     */
    public class ResendOtpTask extends AsyncRequestTask {
        RemitOTP otpResponse;

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            // Starts as null, unlike the other tasks. If getErrorMessage throws, the dialog gets a
            // null message.
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), GroupLoanPaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                otpResponse = gson.fromJson(result.body, RemitOTP.class);

                if (otpResponse.getStatusCode() == 3048) {
                    // Cancels any running countdown before starting the new one, so only one timer
                    // runs.
                    cancelCountdownTimer();

                    // The resend period is read as minutes and turned into milliseconds, for
                    // example "2" becomes 120000.
                    long resendInterval = Integer.parseInt(otpResponse.getResult().getResendPeriod()) * 60 * 1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(resendInterval);

                    Calendar c = Calendar.getInstance();
                    // The expiry moment is now plus the same number of minutes, stored as epoch
                    // milliseconds.
                    c.add(Calendar.MINUTE, Integer.parseInt(otpResponse.getResult().getResendPeriod()));
                    long resendTime = c.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(resendTime);

                    startCountdownTimer();

                    // A non-empty server message replaces the generic one for the dialog shown in
                    // the catch.
                    if (!AppHelper.isEmpty(otpResponse.getMessage())) {
                        errorMessage = otpResponse.getMessage();
                    }

                    // The server message is shown through the catch below
                    throw new Exception(getResources().getString(R.string.show_error));
                } else {
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                }
            } catch (Exception ex) {
                AppHelper.showDialog(getActivity(), "", errorMessage);
            }
        }
    }

    /**
     * Handles the first OTP send. Status 3048 sets the timers and opens the OTP dialog. Status
     * 3003 opens it after the message is acknowledged.
     */
    public class SendOtpTask extends AsyncRequestTask {
        RemitOTP otpResponse;

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String errorMessage = "";

            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), GroupLoanPaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                otpResponse = gson.fromJson(result.body, RemitOTP.class);

                // The countdown setup is the same as in ResendOtpTask, but here the input dialog
                // follows.
                if (otpResponse.getStatusCode() == 3048) {
                    cancelCountdownTimer();

                    long resendInterval = Integer.parseInt(otpResponse.getResult().getResendPeriod()) * 60 * 1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(resendInterval);

                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MINUTE, Integer.parseInt(otpResponse.getResult().getResendPeriod()));
                    long resendTime = c.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(resendTime);

                    startCountdownTimer();
                    showOtpInputDialog();
                } else if (otpResponse.getStatusCode() == 3003) {
                    // After the message is acknowledged, a new input dialog opens only if none
                    // exists or the last one is hidden.
                    AppHelper.showDialog(getActivity(), "", errorMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (otpDialog == null || !otpDialog.isShowing()) {
                                showOtpInputDialog();
                            }
                        }
                    });
                } else {
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                }
            } catch (Exception ex1) {
                // On a failure the pane is closed before the message is shown.
                slidingPane.closePane();
                AppHelper.showDialog(getActivity(), "", errorMessage);
            }
        }
    }

    /**
     * Handles OTP verification. Status 3074 stores the login and starts the repay request. Other
     * statuses re-open the input dialog once the message is acknowledged.
     */
    public class VerifyOtpTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String errorMessage = "";

            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), result);

                if (!AppUtils.isValidResponse(result, getActivity(), GroupLoanPaymentFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                otpLogin = gson.fromJson(result.body, OtpLogin.class);

                // otpLogin is assigned before the check, so its user token is in place when the
                // REPAY branch builds the EWA headers.
                if (otpLogin.getStatusCode() == 3074) {
                    startLoanRequest(REQUEST_REPAY);
                } else {
                    AppHelper.showDialog(getActivity(), "", errorMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // otpDialog is set here, because verification only starts from the
                            // OTP dialog's submit button.
                            if (!otpDialog.isShowing()) {
                                showOtpInputDialog();
                            }
                        }
                    });
                }
            } catch (Exception ex1) {
                AppHelper.showDialog(getActivity(), "", errorMessage);
            }

            // The pane closes after every verification response.
            slidingPane.closePane();
        }
    }

    /**
     * Runs the action once the session holds (checkSessionExpiry: a recent token, else the PIN);
     * the token it hands over is kept for the requests that follow.
     */
    private void checkSession(final RefreshListener listener) {
        checkSessionExpiry(new SearchListener() {
            @Override
            public void onTextChanged(String token) {
                slideToken = token;
                // The token is stored before the action runs, so requests started by the action
                // use it.
                listener.onRefresh();
            }

            @Override
            public void onSubmit(String submit) {
            }

            @Override
            public void onClear() {
                // Unlike the slide pane's listener, clearing here only hides the loading view. No
                // pane is closed.
                loadingView.hideLoading();
            }

            @Override
            public void onDismiss() {
                loadingView.showLoading();
            }
        });
    }
}
