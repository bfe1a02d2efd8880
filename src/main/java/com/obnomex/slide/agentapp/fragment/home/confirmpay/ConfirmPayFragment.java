/*
 * Runs a pay-by-QR confirmation screen: the caller hands in the navigator, the scanned QR message
 * and an optional payee, and onViewCreated loads session data on a background thread and picks the
 * agent's currency. It then requests the payment modes and fills the spinner. If a credit line
 * mode (CL1) is among the cash-in modes, a credit line request builds the list instead. The user
 * enters an amount and confirms by opening the sliding pane or by fingerprint; confirmSend and
 * validateAndSend run the currency, balance, remarks and credit limit checks. submitPayment then
 * sends the confirm request, and for non-cash modes a purchase request follows before showSuccess.
 * All steps share the fields amount, creditBalance, selectedPaymentMode, countryCurrencyResult,
 * paymentModeResult, remittancePurchase and authToken, which are written by listeners and async
 * callbacks and read by the later steps.
 */
package com.obnomex.slide.agentapp.fragment.home.confirmpay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.topuprequest.EwalletTopUpRequestFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.FingerprintHelper;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.qrcode.CreditLine;
import com.obnomex.slide.agentapp.model.qrcode.GetUser;
import com.obnomex.slide.agentapp.model.qrcode.PaymentModeListBean;
import com.obnomex.slide.agentapp.model.qrcode.QRCodeMess;
import com.obnomex.slide.agentapp.model.qrcode.QRCodePaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittancepurchase.RemittancePurchase;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Every click handler dereferences navigator, and the payment request reads qrCodeMess, so both
 * setters must be called before the user can act; payee is optional for filling the form.
 */
public class ConfirmPayFragment extends SuperRootFragment {

    /**
     * Inflated in onCreateView; every id looked up in initViews must exist in this layout.
     */
    private final int layoutResId = R.layout.qrcode_fragment_confirm_pay;
    /**
     * Request codes choose which call startPaymentRequest sends. 102 is used only by
     * startRemittanceRequest.
     */
    private final int createRequestCode = 100;
    private final int paymentRequestCode = 101;
    private final int receiptRequestCode = 102;
    /**
     * Sent only from PaymentModeRequest, and only when the cash-in list contains a CL1 mode.
     */
    private final int creditLineRequestCode = 103;
    private View rootView;
    private LoadingCompound loadingView;
    private ClearableEditText amountInput;
    private ClearableEditText remarksInput;
    private com.sqisland.android.sliding_pane_layout.SlidingPaneLayout slidingPane;
    private Spinner paymentModeSpinner;
    private EditText currencyCodeInput;
    private Toolbar toolbar;
    private LinearLayout slideContainer;
    private LinearLayout fingerContainer;
    private LinearLayout successContainer;
    private LinearLayout topUpContainer;
    private LinearLayout payByContainer;
    private AppCompatButton receiptButton;
    private ImageView avatarImage;
    private ImageView fingerImage;
    private ImageView successImage;
    private ImageView closeImage;
    private TextView aliasText;
    private TextView bankDetailsText;
    private TextView summaryText;
    private TextView balanceText;
    private TextView statusText;
    private TextView viewReceiptText;
    private TextView titleText;
    private TextView successMessageText;
    private TextView payByInfoText;
    private FingerprintHelper fingerprintHelper;
    /**
     * Passed as the rounding flag to every formatCurrency call in this class and never changed
     * here.
     */
    private boolean roundAmounts = false;

    private MenuAccessControl menuAccess;
    /**
     * Starts true and becomes false only when the menu access list holds the view_agent_ewallet
     * code; while true, the eWallet balance checks on non-CL1 modes are skipped and balance labels
     * show "-".
     */
    private boolean eWalletDisabled = true;
    private AgentLogin agentLogin;
    private PaymentModeList paymentModeList;
    /**
     * The first entry of the stored eWallet balance list, or null if reading it failed; it feeds
     * the balance labels and the creditBalance of non-CL1 modes.
     */
    private com.obnomex.slide.agentapp.model.ewalletbalance.Result ewalletBalanceResult;
    private CountryCurrency countryCurrencyList;
    /**
     * Chosen in the background load by country code; its currency code is compared with the form
     * and its code is sent in every request, so while it is null most later steps throw into their
     * catch blocks.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyResult;
    // payment
    private GetUser payee;
    /**
     * Supplies the fixed amount, the currency code, the collection mode and the recipient account
     * id.
     */
    private QRCodeMess qrCodeMess;
    /**
     * Written first by ConfirmRequest and then overwritten by PurchaseRequest, so the receipt
     * handlers read the transaction ID from whichever response came last.
     */
    private RemittancePurchase remittancePurchase;
    /**
     * Set from the fingerprint text or the password dialog, and sent in the headers of the confirm
     * and purchase requests only.
     */
    private String authToken;
    /**
     * Kept in step with the amount text by afterTextChanged, or taken from the QR amount; a failed
     * parse keeps the previous value, so this field can hold the number while the text is
     * formatted.
     */
    private double amount = 0;
    /**
     * Set on each spinner selection: for CL1 the line's credit balance, for other modes the
     * eWallet balance when one was loaded.
     */
    private double creditBalance = 0;

