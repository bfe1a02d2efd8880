/*
 * Runs a form for reporting a bank transfer and sending it as a top-up request. It loads payment
 * attributes for the given payment mode to fill the source-bank and transfer-to pickers, shows the
 * allowed amount range, validates the form, asks for confirmation and posts the request. Callers
 * must supply the channel, payment mode, currency result and amount through the setters before the
 * view is created, because onViewCreated and setupAmountField read them at once. Two asynchronous
 * loads start after the view exists: setupAmountField pulls session data such as the login and
 * token, and AttributesCallback fetches the bank lists, whose parsing reads that login. Submission
 * runs from the button through validation, the confirm dialog, a session-expiry check that
 * supplies a passcode, and TopUpCallback, which on two status codes opens the transfer status
 * screen through whichever navigation host is set.
 */
package com.obnomex.slide.agentapp.fragment.account.banktransfer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.BankValueAdapter;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.agentapp.model.channel.Channel;
import com.obnomex.slide.agentapp.model.channel.PaymentMode;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.paymentattributes.Attributes;
import com.obnomex.slide.agentapp.model.paymentattributes.List;
import com.obnomex.slide.agentapp.model.paymentattributes.ListObj;
import com.obnomex.slide.agentapp.model.paymentattributes.item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Keeps form state between its asynchronous steps: session data, parsed bank lists and the chosen
 * banks live in fields that the callbacks below fill and that submission later reads. The fragment
 * is also its own date-set listener for the transfer-date picker.
 */
public class BankTransferTopUpFragment extends SuperRootFragment implements DatePickerDialog.OnDateSetListener {
    private View rootView;
    private Toolbar toolbar;
    private ActionMenuView actionMenuView;
    private TextView titleView;
    private AutoCompleteAmountCurrencyTextView amountField;
    private ClearableEditText transactionIdField;
    private ClearableEditText transferDateField;
    private ClearableAutoCompleteTextViewAsDropDown transferToField;
    private ClearableAutoCompleteTextViewAsDropDown bankField;
    private AppCompatButton submitButton;
    private TextView infoView;
    private LoadingCompound loadingView;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusLayout;
    private MaterialDialog confirmDialog;
    private TextInputLayout amountInputLayout;

    /**
     * The picker is built when the fragment object is created, so it starts on that day's date;
     * showDatePicker later narrows its range, and onDateSet receives the choice through this
     * fragment.
     */
    final Calendar calendar = Calendar.getInstance();
    final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar
            .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
    public SimpleDateFormat apiDateFormat;

    public SimpleDateFormat displayDateFormat;

    /**
     * Navigation hosts for the status screen shown after a top-up. TopUpCallback pushes through
     * parentListener when it is set, otherwise through homeFragment, and pushes nothing if both
     * are null.
     */
    private MeTabFragment parentListener;
    private HomeTabFragment homeFragment;
    private Channel channel;
    private PaymentMode paymentMode;
    private AgentLogin agentLogin;
    private EwalletBalance ewalletBalance;
    private Attributes paymentAttributes;
    /**
     * Raw list objects from the bank_code and slide_bank_code attributes of the latest attributes
     * response, kept after their items are copied into bankValues and slideBankValues.
     */
    private List bankCodeList;
    private List slideBankCodeList;
    private ArrayList<ListObj> listObjects;
    /**
     * Filled on a background thread by AttributesCallback, then sorted and bound to bankField and
     * transferToField; slideBankValues also supplies the bank lines of the info dialog.
     */
    private ArrayList<Value> bankValues;
    private ArrayList<Value> slideBankValues;
    /**
     * Starts as the session's access token loaded in setupAmountField and is replaced by the
     * passcode that checkSessionExpiry hands back before the top-up request is sent.
     */
    private String authToken;

    private CurrencyFilterAdapter currencyAdapter;
    private CountryCurrency countryCurrency;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
    /**
     * Step between amounts, copied from the currency's denomination; it stays 0 if parsing that
     * denomination throws, because the exception is only printed.
     */
    private double stepAmount;
    /**
     * Upper limit parsed from the channel info in onViewCreated and read again when
     * setupAmountField finishes, for the field limit and the hint text.
     */
    private Double maxAmount;
    /**
     * Code and display name of the picked source and destination banks. They stay null until an
     * item is clicked in the matching picker, and both the confirm dialog and the request body
     * read them.
     */
    private String selectedBankCode;
    private String selectedBankName;
    private String selectedToBankCode;
    private String selectedToBankName;
    private TopUpRequest topUpResponse;
    public static int lastAction = 0;
    public static int initialMode = 1;
    private double denomination;
    private ArrayList<String> amountList;
    private ArrayList<String> amountValues;
    /**
     * Amount handed in through setAmount; clampedAmount is that value held inside the channel's
     * minimum and maximum.
     */
    private Double currentAmount;
    private Double clampedAmount;

