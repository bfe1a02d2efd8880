/*
 * Shows a pending remittance for the agent to confirm, and pays it when the agent slides a pane
 * open. After the view is built, a background task reads the payment-mode, currency and country
 * lists from the session. It then fetches the transaction detail by the pending transaction's id.
 * That response fills the recipient, amount and summary rows, and then requests the payment modes
 * for the remittance configuration. Their response fills and locks the spinner, and choosing EWA
 * also fetches the wallet balance, which picks between the top-up row and the slide row. Opening
 * the slide runs code entry and OTP steps, then posts the purchase, and a success dialog leads on
 * to a receipt or pickup screen.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MyProfileAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpFragment;
import com.obnomex.slide.agentapp.fragment.home.topup.TopUpRequestFragment;
import com.obnomex.slide.agentapp.forms.FileTransferListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.MyProfileItem;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.recipientdetails.Attribute;
import com.obnomex.slide.agentapp.model.recipientdetails.CollectionInfo;
import com.obnomex.slide.agentapp.model.recipientdetails.RecipientDetails;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Remittance;
import com.obnomex.slide.agentapp.model.remittance.Receipt.TransactionHistoryDetail;
import com.obnomex.slide.agentapp.model.remittance.Receipt.TransactionItem;
import com.obnomex.slide.agentapp.model.remittance.userewallet.UserEwallet;
import com.obnomex.slide.agentapp.model.remittancepurchase.RemittancePurchase;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.sqisland.android.sliding_pane_layout.SlidingPaneLayout;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.RequestCallback;
import pasca.common.lib.objects.JsonResponse;

/**
 * The three setters must be called before the view is created: onDataLoaded reads
 * pendingTransaction, and the listeners and callbacks read userLogin and homeNavigator. Most
 * fields are written by one network callback and read by a later step, so the order of the
 * requests matters.
 */
public class ConfirmPaymentFragment extends SuperRootFragment {


    /**
     * Shared overlay for every request in this screen. Each callback's onRequestStart shows it,
     * and onResponse either hides it or turns it into an error state.
     */
    private LoadingCompound loadingView;

    /**
     * Entries from the session currency list whose full code matches the remittance's from and to
     * codes, found in showTransactionDetail. Both stay null until then. The from entry formats
     * every summary amount and supplies the full code sent in payment info and in the wallet
     * request.
     */
    com.obnomex.slide.agentapp.model.countrycurrency.Result fromCurrencyResult;
    com.obnomex.slide.agentapp.model.countrycurrency.Result toCurrencyResult;


    private HomeTabFragment homeNavigator;
    private UserLogin userLogin;
    /**
     * Supplies the transaction id, remittance configuration id, recipient id and home-collection
     * flag used across the fetches and the success routing.
     */
    private com.obnomex.slide.agentapp.model.pendingtransaction.Result pendingTransaction;
    /**
     * Holds only the part after the hyphen of the remittance's from code. It is used as the label
     * after each summary amount, not as a request parameter.
     */
    private String fromCurrencyCode;
    /**
     * Set by TransactionDetailCallback and set back to null when the status is not 9092.
     * PaymentModeCallback reads its confirm payment code, and the slide's submit reads its
     * remittance id.
     */
    private TransactionHistoryDetail transactionDetail;
    private String toCurrencyCode;
    /**
     * Copied from pendingTransaction once the session data has loaded, just before the first
     * fetch.
     */
    private String transactionId;
    /**
     * Copied in showTransactionDetail immediately before fetchPaymentModes sends it as the id
     * parameter.
     */
    private String remittanceConfigurationId;
    /**
     * The parsed purchase response; showSuccessDialog reads its to-amount and the success button
     * reads its transaction id.
     */
    private RemittancePurchase remittancePurchase;
    /**
     * The transaction total from the detail response. It is compared against the wallet balance,
     * is range-checked by the top-up row, and is sent as the amount in buildPaymentInfo.
     */
    private double totalAmount;
    private RecipientDetails recipientDetails;
    private UserEwallet userEwallet;
    /**
     * -1 means no wallet balance has been received yet. The spinner listener uses this value to
     * avoid showing the top-up row before a real balance arrives.
     */
    private double ewalletBalance = -1;