    private PaymentModeAdapter paymentModeAdapter;
    /**
     * Backs the spinner adapter, so the spinner position indexes it directly; it is rebuilt whole
     * by whichever request builds the list.
     */
    private ArrayList<PaymentModeListBean> paymentModeItems;
    private PaymentModeListBean selectedPaymentMode;
    private ArrayList<CashInPaymentMode> cashInModes;
    private ArrayList<CashOutPaymentMode> cashOutModes;
    /**
     * Kept from the payment mode response because the confirm request later reads its first
     * result's id as the remittance config.
     */
    private QRCodePaymentMode paymentModeResult;

    /**
     * Receives the resets to home and the pushes of the receipt and top-up fragments.
     */
    private HomeTabFragment navigator;

    public ConfirmPayFragment() {
        // Required empty public constructor
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setPayee(GetUser payee) {
        this.payee = payee;
    }

    public void setQrCodeMess(QRCodeMess qrCodeMess) {
        this.qrCodeMess = qrCodeMess;
    }


    /**
     * rootView is kept because initViews looks up every child from it after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    /**
     * initViews has to run before initListeners, since the listeners attach to the fields it
     * assigns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initListeners();

        // The fingerprint helper exists only when the session allows fingerprint use and the
        // device runs API 23 (M) or later; updateFingerprintView tests the same condition to pick
        // the fingerprint or slide control.
        if (SessionStore.getInstance(getActivity()).canUseFingerprintLogin() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = super.createFingerprintHelper(new SearchListener() {
                @Override
                public void onSubmit(String query) {
                }

                @Override
                public void onTextChanged(String text) {
                    // The fingerprint result text becomes the auth token and goes straight to
                    // validateAndSend, which submits without the password dialog that confirmSend
                    // opens.
                    authToken = text;
                    validateAndSend();
                }

                @Override
                public void onClear() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }

        // Session objects are read off the main thread here, and onPostExecute then uses them on
        // the main thread once they are all loaded.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                menuAccess = SessionManager.getInstance(getActivity()).getMenuAccessControl();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();

                // get eWallet balance either disabled or not
                try {
                    // Any failure, such as an empty balance list, leaves ewalletBalanceResult null
                    // instead of stopping the load.
                    ewalletBalanceResult = SessionManager.getInstance(getActivity()).getEwalletBalance().getResult().get(0);
                } catch (Exception ignored) {
                }
                // get disabled setting
                for (com.obnomex.slide.agentapp.model.menuaccesscontrol.Result item : menuAccess.getResult()) {
                    // Compared case-insensitively, and the loop stops at the first match.
                    if (item.getCode().compareToIgnoreCase("view_agent_ewallet") == 0) {
                        eWalletDisabled = false;
                        break;
                    }
                }

                // With the eWallet disabled the agent's host country is used; otherwise the part
                // of the balance code before the first "-" is used, so "AB-XYZ" gives "AB". This
                // throws into the catch below if eWalletDisabled is false and ewalletBalanceResult
                // stayed null above.
                try {
                    String currency = eWalletDisabled ? agentLogin.getResult().getUser().getHostAddress().getCountry().toString() : ewalletBalanceResult.getCountryCurrencyCode().split("-")[0];
                    // get country currency
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result item : countryCurrencyList.getResult()) {
                        // There is no break, so if several entries share the country code, the
                        // last one wins.
                        if (item.getCountryCode().compareToIgnoreCase(currency) == 0) {
                            countryCurrencyResult = item;
                        }
                    }
                } catch (Exception e) {
                    // Hands the error to onProgressUpdate so the toast is shown on the main
                    // thread.
                    publishProgress();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                // The fragment may already be detached when the background work finishes, and
                // getString would then fail.
                if (getActivity() != null)
                    AppUtils.showToast(getActivity(), getString(R.string.ewallet_not_activated_yet));
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // This runs after the background load because both calls read
                // countryCurrencyResult. Any exception shows the error view, so a missing currency
                // leaves the screen without payment modes.
                try {
                    fillForm();
                    // The create request code asks only for payment modes; the credit line request
                    // may follow from its response.
                    startPaymentRequest(createRequestCode);
                } catch (Exception e) {
                    loadingView.showError();
                }

            }
        });

        AppUtils.setupActivity(getBaseActivity());
    }

    /**
     * Each step depends on the one before it, and the outer catch means a failure stops all later
     * steps, including the currency code.
     */
    private void fillForm() {
        try {
            // A nonzero QR amount fixes the payment: the field is filled and locked and amount is
            // set; zero lets the user type and opens the keyboard.
            if (qrCodeMess.getAMOUNT() != 0.0) {
                // Uses Java's double string form, so 25 becomes "25.0"; afterTextChanged parses it
                // back to 25.
                amountInput.setText(qrCodeMess.getAMOUNT() + "");
                amountInput.setEnabled(false);
                amountInput.hideClearButton();
                amount = qrCodeMess.getAMOUNT();
            } else {
                amountInput.requestFocus();
                showKeyboard(amountInput);
            }
            if (payee != null) {
                aliasText.setText(payee.getResult().getName());
                bankDetailsText.setText(payee.getResult().getAccountID());
                try {
                    // If the profile image URL chain throws, the inner catch falls back to an
                    // avatar drawn from the payee's name.
                    ImageLoader.loadImage(getActivity(), payee.getResult().getProfileImageUrl().getUrl().getS(), avatarImage);
                } catch (Exception e) {
                    AppUtils.loadAvatar(getActivity(), payee.getResult().getName(), payee.getResult().getName(), avatarImage);
                }
                if (payee.getResult().getMainAgent() != null) {
                    // When a main agent is present, its name goes on a second line under the
                    // account ID.
                    bankDetailsText.setText(payee.getResult().getAccountID() + "\n" + payee.getResult().getMainAgent().getName());
                }

            }
            currencyCodeInput.setText(countryCurrencyResult.getCurrencyCode());
            // The agent currency is the default; a QR currency code replaces it with the part
            // after the first "-", so "AB-XYZ" gives "XYZ", and a code without "-" throws and
            // keeps the default.
            if (!TextUtils.isEmpty(qrCodeMess.getCURRENCY_CODE()))
                currencyCodeInput.setText(qrCodeMess.getCURRENCY_CODE().split("-")[1]);
        } catch (Exception e) {

        }
    }

    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        slideContainer = (LinearLayout) rootView.findViewById(R.id.llSlideContainer);
        fingerContainer = (LinearLayout) rootView.findViewById(R.id.LLfingerContaint);
        fingerImage = (ImageView) rootView.findViewById(R.id.ivFinger);
        statusText = (TextView) rootView.findViewById(R.id.tvStatus);
        viewReceiptText = (TextView) rootView.findViewById(R.id.tvView);
        avatarImage = (ImageView) rootView.findViewById(R.id.imgAvatar);
        aliasText = (TextView) rootView.findViewById(R.id.tvAlias);
        bankDetailsText = (TextView) rootView.findViewById(R.id.tvBankDetails);
        amountInput = (ClearableEditText) rootView.findViewById(R.id.etFromAmount);
        remarksInput = (ClearableEditText) rootView.findViewById(R.id.etMessage);
        payByContainer = (LinearLayout) rootView.findViewById(R.id.llPaybyContainer);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
        currencyCodeInput = (EditText) rootView.findViewById(R.id.etFromCurrencyCode);
        slidingPane = (com.sqisland.android.sliding_pane_layout.SlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        topUpContainer = (LinearLayout) rootView.findViewById(R.id.LLTopUp);
        payByInfoText = (TextView) rootView.findViewById(R.id.tvPayByInfo);
        successContainer = (LinearLayout) rootView.findViewById(R.id.LLSuccess);
        successMessageText = (TextView) rootView.findViewById(R.id.tvSuccMess);
        titleText = (TextView) rootView.findViewById(R.id.tbTitle);
        successImage = (ImageView) rootView.findViewById(R.id.ivSuccess);
        closeImage = (ImageView) rootView.findViewById(R.id.ivClose);
        receiptButton = (AppCompatButton) rootView.findViewById(R.id.btnReceipt);
        // The close icon appears only in the success state; showSuccess makes it visible.
        closeImage.setBackgroundDrawable(AppUtils.getCloseIcon(getActivity()));
    }

    private void initListeners() {

        // Resets to home first so that the receipt fragment is pushed onto the home stack; the
        // transaction ID comes from the last remittance response.
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.resetToHome();
                // go to receipt
                ReceiptFragment slideFragment = new ReceiptFragment();
                slideFragment.setListener(navigator);
                slideFragment.setRefreshEnabled(false);
                slideFragment.setTransactionId(remittancePurchase.getResult().getTransaction().getTransactionID());
                navigator.pushFragment(slideFragment);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.resetToHome();
            }
        });

        viewReceiptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text view either opens the receipt or confirms: it opens the receipt
                // only while its label equals the view_receipt string, and otherwise it runs
                // confirmSend.
                if (viewReceiptText.getText().toString().equalsIgnoreCase(getString(R.string.view_receipt))) {
                    navigator.resetToHome();
                    // go to receipt
                    ReceiptFragment slideFragment = new ReceiptFragment();
                    slideFragment.setListener(navigator);
                    slideFragment.setRefreshEnabled(false);
                    slideFragment.setTransactionId(remittancePurchase.getResult().getTransaction().getTransactionID());
                    navigator.pushFragment(slideFragment);
                } else {
                    confirmSend();
                }
            }
        });

        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index because the adapter was built from
                // this same list.
                selectedPaymentMode = paymentModeItems.get(position);
                creditBalance = paymentModeItems.get(position).getCreditBalance();
                // Only a credit line carries its balance; the other modes are checked against the
                // eWallet balance, which those checks are about.
                if (!selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1") && ewalletBalanceResult != null) {
                    // For example, after picking a non-CL1 mode with an eWallet balance of 80,
                    // creditBalance is 80 whatever balance the item carried.
                    creditBalance = ewalletBalanceResult.getBalance();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing...
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke: empty text hides both confirm controls and stops
                // fingerprint listening, and any text shows one control and starts listening
                // again.
                if (TextUtils.isEmpty(s)) {
                    fingerContainer.setVisibility(View.GONE);
                    slideContainer.setVisibility(View.GONE);
                    if (fingerprintHelper != null) {
                        fingerprintHelper.cancelAuthentication();
                    }
                } else {
                    updateFingerprintView();
                    if (fingerprintHelper != null) {
                        fingerprintHelper.startAuthentication();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Hides any insufficient-balance prompt on each edit, so a hint from an
                    // earlier amount does not linger.
                    payByInfoText.setVisibility(View.GONE);
                    topUpContainer.setVisibility(View.GONE);

                    // Formatted text such as "1,500.00" fails to parse, and the exception is
                    // swallowed, so amount keeps 1500; the setText calls in the focus listener
                    // also pass through here.
                    double amountDouble = Double.parseDouble(amountInput.getText().toString());
                    amount = amountDouble;
                } catch (Exception ignored) {
                }
            }
        });

        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus the field shows amount, not the text, formatted to two decimals;
                // on gaining focus the text is reparsed with commas removed and formatted again.
                if (!hasFocus) {
                    if (!AppUtils.isEmpty(amountInput.getText().toString())) {
                        amountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, amount, 2, roundAmounts));
                    }
                    amountInput.hideClearButton();
                } else {
                    // redo again on focus in edittext and remove comma before real processing
                    if (!AppUtils.isEmpty(amountInput.getText().toString())) {
                        // Commas are stripped before parsing because the blur formatting may have
                        // inserted them.
                        double excValue = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
                        amountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, excValue, 2, roundAmounts));
                    }
                    amountInput.showClearButton();
                }
            }
        });

        amountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key press keeps it from leaving the screen; the focus it
                // clears triggers the blur formatting above.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            amountInput.clearFocus();
                            return true;
                    }

                }
                return false;
            }
        });

        // Opening the pane is the slide-to-pay gesture, so onPanelOpened is where a
        // non-fingerprint payment starts.
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPane, summaryText, new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
            }

            @Override
            public void onPanelOpened(View view) {
                try {

                    // This local value shadows the field and is parsed from the current text with
                    // commas removed.
                    double amount = Double.parseDouble(amountInput.getText().toString().replace(",", ""));

                    // The same shortfall rule as confirmSend, for example amount 120 against
                    // creditBalance 100 on a non-CL1 mode with the eWallet enabled; if anything
                    // here throws, such as no mode selected, the catch goes on to confirmSend.
                    if (!selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")
                            && !eWalletDisabled && amount > creditBalance) {
                        slideContainer.setVisibility(View.GONE);
                        payByInfoText.setVisibility(View.VISIBLE);
                        topUpContainer.setVisibility(View.VISIBLE);
                        topUpContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This top-up handler resets to home before pushing the top-up
                                // fragment in home mode.
                                navigator.resetToHome();
                                // go to top up
                                EwalletTopUpRequestFragment home = new EwalletTopUpRequestFragment();
                                home.setMode(EwalletTopUpRequestFragment.homeMode);
                                home.setHomeListener(navigator);
                                navigator.pushFragment(home);
                            }
                        });
                        slidingPane.closePane();
                    } else {
                        // submit
                        confirmSend();
                    }
                } catch (Exception e) {
                    // submit
                    confirmSend();
                }
            }

            @Override
            public void onPanelClosed(View view) {

            }
        });
    }

    /**
     * The checks run in order: a mode is selected, the currencies match, the eWallet covers the
     * amount, a CL1 payment has DO# remarks and fits the credit limit, and the amount is not
     * empty. Each failure shows a message and returns; passing all of them opens the password
     * dialog.
     */
    private void confirmSend() {
        try {
            if (selectedPaymentMode == null)
                return;

            // Fails when the QR currency replaced the agent currency in fillForm, for example
            // "XYZ" against the agent's own code; dismissing the alert resets to home.
            if (!currencyCodeInput.getText().toString().equalsIgnoreCase(countryCurrencyResult.getCurrencyCode())) {
                // show error should have same currency
                AppUtils.showAlertDialog(getActivity(), "", getString(R.string.you_dont_have_same_currency), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        navigator.resetToHome();
                    }
                });
                return;
            }

            if (!selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")
                    && !eWalletDisabled && amount > creditBalance) {
                // show error not enough balance
                AppUtils.showMessage(getActivity(), getActivity().getString(R.string.slide_insufficient_balance));
                // The pane is closed so the user can slide again once the top-up prompt is shown.
                payByInfoText.setVisibility(View.VISIBLE);
                topUpContainer.setVisibility(View.VISIBLE);
                topUpContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // go to top up
                        EwalletTopUpRequestFragment home = new EwalletTopUpRequestFragment();
                        home.setMode(EwalletTopUpRequestFragment.homeMode);
                        home.setHomeListener(navigator);
                        navigator.pushFragment(home);
                    }
                });
                slidingPane.closePane();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // credit line payments need a DO# reference in the remarks
        if (selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")
                && !remarksInput.getText().toString().contains("DO#")
                && !remarksInput.getText().toString().contains("do#")) {

            // Reached for CL1 when the remarks contain neither "DO#" nor "do#"; the match is
            // case-sensitive, so "Do#" also ends here.
            AppUtils.showAlertDialog(getActivity(), "", getString(R.string.remarks_to_show_is_required), null);
            slidingPane.closePane();
            return;
        }

        // credit line payments must not exceed the credit balance
        if (selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")) {

            // Compares against the selected line's own credit balance: with a balance of 500, an
            // amount of 600 shows the insufficient funds text and stops.
            if (amount > Double.valueOf(selectedPaymentMode.getCreditBalance())) {
                payByInfoText.setVisibility(View.VISIBLE);
                slideContainer.setVisibility(View.GONE);
                payByInfoText.setText(getString(R.string.insufficient_dound));
                slidingPane.closePane();
                return;
            }
        }

        // The only form rule is that the amount field is not empty.
        Validate fieldValidator = new Validate(amountInput);
        fieldValidator.addValidator(new NotEmptyValidator(getActivity()));

        Form formValidator = new Form();
        formValidator.addValidates(fieldValidator);

        if (formValidator.validate()) {
            // The listener's onTextChanged receives the entered password; the payment goes out
            // only from there.
            authenticateWithPassword(new SearchListener() {
                @Override
                public void onSubmit(String s) {
                }

                @Override
                public void onTextChanged(String s) {
                    // check the eWallet balance covers the amount
                    try {
                        // Unlike the earlier checks this one does not exclude CL1, and for CL1
                        // creditBalance holds the credit line balance set on selection.
                        double excValue = Double.parseDouble(amountInput.getText().toString().replace(",", ""));

                        if (!eWalletDisabled && excValue > creditBalance) {
                            slideContainer.setVisibility(View.GONE);
                            payByInfoText.setVisibility(View.VISIBLE);
                            topUpContainer.setVisibility(View.VISIBLE);
                            topUpContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // go to top up
                                    navigator.resetToHome();
                                    navigator.pushFragment(new EwalletTopUpRequestFragment());
                                }
                            });
                            slidingPane.closePane();

                            // The event is tracked on the shortfall path, which then returns
                            // before anything is submitted.
                            AppUtils.trackEvent(getActivity(), "Remittance-Local", "Send Money", "");
                            return;
                        } else {
                            payByInfoText.setVisibility(View.GONE);
                            topUpContainer.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    slidingPane.closePane();
                    // get input word
                    authToken = s;
                    // The password is stored in authToken before submitting, because the confirm
                    // request reads it for its headers.
                    try {
                        submitPayment();
                    }catch (Exception ex){

                    }


                }

                @Override
                public void onClear() {
                    // Clearing the dialog closes the pane so the slide gesture can be tried again.
                    slidingPane.closePane();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            slidingPane.closePane();
        }
    }

    /**
     * The fingerprint path's version of confirmSend: it runs the same currency, balance, DO# and
     * credit limit checks, but has no password dialog, and a currency mismatch shows a message
     * instead of resetting to home.
     */
    private void validateAndSend() {
        try {
            // Compared case-insensitively with the currency code of the agent's currency chosen in
            // the background load.
            if (!currencyCodeInput.getText().toString().equalsIgnoreCase(countryCurrencyResult.getCurrencyCode())) {
                // show error should have same currency
                AppUtils.showMessage(getActivity(), getString(R.string.you_dont_have_same_currency));
                return;
            }

            if (!selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")
                    && !eWalletDisabled && amount > creditBalance) {
                // show error not enough balance
                AppUtils.showMessage(getActivity(), getActivity().getString(R.string.slide_insufficient_balance));
                payByInfoText.setVisibility(View.VISIBLE);
                topUpContainer.setVisibility(View.VISIBLE);
                topUpContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // go to top up
                        EwalletTopUpRequestFragment home = new EwalletTopUpRequestFragment();
                        home.setMode(EwalletTopUpRequestFragment.homeMode);
                        home.setHomeListener(navigator);
                        navigator.pushFragment(home);
                    }
                });
                slidingPane.closePane();
                return;
            }

            // credit line payments need a DO# reference in the remarks
            if (selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")
                    && !remarksInput.getText().toString().contains("DO#")
                    && !remarksInput.getText().toString().contains("do#")) {

                AppUtils.showAlertDialog(getActivity(), "", getString(R.string.remarks_to_show_is_required), null);
                slidingPane.closePane();
                return;
            }

            // credit line payments must not exceed the credit balance
            if (selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")) {

                // The same per-line credit limit as confirmSend, for example 600 against 500.
                if (amount > Double.valueOf(selectedPaymentMode.getCreditBalance())) {
                    payByInfoText.setVisibility(View.VISIBLE);
                    payByInfoText.setText(getString(R.string.insufficient_dound));
                    slideContainer.setVisibility(View.GONE);
                    slidingPane.closePane();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Validate fieldValidator = new Validate(amountInput);
        fieldValidator.addValidator(new NotEmptyValidator(getActivity()));

        Form formValidator = new Form();
        formValidator.addValidates(fieldValidator);

        if (formValidator.validate()) {
            submitPayment();
        } else {
            slidingPane.closePane();
        }

    }

    /**
     * Repeats the non-empty amount check, so each path through confirmSend or validateAndSend
     * passes it before the confirm request is built.
     */
    private void submitPayment() {
        Validate fieldValidator = new Validate(amountInput);
        fieldValidator.addValidator(new NotEmptyValidator(getActivity()));

        Form formValidator = new Form();
        formValidator.addValidates(fieldValidator);

        if (formValidator.validate()) {
            startPaymentRequest(paymentRequestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops fingerprint listening while the screen is hidden; it starts again only on the next
     * change to the amount text.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthentication();
        }
    }

    /**
     * Shows the fingerprint control instead of the slide control when fingerprint use is allowed
     * and the device runs API 23 (M) or later; otherwise only the slide control is shown.
     */
    private void updateFingerprintView() {
        if (SessionStore.getInstance(getActivity()).canUseFingerprintLogin() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerContainer.setVisibility(View.VISIBLE);
            slideContainer.setVisibility(View.GONE);
        } else {
            slideContainer.setVisibility(View.VISIBLE);
            fingerContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Switches the screen to its finished state: the amount is locked, the success image and close
     * icon appear, the back arrow is removed and a message names the formatted amount and payee.
     */
    private void showSuccess() {
        amountInput.setEnabled(false);
        amountInput.hideClearButton();

        ((RequestBuilder) Glide.with(getActivity())
                .load(Integer.valueOf(R.drawable.qrcode_success))
                .skipMemoryCache(true))
                .into(successImage);
        // The success image is loaded through Glide with the memory cache skipped, so the drawable
        // is decoded fresh each time.
        successContainer.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.VISIBLE);
        // With the navigation icon removed, the close image becomes the way off this screen.
        toolbar.setNavigationIcon(null);
        titleText.setText(getString(R.string.Payment));
        // The amount is formatted in the agent's currency, and the payee's name comes from the
        // same response fillForm used.
        successMessageText.setText(
                getString(R.string.you_have_successfully_sent,
                        AppUtils.formatCurrency(countryCurrencyResult, amount), payee.getResult().getName())
        );
    }

    /**
     * Dispatches on the request code; a code other than create, payment or credit line sends
     * nothing, and the receipt code goes through startRemittanceRequest.
     */
    private void startPaymentRequest(int requestCode) {
        if (requestCode == createRequestCode) {
            PaymentModeRequest paymentModeRequest = new PaymentModeRequest();
            paymentModeRequest.setMethod("post");
            paymentModeRequest.setContext(getActivity());
            paymentModeRequest.setUrl(ApiService.getInstance(getActivity()).getPaymentModeUrl(), getBaseActivity());
            // The from and to currency parameters carry the same code, the agent currency chosen
            // in the background load.
            paymentModeRequest.addPostParam("from_country_currency_code", countryCurrencyResult.getCode());
            paymentModeRequest.addPostParam("to_country_currency_code", countryCurrencyResult.getCode());
            paymentModeRequest.setHeaders(AppUtils.getHeaders(getActivity()));
            paymentModeRequest.execute();
        } else if (requestCode == paymentRequestCode) {
            ConfirmRequest paymentRequest = new ConfirmRequest();
            paymentRequest.setUrl(getApiManager().getConfirmUrl(), getBaseActivity());
            paymentRequest.setContext(getActivity());
            paymentRequest.setMethod("post");

            try {
                JSONObject paymentObj = new JSONObject();
                // If no mode was selected, a dialog is shown and the method returns before
                // anything is sent.
                if (selectedPaymentMode == null) {
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.pleaseselectpaymentmode));
                    return;
                } else {
                    paymentObj.put("payment_code", selectedPaymentMode.getPayment_code());
                    paymentObj.put("country_currency_code", countryCurrencyResult.getCode());
                    paymentObj.put("amount", amount);

                    //check payment is credit line request
                    if (selectedPaymentMode.getPayment_code().equalsIgnoreCase("CL1")) {
                        // A CL1 payment also names which credit line it uses, from the selected
                        // spinner entry.
                        JSONObject creditObj = new JSONObject();
                        creditObj.put("creditLineID", selectedPaymentMode.getCreditLineID());

                        paymentObj.put("option", creditObj);
                    }
                    paymentRequest.addPostParam("payment_info", paymentObj.toString());
                }


                // The collection side uses the QR's collection mode with the same currency and
                // amount as the payment side.
                JSONObject collectionObj = new JSONObject();
                collectionObj.put("payment_code", qrCodeMess.getCOLLECTION_MODE());
                collectionObj.put("country_currency_code", countryCurrencyResult.getCode());
                collectionObj.put("amount", amount);
                paymentRequest.addPostParam("collection_info", collectionObj.toString());

                // Remarks are sent only when the field is not empty; for CL1 the checks before
                // this already required DO#.
                if (!AppHelper.isEmpty(remarksInput.getText().toString())) {
                    paymentRequest.addPostParam("remarks", remarksInput.getText().toString());
                }

                // The recipient is the account id from the QR message.
                paymentRequest.addPostParam("recipient_accountID", qrCodeMess.getAccountId());
                // This needs the payment mode response. If it never arrived, an error is shown
                // and the request is not sent.
                paymentRequest.addPostParam("remittance_config_id", paymentModeResult.getResult().get(0).getId());
                paymentRequest.addPostParam("location", SessionManager.getInstance(getBaseActivity()).getLocation());

            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showUnknownError(getActivity());
                return;
            }


            // Only the confirm and purchase requests carry authToken in their headers; the mode
            // and credit line requests use the plain headers.
            paymentRequest.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
            paymentRequest.execute();

        } else if (requestCode == creditLineRequestCode) {
            CreditLineRequest creditLineRequest = new CreditLineRequest();
            creditLineRequest.setUrl(getApiManager().getCreditLineUrl(), getBaseActivity());
            creditLineRequest.setContext(getActivity());
            creditLineRequest.setMethod("get");
            // A GET request, so the currency goes in the query string rather than the post body.
            creditLineRequest.addQueryParam("country_currency_code", countryCurrencyResult.getCode());
            creditLineRequest.setHeaders(AppUtils.getHeaders(getActivity()));
            creditLineRequest.execute();
        }

    }

    /**
     * Handles only the receipt code and posts the remittance id taken from the confirm response.
     */
    private void startRemittanceRequest(int requestCode, String remittanceId) {
        if (requestCode == receiptRequestCode) {
            PurchaseRequest purchaseRequest = new PurchaseRequest();
            purchaseRequest.setUrl(getApiManager().getPurchaseUrl(), getBaseActivity());
            purchaseRequest.setContext(getActivity());
            purchaseRequest.setMethod("post");
            purchaseRequest.addPostParam("remittance_id", remittanceId);
            purchaseRequest.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
            purchaseRequest.execute();
        }
    }

    /**
     * Loads the payment modes; when the response status is 4201 it reads the first result's
     * cash-in and cash-out lists. If the cash-in list holds CL1, building the list is left to
     * CreditLineRequest, and otherwise the spinner is filled here.
     */
    private class PaymentModeRequest extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse serverResponse) {
            loadingView.hideLoading();
            try {
                String message = AppUtils.getErrorMessage(getActivity(), serverResponse);
                // The fragment is passed in along with the response and activity.
                if (!AppUtils.isValidResponse(serverResponse, getActivity(), ConfirmPayFragment.this)) {
                    if (AppHelper.isEmpty(message))
                        return;
                    loadingView.showError("", message);
                }

                Gson gson = new GsonBuilder().create();
                paymentModeResult = gson.fromJson(serverResponse.body, QRCodePaymentMode.class);
                // Only this status builds or requests anything; any other status leaves the
                // spinner empty and selectedPaymentMode null.
                if (paymentModeResult.getStatusCode().equalsIgnoreCase("4201")) {
                    cashInModes = paymentModeResult.getResult().get(0).getCashInPaymentMode();
                    cashOutModes = paymentModeResult.getResult().get(0).getCashOutPaymentMode();
                    boolean dontShowCredit = true;
                    // Stops at the first CL1 so that only one credit line request is sent.
                    for (CashInPaymentMode mode : cashInModes) {
                        if (mode.getPaymentCode().equalsIgnoreCase("CL1")) {
                            dontShowCredit = false;
                            startPaymentRequest(creditLineRequestCode);
                            break;
                        }
                    }

                    if (dontShowCredit) {
                        // For example, cash-in codes A, B, C where B's name is the working-credit
                        // label give the order B, A, C.
                        paymentModeItems = new ArrayList<>();
                        ArrayList<PaymentModeListBean> cashModes = new ArrayList<>();
                        // add the working credit entries of the cash in list
                        for (CashInPaymentMode mode : cashInModes) {
                            String label = AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList);
                            PaymentModeListBean listBean = new PaymentModeListBean();
                            // Without credit lines the working credit entries are listed first,
                            // then the other cash-in modes, as CreditLineRequest lists them.
                            if (!"SLIDE Work Credit".equalsIgnoreCase(label)) {
                                // Every other mode keeps its looked-up name as the alias and is
                                // held back in cashModes.
                                listBean.setAlias(label);
                                listBean.setPayment_code(mode.getPaymentCode());
                                cashModes.add(listBean);
                                continue;
                            }
                            // Working-credit entries get a fixed alias and an empty credit line
                            // ID, as they are not tied to a credit line.
                            listBean.setAlias("Acme Working Credit");
                            listBean.setCreditLineID("");
                            listBean.setPayment_code(mode.getPaymentCode());
                            // With the eWallet enabled, the label shows the eWallet balance
                            // formatted to two decimals plus the currency code; otherwise it shows
                            // "-".
                            if (!eWalletDisabled) {
                                listBean.setBalance(getString(R.string.bal) + AppUtils.formatCurrency(countryCurrencyResult, ewalletBalanceResult.getBalance(), 2, roundAmounts) + " " +
                                        countryCurrencyResult.getCurrencyCode());
                            } else {
                                listBean.setBalance(getString(R.string.bal) + "-");
                            }
                            paymentModeItems.add(listBean);
                        }
                        paymentModeItems.addAll(cashModes);

                        paymentModeAdapter = new PaymentModeAdapter(getActivity(), paymentModeItems);
                        paymentModeSpinner.setAdapter(paymentModeAdapter);
                        // Selects the first entry so onItemSelected sets selectedPaymentMode and
                        // creditBalance before the user touches the spinner.
                        paymentModeSpinner.setSelection(0, true);
                    }
                }
            } catch (Exception e) {
                // Parse failures show the server's error message when it has one, and the plain
                // error view otherwise.
                try {
                    String message = AppUtils.getErrorMessage(getActivity(), serverResponse);
                    if (!AppHelper.isEmpty(message)) {
                        loadingView.showError("", AppUtils.getErrorMessage(getActivity(), serverResponse));
                    } else {
                        loadingView.showError();
                    }
                } catch (Exception ex) {
                    loadingView.showError();
                }
            }
        }
    }

    /**
     * Sends the confirm request and handles its response; a null response only hides the loading
     * view.
     */
    private class ConfirmRequest extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse serverResponse) {
            loadingView.hideLoading();
            if (serverResponse != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittancePurchase = gson.fromJson(serverResponse.body, RemittancePurchase.class);
                    // Status 4152 is the only one this code treats as success.
                    if (remittancePurchase.getStatusCode() == 4152) {
                        // cash payments finish here, the others still need the purchase request
                        if (selectedPaymentMode.getPayment_code().contains("CA")) {
                            // The mode test is a substring match, so any payment code containing
                            // "CA" finishes here without the purchase request.
                            showSuccess();
                        } else {
                            startRemittanceRequest(receiptRequestCode, remittancePurchase.getResult().getRemittance().getId());
                        }

                    } else {
                        // Any other status shows the server's message from the parsed response.
                        AppUtils.showMessage(getActivity(), (String) remittancePurchase.getMessage());
                    }
                } catch (Exception ex) {
                    AppUtils.showUnknownError(getActivity());
                }
            }
        }
    }

    /**
     * Sends the purchase request that follows a non-cash confirm; its response replaces
     * remittancePurchase, which the receipt buttons then read.
     */
    private class PurchaseRequest extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse serverResponse) {
            loadingView.hideLoading();
            if (serverResponse != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittancePurchase = gson.fromJson(serverResponse.body, RemittancePurchase.class);
                    // Only status 4305 leads to the success state; otherwise the server's error
                    // message is shown when present.
                    if (remittancePurchase.getStatusCode() == 4305) {
                        showSuccess();
                    } else {
                        String message = AppUtils.getErrorMessage(getActivity(), serverResponse);
                        if (!AppHelper.isEmpty(message)) {
                            AppUtils.showMessage(getActivity(), message);
                        }
                    }
                } catch (Exception ex) {
                    try {
                        String message = AppUtils.getErrorMessage(getActivity(), serverResponse);
                        if (!AppHelper.isEmpty(message)) {
                            AppUtils.showMessage(getActivity(), message);
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the spinner list when CL1 is offered: working-credit entries first, then one entry
     * per credit line, then the other cash-in modes. Unlike the other requests, it hides the
     * loading view only at the end of onResponse.
     */
    private class CreditLineRequest extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse serverResponse) {
            if (serverResponse != null) {
                try {
                    // Credit line responses are parsed into CreditLine, separate from the payment
                    // mode result.
                    Gson gson = new Gson();
                    CreditLine creditLine = gson.fromJson(serverResponse.body, CreditLine.class);
                    paymentModeItems = new ArrayList<>();
                    // working credit entries first, then credit lines, then the other cash in modes
                    ArrayList<PaymentModeListBean> cashModes = new ArrayList<>();
                    for (int i = 0; i < cashInModes.size(); i++) {
                        String label = AppUtils.getPaymentModeName(cashInModes.get(i).getPaymentCode(), paymentModeList);
                        if ("SLIDE Work Credit".equalsIgnoreCase(label)) {
                            PaymentModeListBean listBean = new PaymentModeListBean();
                            listBean.setAlias("Acme Working Credit");
                            listBean.setCreditLineID("");
                            listBean.setPayment_code(cashInModes.get(i).getPaymentCode());
                            if (!eWalletDisabled) {
                                listBean.setBalance(getString(R.string.bal) + AppUtils.formatCurrency(countryCurrencyResult, ewalletBalanceResult.getBalance(), 2, roundAmounts) + " " +
                                        countryCurrencyResult.getCurrencyCode());
                            } else {
                                listBean.setBalance(getString(R.string.bal) + "-");
                            }
                            paymentModeItems.add(listBean);
                        } else if (cashInModes.get(i).getPaymentCode().equalsIgnoreCase("CL1")) {
                            // The CL1 code from the cash-in list is skipped because each credit
                            // line gets its own CL1 entry below.
                            continue;
                        } else {
                            PaymentModeListBean modeListBean = new PaymentModeListBean();
                            modeListBean.setAlias(label);
                            modeListBean.setPayment_code(cashInModes.get(i).getPaymentCode());
                            cashModes.add(modeListBean);
                        }
                    }

                    // convert credit line info to custom Payment Mode list Bean
                    if (creditLine.getStatus_code() == 18002) {
                        // Lines are added only when the status is 18002; with any other status the
                        // list holds the working-credit entries and the other cash-in modes.
                        for (CreditLine.ResultBean bean : creditLine.getResult()) {
                            PaymentModeListBean listBean = new PaymentModeListBean();
                            listBean.setAlias(AppUtils.getPaymentModeName("CL1", paymentModeList));
                            listBean.setCreditLineID(bean.getCreditLineID());
                            listBean.setPayment_code("CL1");
                            com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult = null;
                            // Looks up the line's own currency by its full code to format its
                            // balance; if nothing matches, currencyResult stays null.
                            for (com.obnomex.slide.agentapp.model.countrycurrency.Result item : countryCurrencyList.getResult()) {
                                if (item.getCode().compareToIgnoreCase(bean.getCountry_currency_code()) == 0) {
                                    currencyResult = item;
                                    break;
                                }
                            }
                            listBean.setCreditBalance(bean.getBalance());
                            // A balance of zero or below is displayed as 0, but the stored credit
                            // balance keeps the real value, so a line at -50 fails the CL1 limit
                            // check for any positive amount.
                            if (bean.getBalance() <= 0) {
                                listBean.setBalance(bean.getAlias() + "\n" + countryCurrencyResult.getCurrencyCode() + " " + AppUtils.formatCurrency(currencyResult, 0, 2, roundAmounts));
                            } else {
                                listBean.setBalance(bean.getAlias() + "\n" + countryCurrencyResult.getCurrencyCode() + " " + AppUtils.formatCurrency(currencyResult, bean.getBalance(), 2, roundAmounts));
                            }

                            paymentModeItems.add(listBean);
                        }
                    }

                    //add other cash Mode from server
                    paymentModeItems.addAll(cashModes);

                    // A new adapter replaces the one built from any earlier response, and
                    // setSelection again triggers onItemSelected.
                    paymentModeAdapter = new PaymentModeAdapter(getActivity(), paymentModeItems);
                    paymentModeSpinner.setAdapter(paymentModeAdapter);
                    paymentModeSpinner.setSelection(0, true);

                } catch (Exception e) {
                    if (getActivity() != null)
                        AppUtils.showUnknownError(getActivity());
                }

            }
            // Runs whether or not the response parsed, so the spinner is never left behind the
            // loading view.
            loadingView.hideLoading();
        }
    }


}