    /**
     * These setters feed values that onViewCreated and its helpers dereference at once, so each
     * must be called before the fragment's view is created.
     */
    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setCurrencyResult(com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult) {
        this.currencyResult = currencyResult;
    }

    public void setAmount(Double amount) {
        this.currentAmount = amount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all wiring waits for onViewCreated, so the views exist when
        // initViews looks them up.
        rootView = inflater.inflate(R.layout.fragment_bank_transfer_topup, container, false);
        return rootView;
    }

    /**
     * Looks up every view used later and sets up the toolbar and its menu. It must run before any
     * other method that touches these fields, which is why onViewCreated calls it first.
     */
    public void initViews() {
        getBaseActivity().hideSoftKeyboard();

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        actionMenuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
        amountField = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(R.id.etAmount);
        transactionIdField = (ClearableEditText) rootView.findViewById(R.id.etTrxID);
        transferDateField = (ClearableEditText) rootView.findViewById(R.id.etDOTransfer);
        bankField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etBank);
        transferToField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etTransferTo);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        infoView = (TextView) rootView.findViewById(R.id.tvInfo);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        amountInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiTopUpAmount);

        // The cast relies on the action menu view returning a MenuBuilder, which lets the callback
        // below intercept item selection.
        MenuBuilder menu = (MenuBuilder) actionMenuView.getMenu();

        // Any menu item opens the bank info dialog before the item is passed on to
        // onOptionsItemSelected.
        // Until the bank lists have loaded the dialog does not open.
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                showBankInfoDialog();

                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });

        // Items are inflated after the callback is set, so every item from this menu goes through
        // the bank info dialog path.
        getActivity().getMenuInflater().inflate(R.menu.menu_chat_info, menu);

        // backClickListener is passed in as the toolbar's navigation handler, so the toolbar back
        // action behaves like the activity's back press.
        AppUtils.setupToolbar(getActivity(),
                toolbar,
                backClickListener,
                this, false);

        AppUtils.trackScreen(getActivity(), "Screen: Bank Transfer Top Up");

        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here: initViews fills the view fields, then the attributes request and the
        // session load start. maxAmount is set on the main thread before setupAmountField's
        // onPostExecute reads it; that callback is posted to the main thread and so cannot run
        // until this method returns.
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Starts the payment attributes fetch for the current payment mode. Its parsing reads
        // agentLogin, which is loaded only by setupAmountField's background work.
        performRequest(44002);
        setupAmountField();

        // Parsed from a string: a null maximum throws NullPointerException and a non-numeric one
        // throws NumberFormatException, either of which stops the rest of this setup.
        maxAmount = Double.parseDouble
                (channel.getResult().getInfo().getMaxValue());

        // Clamp the requested amount to the channel's limits
        Double minAmount = Double.parseDouble
                (channel.getResult().getInfo().getMinValue());
        // Worked example with a minimum of 10 and a maximum of 500: 600 becomes 500, 5 becomes 10,
        // and 120 stays 120. currentAmount must be set through setAmount before the view is
        // created, or unboxing throws NullPointerException.
        if (currentAmount < minAmount) {
            clampedAmount = minAmount;
        } else if (currentAmount > maxAmount) {
            clampedAmount = maxAmount;
        } else {
            clampedAmount = currentAmount;
        }

        // The visible amount starts at 0.0, matching the raw value 0.0 that setupAmountField sets
        // once the session load finishes.
        amountField.setText(String.valueOf(0.0));

        // Prefills today's date as dd-MM-yyyy, so the not-empty check on this field passes even if
        // the picker is never opened.
        String transactionDate = AppUtils.formatDate(Calendar.getInstance().getTime(), "dd-MM-yyyy");
        transferDateField.setText(transactionDate);

        titleView.setText(getString(R.string.slide_title_bank_transfer_topup));

        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        // Whenever focus changes on the date field, focus moves to the dummy layout and the
        // keyboard is hidden, so dates come from the picker instead of typing.
        transferDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                dummyFocusLayout.requestFocus();

                ImageLoader.hideKeyboard(getActivity());
            }
        });

        // Opens the picker on finger-up rather than on every event, so one tap opens it once.
        // Every event still goes to handleTouch, and returning true keeps the field from handling
        // the touch itself.
        transferDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    showDatePicker("datepicker_date_of_transfer");
                }

                transferDateField.handleTouch(v, event);
                return true;
            }
        });

        // The tag is the value submitClickListener switches on; a click on a view with any other
        // tag does nothing.
        submitButton.setTag(8801);
        submitButton.setOnClickListener(submitClickListener);
    }

    /**
     * Loads session values on a background thread, then on the main thread sets the amount field's
     * locale, limits, step and limit messages. The loading view stays up between onPreExecute and
     * onPostExecute.
     */
    private void setupAmountField() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // These session reads fill fields shared with the rest of the class: authToken
                    // until submission replaces it, and agentLogin for the bank parsing and the
                    // info dialog.
                    authToken = SessionManager.getInstance(getActivity()).getAccessToken();

                    countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                    agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();

                    ewalletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance();

                    // Worked example: a denomination string of "0.5" gives a step of 0.5 between
                    // amounts; a null currency info or unparsable text throws and is caught below.
                    denomination = Double.parseDouble(currencyResult.getCurrencyInfo().getDenomination());

                    amountList = new ArrayList<>();
                    amountValues = new ArrayList<>();

                    stepAmount = denomination;

                } catch (Exception e) {
                    // Any failure is printed and swallowed, so onPostExecute still runs with
                    // whatever fields were set before the failure.
                    e.printStackTrace();
                }

                return null;
            }
            // Runs on the main thread after the background load, so it can touch views; it reads
            // maxAmount, which onViewCreated has already set.
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                loadingView.hideLoading();

                // The field is set up as a non-editable amount with no rounding and no suggestion
                // dropdown; its locale codes and limits are all set before initialize is called
                // below.
                amountField.setNeedToRound(false);
                amountField.setNeedShowDropDown(false);
                amountField.setIsEditable(false);

                amountField.setLangugeCode(currencyResult.getLanguageCode());
                amountField.setCountryCode(currencyResult.getCountryCode());
                amountField.setCurrencyCode(currencyResult.getCurrencyCode());

                amountField.setAmountList(amountList);

                // The minimum is parsed again from the channel info, so both limits come from the
                // same channel values that onViewCreated clamps against.
                amountField.setMinAmount(Double.parseDouble
                        (channel.getResult().getInfo().getMinValue()));

                amountField.setMaxAmount(maxAmount);
                amountField.setRawValue(0.0);
                amountField.setStepAmount(stepAmount);

                // The hint is the amount label followed by a parenthesised max label and the
                // maximum formatted in the currency's locale, with a space before the closing
                // parenthesis.
                amountInputLayout.setHint(getString(R.string.slide_top_up_amount) + " (" +
                        getString(R.string.max) + AppUtils.formatCurrency
                        (currencyResult.getLanguageCode(),
                                currencyResult.getCountryCode(),
                                currencyResult.getCurrencyCode(),
                                maxAmount) + " )");

                // The limit callbacks drive infoView. Below the minimum or above the maximum it
                // shows the matching message with the limit read back from the field and
                // formatted; within limits it is hidden again.
                amountField.setListener(new com.blackcat.currencyedittext.AmountListener() {
                    @Override
                    public void onEditingDone() {
                        try {
                            // Any failure while hiding the keyboard is printed and ignored, so
                            // finishing an edit never throws out of the listener.
                            AppUtils.hideKeyboard(getActivity());

                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBelowMinimum() {
                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(getString(R.string.minimum_amount) + AppUtils.formatCurrency
                                (currencyResult.getLanguageCode(),
                                        currencyResult.getCountryCode(),
                                        currencyResult.getCurrencyCode(),
                                        amountField.getMinAmount()));
                    }

                    @Override
                    public void onAboveMaximum() {
                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(getString(R.string.maximum_amount) + AppUtils.formatCurrency
                                (currencyResult.getLanguageCode(),
                                        currencyResult.getCountryCode(),
                                        currencyResult.getCurrencyCode(),
                                        amountField.getMaxAmount()));
                    }

                    @Override
                    public void onWithinLimits() {
                        infoView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAmountChanged() {

                    }
                });

                amountField.initialize(true);

                currencyAdapter = new CurrencyFilterAdapter(getActivity(), amountList, amountValues, currencyResult);
                amountField.setAdapter(currencyAdapter);
            }
        });
    }

    /**
     * Runs checkSessionExpiry first; the top-up request goes out only when that check calls
     * onSubmit with a passcode, and the other callbacks do nothing.
     */
    private void submitTopUp() {
        checkSessionExpiry(new SearchListener() {
            @Override
            public void onSubmit(String passcode) {
                // The passcode becomes the token sent in the headers of performRequest(44001),
                // replacing the one from the session.
                authToken = passcode;
                performRequest(44001);
            }

            @Override
            public void onClear() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onTextChanged(String searchText) {

            }
        });
    }

    /**
     * Routes the toolbar back action to the activity's back handling.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Opens the shared picker. For the date-of-transfer tag it limits choices to the last seven
     * days through today, and the tag is passed on so onDateSet can tell which field to fill.
     */
    public void showDatePicker(String tag) {
        datePickerDialog.setVibrate(false);

        DateTime currentDate = DateTime.now();
        DateTime minDate = currentDate.minusDays(7);

        if (tag.compareToIgnoreCase("datepicker_date_of_transfer") == 0) {
            // Joda-Time months run 1 to 12 while the picker takes zero-based months, hence the
            // minus one; onDateSet adds the one back. Example: a minimum date in month 3 is passed
            // as month 2.
            datePickerDialog.setDateRange
                    (minDate.getYear(),
                            minDate.getMonthOfYear() - 1,
                            minDate.getDayOfMonth(),
                            currentDate.getYear(),
                            currentDate.getMonthOfYear() - 1,
                            currentDate.getDayOfMonth());
        }

        // The tag given to show is what view.getTag returns in onDateSet.
        datePickerDialog.show(getActivity().getSupportFragmentManager(), tag);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Only the date-of-transfer tag writes a value; a date picked from a picker shown with any
        // other tag is ignored.
        if (view.getTag().compareToIgnoreCase("datepicker_date_of_transfer") == 0) {
            // Shifts the zero-based month up before padding: day 5 with month 2 gives "5-", then
            // the padded form of "3", then "-" and the year, followed by a trailing space. The day
            // itself is written without padding.
            transferDateField.setText(dayOfMonth + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + year + " ");
        }
    }

    /**
     * Switches on the view's tag so one listener can serve several buttons; only tag 8801, set on
     * the submit button, is handled.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag must be an Integer; unboxing an unset tag makes this cast throw.
            int type = ((int) v.getTag());

            switch (type) {

                case 8801:

                    // Each field gets its own Validate with a not-empty rule; the amount also gets
                    // MinAmountValidator, built with the raw amount read at this click.
                    com.throrinstudio.android.common.libs.validator.Validate amountFieldValidator =
                            new com.throrinstudio.android.common.libs.validator.Validate(amountField);

                    amountFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                    amountFieldValidator.addValidator(new MinAmountValidator(getActivity(), getString(R.string.slide_err_msg_min_amount), amountField.getRawValue()));

                    com.throrinstudio.android.common.libs.validator.Validate bankFieldValidator =
                            new com.throrinstudio.android.common.libs.validator.Validate(bankField);

                    bankFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    com.throrinstudio.android.common.libs.validator.Validate trxIdFieldValidator =
                            new com.throrinstudio.android.common.libs.validator.Validate(transactionIdField);

                    trxIdFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    com.throrinstudio.android.common.libs.validator.Validate doTransferFieldValidator =
                            new com.throrinstudio.android.common.libs.validator.Validate(transferDateField);
                    doTransferFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    com.throrinstudio.android.common.libs.validator.Validate transferToFieldValidator =
                            new com.throrinstudio.android.common.libs.validator.Validate(transferToField);
                    transferToFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    // All five validators are grouped so that one validate call checks every
                    // field; the confirm dialog opens only when all of them pass.
                    com.throrinstudio.android.common.libs.validator.Form formValidator =
                            new com.throrinstudio.android.common.libs.validator.Form();

                    formValidator.addValidates(amountFieldValidator);
                    formValidator.addValidates(bankFieldValidator);
                    formValidator.addValidates(trxIdFieldValidator);
                    formValidator.addValidates(doTransferFieldValidator);
                    formValidator.addValidates(transferToFieldValidator);

                    if (formValidator.validate()) {

                        showConfirmDialog();
                    }

                    break;

            }

        }
    };

    /**
     * Checks the amount captured at construction against the channel minimum and ignores the text
     * passed to isValid, so it judges the raw value as it was when the submit button was clicked.
     */
    public class MinAmountValidator extends com.throrinstudio.android.common.libs.validator.AbstractValidator {

        private String message;
        double amount;
        /**
         * As an inner class it reads the outer fragment's channel. This initializer runs when the
         * validator is built, after the superclass constructor and before the constructor body.
         */
        double minAmount =
                Double.parseDouble(channel.getResult().getInfo().getMinValue());

        public MinAmountValidator(Context context, String message,
                                  double amount) {
            super(context, message);

            this.message = message;
            this.amount = amount;
        }

        @Override
        public boolean isValid(String value) {
            try {
                // Example with a minimum of 10: an amount of 5 fails and 10 passes, since equality
                // counts as valid.
                if (amount < minAmount) {


                    return false;
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public String getMessage() {
            // Appends the minimum as a double, so a minimum of 10 makes the message end in "
            // 10.0".
            return message + " " + minAmount;
        }
    }


    /**
     * Builds two parallel lists of values and their labels in the same order and shows them in a
     * dialog; choosing yes hands off to submitTopUp.
     */
    private void showConfirmDialog() {

        ArrayList<String> answerLists = new ArrayList<>();
        ArrayList<String> questionLists = new ArrayList<>();
        String amount = amountField.getText().toString();
        String trxId = transactionIdField.getText().toString();
        String transferDate = transferDateField.getText().toString();

        // The order must match the labels added below: amount, source bank, reference, destination
        // bank, date. The bank entries are the names stored by the picker clicks, not the field
        // text.
        answerLists.add(amount);
        answerLists.add(selectedBankName);
        answerLists.add(trxId);
        answerLists.add(selectedToBankName);
        answerLists.add(transferDate);

        questionLists.add(getString(R.string.amount) + ": ");
        questionLists.add(getString(R.string.bank) + ": ");
        questionLists.add(getString(R.string.slide_transaction_ref_no) + ": ");
        questionLists.add(getString(R.string.slide_transfer_to) + ": ");
        questionLists.add(getString(R.string.slide_date_of_transfer) + ": ");

        // Labels go in as subtitles beside the answer list, so entry i of questionLists labels
        // entry i of answerLists.
        InfoListAdapter infoListAdapter = new InfoListAdapter(answerLists, getActivity());
        infoListAdapter.setLayoutType(1);
        infoListAdapter.setSubtitles(questionLists);

        // Cancelable, so dismissing the dialog without a button click has the same effect as
        // choosing no.
        confirmDialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.confirm_bank_transfer_req))
                .titleColor(getActivity().getResources().getColor(R.color.slide_primary_color))
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.slide_info_listview, false).cancelable(true)
                .positiveText(getString(R.string.common__yes))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Only the yes button reaches submitTopUp; the no button and cancelling
                        // just close the dialog.
                        submitTopUp();
                        dialog.dismiss();
                    }
                })
                .negativeText(getString(R.string.common__no))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();

        ((android.widget.ListView) confirmDialog.getCustomView().findViewById(R.id.lv)).setAdapter(infoListAdapter);
        // The list adapter is attached to the custom view before show, so the dialog opens with
        // its rows already bound.
        confirmDialog.show();
    }


    // UI
    private void showBankInfoDialog() {
        // Before the attributes response has filled the transfer-to picker (its adapter is set
        // after slideBankValues is filled) or the session has loaded the login, there is nothing
        // to list; the dialog opens by itself once the picker is filled.
        if (agentLogin == null || transferToField.getAdapter() == null) {
            return;
        }

        // Rows of the info dialog, in order: the bank list text, the recipient line, then two
        // fixed strings.
        ArrayList<String> bankInfoList = new ArrayList<String>();

        // info_1 starts from a resource string and gets each destination bank's display value on
        // its own line, in the sorted order slideBankValues has by the time the picker adapter
        // exists.
        String info_1 = getString(R.string.slide_bank_transfer_info_1);
        String info_2 = "";

        // The country of the user's host address picks the name appended to info_2: "KH" gets one
        // name, while "SG" and every other country share another. The bank lines are built the
        // same way in all three branches.
        if (agentLogin.getResult().getUser().getHostAddress().getCountry()
                .equals("KH")) {
            info_2 = getString(R.string.slide_bank_transfer_info_2) + "Northwind Remit Corp";
            for (Value value : slideBankValues) {
                info_1 = info_1 + value.getValue() + "\n";
            }
        } else if (agentLogin.getResult().getUser().getHostAddress().getCountry()
                .equals("SG")){
            info_2 = getString(R.string.slide_bank_transfer_info_2) + "Example Holdings Inc";
            for (Value value : slideBankValues) {
                info_1 = info_1 + value.getValue() + "\n";
            }
        } else {
            info_2 = getString(R.string.slide_bank_transfer_info_2) + "Example Holdings Inc";
            for (Value value : slideBankValues) {
                info_1 = info_1 + value.getValue() + "\n";
            }
        }

        String info_3 = getString(R.string.slide_bank_transfer_info_3);
        String info_4 = getString(R.string.slide_bank_transfer_info_4);

        bankInfoList.add(info_1);
        bankInfoList.add(info_2);
        bankInfoList.add(info_3);
        bankInfoList.add(info_4);

        InfoListAdapter adapter = new InfoListAdapter
                (bankInfoList, getActivity());

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(getActivity().getString(R.string.slide_topup_popup_title))
                .titleColor(getActivity().getResources().getColor(R.color.pink))
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.slide_info_listview,
                        false)
                .cancelable(true)
                .build();

        View bankInfoView = dialog.getCustomView();

        // The custom layout must hold an ExpandedListView with id lv and a button with id btnNext,
        // since both lookups are cast to those types.
        ExpandedListView lv = (ExpandedListView) bankInfoView.findViewById(R.id.lv);
        AppCompatButton button = (AppCompatButton) bankInfoView.findViewById(R.id.btnNext);

        lv.setAdapter(adapter);

        // The button clears the session's show-top-up-info flag before closing; closing the dialog
        // by cancelling leaves the flag as it was.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.getInstance(getActivity()).setShowTopUpInfo(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    // DATA
    private void performRequest(int requestCode) {
        // Request code 44002 fetches the payment attributes and 44001 sends the top-up; any other
        // code does nothing.
        switch (requestCode) {
            case 44002:
                AttributesCallback attributesCallback = new AttributesCallback();
                attributesCallback
                        .setUrl(getApiManager().getPaymentAttributesUrl(), getBaseActivity());
                attributesCallback.setContext(getActivity());
                attributesCallback.setMethod("get");
                attributesCallback.setHeaders(AppUtils.getHeaders(getActivity()));
                // The payment mode's code selects which attributes come back, so paymentMode must
                // be set before the view is created.
                attributesCallback.addQueryParam("payment_code", paymentMode.getPaymentCode());
                attributesCallback.execute();
                break;
            case 44001:
                // The raw numeric amount is sent, not the formatted field text; a raw value of
                // 150.0 becomes the string "150.0".
                String amount = String.valueOf(amountField.getRawValue());
                String trxId = transactionIdField.getText().toString();
                // Joins the country and currency codes with a hyphen; for example, "SG" and "SGD"
                // give "SG-SGD".
                String isoCurrency = currencyResult.getCountryCode() + "-" + currencyResult.getCurrencyCode();
                String transferDate = transferDateField.getText().toString();

                JSONObject option = null;

                // Transfer details for the option object. Under org.json a null value removes the
                // key, so a bank that was never picked is left out rather than sent as null.
                try {
                    option = new JSONObject();
                    option.put("bank_code", selectedBankCode);
                    option.put("bank_name", selectedBankName);
                    option.put("transfer_reference_number", trxId);
                    option.put("date_of_transfer", transferDate);
                    option.put("to_bank_code", selectedToBankCode);
                    option.put("to_bank_name", selectedToBankName);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject paymentInfo = null;

                try {
                    paymentInfo = new JSONObject();
                    paymentInfo.put("payment_code", paymentMode.getPaymentCode());
                    paymentInfo.put("country_currency_code", isoCurrency);
                    paymentInfo.put("amount", amount);
                    paymentInfo.put("option", option);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TopUpCallback topUpCallback = new TopUpCallback();
                topUpCallback.setUrl(getApiManager().getTopUpRequestUrl(), getBaseActivity());
                topUpCallback.setContext(getActivity());
                topUpCallback.setMethod("post");
                // The headers carry authToken, which by this point holds the passcode from
                // checkSessionExpiry.
                topUpCallback.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
                // The country currency code and the amount are sent both as top-level form values
                // and inside the payment_info JSON string.
                topUpCallback.addPostParam("country_currency_code", isoCurrency);
                topUpCallback.addPostParam("amount", amount);
                topUpCallback.addPostParam("payment_info", paymentInfo.toString());
                topUpCallback.execute();
                break;
            default:
                break;
        }
    }


    // CALLBACK
    private class AttributesCallback extends AsyncRequestTask {
        /**
         * Shows the loading view while the attributes request runs; onResponse hides it first on
         * every outcome.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            // Read before the try so the catch block can show the server's message when the
            // response is invalid or parsing fails.
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                // An invalid response is sent to the catch below by the thrown exception, and the
                // catch shows the server message or a generic error.
                if (AppUtils.isValidResponse(response, getActivity(), BankTransferTopUpFragment.this)) {
                    Gson gson = new GsonBuilder()
                            .create();

                    // The whole body is mapped into Attributes; a malformed body throws and ends
                    // up in the same catch.
                    paymentAttributes = gson.fromJson(response.body, Attributes.class);

                    // Only status 2107 leads to the bank lists; any other status shows the
                    // server's message in the loading view.
                    if (paymentAttributes.getStatusCode() == 2107) {
                        // Fresh lists on each successful response, so a repeated fetch does not
                        // append to earlier entries.
                        listObjects = new ArrayList<>();
                        bankValues = new ArrayList<>();
                        slideBankValues = new ArrayList<>();

                        // Parsing runs off the main thread and the binding in onPostExecute runs
                        // back on it, so both lists are complete before any adapter sees them.
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Each result is matched on its attribute name: "bank_code" feeds
                                // the source list, "slide_bank_code" feeds the destination list,
                                // and results with other names are skipped. A name that appears
                                // twice appends to the same list.
                                for (com.obnomex.slide.agentapp.model.paymentattributes.Result result :
                                        paymentAttributes.getResult()) {
                                    if (result.getAttribute().getAttribute().equalsIgnoreCase("bank_code")) {

                                        bankCodeList = result.getList();

                                        // The user's host-address country picks the sub-list that
                                        // is read: "KH" reads getID, "SG" reads getSG, and any
                                        // other country adds no banks. This needs agentLogin,
                                        // which setupAmountField's background task loads.
                                        if (agentLogin.getResult().getUser().getHostAddress().getCountry()
                                                .equals("KH")) {
                                            if (bankCodeList.getID() != null) {
                                                // Casts the list through the raw ArrayList type so
                                                // it can be read as item objects; each item's code
                                                // and value are copied into a new Value.
                                                for (item item : (ArrayList<item>) (ArrayList) bankCodeList.getID()) {
                                                    Value value = new Value();
                                                    value.setCode(item.getCode());
                                                    value.setValue(item.getValue());

                                                    bankValues.add(value);
                                                }

                                            }

                                        } else {
                                            if (agentLogin.getResult().getUser().getHostAddress().getCountry()
                                                    .equals("SG")) {
                                                if (bankCodeList.getSG() != null) {
                                                    for (item item : (ArrayList<item>) (ArrayList) bankCodeList.getSG()) {
                                                        Value value = new Value();
                                                        value.setCode(item.getCode());
                                                        value.setValue(item.getValue());

                                                        bankValues.add(value);
                                                    }

                                                }
                                            }
                                        }

                                    } else if (result.getAttribute().getAttribute().equalsIgnoreCase("slide_bank_code")) {

                                        // Same country rule as above, here filling
                                        // slideBankValues, which the transfer-to picker and the
                                        // info dialog use.
                                        slideBankCodeList = result.getList();

                                        if (agentLogin.getResult().getUser().getHostAddress().getCountry()
                                                .equals("KH")) {
                                            if (slideBankCodeList.getID() != null) {
                                                for (item item : (ArrayList<item>) (ArrayList) slideBankCodeList.getID()) {
                                                    Value value = new Value();
                                                    value.setCode(item.getCode());
                                                    value.setValue(item.getValue());

                                                    slideBankValues.add(value);
                                                }

                                            }

                                        } else {
                                            if (agentLogin.getResult().getUser().getHostAddress().getCountry()
                                                    .equals("SG")) {
                                                if (slideBankCodeList.getSG() != null) {
                                                    for (item item : (ArrayList<item>) (ArrayList) slideBankCodeList.getSG()) {
                                                        Value value = new Value();
                                                        value.setCode(item.getCode());
                                                        value.setValue(item.getValue());

                                                        slideBankValues.add(value);
                                                    }

                                                }
                                            }
                                        }

                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Back on the main thread: sort both lists, bind each to its
                                // picker, then open the info dialog.
                                super.onPostExecute(result);

                                // Sort banks by name
                                Collections.sort(bankValues, new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        String x1 = ((Value) o1).getValue();
                                        String x2 = ((Value) o2).getValue();
                                        // Case-insensitive order by display value, so "abc" and
                                        // "ABC" sort together; a Value whose display value is null
                                        // throws here.
                                        int sComp = x1.compareToIgnoreCase(x2);

                                        return sComp;

                                    }
                                });


                                // The adapter is final so the click listener can read the tapped
                                // Value from it by position.
                                final BankValueAdapter adapter = new BankValueAdapter(getActivity(), bankValues);
                                bankField.setAdapter(adapter);
                                // Touching the field moves focus away, closes the keyboard and
                                // opens the list; consuming the event keeps typing out of the
                                // field.
                                bankField.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        dummyFocusLayout.requestFocus();
                                        ImageLoader.hideKeyboard(getActivity());
                                        bankField.showDropDown();

                                        return true;
                                    }
                                });
                                // If the field still gains focus by another route, focus is moved
                                // on again and the keyboard is hidden.
                                bankField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            dummyFocusLayout.requestFocus();

                                            ImageLoader.hideKeyboard(getActivity());
                                        }
                                    }
                                });
                                // The picked code and name go into the selected fields that the
                                // confirm dialog and the request read.
                                bankField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String meberId = adapter.getValueAt(position).getCode();
                                        String memberName = adapter.getValueAt(position).getValue();

                                        selectedBankCode = meberId;
                                        selectedBankName = memberName;
                                    }
                                });

                                // The destination list gets the same case-insensitive sort before
                                // it backs its own adapter.
                                Collections.sort(slideBankValues, new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        String x1 = ((Value) o1).getValue();
                                        String x2 = ((Value) o2).getValue();
                                        int sComp = x1.compareToIgnoreCase(x2);

                                        return sComp;

                                    }
                                });

                                final BankValueAdapter adapter2 = new BankValueAdapter(getActivity(), slideBankValues);
                                transferToField.setAdapter(adapter2);
                                transferToField.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        dummyFocusLayout.requestFocus();
                                        ImageLoader.hideKeyboard(getActivity());
                                        transferToField.showDropDown();

                                        return true;
                                    }
                                });
                                transferToField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            dummyFocusLayout.requestFocus();

                                            ImageLoader.hideKeyboard(getActivity());
                                        }
                                    }
                                });
                                // Stores the destination bank picked from adapter2, the same way
                                // as the source bank above.
                                transferToField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String meberId = adapter2.getValueAt(position).getCode();
                                        String memberName = adapter2.getValueAt(position).getValue();

                                        selectedToBankCode = meberId;
                                        selectedToBankName = memberName;
                                    }
                                });



                                // This is the one call outside the menu callback. It runs even
                                // when both lists are empty, since the guard checks only for the
                                // login and the adapter, not for any entries.
                                showBankInfoDialog();

                            }
                        });
                    } else {

                        // Non-2107 status: the message computed before the try is shown as an
                        // error in the loading view.
                        loadingView.showError("", message);
                    }
                } else {
                    // Sends an invalid response to the catch, which chooses the message to show.
                    throw new Exception(getString(R.string.show_error));
                }

            } catch (Exception ex) {

                // Prefers the server message; an empty one falls back to the loading view's
                // default error.
                if (!AppHelper.isEmpty(message)) {
                    loadingView.showError("", message);

                } else {
                    loadingView.showError();
                }

                ex.printStackTrace();

            }
        }
    }


    /**
     * Handles the top-up response. Status codes 5500 and 5517 both show the server message and
     * push the status screen when that dialog is clicked, while any other status only shows the
     * message.
     */
    private class TopUpCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            loadingView.hideLoading();

            // Computed before the try for the error path, as in AttributesCallback.
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {

                if (AppUtils.isValidResponse(response, getActivity(), BankTransferTopUpFragment.this)) {
                    Gson gson = new GsonBuilder()
                            .create();

                        // The body is parsed into TopUpRequest; a parse failure goes to the catch
                        // and shows the error dialog.
                        topUpResponse = gson.fromJson(response.body, TopUpRequest.class);

                        // For 5500 the status screen is marked nested before it is pushed; the
                        // 5517 branch below pushes it without that flag.
                        if (topUpResponse.getStatusCode() == 5500) {

                            AppHelper.showDialog(getActivity(), "", topUpResponse.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BankTransferStatusFragment fragment = new BankTransferStatusFragment();
                                    fragment.setNested(true);
                                    // Prefers parentListener, then homeFragment; when both are
                                    // null the dialog closes and nothing is pushed.
                                    if (parentListener != null) {
                                        fragment.setMeTabNavigator(parentListener);
                                        parentListener.pushFragment(fragment);
                                    } else if (homeFragment != null) {
                                        fragment.setHomeHost(homeFragment);
                                        homeFragment.pushFragment(fragment);
                                    }

                                }
                            });

                        } else if (topUpResponse.getStatusCode() == 5517){
                            AppHelper.showDialog(getActivity(), "", topUpResponse.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BankTransferStatusFragment fragment = new BankTransferStatusFragment();
                                    if (parentListener != null) {
                                        fragment.setMeTabNavigator(parentListener);
                                        parentListener.pushFragment(fragment);
                                    } else if (homeFragment != null) {
                                        fragment.setHomeHost(homeFragment);
                                        homeFragment.pushFragment(fragment);
                                    }

                                }
                            });
                        } else {
                            // Any other status shows the message with no follow-up navigation.
                            AppHelper.showDialog(getActivity(), "", topUpResponse.getMessage());
                    }

                } else {
                    throw new Exception(getString(R.string.show_error));
                }

            } catch (Exception ex) {
                // Shows the server message if there is one, otherwise the generic unknown-response
                // error; if showing either of them throws, the plain message dialog is tried once
                // more.
                try {
                    if (!AppHelper.isEmpty(message)) {
                        AppHelper.showDialog(getActivity(), "", message);

                    } else {
                        AppHelper.showUnknownResponseError(getActivity());
                    }

                } catch (Exception e) {
                    AppHelper.showDialog(getActivity(), "", message);
                }
            }
        }
    }
}