    /**
     * The navigator that pushes the top-up and pickup screens and resets its stack with the
     * receipt.
     */
    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }
    /**
     * The logged-in user whose result id is sent as user_profile_id and used for OTP verification.
     */
    public void setUserLogin(UserLogin userLogin){this.userLogin = userLogin;}
    /**
     * Must be set before onViewCreated's background task finishes, because onDataLoaded reads the
     * transaction id from it straight away.
     */
    public void setPendingTransaction(com.obnomex.slide.agentapp.model.pendingtransaction.Result pendingTransaction){this.pendingTransaction =pendingTransaction;}


    // CONTROLS
    private View rootView;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private LinearLayout recipientContainer,recipientDetailLayout,avatarContainer;
    private TextView aliasText,bankDetailsText,removeText,userStatusText,topUpText;
    private ImageView avatarImage;
    private Toolbar toolbar;
    private TextView toolbarTitle;




    // RECIPIENT INFO
    private LinearLayout amountContainer;
    /**
     * The amount fields display values only; the touch and focus listeners in
     * showInputDialogListeners keep them from being edited.
     */
    private ImageView countryImage;
    private EditText fromCurrencyCodeEdit, toCurrencyCodeEdit;
    private ClearableEditText fromAmountEdit,toAmountEdit;
    private TextView exchangeRateText;

    // USE EWALLET
    private PaymentMode paymentModeResponse;
    /**
     * Both lists are replaced together by PaymentModeCallback. The spinner positions index
     * directly into cashInPaymentModes.
     */
    private ArrayList<CashOutPaymentMode> cashOutPaymentModes;
    private ArrayList<CashInPaymentMode> cashInPaymentModes;
    private ArrayAdapter<String> paymentModeAdapter;
    private LinearLayout payByContainer,paymentModeContainer;
    private Spinner paymentModeSpinner;
    /**
     * Set only by the spinner's item-selected listener and null before that. The top-up row, the
     * slide and buildPaymentInfo all read its payment code.
     */
    private CashInPaymentMode selectedPaymentMode;
    /**
     * Loaded from the session and used to turn each payment code into the name shown in the
     * spinner.
     */
    private PaymentModeList paymentModeList;
    /**
     * Shown only while EWA is the selected mode and a balance has been fetched; any other mode
     * hides it.
     */
    private TextView balanceText;


    // PROMO
    private LinearLayout promoContainer;
    private ImageView promoImage;
    private LinearLayout promoCodeContainer;

    // TRANSACTION SUMMARY
    private LinearLayout summaryContainer;
    private TextView amountText,serviceFeeText;
    /**
     * The top-up row and slideContainer are shown as alternatives. The wallet checks make one
     * visible and hide the other.
     */
    private LinearLayout discountContainer,topUpContainer;
    private View discountDivider;
    private TextView promoText,discountText,totalText;


    // SLIDE TO PAY
    private LinearLayout slideContainer;
    private TextView slideText;

    /**
     * Opening this pane starts the payment. Every outcome of the purchase request closes it again,
     * so the agent can slide once more.
     */
    private SlidingPaneLayout slidingPaneLayout;
    private final int layoutResId = R.layout.fragment_comfirm_payment;
    private boolean isPaymentPending = false;
    private boolean isSlideOpened = false;
    /**
     * These two lists, like paymentModeList, are read from the session on a background thread and
     * must be loaded before showTransactionDetail loops over them.
     */
    private CountryCurrency countryCurrencyList;
    private CountryList countryList;
    /**
     * A new dialog replaces this field each time showRecipientDialog runs; the dialog's close
     * button dismisses whichever one is current.
     */
    private Dialog recipientDetailDialog;

    /**
     * Set only when the remittance recipient has a non-empty full name, and used as the name in
     * the success message.
     */
    private String recipientFullName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, which only supplies layout
        // parameters, and it is kept in rootView for setUI to search.
        rootView = inflater.inflate(layoutResId,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // setUI must run before showInputDialogListeners, because the listeners attach to the
        // views that setUI looks up.
        super.onViewCreated(rootView, savedInstanceState);


        setUI();
        showInputDialogListeners();
        // The session reads run off the main thread. onPostExecute runs on the main thread, so the
        // fetch it starts can safely touch views from its callbacks.
        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadSessionData((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onDataLoaded((Void) o);
            }


            // Reads the three session lists that showTransactionDetail and the payment-mode
            // callback need. Only side effects matter here, so it returns null.
            protected Void loadSessionData(Void... nothing) {
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                return null;
            }

            protected void onDataLoaded(Void nothing) {
                // The transaction id has to be stored before fetchTransaction, which sends it as
                // the transactionID parameter.
                transactionId = pendingTransaction.getTransactionID();
                fetchTransaction();
            }
        });

    }

    /**
     * In the listener, onTextChanged supplies the code entered in the input dialog. From the
     * upload listener, onProgress passes its string to submitOtp, onStart calls resendOtp, and
     * onComplete submits the remittance with that code, the returned photo id and
     * getLocationString().
     */
    private void verifyAndSubmitRemittance() {
        // Only onTextChanged acts. The code it receives is kept in the closure and sent later with
        // the purchase, so it is the last step that reads it.
        startAuthentication(new SearchListener() {
            @Override
            public void onTextChanged(final String code) {

                // Verification is started for the logged-in user's id. Its listener receives the
                // PIN, resend requests and, on completion, a photo id.
                startOtpVerification(userLogin.getResult().getId(), new FileTransferListener() {
                    @Override
                    public void onProgress(String transactionPin) {
                        submitOtp(transactionPin);
                    }

                    @Override
                    public void onStart() {
                        resendOtp();
                    }

                    @Override
                    public void onComplete(String photoId) {
                        // The pane is closed before the purchase request goes out, so the slide
                        // resets even though the response callback also closes it.
                        slidingPaneLayout.closePane();
                        // The remittance id comes from the fetched detail rather than the pending
                        // transaction, so this step relies on transactionDetail still being set.
                        submitRemittance(transactionDetail.getResult().getRemittance().getId(), code, photoId, getLocationString());
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }

            @Override
            public void onSubmit(String element) {

            }

            @Override
            public void onClear() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Connecting runs on a background thread. Location updates are requested on the main
        // thread only when the client reports it is connected, and otherwise nothing further
        // happens on this resume.
        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return runInBackground((Void[])params);
            }

            @Override
            protected void onPostExecute(Object o) {
                handlePostExecute((Void)o);
            }

            protected Void runInBackground(Void... nothing){
                connectApiClient();
                return null;
            }

            protected void handlePostExecute(Void nothing){
                super.onPostExecute(nothing);

                if(getApiClient().isConnected()){
                    requestLocationUpdates();
                }
            }
        });


    }

    @Override
    public void onStart(){
        super.onStart();
        // Rebuilt on every start in this order, so the client, location request and settings
        // request exist before onResume connects the client. onStop disconnects it again.
        buildApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();


    }

    @Override
    public void onStop(){
        super.onStop();
        disconnectApiClient();
    }

    /**
     * Looks up every view once and keeps it in fields. The remove action is hidden because this
     * screen only confirms an existing recipient.
     */
    private void setUI() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) rootView.findViewById(R.id.tbTitle);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        // RECIPIENT DETAILS
        recipientContainer = (LinearLayout) rootView.findViewById(R.id.llReciContainer);
        recipientDetailLayout = (LinearLayout) rootView.findViewById(R.id.llReciDetail);
        avatarContainer = (LinearLayout) rootView.findViewById(R.id.LLimgAvatar);
        aliasText = (TextView) rootView.findViewById(R.id.tvAlias);
        bankDetailsText = (TextView) rootView.findViewById(R.id.tvBankDetails);
        userStatusText = (TextView) rootView.findViewById(R.id.tvUserStatus);
        removeText = (TextView) rootView.findViewById(R.id.tvRemove);
        removeText.setVisibility(View.GONE);
        avatarImage = (ImageView) rootView.findViewById(R.id.imgAvatar);

        // RECIPIENT INFO
        countryImage = (ImageView) rootView.findViewById(R.id.imgCountry);
        amountContainer = (LinearLayout) rootView.findViewById(R.id.llAmountContainer);
        fromCurrencyCodeEdit = (EditText) rootView.findViewById(R.id.etFromCurrencyCode);
        toCurrencyCodeEdit = (EditText) rootView.findViewById(R.id.etToCurrencyCode);
        fromAmountEdit = (ClearableEditText) rootView.findViewById(R.id.etFromAmount);
        toAmountEdit = (ClearableEditText) rootView.findViewById(R.id.etToAmount);
        exchangeRateText = (TextView) rootView.findViewById(R.id.tvExchangeRate);

        // USE EWALLET
        payByContainer = (LinearLayout) rootView.findViewById(R.id.llPaybyContainer);
        paymentModeContainer = (LinearLayout) rootView.findViewById(R.id.llPaymentModeContainer);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);

        // PROMO
        promoContainer = (LinearLayout) rootView.findViewById(R.id.llPromoContainer);
        promoText = (TextView) rootView.findViewById(R.id.tvPromo);
        promoImage = (ImageView) rootView.findViewById(R.id.imgPromo);

        // TRANSACTION SUMMARY
        summaryContainer = (LinearLayout) rootView.findViewById(R.id.llSummaryContainer);
        amountText = (TextView) rootView.findViewById(R.id.tvAmount);
        serviceFeeText = (TextView) rootView.findViewById(R.id.tvServiceFee);
        discountContainer = (LinearLayout) rootView.findViewById(R.id.llDiscount);
        discountDivider = rootView.findViewById(R.id.vDiscount);
        discountText = (TextView) rootView.findViewById(R.id.tvDiscount);
        totalText = (TextView) rootView.findViewById(R.id.tvTotal);

        // SLIDE TO PAY
        slideContainer = (LinearLayout) rootView.findViewById(R.id.llSlideContainer);
        slideText = (TextView) rootView.findViewById(R.id.tvSLide);
        slidingPaneLayout = (SlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        topUpContainer = (LinearLayout) rootView.findViewById(R.id.LLTopUp);
        topUpText = (TextView) rootView.findViewById(R.id.tvTopUp);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        promoCodeContainer = (LinearLayout) rootView.findViewById(R.id.llPromoCode);

        // Each container is passed with the view it scrolls or lays out in. recipientContainer is
        // set up twice, first against the scroll view and then against the root layout.
        AppUtils.setupRootLayout(getActivity(), amountContainer, scrollView);
        AppUtils.setupRootLayout(getActivity(), recipientContainer, scrollView);
        AppUtils.setupRootLayout(getActivity(), payByContainer, scrollView);
        AppUtils.setupRootLayout(getActivity(), recipientContainer, rootLayout);

        // Clicking the recipient block only moves focus onto it, which pulls focus away from the
        // amount fields.
        recipientDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
            }
        });
    }

    /**
     * Matches currencies and the country flag, builds the bank label and status, fills the amount
     * rows and fee summary, and then requests payment modes. The outer try means any missing field
     * or number that cannot be parsed stops the remaining rows and, if it happens before the
     * payment-mode request, skips that request too.
     */
    private void showTransactionDetail(final TransactionHistoryDetail detail) {
        try {
            Remittance remittance = detail.getResult().getRemittance();

            // Codes are compared in full, ignoring case. Because of the else-if, an entry that
            // matches the from code is never checked against the to code, so when both codes are
            // the same only the from fields are set.
            for (com.obnomex.slide.agentapp.model.countrycurrency.Result currency : countryCurrencyList.getResult()) {

                if (currency.getCode().compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0) {
                    fromCurrencyResult = currency;
                    fromCurrencyCode = remittance.getFromCountryCurrencyCode();
                    // The full code is replaced by its part after the hyphen; for example "ab-CDE"
                    // is stored as "CDE".
                    fromCurrencyCode = extractCountryCode(fromCurrencyCode);
                } else if (currency.getCode().compareToIgnoreCase(remittance.getToCountryCurrencyCode()) == 0) {
                    toCurrencyResult = currency;
                    toCurrencyCode = remittance.getToCountryCurrencyCode();
                    toCurrencyCode = extractCountryCode(toCurrencyCode);
                }
            }

            String bankName ="";
            String bankCode ="";
            String avatarURL = "";

            String bankDetails = "";
            // Chooses the bank label. With no option, or a payment code containing "CP", it uses
            // the label for the payment mode. Otherwise it uses bank name plus account, for
            // example "Bank A 12345". If both name and account contain a hyphen, as with "-" and
            // "-", the payment-mode label is used instead. A failure here leaves the label as
            // built so far and rendering continues.
            try {
                if(remittance.getRecipient().getCollectionInfo().getOption() != null) {
                    // The option is turned into a string and parsed as JSON, so a malformed option
                    // falls into the inner catch with an empty label.
                    JSONObject bankOption = new JSONObject(remittance.getRecipient().getCollectionInfo().getOption().toString());

                    if (remittance.getRecipient().getCollectionInfo().getPaymentCode().contains("CP")) {
                        bankDetails = AppUtils.getPaymentModeLabel(getActivity(), remittance.getRecipient().getCollectionInfo().getPaymentCode());
                    } else {

                        if (bankOption.has("bank_name")) {
                            bankName = bankOption.getString("bank_name");
                        }
                        if (bankOption.has("bank_account")) {
                            bankCode = bankOption.getString("bank_account");
                        }
                        if (bankOption.has("account_holder_name")) {
                            bankOption.getString("account_holder_name");
                        }
                        if (bankName.contains("-") && bankCode.contains("-")){
                            bankDetails = AppUtils.getPaymentModeLabel(getActivity(), remittance.getRecipient().getCollectionInfo().getPaymentCode());

                        }else{
                            bankDetails = bankName + " " +bankCode;
                        }

                    }
                }else{
                    bankDetails = AppUtils.getPaymentModeLabel(getActivity(), remittance.getRecipient().getCollectionInfo().getPaymentCode());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // When the full name is empty, the alias text and avatar keep their layout defaults
            // and recipientFullName stays unset.
            if(!AppUtils.isEmpty(remittance.getRecipient().getFullName())) {
                recipientFullName = remittance.getRecipient().getFullName();
                aliasText.setText(remittance.getRecipient().getFullName());
                AppUtils.loadAvatar(getActivity(), remittance.getRecipient().getFullName(), remittance.getRecipient().getFullName(), avatarImage);
            }
            bankDetailsText.setText(bankDetails);


            // The status row is filled only when a remco recipient is present. "verified" is shown
            // in green. Any other status is upper-cased with underscores replaced by spaces and
            // shown in red, for example "not_verified" becomes "NOT VERIFIED".
            if(detail.getResult().getRemittance().getRemcoRecipient() != null){
                if (detail.getResult().getRemittance().getRemcoRecipient().getRecipientStatus().equalsIgnoreCase("verified")) {
                    userStatusText.setText(detail.getResult().getRemittance().getRemcoRecipient().getRecipientStatus().toUpperCase());
                    userStatusText.setTextColor(getActivity().getResources().getColor(R.color.slide_green_color));
                } else {
                    if (detail.getResult().getRemittance().getRemcoRecipient().getRecipientStatus().contains("_")) {
                        userStatusText.setText(detail.getResult().getRemittance().getRemcoRecipient().getRecipientStatus().replace("_", " ").toUpperCase().toString());
                    }else{
                        userStatusText.setText(detail.getResult().getRemittance().getRemcoRecipient().getRecipientStatus().toUpperCase());
                    }
                    userStatusText.setTextColor(getActivity().getResources().getColor(R.color.red));
                }
            }
            // Every country is checked, so if several codes match the recipient's residential
            // country, the last one with a flag sets the URL.
            for (com.obnomex.slide.agentapp.model.countrylist.Result country : countryList.getResult()) {

                if (country.getCode().equalsIgnoreCase(remittance.getRecipient().getResidentialCountry())) {
                    if (country.getFlagImageUrl() != null) {
                        avatarURL = country.getFlagImageUrl().getUrl().getS();
                    }
                }
            }

            // The flag view is hidden rather than left blank when no matching country has a flag
            // URL.
            if (!AppUtils.isEmpty(avatarURL)) {
                countryImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), avatarURL, countryImage);
            } else {
                countryImage.setVisibility(View.GONE);
            }


            // RECIPIENT INFO
            fromAmountEdit.setText(AppUtils.formatAmount(Double.parseDouble(remittance.getFromAmount())));
            fromCurrencyCodeEdit.setText(fromCurrencyCode);
            toAmountEdit.setText(AppUtils.formatAmount(Double.parseDouble(remittance.getToAmount())));
            toCurrencyCodeEdit.setText(toCurrencyCode);
            // Renders "1.00 FROM : rate TO". The display rate is formatted to 4 decimals with
            // toCurrencyResult, and both codes are cut down to their part after the hyphen.
            exchangeRateText.setText(getString(R.string.exchanged_rate) + ": 1.00 " + extractCountryCode(remittance.getFromCountryCurrencyCode()) + " : " + AppUtils.formatRate(toCurrencyResult, Double.parseDouble(remittance.getDisplayRate()), 4) + " " + extractCountryCode(remittance.getToCountryCurrencyCode()));

            remittanceConfigurationId = pendingTransaction.getRemittanceConfigurationId();
            // Payment modes are requested only after the detail has been shown, because their
            // callback reads the transaction's confirm payment code from transactionDetail.
            fetchPaymentModes();


            // Fee items are picked by type, ignoring case, and a later item of the same type
            // overwrites an earlier one. For example, corporate_service 100 fills the amount row,
            // while payment_fee 2 and corporate_service_fee 1.5 add up to 3.50 in the service fee
            // row.
            Double paymentFee = 0d, discountFee = 0d, paymentOptionFee = 0d, corporateServiceFee = 0d;
            String promoCode = "";
            for (TransactionItem item : detail.getResult().getTransactionItems()) {
                if (item.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                    corporateServiceFee = Double.parseDouble(item.getNetAmount());
                } else if (item.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                    paymentFee = Double.parseDouble(item.getNetAmount());
                } else if (item.getItemType().compareToIgnoreCase("discount") == 0) {
                    promoCode = item.getDescription();
                    discountFee = Double.parseDouble(item.getNetAmount());
                } else if (item.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                    paymentOptionFee = Double.parseDouble(item.getNetAmount());
                }
            }
            // The total is taken from the transaction rather than summed from the items, so the
            // rows shown need not add up to it.
            totalAmount = detail.getResult().getTransaction().getTotalAmount();

            amountText.setText(AppUtils.formatCurrency(fromCurrencyResult, corporateServiceFee, 2, useGrouping) + " " + fromCurrencyCode);
            serviceFeeText.setText(AppUtils.formatCurrency(fromCurrencyResult, paymentFee + paymentOptionFee, 2, useGrouping) + " " + fromCurrencyCode);

            // HANDLE DISCOUNT
            if (!AppUtils.isEmpty(promoCode)) {
                promoText.setText(promoCode);
            }

            // The discount row and its divider appear for any non-zero discount, negative values
            // included, and are hidden when it is exactly zero.
            if (discountFee != 0.0d) {
                discountDivider.setVisibility(View.VISIBLE);
                discountContainer.setVisibility(View.VISIBLE);
                discountText.setText(AppUtils.formatCurrency(fromCurrencyResult, discountFee, 2, useGrouping) + " " + fromCurrencyCode);
            } else {
                discountDivider.setVisibility(View.GONE);
                discountContainer.setVisibility(View.GONE);
            }

            totalText.setText(AppUtils.formatCurrency(fromCurrencyResult, detail.getResult().getTransaction().getTotalAmount(), 2, useGrouping) + " " + fromCurrencyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the promo, avatar, top-up, amount-field and slide listeners; the views must already
     * have been found by setUI.
     */
    private void showInputDialogListeners() {
        promoCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // A long press fetches the details of the pending transaction's recipient for the
        // logged-in user. Returning true consumes the press, so no click follows it.
        avatarContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fetchRecipientDetails(userLogin.getResult().getId(), pendingTransaction.getRecipientId());
                return true;
            }
        });

        // Only EWA can top up here. The total must be between 5 and 999 inclusive: 4.99 and 999.01
        // show a warning, while 5 and 999 open the top-up screen. The rows are swapped so the
        // slide is visible on return. Any other mode shows the agent-credits message instead.
        topUpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {

                    if (totalAmount < 5 || totalAmount > 999) {
                        AppUtils.showMessage(getActivity(), getString(R.string.slide_remit_warning));
                    } else {

                        TopUpRequestFragment eWallerFragment = new TopUpRequestFragment();
                        eWallerFragment.setUserLogin(userLogin);
                        eWallerFragment.setHomeNavigator(homeNavigator);
                        eWallerFragment.setFromOutside(false);
                        homeNavigator.pushFragment(eWallerFragment);
                        topUpContainer.setVisibility(View.GONE);
                        slideContainer.setVisibility(View.VISIBLE);
                    }
                }else{
                    AppHelper.showMessageDialog(getActivity(),getString(R.string.please_topup_your_agent_working_credits));
                }
            }
        });

        // Returning true consumes every touch, so the field never gets focus from a tap. Focus
        // goes to the root layout and the keyboard is hidden, which keeps the amounts read-only.
        fromAmountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootLayout.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                return true;
            }
        });

        toAmountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootLayout.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                return true;
            }
        });

        // Runs on both gaining and losing focus. Any focus that reaches the field by other means
        // is moved straight back to the root layout.
        fromAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rootLayout.requestFocus();
                AppUtils.hideKeyboard(getActivity());
            }
        });

        toAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rootLayout.requestFocus();
                AppUtils.hideKeyboard(getActivity());
            }
        });


        // The first a(View) callback checks location settings, then parses the from-amount without
        // grouping commas, so "1,234.50" becomes 1234.5. EWA skips the minimum. Other modes below
        // 5 show a warning and call c() on the pane. A parse failure, or no payment mode selected,
        // closes the pane and shows an error.
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPaneLayout, slideText, new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                // The location settings check runs on every opening, before and regardless of the
                // amount checks below.
                checkLocationSettings();
                try {
                    double amountToPay = Double.parseDouble(fromAmountEdit.getText().toString().replace(",", "").trim());

                    if(selectedPaymentMode.getPaymentCode().compareToIgnoreCase("EWA") == 0){

                        verifyAndSubmitRemittance();

                    }else{
                        if(amountToPay < 5){
                            AppUtils.showMessage(getActivity(), getString(R.string.slide_remit_warning_1));
                            slidingPaneLayout.closePane();
                        }else{
                            // Non-EWA modes reach verification only with an amount of at least 5;
                            // for example, 5.00 passes and 4.99 is turned back.
                            verifyAndSubmitRemittance();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    slidingPaneLayout.closePane();
                    AppUtils.showMessage(getActivity(), getString(R.string.show_error));
                }
            }

            // Closing and sliding have no effect; all payment work starts only from the open
            // state.
            @Override
            public void onPanelClosed(View panel) {

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

        });
    }

    /**
     * Builds a full-width dialog anchored at the top, listing the recipient's fields as label and
     * value rows. Fields the response does not provide show "-".
     */
    private void showRecipientDialog(RecipientDetails recipientDetails) {
        String fullName = "";
        String residentialAddress = "";
        String nationality = "";
        String relationToSender = "";
        String remittancePurpose = "";
        // Attribute codes are matched ignoring case, and a later duplicate overwrites an earlier
        // one. Codes that are not listed are ignored.
        for (Attribute attribute : recipientDetails.getResult().getAttributes()) {
            if (attribute.getAttributeCode().equalsIgnoreCase("full_name")) {
                fullName = attribute.getValue();
            } else if (attribute.getAttributeCode().equalsIgnoreCase("residential_address")) {
                residentialAddress = attribute.getValue();
            } else if (attribute.getAttributeCode().equalsIgnoreCase("nationality")) {
                nationality = attribute.getValue();
            } else if (attribute.getAttributeCode().equalsIgnoreCase("relationship_to_sender")) {
                relationToSender = attribute.getValue();
            } else if (attribute.getAttributeCode().equalsIgnoreCase("remittance_purpose")) {
                remittancePurpose = attribute.getValue();
            }
        }


        // The view is inflated with no parent because it becomes the dialog's content view below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.recipient_detail_dialog, null);
        LinearLayout llSlideUp = (LinearLayout) view.findViewById(R.id.LlSlideUp);
        TextView tvSlideUp = (TextView) view.findViewById(R.id.tvSlideUp);

        ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        Button btn = (Button) view.findViewById(R.id.btn);
        Button btnEditColMode = (Button) view.findViewById(R.id.btnEditColMode);
        ExpandedListView listProfile = (ExpandedListView) view.findViewById(R.id.lv);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recipientDetailDialog.dismiss();
            }
        });

        // These views are made INVISIBLE rather than GONE, so they keep their space in the dialog
        // layout while being hidden.
        btnEditColMode.setVisibility(View.INVISIBLE);
        tvSlideUp.setVisibility(View.INVISIBLE);
        llSlideUp.setVisibility(View.INVISIBLE);


        // The order of adds sets the row order: nickname, full name, mobile, address,
        // relationship, nationality, then purpose.
        final ArrayList<MyProfileItem> items = new ArrayList<>();


        if (recipientDetails != null) {

            String photoUrl = "";
            String photoName = "";
            if (recipientDetails.getResult().getPhotoImageUrl() != null) {
                photoUrl = recipientDetails.getResult().getPhotoImageUrl().getUrl().getS();
                photoName = recipientDetails.getResult().getPhotoImageUrl().getName();
            }

            // The photo is loaded only when both its URL and name are non-empty; otherwise an
            // avatar is generated from the recipient alias.
            if (!AppUtils.isEmpty(photoUrl)) {
                if (!AppUtils.isEmpty(photoName)) {
                    ImageLoader.loadImage(getActivity(), photoUrl, imgAvatar, R.drawable.slide_image_avatar);
                } else {
                    AppUtils.loadAvatar(getActivity(), recipientDetails.getResult().getRecipientAlias(), recipientDetails.getResult().getRecipientAlias(), imgAvatar);
                }
            } else {
                AppUtils.loadAvatar(getActivity(), recipientDetails.getResult().getRecipientAlias(), recipientDetails.getResult().getRecipientAlias(), imgAvatar);
            }


            // Every row uses type 3 with MyProfileAdapter. Each value falls back to "-" when it is
            // empty or when reading it throws.
            MyProfileItem item1 = new MyProfileItem();
            item1.setType(3);
            item1.setProfile(getString(R.string.nickname));
            try {
                if (!AppUtils.isEmpty(recipientDetails.getResult().getRecipientAlias())) {
                    item1.setDetailprofile(recipientDetails.getResult().getRecipientAlias());
                } else {
                    item1.setDetailprofile("-");
                }
            } catch (Exception e) {
                item1.setDetailprofile("-");
            }
            items.add(item1);

            MyProfileItem item2 = new MyProfileItem();
            item2.setType(3);
            item2.setProfile(getResources().getString(R.string.full_name));
            try {
                if (!AppUtils.isEmpty(fullName)) {
                    item2.setDetailprofile(fullName);
                } else {
                    item2.setDetailprofile("-");
                }
            } catch (Exception e) {
                item2.setDetailprofile("-");
            }
            items.add(item2);


            MyProfileItem item3 = new MyProfileItem();
            item3.setType(3);
            item3.setProfile(getResources().getString(R.string.mobile_no));
            try {
                if (!AppHelper.isEmpty(recipientDetails.getResult().getRecipientMobileNumber())) {
                    // The number is shown as "+" followed by the dialing code, a space, and the
                    // number; for example, code 65 and number 91234567 give "+65 91234567". Only
                    // the number is checked for emptiness.
                    item3.setDetailprofile("+" + recipientDetails.getResult().getRecipientDialingCode() + " " + recipientDetails.getResult().getRecipientMobileNumber());
                } else {
                    item3.setDetailprofile("-");
                }
            } catch (Exception e) {
                item3.setDetailprofile("-");
            }
            items.add(item3);


            MyProfileItem item4 = new MyProfileItem();
            item4.setType(3);
            item4.setProfile(getString(R.string.residential_address));
            try {
                if (!AppUtils.isEmpty(residentialAddress)) {
                    item4.setDetailprofile(residentialAddress);
                } else {
                    item4.setDetailprofile("-");
                }
            } catch (Exception e) {
                item4.setDetailprofile("-");
            }
            items.add(item4);


            MyProfileItem item5 = new MyProfileItem();
            item5.setType(3);
            item5.setProfile(getResources().getString(R.string.relationship_to_sender));
            try {
                if (!AppUtils.isEmpty(relationToSender)) {
                    item5.setDetailprofile(relationToSender);
                } else {
                    item5.setDetailprofile("-");
                }
            } catch (Exception e) {
                item5.setDetailprofile("-");
            }
            items.add(item5);


            MyProfileItem item6 = new MyProfileItem();
            item6.setType(3);
            try {
                item6.setProfile(getResources().getString(R.string.nationality));
                if (!AppUtils.isEmpty(nationality)) {
                    item6.setDetailprofile(nationality);
                } else {
                    item6.setDetailprofile("-");
                }
            } catch (Exception e) {
                item6.setDetailprofile("-");
            }
            items.add(item6);


            if (!recipientDetails.getResult().getCollectionInfo().isEmpty()) {
                CollectionInfo info = (CollectionInfo) recipientDetails.getResult().getCollectionInfo().get(0);

                String option = info.getOption();

                try {
                    JSONObject optionObj = new JSONObject(option);
                    optionObj.getString("bank_name");
                    optionObj.getString("account_no");
                    optionObj.getString("account_holder_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The purpose row is not wrapped in a try like the others, but still falls back to "-"
            // when the value is empty.
            MyProfileItem item8 = new MyProfileItem();
            item8.setType(3);
            item8.setProfile(getResources().getString(R.string.purposeremit));

            if (!AppUtils.isEmpty(remittancePurpose)) {
                item8.setDetailprofile(remittancePurpose);
            } else {
                item8.setDetailprofile("-");
            }
            items.add(item8);
        }
        // The adapter gets an empty list when recipientDetails is null, so the dialog still opens
        // with no rows.
        listProfile.setAdapter(new MyProfileAdapter(getActivity(), items));


        recipientDetailDialog = new Dialog(getActivity(), R.style.DonateDialog);
        recipientDetailDialog.setContentView(view);

        Window window = recipientDetailDialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the dialog span the screen. Top
        // gravity and the window animation make it appear from the top.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        recipientDetailDialog.show();
    }

    private void showSuccessDialog() {

        String recipientName = recipientFullName;

        // The message uses the purchase's to-amount, formatted with toCurrencyResult, the
        // extracted to-code, and recipientFullName.
        String message = getString(R.string.your_money_transfer_of) + " " +
                AppUtils.formatCurrency(toCurrencyResult, remittancePurchase.getResult().getRemittance().getToAmount(), 2, useGrouping) + " " + toCurrencyCode +
                " to " + recipientName + " is now processing.";

        AppUtils.showAlertDialog(getActivity(), getString(R.string.success_pay), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After OK, home-collection transactions go to the pickup schedule and all others
                // go to the receipt, each keyed by the purchase's transaction id.
                if (remittancePurchase != null) {
                    if(pendingTransaction.getIsHomeCollection()) {
                        openCollectionSuccess(remittancePurchase.getResult().getTransaction().getTransactionID());
                    }else {
                        openPaymentSlide(remittancePurchase.getResult().getTransaction().getTransactionID());
                    }
                }
            }
        });
    }

    private void openPaymentSlide(String transactionId) {
        // Resetting the navigator means the confirm screen is not kept under the receipt. The
        // direct-open flag mirrors the pending transaction's home-collection flag.
        ReceiptFragment receiptFragment = new ReceiptFragment();
        receiptFragment.setHomeCallback(homeNavigator);
        receiptFragment.setTransactionId(transactionId);
        receiptFragment.setTransitionAnimation(11,3);

        if(pendingTransaction.getIsHomeCollection()) {
            receiptFragment.setDirectOpen(true);
        }else{
            receiptFragment.setDirectOpen(false);
        }
        homeNavigator.resetWithFragment(receiptFragment);

    }
    private void openCollectionSuccess(String transactionId){
        // The pickup screen is pushed, not reset, so this screen stays on the stack beneath it. It
        // opens with its schedule shown and filtered to the new transaction id.
        HomePickUpFragment cpFrag = new HomePickUpFragment();
        cpFrag.setListener(homeNavigator);
        cpFrag.setOpenSchedule(true);

        cpFrag.setFilter(transactionId);
        homeNavigator.pushFragment(cpFrag);


    }

    /**
     * Returns JSON such as {"payment_code":"EWA","country_currency_code":"ab-CDE","amount":150.0}.
     * The full unsplit currency code is sent. A JSONException is printed and gives an empty
     * string.
     */
    private String buildPaymentInfo() {
        String paymentInfo = "";
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("payment_code", selectedPaymentMode.getPaymentCode());
            json.put("country_currency_code", fromCurrencyResult.getCode());
            json.put("amount", totalAmount);

            paymentInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentInfo;
    }

    /**
     * responsible in convert sgd-SGD to SGD
     */
    private String extractCountryCode(String codeSGD) {
        // Returns the element at index 1 after splitting on hyphens: "ab-CDE" gives "CDE" and
        // "ab-CDE-F" gives "CDE". A value that is empty according to AppUtils.isEmpty, or has no
        // hyphen, gives "".
        return AppUtils.isEmpty(codeSGD) || !codeSGD.contains("-") ? "" : codeSGD.split("[-]")[1];
    }


    /*
     *
     * CALL BACK HANDLER
     *
     * */


    private class RecipientDetailsCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            // When isValidResponse rejects the response, this callback does not hide the loading
            // view itself.
            if (AppUtils.isValidResponse(response, getActivity(), ConfirmPaymentFragment.this)) {
                // The error text is worked out before parsing, so it is still available to the
                // catch if the body cannot be turned into RecipientDetails.
                final String message = AppUtils.getErrorMessage(getActivity(), response);
                loadingView.hideLoading();
                try {
                    Gson gson = new GsonBuilder().create();
                    recipientDetails = gson.fromJson(response.body, RecipientDetails.class);
                    if (recipientDetails.getStatusCode() == 4296) {
                        showRecipientDialog(recipientDetails);
                    } else {
                        AppHelper.showMessageDialog(getActivity(), recipientDetails.getMessage());
                    }
                } catch (Exception ex) {
                    if(!AppUtils.isEmpty(message)) {
                        AppHelper.showMessageDialog(getActivity(), message);
                    } else {
                        AppHelper.showUnknownResponseError(getActivity());
                    }
                }
            } else {
                return;
            }

        }
    }

    /**
     * Handles the purchase post. The loading view is hidden and the pane closed before the
     * validity check, so the slide resets whatever the outcome. Status 4305 opens the success
     * dialog, and any other status shows the server message.
     */
    private class RemittancePurchaseCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            loadingView.hideLoading();

            slidingPaneLayout.closePane();

            if (AppUtils.isValidResponse(response, getActivity(), ConfirmPaymentFragment.this)) {
                try {
                    if (response != null) {
                        Gson gson = new GsonBuilder().create();
                        remittancePurchase = gson.fromJson(response.body, RemittancePurchase.class);
                        if (remittancePurchase.getStatusCode() == 4305) {
                            showSuccessDialog();
                        } else {
                           AppUtils.showMessage(getActivity(), (String) remittancePurchase.getMessage());
                            slidingPaneLayout.closePane();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Handles the wallet balance fetch. On status 5100 it stores the balance and shows it. For
     * EWA, a total of 120 against a balance of 100 shows the top-up row, while a balance of 120 or
     * more shows the slide.
     */
    private class UserEwalletCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (AppUtils.isValidResponse(response, getActivity(), ConfirmPaymentFragment.this)) {
                loadingView.hideLoading();
                final String message = AppUtils.getErrorMessage(getActivity(), response);

                try {
                    Gson gson = new GsonBuilder().create();
                    userEwallet = gson.fromJson(response.body, UserEwallet.class);
                    if (userEwallet.getStatusCode() == 5100) {
                        ewalletBalance = userEwallet.getResult().getBalance();
                        balanceText.setVisibility(View.VISIBLE);
                        balanceText.setText(getString(R.string.bal) + AppUtils.formatCurrency(fromCurrencyResult, ewalletBalance, 2, useGrouping) + " " + fromCurrencyCode);
                        if (selectedPaymentMode != null && selectedPaymentMode.getPaymentCode().equals("EWA")) {
                            if (totalAmount > ewalletBalance) {
                                topUpContainer.setVisibility(View.VISIBLE);
                                slideContainer.setVisibility(View.GONE);
                            } else {
                                slideContainer.setVisibility(View.VISIBLE);
                                topUpContainer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // On any other status the loading view changes to an error state showing
                        // the server message, or blank text when there is none.
                        if(!AppUtils.isEmpty(message)) {
                            loadingView.showError("", message);
                        } else {
                            loadingView.showError("", "");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadingView.showError("", "");
                }
            } else {
                return;
            }
        }
    }

    /**
     * Handles the transaction detail fetch. Unlike the other callbacks, it hides loading before
     * any validity check. Status 9092 renders the detail. Any other status, or a body that cannot
     * be parsed, ends in the same error state that shows the best message available.
     */
    private class TransactionDetailCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            loadingView.hideLoading();

            try {
                // Falls back to the "unable to find" text when the extracted message is the
                // literal string "null".
                String message = AppUtils.getErrorMessage(getActivity(), response);
                if (message.equalsIgnoreCase("null") || message == null) {
                    message = getActivity().getString(R.string.slide_err_unable_to_find);
                }

                Gson gson = new GsonBuilder().create();
                try {
                    transactionDetail = gson.fromJson(response.body, TransactionHistoryDetail.class);
                    if (transactionDetail.getStatusCode() == 9092) {
                        showTransactionDetail(transactionDetail);
                    } else {
                        // The parsed response is kept so its message can still be read after
                        // transactionDetail is cleared, which stops later steps from using a
                        // failed detail.
                        TransactionHistoryDetail failedDetail = transactionDetail;
                        transactionDetail = null;
                        if (!AppHelper.isEmpty(failedDetail.getMessage().toString())) {
                            message = failedDetail.getMessage().toString();
                        }

                        // Throwing routes every non-9092 result into the catch below, so it shares
                        // the error display with parse failures.
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } catch (Exception ex) {
                    try {
                        // This throw is caught at once, so the text shown is the message variable,
                        // not the exception's own text.
                        throw new Exception(getResources().getString(R.string.show_error));
                    } catch (Exception e) {
                        if(!AppHelper.isEmpty(message)) {
                            loadingView.showError("", message);
                        } else {
                            loadingView.showError("", "");
                        }
                    }
                }
            } catch (Exception ex) {
                loadingView.showError("", AppUtils.getErrorMessage(getActivity(), AppUtils.getDefaultError((Context) getActivity())));
            }

        }
    }

    /**
     * Handles the payment-mode fetch. Status "9200" is compared as a string. Both the cash-in and
     * cash-out lists must be non-empty, or an error dialog is shown. The spinner is filled with
     * cash-in names, set to the transaction's confirm payment code, and then locked.
     */
    public class PaymentModeCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            if (AppUtils.isValidResponse(response, getActivity(), ConfirmPaymentFragment.this)) {
                final String message = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    paymentModeResponse = gson.fromJson(response.body, PaymentMode.class);
                    if (paymentModeResponse.getStatusCode().equalsIgnoreCase("9200")) {
                        if (paymentModeResponse.getResult().getCashInPaymentMode().size() > 0) {
                            if (paymentModeResponse.getResult().getCashOutPaymentMode().size() > 0) {

                                cashInPaymentModes = paymentModeResponse.getResult().getCashInPaymentMode();
                                cashOutPaymentModes = paymentModeResponse.getResult().getCashOutPaymentMode();
                                paymentModeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

                                paymentModeAdapter.clear();

                                // When the first mode is not EWA, the whole list is reversed. For
                                // example, [CASH, EWA] becomes [EWA, CASH], but [CASH, EWA, BANK]
                                // becomes [BANK, EWA, CASH], so EWA is first only when it was
                                // last.
                                if (!cashInPaymentModes.get(0).getPaymentCode().equalsIgnoreCase("EWA")) {
                                    Collections.reverse(cashInPaymentModes);
                                }

                                // Stays -1 unless some mode's code matches the transaction's
                                // confirm payment code. If several match, the last one wins.
                                int position = -1;
                                for (CashInPaymentMode item : cashInPaymentModes) {
                                    String paymentName = AppUtils.getPaymentModeName(item.getPaymentCode(), paymentModeList);
                                    if (item.getPaymentCode().equalsIgnoreCase(transactionDetail.getResult().getTransaction().getConfirmPaymentCode())) {
                                        position = cashInPaymentModes.indexOf(item);
                                    }

                                    // Names are added in list order, so spinner position n names
                                    // cashInPaymentModes entry n, which the item listener relies
                                    // on.
                                    paymentModeAdapter.addAll(new String[]{paymentName});
                                }

                                paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                paymentModeSpinner.setAdapter(paymentModeAdapter);
                                paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // This position parameter hides the outer one and is the
                                        // spinner index that maps to cashInPaymentModes.
                                        selectedPaymentMode = cashInPaymentModes.get(position);
                                        if (selectedPaymentMode.getPaymentCode().equals("EWA")) {


                                            fetchUserEwallet();


                                            // fetchUserEwallet is asynchronous, so this comparison
                                            // reads whatever ewalletBalance held before the new
                                            // response arrives. While it is still -1, the slide is
                                            // shown until the response sets the rows again from
                                            // the fetched balance.
                                            if (Double.valueOf(totalAmount) > ewalletBalance && ewalletBalance != -1) {
                                                topUpContainer.setVisibility(View.VISIBLE);
                                                slideContainer.setVisibility(View.GONE);
                                            } else {
                                                slideContainer.setVisibility(View.VISIBLE);
                                                topUpContainer.setVisibility(View.GONE);
                                            }


                                        } else {
                                            // Non-EWA modes hide the balance. They bring back the
                                            // slide only when it had been hidden, for example by
                                            // an earlier EWA shortfall.
                                            balanceText.setVisibility(View.GONE);
                                            if (slideContainer.getVisibility() == View.GONE) {
                                                slideContainer.setVisibility(View.VISIBLE);
                                                topUpContainer.setVisibility(View.GONE);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                                paymentModeSpinner.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // Returning false leaves every touch to the spinner's own
                                        // handling.
                                        return false;
                                    }
                                });

                                if (position != -1) {
                                    // Selecting the position fires the item listener, which sets
                                    // selectedPaymentMode and, for EWA, starts the wallet fetch.
                                    paymentModeSpinner.setSelection(position, true);
                                } else {
                                    // With no matching mode nothing is selected. The dialog's
                                    // button leaves the screen through the activity's back press.
                                    AppHelper.showDialog(getActivity(), "", getString(R.string.slide_msg_you_are_not_authorised_to_process), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getBaseActivity().onBackPressed();
                                        }
                                    });
                                }



                                // Disabling the spinner and its selected view keeps the payment
                                // mode fixed to the one the transaction was created with.
                                paymentModeSpinner.getSelectedView().setEnabled(false);
                                paymentModeSpinner.setEnabled(false);
                            } else {
                                loadingView.hideLoading();
                                AppUtils.showDialog(getActivity(), "", getString(R.string.error_getting_payment_mode));
                            }
                        } else {
                            loadingView.hideLoading();
                            AppUtils.showDialog(getActivity(), "", getString(R.string.error_getting_payment_mode));
                        }
                    } else {
                        loadingView.hideLoading();
                        AppUtils.showDialog(getActivity(), "", paymentModeResponse.getMessage());
                    }
                } catch (Exception ex) {
                    if(!AppUtils.isEmpty(message)) {
                        loadingView.showError("", message);
                    } else {
                        loadingView.showError("", "");
                    }
                    ex.printStackTrace();
                }
            } else {
                return;
            }
        }
    }


    /**
     * Posts the remittance id, the payment info JSON and the user's profile id. The extra params
     * are built from the entered code, the photo id from verification and the location string.
     */
    private void submitRemittance(String remittanceId, String softokenCode, String imageUrl, String location) {
        RemittancePurchaseCallback callback = new RemittancePurchaseCallback();
        callback.setUrl(getApiManager().getRemittancePurchaseUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addPostParam("remittance_id", remittanceId);
        callback.addPostParam("payment_info", buildPaymentInfo());
        callback.addPostParam("user_profile_id", userLogin.getResult().getId());
        callback.setParams(AppUtils.buildPostParams((Context) getActivity(), softokenCode, imageUrl, location));
        callback.execute();
    }

    /**
     * GET request with the auth headers and the pending transaction's id sent as transactionID.
     */
    private void fetchTransaction() {
        TransactionDetailCallback callback = new TransactionDetailCallback();
        callback.setContext(getActivity());
        callback.setUrl(getApiManager().getTransactionDetailUrl(), getBaseActivity());
        callback.setParams(AppUtils.getHeaders((Context) getActivity()));
        callback.setMethod("get");
        callback.addParam("transactionID", transactionId);
        callback.execute();
    }

    /**
     * GET request for the payment modes of the remittance configuration, sent as id. Unlike the
     * other requests, it passes a null RequestCallback to setUrl.
     */
    private void fetchPaymentModes() {
        PaymentModeCallback callback = new PaymentModeCallback();
        callback.setUrl(getApiManager().getPaymentModeUrl(), (RequestCallback) null);
        callback.setContext(getActivity());
        callback.setMethod("get");
        callback.setParams(AppUtils.getHeaders((Context) getActivity()));
        callback.addParam("id", remittanceConfigurationId);
        callback.execute();
    }

    /**
     * A silent, cached GET for the user's wallet in the full from-currency code, so it can run
     * only after showTransactionDetail has matched fromCurrencyResult.
     */
    private void fetchUserEwallet() {
        UserEwalletCallback callback = new UserEwalletCallback();
        callback.setContext(getActivity());
        callback.setUrl(getApiManager().getUserEwalletUrl(), getBaseActivity());
        callback.setMethod("get");
        callback.addParam("user_profile_id",userLogin.getResult().getId() );
        callback.addParam("country_currency_code", fromCurrencyResult.getCode());
        callback.setCache(getActivity(), true, "getUserEwallet", 1);
        callback.setSilent(true);
        callback.setParams(AppUtils.getHeaders((Context) getActivity()));
        callback.execute();
    }

    /**
     * GET request for one recipient's details, sent with the user profile id and recipient id and
     * the auth headers.
     */
    private void fetchRecipientDetails(String userId, String recipientId) {
        RecipientDetailsCallback callback = new RecipientDetailsCallback();
        callback.setUrl(getApiManager().getRecipientDetailsUrl(), getBaseActivity());
        callback.setMethod("get");
        callback.setContext(getActivity());
        callback.setParams(AppUtils.getHeaders((Context) getActivity()));
        callback.addParam("user_profile_id", userId);
        callback.addParam("recipient_id", recipientId);
        callback.execute();
    }

    /**
     * Passed to every formatCurrency call in this screen; it is true and no shown code changes it.
     */
    private boolean useGrouping = true;

}
