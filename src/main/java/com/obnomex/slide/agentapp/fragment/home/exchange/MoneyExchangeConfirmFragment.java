/*
 * Runs the money-exchange confirmation screen, for either a new transaction or an existing pending
 * order. After the view is created, a background task reads session data and picks the source
 * country currency. It then requests the channel list (and the service fees, for new
 * transactions), which fills the form. The user edits either amount; each edit is converted
 * through the selected channel's selling price, rounded to that currency's denomination, and the
 * fee and total are refreshed. Sliding the pane and entering a PIN leads either to OTP request,
 * verification and payment, or to a transfer request followed by payment. All these steps share
 * selectedChannel, fromAmount, toAmount, fee and the two country-currency results.
 */
package com.obnomex.slide.agentapp.fragment.home.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.RefreshListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.agentapp.model.moneyexchange.CompletedModel;
import com.obnomex.slide.agentapp.model.moneyexchange.CurrencyList;
import com.obnomex.slide.agentapp.model.moneyexchange.MoneyExchangePeople;
import com.obnomex.slide.agentapp.model.moneyexchange.PaymentInfo;
import com.obnomex.slide.agentapp.model.moneyexchange.RequestionModel;
import com.obnomex.slide.agentapp.model.moneyexchange.ServiceFee;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.agentapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.agentapp.view.CurrencyPickerDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class MoneyExchangeConfirmFragment extends SuperRootFragment {

    /**
     * Inflated in onCreateView; initViews and setUpSlideToPay look up every widget from it, so
     * both need onCreateView to have run first.
     */
    private View rootView;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private TextView fromCurrencyLabel, toCurrencyLabel, fromCurrencyCodeLabel,
            toCurrencyCodeLabel, exchangeRateLabel, updatedTimeLabel, subTotalLabel,
            feeLabel, titleLabel, totalPayableLabel, slideLabel, balanceLabel;
    private EditText fromAmountInput, toAmountInput, remarksInput, otpInput;
    /**
     * The pane the user slides to start payment; it is closed again once a PIN is entered or
     * cleared, which resets the slider.
     */
    private com.sqisland.android.sliding_pane_layout.SlidingPaneLayout slidingPane;
    private LinearLayout successLayout, payDetailLayout;
    private ImageView successImage;
    private AppCompatButton continueButton, goHomeButton, otpSubmitButton;
    private MaterialDialog otpDialog;
    private Spinner paymentModeSpinner;

    /**
     * pin is kept from the authentication prompt and sent in the request headers; userToken is set
     * only after a successful OTP check and is sent with the payment of a pending order.
     */
    private String pin, userToken;
    /**
     * fromAmount is in the source currency and toAmount in the target currency; fee is in the
     * source currency and is added to fromAmount to get the total payable.
     */
    private double fromAmount, toAmount, fee;
    /**
     * Chooses between the editable new-transaction form and the read-only pending-order form; it
     * is read when the view is built, so it has to be set before the fragment is shown.
     */
    private boolean newTransaction;

    private CurrencyPickerDialog currencyPicker;
    private AgentLogin agentLogin;
    private CountryCurrency countryCurrencyList;
    private PaymentModeList paymentModeList;
    private MenuAccessControl menuAccess;
    /**
     * Stays null when the session holds no e-wallet balance; code that reads it checks for null
     * first.
     */
    private com.obnomex.slide.agentapp.model.ewalletbalance.Result ewalletBalance;
    /**
     * fromCountryCurrency comes from the session in onViewCreated and stays fixed;
     * toCountryCurrency follows the channel chosen in selectChannel.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result fromCountryCurrency, toCountryCurrency;
    private List<CurrencyList.CurrencyListBean> currencyList;
    /**
     * The channel whose selling price, limits and denominators drive the conversion and the slide
     * checks; it is null until the channel list arrives.
     */
    private CurrencyList.CurrencyListBean selectedChannel;
    private ServiceFee serviceFee;
    /**
     * For a new transaction this is set by ServiceFeeTask; for a pending order fillForm builds it
     * from the order's payment code.
     */
    private ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean selectedPaymentMode;
    /**
     * Assigned only in fillForm from a pending order's JSON, so it stays null for a new
     * transaction.
     */
    private PaymentInfo paymentInfo;
    private ArrayAdapter<String> paymentModeAdapter;

    /**
     * Holds the transfer request response; its transaction ID is used by the payment call when
     * there is no pending order.
     */
    private RequestionModel requestionModel;
    private RemitOTP remitOtp;
    private OtpLogin otpLogin;
    private MoneyExchangePeople.PendingOderList pendingOrder;
    private MoneyExchangePeople moneyExchangePeople;
    private HomeTabFragment callback;
    private AppUtils.BackgroundTask sessionLoadTask;

    /**
     * Codes passed to dispatchRequest to choose which request to send.
     */
    private int actionCheckRate = 100;
    private int actionLoadCountry = 101;
    private int actionSubmitTransfer = 102;
    private int actionConfirmPayment = 103;
    private int actionRequestOtp = 104;
    private int confirmPaymentLayoutRes = R.layout.money_exchange_fragment_confirm_payment;
    /**
     * Starts empty so that any channel time compares greater in the newest-time scan of
     * CurrencyListTask.
     */
    String lastUpdateTime = "";
    /**
     * useAgentCountry becomes false when menu access grants view_agent_ewallet, and the source
     * country then comes from the e-wallet balance instead of the agent's address.
     */
    private boolean useAgentCountry = true, roundBalance = false;
    private final int otpLayoutRes = R.layout.remit_otp_popup;


    /**
     * Read in initViews, setUpSlideToPay, onPostExecute, ServiceFeeTask and updateAmountLabels, so
     * it must be set before the view is created.
     */
    public void setNewTransaction(boolean newTransaction) {
        this.newTransaction = newTransaction;
    }

    /**
     * A non-null order switches the screen to paying that order: fillForm takes amounts, rate and
     * payment code from it, and payment uses its transaction ID.
     */
    public void setPendingOrder(MoneyExchangePeople.PendingOderList pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    /**
     * The selected person's user ID is sent with every transfer, payment and OTP request, so this
     * must be set before any of them runs.
     */
    public void setMoneyExchangePeople(MoneyExchangePeople moneyExchangePeople) {
        this.moneyExchangePeople = moneyExchangePeople;
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(confirmPaymentLayoutRes, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view lookups have to happen before setUpSlideToPay, which attaches listeners to
        // those widgets.
        super.onViewCreated(view, savedInstanceState);

        initViews();
        setUpSlideToPay();

        // The session reads run off the main thread; requests start only in onPostExecute, after
        // the source currency is known.
        sessionLoadTask = new AppUtils.BackgroundTask(getActivity());
        sessionLoadTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                // These four session values are read before anything below uses them; a missing
                // menu access or login makes the loops below throw.
                menuAccess = SessionManager.getInstance(getActivity()).getMenuAccessControl();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();

                try {
                    // Takes the first balance entry; any failure (no balance, empty list) is
                    // swallowed and leaves ewalletBalance null.
                    ewalletBalance = (com.obnomex.slide.agentapp.model.ewalletbalance.Result) SessionManager.getInstance(getActivity())
                            .getEwalletBalance().getResult().get(0);
                } catch (Exception e) {
                }

                for (com.obnomex.slide.agentapp.model.menuaccesscontrol.Result result : menuAccess.getResult()) {
                    if (result.getCode().compareToIgnoreCase("view_agent_ewallet") == 0) {
                        useAgentCountry = false;
                        break;
                    }
                }

                // With the e-wallet the country is the part of the country-currency code before
                // the first dash, so "AB-CDE" gives "AB"; with no balance it is an empty string,
                // which the loop below will not match.
                String selectedCountryCode = useAgentCountry ?
                        agentLogin.getResult().getUser().getHostAddress().getCountry().toString() :
                        ewalletBalance == null ? "" : ewalletBalance.getCountryCurrencyCode().split("-")[0];

                try {
                    // There is no break, so if several entries share the country code, the last
                    // one wins; a null list lands in the catch and shows the not-activated toast.
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
                        if (result.getCountryCode().compareToIgnoreCase(selectedCountryCode) == 0) {
                            fromCountryCurrency = result;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.showToast(getActivity(), getString(R.string.ewallet_not_activated_yet));
                }

            }

            @Override
            public void onPostExecute() {
                // Every request builds on fromCountryCurrency, so nothing is requested when no
                // country matched.
                if (fromCountryCurrency == null) {
                    AppUtils.showToast(getActivity(), getString(R.string.ewallet_not_activated_yet));
                    return;
                }
                // The rate list is always loaded; service fees and payment modes are loaded only
                // for a new transaction, because a pending order takes its payment mode from the
                // order.
                dispatchRequest(actionCheckRate);

                if (newTransaction) {
                    dispatchRequest(actionLoadCountry);
                }
            }

        });
        AppUtils.executeTask(sessionLoadTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the background callbacks from touching views after the fragment is
        // gone.
        if (sessionLoadTask != null) {
            sessionLoadTask.cancel(true);
        }
    }


    private void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        loadingView = rootView.findViewById(R.id.ld);

        fromCurrencyLabel = rootView.findViewById(R.id.tvFromCurrency);
        toCurrencyLabel = rootView.findViewById(R.id.tvToCurrency);
        fromCurrencyCodeLabel = rootView.findViewById(R.id.tvFrom2);
        toCurrencyCodeLabel = rootView.findViewById(R.id.tvTo2);
        exchangeRateLabel = rootView.findViewById(R.id.tvFTAmount);
        updatedTimeLabel = rootView.findViewById(R.id.tvTime);
        subTotalLabel = rootView.findViewById(R.id.tvSubTotal);
        feeLabel = rootView.findViewById(R.id.tvFee);
        titleLabel = rootView.findViewById(R.id.tvTitle);
        totalPayableLabel = rootView.findViewById(R.id.tvTotalPayable);
        fromAmountInput = rootView.findViewById(R.id.edFrom);
        toAmountInput = rootView.findViewById(R.id.edTO);
        remarksInput = rootView.findViewById(R.id.edRemarks);
        slidingPane = rootView.findViewById(R.id.splSlide);
        successLayout = rootView.findViewById(R.id.LLSuccess);
        payDetailLayout = rootView.findViewById(R.id.LLPayDetail);
        successImage = rootView.findViewById(R.id.ivSuccess);
        continueButton = rootView.findViewById(R.id.btnContinue);
        goHomeButton = rootView.findViewById(R.id.btnGoHome);

        // A new transaction unlocks the amount and remark fields and hides the pay details until
        // an amount is typed; the two text watchers show them again.
        if (newTransaction) {
            titleLabel.setText(getString(R.string.new_transaction));
            fromAmountInput.setEnabled(true);
            toAmountInput.setEnabled(true);
            remarksInput.setEnabled(true);
            payDetailLayout.setVisibility(View.GONE);
        }

        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
        balanceLabel = rootView.findViewById(R.id.tvBalance);
    }

    private void setUpSlideToPay() {
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPane, slideLabel, new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelClosed(View panel) {
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelOpened(View panel) {
                try {
                    // A pending order can be paid only in the currency it was created in; for a
                    // new transaction pendingOrder is null, so paymentInfo (also null then) is
                    // never read here.
                    if (pendingOrder != null && !paymentInfo.getFrom_country_currency_code().equalsIgnoreCase(fromCountryCurrency.getCode())) {
                        AppUtils.showAlertDialog(getActivity(), "", getString(R.string.no_available_money_exchange) + " " + paymentInfo.getFrom_country_currency_code().split("-")[1],
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getBaseActivity().onBackPressed();
                                    }
                                });
                        // Example: with min_amount "10" and fromAmount 5, the minimum alert is
                        // shown and no PIN is asked for.
                        return;
                    } else if (fromAmount < Double.valueOf(selectedChannel.getMin_amount())) {
                        AppUtils.showAlertDialog((Context) getActivity(), "", getString(R.string.minimum_amount) + selectedChannel.getMin_amount(), (DialogInterface.OnClickListener) null);
                        return;
                    } else if (fromAmount > Double.valueOf(selectedChannel.getMax_amount())) {
                        AppUtils.showAlertDialog((Context) getActivity(), "", getString(R.string.maximum_amount) + selectedChannel.getMax_amount(), (DialogInterface.OnClickListener) null);
                        return;
                    }

                    // Runs only after every check passes; the PIN prompt calls onTextChanged with
                    // the entered PIN and onClear when it is dismissed empty.
                    startAuthentication(new SearchListener() {
                        @Override
                        public void onTextChanged(String newText) {
                            try {
                                pin = newText;
                                slidingPane.closePane();
                                // e-wallet payments need an OTP before the transfer goes through
                                if (paymentInfo != null && paymentInfo.getPayment_code().equalsIgnoreCase("EWA")) {
                                    // paymentInfo is only set for pending orders, so this OTP
                                    // branch applies to a pending order paid with that code;
                                    // OtpVerifyTask then dispatches the payment itself.
                                    dispatchRequest(actionRequestOtp);
                                } else {
                                    // A new transaction first creates the transfer request;
                                    // RequestTask then chains the payment call.
                                    dispatchRequest(actionSubmitTransfer);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onSubmit(String pin) {

                        }

                        @Override
                        public void onClear() {
                            slidingPane.closePane();
                        }
                    });
                } catch (Exception e) {
                    // Any failure above, such as selectedChannel still being null before the
                    // channel list loads, ends here as a generic error.
                    AppUtils.showAlertDialog((Context) getActivity(), "", getString(R.string.show_error), (DialogInterface.OnClickListener) null);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        goHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getBaseActivity().showHome();
            }
        });

        fromAmountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing into either amount reveals the hidden pay-detail section of a new
                // transaction.
                if (!TextUtils.isEmpty(s)) {
                    payDetailLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        fromAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus the formatted text is replaced with the raw number so it can be
                    // edited; a zero amount shows an empty field.
                    if (fromAmount == 0) {
                        fromAmountInput.setText("");
                    } else {
                        fromAmountInput.setText("" + fromAmount);
                    }
                }
            }
        });

        fromAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(getActivity());
                    // Runs only for the Done key; the raw text must be numeric, since
                    // roundToDenomination parses it.
                    fromCurrencyLabel.findFocus();

                    // Example: input "123" with a source denominator of "5" becomes 125; with
                    // selling price 0.5 the target is 62.5, which a target denominator of "1"
                    // rounds up to 63.
                    fromAmount = roundToDenomination(fromAmountInput.getText().toString(), selectedChannel.getFrom_currency_denominator());

                    fromAmountInput.setText(AppUtils.formatAmount(fromCountryCurrency, fromAmount));

                    // The selling price is target units per source unit, so the target amount is a
                    // multiplication.
                    toAmount = Double.valueOf(selectedChannel.getSelling_price()) * fromAmount;

                    toAmount = roundToDenomination("" + toAmount, selectedChannel.getTo_currency_denominator());

                    toAmountInput.setText(AppUtils.formatAmount(toCountryCurrency, toAmount));

                    updateAmountLabels();

                    handled = true;
                }
                return handled;
            }
        });

        toAmountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    payDetailLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        toAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toAmountInput.setText("" + toAmount);
                }
            }
        });

        toAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(getActivity());
                    fromCurrencyLabel.findFocus();

                    // The reverse path: round the target first, then divide by the selling price.
                    // Example: 63 at 0.5 gives 126, and a source denominator of "5" rounds it down
                    // to 125.
                    toAmount = roundToDenomination(toAmountInput.getText().toString(), selectedChannel.getTo_currency_denominator());

                    toAmountInput.setText(AppUtils.formatAmount(toCountryCurrency, toAmount));

                    fromAmount = toAmount / Double.valueOf(selectedChannel.getSelling_price());

                    fromAmount = roundToDenomination("" + fromAmount, selectedChannel.getFrom_currency_denominator());

                    fromAmountInput.setText(AppUtils.formatAmount(fromCountryCurrency, fromAmount));

                    updateAmountLabels();

                    handled = true;
                }
                return handled;
            }
        });

        if (newTransaction) {
            toCurrencyLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is created by CurrencyListTask after the channel list loads; a
                    // new picker is built each time so it carries the current list and update
                    // time.
                    if (currencyPicker == null) return;

                    currencyPicker = new CurrencyPickerDialog(getActivity(), toCurrencyLabel, currencyList, lastUpdateTime, fromCountryCurrency);
                    currencyPicker.setListener(MoneyExchangeConfirmFragment.this);
                    currencyPicker.showPicker();
                }
            });
        }

        if (newTransaction) {
            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!newTransaction) {
                        // When the new transaction's spinner is set up it lists only the payment
                        // mode ServiceFeeTask selected, and selectedPaymentMode was set there.
                        selectedPaymentMode = serviceFee.getResult().getMoney_exchange().getPayment_mode().get(position);
                    }

                    // The balance row applies only to the WC1 payment code: it shows the e-wallet
                    // balance when one exists, a dash for the agent-country mode, and is hidden
                    // for every other code.
                    if (selectedPaymentMode.getPayment_code().equals("WC1")) {
                        if (!useAgentCountry && ewalletBalance != null) {
                            balanceLabel.setVisibility(View.VISIBLE);
                            balanceLabel.setText(getString(R.string.bal) + AppUtils.formatCurrency(fromCountryCurrency, ewalletBalance.getBalance(), 2, roundBalance) + " " +
                                    fromCountryCurrency.getCurrencyCode());
                        } else if (useAgentCountry) {
                            balanceLabel.setVisibility(View.VISIBLE);
                            balanceLabel.setText(getString(R.string.bal) + "-");
                        }
                    } else {
                        balanceLabel.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    // Rounds the amount to the nearest multiple of the denomination.
    private double roundToDenomination(String amount, String denomination) {
        // Example: amount "123", denomination "5": the remainder is 3, at least half of 5, so the
        // quotient 24 plus 1 gives 125; "122" leaves 2 and gives 120. An empty or non-numeric
        // string throws NumberFormatException, and a zero denomination makes remainder throw
        // ArithmeticException.
        BigDecimal mAmount = BigDecimal.valueOf(Double.valueOf(amount));
        BigDecimal mDenomination = BigDecimal.valueOf(Double.valueOf(denomination));

        if (mAmount.remainder(mDenomination).doubleValue() == 0) {
            return Double.valueOf(amount);
        } else if (mAmount.remainder(mDenomination).doubleValue() >= mDenomination.doubleValue() / 2) {
            // intValue truncates the decimal quotient, for example 24.6 becomes 24, so adding 1
            // moves up to the next multiple.
            return mDenomination.multiply(BigDecimal.valueOf(mAmount.divide(mDenomination, java.math.MathContext.DECIMAL64).intValue() + 1)).doubleValue();
        } else {
            return mDenomination.multiply(BigDecimal.valueOf(mAmount.divide(mDenomination, java.math.MathContext.DECIMAL64).intValue())).doubleValue();
        }
    }

    private void fillForm() {
        // Called from CurrencyListTask once currencyList is set, because the pending-order branch
        // searches that list.
        fromCurrencyLabel.setText(fromCountryCurrency.getCurrencyCode());
        fromCurrencyCodeLabel.setText(fromCountryCurrency.getCurrencyCode());

        if (selectedChannel != null && pendingOrder == null) {
            selectChannel("", selectedChannel);
        }

        if (pendingOrder != null) {
            // The order's payment info carries the total it was paid for, so the fee is recovered
            // by subtraction: a total of 105.00 with fromAmount 100 gives fee 5.00, the same fee +
            // fromAmount sum that dispatchRequest writes for a new transfer.
            paymentInfo = new Gson().fromJson(pendingOrder.getPayment_info(), PaymentInfo.class);
            for (CurrencyList.CurrencyListBean channel : currencyList) {
                if (channel.getId().equalsIgnoreCase(pendingOrder.getChannel_id())) {
                    selectedChannel = channel;
                    // The order's own selling price replaces the channel's current one, so the
                    // rate shown is the one the order was made at.
                    selectedChannel.setSelling_price(pendingOrder.getSelling_price());

                    selectChannel("", selectedChannel);
                    break;
                }
            }

            if (!TextUtils.isEmpty(pendingOrder.getRemark()))
                remarksInput.setText(pendingOrder.getRemark());

            // The amounts come straight from the order; selectChannel above ran while fromAmount
            // was still zero, so it did not recompute toAmount.
            fromAmount = pendingOrder.getFrom_amount();
            toAmount = pendingOrder.getTo_amount();

            fromAmountInput.setText(AppUtils.formatAmount(fromCountryCurrency, pendingOrder.getFrom_amount()));
            toAmountInput.setText(AppUtils.formatAmount(toCountryCurrency, pendingOrder.getTo_amount()));

            // The spinner holds only the order's payment mode, so it cannot be changed.
            paymentModeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            paymentModeAdapter.clear();

            String selection = AppUtils.getPaymentModeName(paymentInfo.getPayment_code(), paymentModeList);

            paymentModeAdapter.add(selection);
            selectedPaymentMode = new ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean();
            selectedPaymentMode.setPayment_code(paymentInfo.getPayment_code());
            paymentModeSpinner.setAdapter(paymentModeAdapter);
            paymentModeSpinner.setSelection(0, true);

            // the fee of a pending order is what was paid beyond the exchanged amount
            fee = Double.valueOf(AppUtils.formatDecimal(Double.valueOf(paymentInfo.getFrom_amount()) - fromAmount));
            updateAmountLabels();

            return;
        }

    }

    private void updateAmountLabels() {
        try {
            // Pending orders keep the fee derived in fillForm; only new transactions recompute it
            // from the service fees.
            if (newTransaction) {
                fee = 0;
                // Example: fees "1.5" and "0.5" add up to 2, so a fromAmount of 200 gives a fee of
                // 4 and a total of 204. Before ServiceFeeTask answers, serviceFee is null and the
                // catch leaves the labels as they were.
                for (ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean fe : serviceFee.getResult().getMoney_exchange().getFee()) {
                    fee += Double.valueOf(fe.getTransaction_fee());
                }

                // the transaction fees are percentages of the amount
                fee = fromAmount * fee / 100;
            }

            // All three labels are formatted with the source currency's language, country and
            // currency codes.
            subTotalLabel.setText(AppUtils.formatCurrency(fromCountryCurrency.getLanguageCode(), fromCountryCurrency.getCountryCode(),
                    fromCountryCurrency.getCurrencyCode(),
                    fromAmount));
            feeLabel.setText(AppUtils.formatCurrency(fromCountryCurrency.getLanguageCode(), fromCountryCurrency.getCountryCode(),
                    fromCountryCurrency.getCurrencyCode(),
                    fee));
            totalPayableLabel.setText(AppUtils.formatCurrency(fromCountryCurrency.getLanguageCode(), fromCountryCurrency.getCountryCode(),
                    fromCountryCurrency.getCurrencyCode(),
                    fee + fromAmount));
        } catch (Exception ignored) {
        }
    }

    public void selectChannel(String title, CurrencyList.CurrencyListBean channel) {
        // Public so that the currency picker, which receives this fragment as its listener, can
        // switch the channel.
        selectedChannel = channel;

        // updated_at is preferred, and created_at is used when it is empty; the server's
        // "yyyy-MM-dd HH:mm:ss" text is reformatted and then converted to local time.
        String lastUpdatedTime = selectedChannel.getCreated_at();

        if (!TextUtils.isEmpty(selectedChannel.getUpdated_at())) {
            lastUpdatedTime = selectedChannel.getUpdated_at();
        }
        DateTime dead = AppHelper.parseDateTime(lastUpdatedTime, "yyyy-MM-dd HH:mm:ss");
        lastUpdatedTime = AppHelper.formatDateTime(dead, "dd MMM yyyy, h:mm a");

        updatedTimeLabel.setText(getString(R.string.last_update_on_, AppUtils.convertToLocalTime(lastUpdatedTime, "dd MMM yyyy, h:mm a")));
        toCurrencyLabel.setText(selectedChannel.getTo_currency_code());
        toCurrencyCodeLabel.setText(selectedChannel.getTo_currency_code());

        // The target currency is found by the channel's target code; if several entries match, the
        // last one is used, and with no match the previous toCountryCurrency stays.
        for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()) {
            if (result.getCode().compareToIgnoreCase(selectedChannel.getTo_country_currency_code()) == 0) {
                toCountryCurrency = result;
            }
        }

        // The rate is shown to four decimals in the target currency's format.
        exchangeRateLabel.setText(selectedChannel.getFrom_currency_code() + " \u2192 " + selectedChannel.getTo_currency_code() + " "
                + AppUtils.formatRate(toCountryCurrency, Double.valueOf(selectedChannel.getSelling_price()), 4));

        // With no amount entered yet only the labels refresh; otherwise the target amount is
        // recomputed at the new rate and rounded to the target denominator.
        if (fromAmount != 0) {
            toAmount = Double.valueOf(selectedChannel.getSelling_price()) * fromAmount;

            toAmount = roundToDenomination("" + toAmount, selectedChannel.getTo_currency_denominator());

            toAmountInput.setText(AppUtils.formatAmount(toCountryCurrency, toAmount));
        }

        updateAmountLabels();
    }

    private void showOtpEntryDialog() {
        // The dialog's custom layout holds the code field, submit button and resend link looked up
        // below.
        otpDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.slide_one_time_password)
                .titleColor(getResources().getColor(R.color.slide_primary_color))
                .titleGravity(GravityEnum.CENTER)
                .customView(otpLayoutRes, true)
                .build();

        View root = otpDialog.getCustomView();
        otpSubmitButton = root.findViewById(R.id.btnSubmit);
        TextView resendText = root.findViewById(R.id.tvResend);
        otpInput = root.findViewById(R.id.etOTP);

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters is the full code length, so the keyboard is hidden once it is
                // reached.
                if (s.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resend first starts the countdown, and the new code is requested from its
                // refresh callback.
                startOtpCountdown(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        dispatchRequest(actionRequestOtp);
                    }
                });
            }
        });

        otpSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.throrinstudio.android.common.libs.validator.Validate fieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(otpInput);

                fieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                // The code must be non-empty and at least six characters before it is sent.
                fieldValidator.addValidator(new MinLengthValidator(getActivity(), getString(R.string.slide_min_length), 6));

                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(fieldValidator);

                if (formValidator.validate()) {
                    // The dialog closes before verification; OtpVerifyTask reopens it when the
                    // code is rejected.
                    otpDialog.dismiss();

                    if (!AppUtils.isEmpty(otpInput.getText().toString())) {
                        verifyOtp(otpInput.getText().toString());
                    }
                }
            }
        });

        otpDialog.show();
    }

    private void verifyOtp(String input) {
        OtpVerifyTask verifyTask = new OtpVerifyTask();
        verifyTask.setContext(getActivity());
        verifyTask.setUrl(getApiManager().getVerifyOtpUrl(), getBaseActivity());
        // The code is checked against the selected person's user profile ID.
        verifyTask.addParam("user_profile_id", moneyExchangePeople.getResult().getUser().getId());
        verifyTask.addParam("otp_code", input);
        verifyTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        verifyTask.execute();
    }

    private void dispatchRequest(int action) {
        if (action == actionCheckRate) {
            CurrencyListTask currencyListTask = new CurrencyListTask();
            currencyListTask.setContext(getActivity());
            currencyListTask.setMethod("post");
            currencyListTask.setUrl(getApiManager().getMoneyExchangeCurrencyListUrl(), null);
            // The target currency is left empty, so the list holds every channel from this source
            // currency.
            currencyListTask.addParam("from_currency", fromCountryCurrency.getCurrencyCode());
            currencyListTask.addParam("to_currency", "");
            currencyListTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            currencyListTask.execute();
        } else if (action == actionLoadCountry) {
            ServiceFeeTask serviceFeeTask = new ServiceFeeTask();
            serviceFeeTask.setContext(getActivity());
            serviceFeeTask.setMethod("get");
            serviceFeeTask.setUrl(getApiManager().getMoneyExchangeServiceFeeUrl(), null);
            // Fees are looked up by the source country, not by the currency.
            serviceFeeTask.addQueryParam("country_code", fromCountryCurrency.getCountryCode());
            serviceFeeTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            serviceFeeTask.execute();
        } else if (action == actionSubmitTransfer) {
            RequestTask requestTask = new RequestTask();
            requestTask.setContext(getActivity());
            requestTask.setMethod("post");
            requestTask.setUrl(getApiManager().getMoneyExchangeRequestUrl(), null);
            // Only the raw amounts go in from_amount and to_amount; the total with fee goes in
            // payment_info below.
            requestTask.addParam("user_profile_id", moneyExchangePeople.getResult().getUser().getId());
            requestTask.addParam("channel_id", selectedChannel.getId());
            requestTask.addParam("from_amount", AppUtils.formatDecimal(fromAmount));
            requestTask.addParam("to_amount", AppUtils.formatDecimal(toAmount));
            requestTask.addParam("from_country_currency_code", fromCountryCurrency.getCode());
            requestTask.addParam("to_country_currency_code", toCountryCurrency.getCode());

            // This local object is separate from the paymentInfo field, which holds only a pending
            // order's data.
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setFrom_country_currency_code(fromCountryCurrency.getCode());
            paymentInfo.setTo_country_currency_code(fromCountryCurrency.getCode());
            paymentInfo.setPayment_code(selectedPaymentMode.getPayment_code());
            // Stores the amount plus fee so that fillForm can later get the fee back by
            // subtraction when this order is reopened as pending.
            paymentInfo.setFrom_amount(AppUtils.formatDecimal(fee + fromAmount));
            paymentInfo.setTo_amount(AppUtils.formatDecimal(fee + fromAmount));

            requestTask.addParam("payment_info", new Gson().toJson(paymentInfo));
            requestTask.addParam("remark", remarksInput.getText().toString());
            // The PIN travels in the headers, so this call needs the PIN prompt to have completed.
            requestTask.setHeaders(AppUtils.getPinHeaders((Context) getActivity(), pin));
            requestTask.execute();
        } else if (action == actionConfirmPayment) {
            SubmitPaymentTask submitPaymentTask = new SubmitPaymentTask();
            submitPaymentTask.setContext(getActivity());
            submitPaymentTask.setMethod("post");
            submitPaymentTask.setUrl(getApiManager().getMoneyExchangePaymentUrl(), null);
            submitPaymentTask.addParam("payment_code", selectedPaymentMode.getPayment_code());
            submitPaymentTask.addParam("user_profile_id", moneyExchangePeople.getResult().getUser().getId());
            // A pending order pays with its own transaction ID and adds the OTP user token;
            // otherwise the ID comes from the transfer request made just before.
            if (pendingOrder != null) {
                submitPaymentTask.addParam("transactionID", pendingOrder.getTransactionID());
                submitPaymentTask.setHeaders(AppUtils.getPinHeaders((Context) getActivity(), pin, userToken));
            } else {
                submitPaymentTask.addParam("transactionID", requestionModel.getResult().getTransaction_info().getTransactionID());
                submitPaymentTask.setHeaders(AppUtils.getPinHeaders((Context) getActivity(), pin));
            }
            submitPaymentTask.execute();
        } else if (action == actionRequestOtp) {
            OtpRequestTask otpRequestTask = new OtpRequestTask();
            otpRequestTask.setContext(getActivity());
            otpRequestTask.setUrl(getApiManager().getRequestOtpUrl(), getBaseActivity());
            otpRequestTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            // The OTP goes to the selected person, identified by profile ID; the response is
            // handled by OtpRequestTask.
            otpRequestTask.addParam("user_profile_id", moneyExchangePeople.getResult().getUser().getId());
            otpRequestTask.execute();
        }
    }

    /**
     * Loads the channels for the source currency, fills the form, builds the picker and picks
     * which channel to show.
     */
    class CurrencyListTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (response != null) {
                try {
                    // An invalid response returns early and must hide the loader itself, since the
                    // final hideLoading is skipped.
                    if (!AppUtils.isValidResponse(response, getActivity(), MoneyExchangeConfirmFragment.this)) {
                        loadingView.hideLoading();
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    CurrencyList currencyListTask = gson.fromJson(response.body, CurrencyList.class);

                    // Only status code 17503 is treated as a usable list; any other code leaves
                    // the form as it is.
                    if (currencyListTask.getStatus_code() == 17503) {
                        currencyList = currencyListTask.getResult();

                        fillForm();

                        // The picker is built here with the lastUpdateTime value it has before the
                        // scan below.
                        currencyPicker = new CurrencyPickerDialog(getActivity(), toCurrencyLabel, currencyList, lastUpdateTime, fromCountryCurrency);
                        currencyPicker.setListener(MoneyExchangeConfirmFragment.this);

                        // find the most recent update time of all channels
                        try {
                            for (CurrencyList.CurrencyListBean channel : currencyList) {
                                // The raw times are "yyyy-MM-dd HH:mm:ss" strings, so comparing
                                // them as text orders them by time; each channel adds its
                                // updated_at, or its created_at when updated_at is empty.
                                if (!TextUtils.isEmpty(channel.getUpdated_at()) && lastUpdateTime.compareToIgnoreCase(channel.getUpdated_at()) < 0) {
                                    lastUpdateTime = channel.getUpdated_at();
                                } else if (lastUpdateTime.compareToIgnoreCase(channel.getCreated_at()) < 0) {
                                    lastUpdateTime = channel.getCreated_at();
                                }
                            }
                            DateTime dead = AppHelper.parseDateTime(lastUpdateTime, "yyyy-MM-dd HH:mm:ss");
                            lastUpdateTime = AppHelper.formatDateTime(dead, "dd MMM yyyy, h:mm a");
                            lastUpdateTime = AppUtils.convertToLocalTime(lastUpdateTime, "dd MMM yyyy, h:mm a");
                        } catch (Exception ignored) {
                        }

                        // Refreshes the labels from the channel still held in selectedChannel,
                        // before it is replaced by the saved one below.
                        if (selectedChannel != null && pendingOrder == null) {
                            selectChannel("", selectedChannel);
                        }

                        boolean channelUpdated = false;
                        if (pendingOrder == null) {
                            // A new transaction restores the channel saved in the session; a
                            // pending order keeps the channel fillForm matched.
                            selectedChannel = SessionManager.getInstance(getActivity()).getSelectedChannel();
                        }
                        if (selectedChannel != null) {
                            for (CurrencyList.CurrencyListBean cur : currencyList) {
                                if (cur.getId().equalsIgnoreCase(selectedChannel.getId())) {
                                    // The fresh list object replaces the saved one so that its
                                    // rate and limits are current, and it is saved back to the
                                    // session.
                                    selectedChannel = cur;

                                    if (pendingOrder == null) {
                                        SessionManager.getInstance(getContext()).setSelectedChannel(cur);
                                    }
                                    channelUpdated = true;

                                    if (pendingOrder == null) {
                                        selectChannel("", selectedChannel);
                                    }
                                    break;
                                }
                            }
                        }

                        // fall back to the first channel when the saved one is no longer offered
                        if (!channelUpdated && pendingOrder == null) {
                            // An empty list leaves no channel selected, so the slide checks later
                            // fail into the generic error.
                            if (currencyList != null && currencyList.size() > 0) {
                                selectedChannel = currencyList.get(0);
                                selectChannel("", selectedChannel);
                                fromAmountInput.requestFocus();
                                // With the first channel picked, focus and the keyboard move to
                                // the source amount so the user can type at once.
                                showKeyboard(fromAmountInput);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            loadingView.hideLoading();
        }
    }

    /**
     * Loads the service fees and payment modes for the source country and fills the payment mode
     * spinner.
     */
    class ServiceFeeTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (response != null) {
                try {
                    if (!AppUtils.isValidResponse(response, getActivity(), MoneyExchangeConfirmFragment.this)) {
                        loadingView.hideLoading();
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    serviceFee = gson.fromJson(response.body, ServiceFee.class);

                    // Only status code 9100 fills the spinner; any other code leaves it empty.
                    if (serviceFee.getStatus_code() == 9100) {
                        paymentModeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
                        paymentModeAdapter.clear();

                        for (ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean payment : serviceFee.getResult().getMoney_exchange().getPayment_mode()) {
                            String selection = AppUtils.getPaymentModeName(payment.getPayment_code(), paymentModeList);

                            // One payment mode name is replaced with a different display label
                            // before it is added.
                            if ("SLIDE Work Credit".equalsIgnoreCase(selection)) {
                                selection = "Acme Working Credit";
                            }
                            // A new transaction offers only the CA2 mode; if several entries have
                            // that code, the last becomes selectedPaymentMode.
                            if (newTransaction && payment.getPayment_code().equalsIgnoreCase("CA2")) {
                                paymentModeAdapter.add(selection);
                                selectedPaymentMode = payment;
                            }
                        }

                        paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paymentModeSpinner.setAdapter(paymentModeAdapter);

                        if (newTransaction) {
                            // Selecting the first entry triggers onItemSelected, which sets up the
                            // balance row for that mode.
                            paymentModeSpinner.setSelection(0, true);
                        }
                    }
                } catch (Exception e) {
                }
            }

            loadingView.hideLoading();
        }
    }

    /**
     * Handles the transfer request response and starts the payment when the request succeeds.
     */
    class RequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (response != null) {
                try {
                    // The error text is read before validation, so it can be shown whatever
                    // happens below.
                    String message = AppUtils.getErrorMessage(getActivity(), response);

                    if (!AppUtils.isValidResponse(response, getActivity(), MoneyExchangeConfirmFragment.this)) {
                        if (AppHelper.isEmpty(message)) {
                            return;
                        }
                        loadingView.showError("", message);
                    }

                    Gson gson = new GsonBuilder().create();
                    requestionModel = gson.fromJson(response.body, RequestionModel.class);

                    // Status 17600 means the request exists and its transaction ID is in
                    // requestionModel, which the payment call needs; any other status shows the
                    // server's message.
                    if (requestionModel.getStatus_code() == 17600) {
                        dispatchRequest(actionConfirmPayment);
                    } else {
                        AppUtils.showAlertDialog((Context) getActivity(), "", requestionModel.getMessage(), (DialogInterface.OnClickListener) null);
                    }
                } catch (Exception e) {
                    // A parse failure shows the server's error text when there is one, or a
                    // generic error otherwise.
                    try {
                        if (!AppHelper.isEmpty(AppUtils.getErrorMessage(getActivity(), response))) {
                            loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response));
                        } else {
                            loadingView.showError();
                        }
                    } catch (Exception ex) {
                        loadingView.showError();
                    }
                }
            }

            loadingView.hideLoading();
        }
    }

    /**
     * Handles the final payment response and switches to the success view.
     */
    class SubmitPaymentTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (response != null) {
                try {
                    String message = AppUtils.getErrorMessage(getActivity(), response);

                    if (!AppUtils.isValidResponse(response, getActivity(), MoneyExchangeConfirmFragment.this)) {
                        if (AppHelper.isEmpty(message)) {
                            return;
                        }
                        loadingView.showError("", message);
                    }

                    CompletedModel completedModel = new GsonBuilder().create().fromJson(response.body, CompletedModel.class);

                    // Success shows the success layout and hides the toolbar; the continue and
                    // home buttons set up earlier are how the user leaves this view.
                    if (completedModel.getStatus_code() == 17600) {
                        successLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);

                        Glide.with(getActivity()).load(Integer.valueOf(R.drawable.money_exchange_success)).into(successImage);
                    } else {
                        AppUtils.showAlertDialog((Context) getActivity(), "", completedModel.getMessage(), (DialogInterface.OnClickListener) null);
                    }
                } catch (Exception e) {
                    try {
                        if (!AppHelper.isEmpty(AppUtils.getErrorMessage(getActivity(), response))) {
                            loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response));
                        } else {
                            loadingView.showError();
                        }
                    } catch (Exception ex) {
                        loadingView.showError();
                    }
                }
            }

            loadingView.hideLoading();
        }
    }

    /**
     * Handles the OTP request response: it sets the resend countdown and opens the code entry
     * dialog.
     */
    private class OtpRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Hides the loader before anything else, since every path here ends in a dialog.
            loadingView.hideLoading();

            String message = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), MoneyExchangeConfirmFragment.this)) {
                    // Invalid responses are thrown into the catch so that they show the same error
                    // message as parse failures.
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(response.body, RemitOTP.class);

                if (remitOtp.getStatusCode() == 3048) {
                    // Any running countdown is stopped before the new period is stored and
                    // started.
                    cancelCountdownTimer();

                    // The resend period is given in minutes: "2" gives 2 × 60 × 1000 = 120000 ms
                    // for the countdown, and the calendar below saves now plus 2 minutes as the
                    // expiry.
                    final long millisInFuture = Integer.parseInt(remitOtp.getResult().getResendPeriod()) * 60 * 1000;
                    SessionManager.getInstance(getActivity()).saveResendMillis(millisInFuture);

                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtp.getResult().getResendPeriod()));

                    long millis = calendar.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(millis);

                    startCountdownTimer();
                    showOtpEntryDialog();
                } else if (remitOtp.getStatusCode() == 3003) {
                    AppHelper.showDialog(getActivity(), "", message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (otpDialog != null) {
                                if (!otpDialog.isShowing()) {
                                    showOtpEntryDialog();
                                }
                            } else {
                                showOtpEntryDialog();
                            }
                        }
                    });
                } else {
                    AppHelper.showDialog(getActivity(), "", message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", message);
            }
        }
    }

    /**
     * Handles the OTP check response and, on success, sends the payment with the returned user
     * token.
     */
    private class OtpVerifyTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            String message = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), MoneyExchangeConfirmFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                otpLogin = gson.fromJson(response.body, OtpLogin.class);

                // Status 3074 gives the user token that dispatchRequest adds to the payment
                // headers of a pending order.
                if (otpLogin.getStatusCode() == 3074) {
                    userToken = otpLogin.getResult().getUser_token();

                    dispatchRequest(actionConfirmPayment);
                } else {
                    // A rejected code shows the server message and then reopens the entry dialog,
                    // which was dismissed when the code was submitted.
                    AppHelper.showDialog(getActivity(), "", message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (!otpDialog.isShowing()) {
                                showOtpEntryDialog();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", message);
            }
        }
    }

}
