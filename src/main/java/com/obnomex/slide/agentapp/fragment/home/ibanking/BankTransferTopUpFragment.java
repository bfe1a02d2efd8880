/*
 * Collects a bank-transfer top-up from the agent (amount, source bank, destination bank, transfer
 * date, reference and a receipt photo) and posts it to the top-up API. Before the view is built,
 * the host injects the payment mode, channel, currency result, bank lists and a navigation host
 * through setters. onViewCreated then wires the form and starts loadAmountConfig, which reads
 * session data in the background and configures the amount field. Picking a receipt runs
 * UploadPhotoTask, and a successful upload stores receiptImageName. The submit button validates
 * the form, requires that stored name, confirms the session and then runs TopUpSubmitTask, whose
 * status code decides which follow-up screen is pushed onto the active host.
 */
package com.obnomex.slide.agentapp.fragment.home.ibanking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.ImagePreviewFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.BankTransferStatusFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.InfoListAdapter;
import com.obnomex.slide.agentapp.fragment.home.BankValueAdapter;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.paymentattributes.Attributes;
import com.obnomex.slide.agentapp.model.paymentattributes.List;
import com.obnomex.slide.agentapp.model.paymentattributes.ListObj;
import com.obnomex.slide.agentapp.model.paymentattributes.item;
import com.obnomex.slide.agentapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.agentapp.model.topupchannel.TopUpChannel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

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

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * Form state lives in fields shared by the view listeners, the inner request tasks and the
 * background AsyncTasks. performRequest picks the call by request code: 44001 submits the top-up,
 * 44002 loads payment attributes and 44003 uploads the receipt photo.
 */
public class BankTransferTopUpFragment extends SuperRootFragment {
    private View rootView;
    /**
     * Read once, when initViews builds the date picker, so the picker opens on the date this
     * fragment instance was created.
     */
    final Calendar calendar = Calendar.getInstance();
    private Toolbar toolbar;
    private TextView titleView;
    private ActionMenuView menuView;
    private AutoCompleteAmountCurrencyTextView amountEdit;
    private ClearableEditText trxIdEdit, transferDateEdit;
    public SimpleDateFormat apiDateFormat, displayDateFormat;
    private ClearableAutoCompleteTextViewAsDropDown bankEdit, transferToEdit;
    private AppCompatButton submitButton14;
    private LoadingCompound loadingView;
    private LinearLayout rootLayout, focusLayout, receiptLayout;
    /**
     * sessionToken starts as the stored access token read in loadAmountConfig and is replaced by
     * the token the session check hands back before submit. receiptImageName is set only from a
     * successful upload and gates submission. photoPath and savedPhotoPath receive the same picked
     * file path: the upload reads the first and the preview reads the second.
     */
    private String sessionToken, bankName, transferToName, bankCode, transferToCode, receiptImageName, savedPhotoPath, photoPath;
    /**
     * amount arrives through setAmount. clampedAmount is that value limited to the channel minimum
     * and maximum in onViewCreated.
     */
    private Double amount, clampedAmount;
    private PaymentMode paymentMode;
    private TopUpChannel topUpChannel;
    /**
     * Raw per-country lists taken from the attribute response for the bank_code and
     * slide_bank_code attributes respectively.
     */
    private List bankAttributeList,transferToAttributeList;
    private TextInputLayout topUpAmountLayout;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
    private EwalletBalance ewalletBalance;
    private TopUpRequest topUpRequest;
    private TextView infoText;
    private ArrayList<String> amountList, amountValueList;
    private ArrayList<ListObj> attributeItems;
    private AgentLogin agentLogin;
    private HomeTabFragment fragmentHost;
    private MeTabFragment contentHost;
    private Attributes attributes;
    /**
     * Options for the two bank drop-downs. The host sets them through the setters before
     * onViewCreated, and AttributesLoadTask replaces them with fresh lists when it runs.
     */
    private ArrayList<Value> bankValues, transferToValues;
    private CurrencyFilterAdapter amountAdapter;
    private DatePickerDialog datePickerDialog;
    private CountryCurrency countryCurrency;
    /**
     * Both come from the currency's denomination string in loadAmountConfig, and stepAmount is
     * handed to the amount field as its step. Both stay at their previous value, 0 on first load,
     * if that parse fails.
     */
    private double stepAmount;
    private double denomination;
    private AppCompatButton viewPhotoButton;

    /**
     * Attached to the bank, date and transfer-to fields at the end of onViewCreated. Gaining focus
     * only hides the soft keyboard; losing focus does nothing.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                AppUtils.hideKeyboard(getActivity());
            }
        }
    };

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * onViewCreated builds the transfer-to adapter from whatever list this field holds at that
     * time, so call this before the view is created.
     */
    public void setTransferToValues(ArrayList<Value> transferToValues){
        this.transferToValues=transferToValues;
    }

    /**
     * Same timing rule as setTransferToValues: onViewCreated builds the source bank adapter from
     * this field.
     */
    public void setBankValues(ArrayList<Value> bankValues){
        this.bankValues=bankValues;
    }




    /**
     * paymentMode supplies the payment_code for both the attribute query and the submit body, so
     * it must be set before either request runs.
     */
    public void setPaymentMode(PaymentMode mode){
        this.paymentMode=mode;
    }

    /**
     * Optional. When this is null, onViewCreated falls back to the channel stored in
     * SessionManager. The channel's min and max values drive clamping, the amount field limits and
     * MinAmountValidator.
     */
    public void setTopUpChannel(TopUpChannel channel){
        this.topUpChannel=channel;
    }
    /**
     * Needed before onViewCreated. loadAmountConfig reads the denomination and the language,
     * country and currency codes from it, and submit sends the pair countryCode-currencyCode; for
     * example, "SG" and "SGD" give "SG-SGD".
     */
    public void setCurrencyResult(com.obnomex.slide.agentapp.model.countrycurrency.Result result){
        this.currencyResult=result;
    }
    /**
     * Value clamped in onViewCreated. If it is left null, unboxing it in the comparison throws,
     * and the catch there skips both the clamping and the amount text reset.
     */
    public void setAmount(Double amount){
        this.amount=amount;
    }


    /**
     * Setting one host clears the other. Every navigation path here tries contentHost first, so
     * screens are pushed onto the host that was set last.
     */
    public void setContentHost(MeTabFragment fm) {
        contentHost = fm;
        fragmentHost = null;
    }

    public void setFragmentHost(HomeTabFragment fg) {
        fragmentHost = fg;
        contentHost = null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_atmtransfer_steptwo, container, false);

        return rootView;

    }

    /**
     * Restores the view-photo button when the fragment resumes with a receipt already uploaded.
     * Otherwise the button is wired only from the upload response, and it needs the 9903 tag to
     * route through clickListener.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!AppHelper.isEmpty(receiptImageName)){
            viewPhotoButton.setVisibility(View.VISIBLE);
            viewPhotoButton.setTag(9903);
            viewPhotoButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Binds views and builds the date picker and the hidden info menu. onViewCreated calls this
     * before setting any listener, because those listeners dereference these fields. rootLayout
     * and focusLayout both point at the same LLRoot view, which takes focus away from the
     * drop-downs when they are tapped.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        infoText = (TextView) rootView.findViewById(R.id.tvInfo);
        menuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
        amountEdit = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(R.id.etAmount);
        trxIdEdit = (ClearableEditText) rootView.findViewById(R.id.etTrxID);
        transferDateEdit = (ClearableEditText) rootView.findViewById(R.id.etDOTransfer);
        bankEdit = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etBank);
        transferToEdit = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etTransferTo);
        submitButton14 = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        focusLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        topUpAmountLayout = (com.google.android.material.textfield.TextInputLayout) rootView.findViewById(R.id.tiTopUpAmount);
        receiptLayout = (LinearLayout) rootView.findViewById(R.id.LLReceipt);
        viewPhotoButton = (AppCompatButton) rootView.findViewById(R.id.btnViewPhoto);

        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                          final int dayOfMonth) {

                // Reacts only to the tag set in showDatePicker. The day is zero-padded by hand and
                // the zero-based month is shifted by one before padZero, so day 5 with monthOfYear
                // 2 makes the text start "05-03-". A space follows the year.
                if (((String) view.getTag()).compareToIgnoreCase("datepicker_date_of_transfer") == 0) {
                    String date = String.valueOf(dayOfMonth);
                    if (dayOfMonth < 10) {
                        date = "0" + dayOfMonth;
                    }
                    transferDateEdit.setText(date + "-" + AppUtils.padZero(String.valueOf((monthOfYear + 1))) + "-" + year + " ");
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The menu view is hidden, but its callback still wires the info item: any selected item
        // first shows the bank transfer info dialog and is then passed to onOptionsItemSelected.
        menuView.setVisibility(View.GONE);
        final MenuBuilder menu = (MenuBuilder) menuView.getMenu();
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                showBankTransferInfo();
                return onOptionsItemSelected(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });
        getActivity().getMenuInflater().inflate(R.menu.menu_chat_info, menu);

        // Toolbar back navigation uses backListener, which forwards to the base activity's back
        // handling.
        AppUtils.setupToolbar(getActivity(), toolbar, backListener, this, false);
        AppUtils.trackScreen(getActivity(), "Screen: Bank Transfer Top Up");
        AppUtils.setupRootLayout(getActivity(), rootLayout, focusLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before the title and every listener below are set.
        initViews();

        titleView.setText(getString(R.string.slide_title_atm_bank_transfer));

        // The channel fallback and the amount setup share one catch. If the session read throws,
        // loadAmountConfig never starts and the amount field is left unconfigured.
        try{
            if (topUpChannel == null) {
                topUpChannel = SessionManager.getInstance(getActivity()).getTopUpChannel();
            }
            loadAmountConfig();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The first adapter uses the injected bankValues, and AttributesLoadTask rebuilds it with
        // the same listeners after loading. The touch listener returns true, which consumes the
        // event so the field never takes focus or opens the keyboard itself. Instead, focus moves
        // to focusLayout and the drop-down is opened by hand.
        final BankValueAdapter bankAdapter = new BankValueAdapter(getActivity(), bankValues);
        bankEdit.setAdapter(bankAdapter);
        bankEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                focusLayout.requestFocus();
                ImageLoader.hideKeyboard(getActivity());
                bankEdit.showDropDown();

                return true;
            }
        });
        bankEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    ImageLoader.hideKeyboard(getActivity());
                    focusLayout.requestFocus();
                }

            }
        });
        // The selection is kept as a separate code and name, which is what the submit body sends.
        // Text shown in the field is only checked for non-emptiness.
        bankEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                bankCode=bankAdapter.getValueAt(position).getCode();
                bankName=bankAdapter.getValueAt(position).getValue();

            }
        });

        // Mirrors the source bank setup for the destination list, storing transferToCode and
        // transferToName on item click.
        final BankValueAdapter transferToAdapter = new BankValueAdapter(getActivity(), transferToValues);
        transferToEdit.setAdapter(transferToAdapter);
        transferToEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                focusLayout.requestFocus();
                ImageLoader.hideKeyboard(getActivity());
                transferToEdit.showDropDown();

                return true;
            }
        });
        // Unlike the bank field, this listener runs on both gaining and losing focus. It is
        // replaced further down in any case.
        transferToEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                focusLayout.requestFocus();
                ImageLoader.hideKeyboard(getActivity());

            }
        });
        transferToEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                transferToCode=transferToAdapter.getValueAt(position).getCode();
                transferToName=transferToAdapter.getValueAt(position).getValue();

            }
        });

        // With min 10 and max 1000, an amount of 5 becomes 10, 2000 becomes 1000 and 500 stays
        // 500. A null channel, an unparsable limit or a null amount lands in the catch. The amount
        // text is set to 0.0 whatever the clamped result is.
        try{
            double minAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());
            double maxAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMaxValue());

            if(amount < minAmount){
                clampedAmount = minAmount;
            }else if (amount > maxAmount){
                clampedAmount = maxAmount;
            }else{
                clampedAmount = amount;
            }

            amountEdit.setText(String.valueOf(0.0));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The default transfer date is today in dd-MM-yyyy, the same shape onDateSet writes and
        // the text sent unchanged as date_of_transfer.
        String date = AppUtils.formatDate(Calendar.getInstance().getTime(), "dd-MM-yyyy");
        transferDateEdit.setText(date);

        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        // These calls replace the focus listeners set earlier on bankEdit and transferToEdit, so
        // from here on focus only hides the keyboard.
        bankEdit.setOnFocusChangeListener(focusListener);
        transferDateEdit.setOnFocusChangeListener(focusListener);
        transferToEdit.setOnFocusChangeListener(focusListener);

        // Opens the picker when the finger lifts and still forwards every event to handleTouch.
        // Returning true stops the default text-field handling, so the keyboard does not come up.
        transferDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker("datepicker_date_of_transfer");
                }
                transferDateEdit.handleTouch(v, event);

                return true;
            }
        });

        // The integer tags route clicks through the shared clickListener switch.
        submitButton14.setTag(8801);
        submitButton14.setOnClickListener(clickListener);
        receiptLayout.setTag(9902);
        receiptLayout.setOnClickListener(clickListener);
    }

    // Tags: 8801 submit, 9902 pick receipt photo, 9903 view uploaded photo
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires every view using this listener to carry an Integer tag; a view
            // without one would throw here.
            int tag = ((int) v.getTag());

            switch (tag) {

                case 9902:

                    // Either source registers the image callback on the base activity before
                    // opening its picker. On a pick, the file path is stored in both path fields
                    // and the upload starts at once. Failures while opening the picker are caught
                    // and ignored, so the sheet simply closes.
                    new BottomSheet.Builder(getActivity())
                            .title(getResources().getString(R.string.select_image))
                            .sheet(R.menu.menu_select_image)
                            .listener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (which == R.id.menu_item_camera) {
                                            getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                                                @Override
                                                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                                                    photoPath = imageFile.getAbsolutePath();
                                                    savedPhotoPath = photoPath;

                                                    performRequest(44003);
                                                }
                                            });
                                            EasyImage.openCamera(getActivity(), 0);
                                        } else if (which == R.id.menu_item_gallery) {
                                            getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                                                @Override
                                                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                                                    photoPath = imageFile.getAbsolutePath();
                                                    savedPhotoPath = photoPath;

                                                    performRequest(44003);
                                                }
                                            });
                                            EasyImage.openGallery(getActivity(), 0);
                                        }
                                    } catch (Exception ex) {
                                        //skip
                                    }
                                }
                            })
                            .show();
                    break;

                case 8801:
                    // All four fields must be non-empty. The amount also goes through
                    // MinAmountValidator, which receives the raw amount read at the moment of this
                    // click.
                    com.throrinstudio.android.common.libs.validator.Validate amountFormValidator = new com.throrinstudio.android.common.libs.validator.Validate(amountEdit);
                    amountFormValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                    amountFormValidator.addValidator(new MinAmountValidator(getActivity(), getString(R.string.slide_err_msg_min_amount), amountEdit.getRawValue()));

                    com.throrinstudio.android.common.libs.validator.Validate bankFormValidator = new com.throrinstudio.android.common.libs.validator.Validate(bankEdit);
                    bankFormValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    com.throrinstudio.android.common.libs.validator.Validate dateFormValidator = new com.throrinstudio.android.common.libs.validator.Validate(transferDateEdit);
                    dateFormValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    com.throrinstudio.android.common.libs.validator.Validate transferToFormValidator = new com.throrinstudio.android.common.libs.validator.Validate(transferToEdit);
                    transferToFormValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                    com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                    formValidator.addValidates(amountFormValidator);
                    formValidator.addValidates(bankFormValidator);
                    formValidator.addValidates(dateFormValidator);
                    formValidator.addValidates(transferToFormValidator);

                    // A valid form with no uploaded receipt name does not submit. Focus moves to
                    // the receipt row instead, and no message is shown.
                    if (formValidator.validate()) {
                        if(!AppHelper.isEmpty(receiptImageName)){

                            checkSessionAndSubmit();

                        }else{
                            receiptLayout.requestFocus();
                        }
                    }

                    break;

                case 9903:
                    try{
                        // Previews the local photo file, not the uploaded name, and pushes onto
                        // whichever host is set. Any exception is printed and no preview opens.
                        ImagePreviewFragment frag = new ImagePreviewFragment();
                        frag.setSourceType(101);
                        frag.setImagePath(savedPhotoPath);

                        if (contentHost != null) {
                            contentHost.pushFragment(frag);
                        } else if (fragmentHost != null) {
                            fragmentHost.pushFragment(frag);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Compares the amount captured at construction, not the string passed to isValid, against the
     * channel minimum. The minimum is parsed when the validator is created, so a missing channel
     * throws from the constructor. For example, a minimum of 10 with 7.5 entered fails, and the
     * error reads the given message, a space, then 10.0.
     */
    public class MinAmountValidator extends com.throrinstudio.android.common.libs.validator.AbstractValidator {

        private String message;
        double enteredAmount;
        double minAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());

        public MinAmountValidator(Context context, String errMessage, double amount) {
            super(context, errMessage);
            message = errMessage;
            enteredAmount = amount;
        }


        @Override
        public boolean isValid(String value) {
            try {
                if (enteredAmount < minAmount) {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public String getMessage() {
            // The appended minimum is the plain double text, for example 10.0, not a
            // currency-formatted amount.
            return message + " " + minAmount;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Submission runs only after the inherited checkSessionExpiry calls back with a token. That
     * token replaces sessionToken and goes into the top-up request headers. Dismissing the check
     * hides the loading view without submitting.
     */
    private void checkSessionAndSubmit() {

        checkSessionExpiry(new SearchListener() {
            @Override
            public void onTextChanged(String keyword) { // the password dialog hands its token to onTextChanged only
                sessionToken = keyword;

                performRequest(44001);
            }

            @Override
            public void onDismiss() {
                loadingView.hideLoading(true);
            }

            @Override
            public void onClear() {

            }

            @Override
            public void onSubmit(String kw) {

            }
        });
    }

    /**
     * Tags the picker with the string onDateSet matches and caps the selectable date at the
     * current moment, so a future transfer date can't be chosen.
     */
    public void showDatePicker(String tag) {
        DateTime currentDate = DateTime.now();

        datePickerDialog.getDatePicker().setTag("datepicker_date_of_transfer");
        datePickerDialog.getDatePicker().setMaxDate(currentDate.getMillis());
        datePickerDialog.show();
    }

    /**
     * Carries the current toolbar title to the next step and wires that screen to whichever host
     * is set. With neither host set, nothing is pushed.
     */
    private void openPaymentPage() {
        BankTransferStepThreeFragment resultFragment = new BankTransferStepThreeFragment();
        resultFragment.setTitle(titleView.getText().toString());

        if (contentHost != null) {
            resultFragment.setMeTabNavigator(contentHost);
            contentHost.pushFragment(resultFragment);
        } else if (fragmentHost != null) {
            resultFragment.setHomeScreenNavigator(fragmentHost);
            fragmentHost.pushFragment(resultFragment);
        }
    }

    /**
     * Handles the submit response: it shows loading while the request runs, parses the body as
     * TopUpRequest and routes by status code.
     */
    private class TopUpSubmitTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            String errorMessage = AppUtils.getErrorMessage(getActivity(), response);

            try {
                // An invalid response is turned into an exception so it shares the catch below.
                // That catch prefers the error message derived from the response and falls back to
                // a generic unknown-response dialog.
                if (AppUtils.isValidResponse(response, getActivity(), BankTransferTopUpFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    topUpRequest = gson.fromJson(response.body, TopUpRequest.class);
                    // 5500 shows the server message and opens the payment step when the dialog is
                    // confirmed. 5517 shows the message and then opens the transfer status screen.
                    // Any other code only shows the message.
                    if (topUpRequest.getStatusCode() == 5500) {
                        AppHelper.showDialog(getActivity(), "", topUpRequest.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                openPaymentPage();
                            }
                        });

                    }  else if (topUpRequest.getStatusCode() == 5517) {
                        AppHelper.showDialog(getActivity(), "", topUpRequest.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The status screen is wired with setMeTabNavigator or
                                // setHomeHost, depending on which host is set.
                                BankTransferStatusFragment statusFragment = new BankTransferStatusFragment();

                                if (contentHost != null) {
                                    statusFragment.setMeTabNavigator(contentHost);
                                    contentHost.pushFragment(statusFragment);
                                } else if (fragmentHost != null) {
                                    statusFragment.setHomeHost(fragmentHost);
                                    fragmentHost.pushFragment(statusFragment);
                                }
                            }
                        });
                    } else {
                        AppHelper.showDialog(getActivity(), "", topUpRequest.getMessage());
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(errorMessage)) {
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                } else {
                    AppHelper.showUnknownResponseError(getActivity());
                }
            }
        }
    }

    private void performRequest(int requestCode) {

        switch (requestCode) {
            case 44001:
                // The body combines the current field values with the codes and names stored by
                // the drop-down item clicks. The amount is the raw double as text; for example,
                // 150.0 becomes "150.0".
                String amount = String.valueOf(amountEdit.getRawValue());
                String trxId = trxIdEdit.getText().toString();
                String currency = currencyResult.getCountryCode() + "-" + currencyResult.getCurrencyCode();
                String transferDate = transferDateEdit.getText().toString();

                // option holds the transfer details and sits inside payment_info. payment_info is
                // sent as a JSON string next to top-level country_currency_code and amount
                // parameters carrying the same values.
                JSONObject paymentOption = null;
                try {

                    paymentOption = new JSONObject();
                    paymentOption.put("bank_code", bankCode);
                    paymentOption.put("bank_name", bankName);
                    paymentOption.put("transfer_reference_number", trxId);
                    paymentOption.put("date_of_transfer", transferDate);
                    paymentOption.put("to_bank_code", transferToCode);
                    paymentOption.put("to_bank_name", transferToName);
                    // This screen always sends the request type as "atm".
                    paymentOption.put("payment_mode_request_type", "atm");
                    paymentOption.put("receipt_reference_image_name", receiptImageName);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject paymentInfo = null;
                try {
                    paymentInfo = new JSONObject();
                    paymentInfo.put("payment_code", paymentMode.getPaymentCode());
                    paymentInfo.put("country_currency_code", currency);
                    paymentInfo.put("amount", amount);
                    paymentInfo.put("option", paymentOption);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only this request sends sessionToken in its headers; the attribute and upload
                // calls build their headers without it.
                TopUpSubmitTask remainingTask = new TopUpSubmitTask();
                remainingTask.setUrl(getApiManager().getTopUpRequestUrl(), getBaseActivity());
                remainingTask.setContext(getActivity());
                remainingTask.setMethod("post");
                remainingTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), sessionToken));
                remainingTask.addPostParam("country_currency_code", currency);
                remainingTask.addPostParam("amount", amount);
                remainingTask.addPostParam("payment_info", paymentInfo.toString());

                remainingTask.execute();
                break;

            case 44002:
                // Queries the payment attributes for the current payment code. The response is
                // handled by AttributesLoadTask, which fills the bank lists.
                AttributesLoadTask attributesTask = new AttributesLoadTask();
                attributesTask.setUrl(getApiManager().getPaymentAttributesUrl(), getBaseActivity());
                attributesTask.setContext(getActivity());
                attributesTask.setMethod("get");
                attributesTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                attributesTask.addQueryParam("payment_code", paymentMode.getPaymentCode());

                attributesTask.execute();
                break;
            case 44003:


                // Uploads the file at photoPath, which the picker callback sets just before
                // calling this. A null path throws when the File is constructed.
                UploadPhotoTask uploadPhotoTask = new UploadPhotoTask();
                uploadPhotoTask.setUrl(getApiManager().getUploadReceiptUrl(), getBaseActivity());
                uploadPhotoTask.setContext(getActivity());
                uploadPhotoTask.setMethod("post");
                uploadPhotoTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                uploadPhotoTask.setMultipart(true);
                uploadPhotoTask.setMultipart(true);
                uploadPhotoTask.setFile(new TypedFile("multipart/form-data", new File(photoPath)));
                uploadPhotoTask.execute();

                break;
            default:
                break;
        }
    }
    /**
     * Compresses the picked photo, uploads it as multipart and, on the success code, stores the
     * server's receipt name used by submit.
     */
    private class UploadPhotoTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void doRequest() {
            try {
                // Compression runs before the request is sent. If it throws, super.doRequest is
                // skipped and the error is only printed.
                ImageLoader.compressImage(photoPath, 720, 720, 1000 * 1000, 100);
                super.doRequest();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            String errorMessage = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (AppUtils.isValidResponse(response, getActivity(), BankTransferTopUpFragment.this)) {
                    JSONObject json = AppUtils.toJsonObject(response, loadingView);

                    // Status 2150 carries the stored receipt name in result. Saving it unlocks
                    // submission and shows the view-photo button, tagged 9903 for the shared click
                    // listener. Other codes show the error text derived from the response.
                    if (json.getInt("status_code") == 2150) {
                        receiptImageName = json.getString("result");
                        if(!AppHelper.isEmpty(receiptImageName)){
                            viewPhotoButton.setVisibility(View.VISIBLE);
                            viewPhotoButton.setTag(9903);
                            viewPhotoButton.setOnClickListener(clickListener);
                        }
                    } else {
                        AppHelper.showMessageDialog(getActivity(), errorMessage);
                    }

                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(errorMessage)) {
                    AppHelper.showMessageDialog(getActivity(), errorMessage);
                } else {
                    AppHelper.showUnknownResponseError(getActivity());
                }
            }
        }
    }
    /**
     * Loads the payment attributes and turns the country-specific bank entries into the two
     * drop-down lists.
     */
    private class AttributesLoadTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            String errorMessage = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (AppUtils.isValidResponse(response, getActivity(), BankTransferTopUpFragment.this)) {

                    Gson gson = new GsonBuilder().create();
                    attributes = gson.fromJson(response.body, Attributes.class);

                    if (attributes.getStatusCode() == 2107) {

                        // Fresh lists are created here, filled off the main thread and handed to
                        // new adapters in onPostExecute.
                        attributeItems = new ArrayList<>();
                        bankValues = new ArrayList<>();
                        transferToValues=new ArrayList<>();

                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Each result is matched by attribute name: bank_code fills the
                                // source bank list and slide_bank_code fills the transfer-to list.
                                // The agent's host country picks the sublist: KH reads getID, SG
                                // reads getSG, and any other country adds nothing. agentLogin must
                                // already have been loaded by loadAmountConfig.
                                for (com.obnomex.slide.agentapp.model.paymentattributes.Result result : attributes.getResult()) {

                                    if (result.getAttribute().getAttribute().equalsIgnoreCase("bank_code")) {

                                        bankAttributeList=result.getList();

                                        if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("KH")) {
                                            if (bankAttributeList.getID() != null) {
                                                for (item listItem : bankAttributeList.getID()) {
                                                    Value value = new Value();
                                                    value.setCode(listItem.getCode());
                                                    value.setValue(listItem.getValue());
                                                    bankValues.add(value);
                                                }
                                            }
                                        } else if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("SG")) {
                                            if (bankAttributeList.getSG() != null) {
                                                for (item listItem : bankAttributeList.getSG()) {
                                                    Value value = new Value();
                                                    value.setCode(listItem.getCode());
                                                    value.setValue(listItem.getValue());
                                                    bankValues.add(value);
                                                }
                                            }
                                        }

                                    }
                                    if(result.getAttribute().getAttribute().equalsIgnoreCase("slide_bank_code")){

                                        transferToAttributeList=result.getList();

                                        if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("KH")) {
                                            if (transferToAttributeList.getID() != null) {
                                                for (item listItem : transferToAttributeList.getID()) {
                                                    Value value = new Value();
                                                    value.setCode(listItem.getCode());
                                                    value.setValue(listItem.getValue());
                                                    transferToValues.add(value);
                                                }
                                            }
                                        } else if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("SG")) {
                                            if (transferToAttributeList.getSG() != null) {
                                                for (item listItem : transferToAttributeList.getSG()) {
                                                    Value value = new Value();
                                                    value.setCode(listItem.getCode());
                                                    value.setValue(listItem.getValue());
                                                    transferToValues.add(value);
                                                }
                                            }
                                        }

                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                try{
                                    // Sorts by display value ignoring case, so "abc" comes before
                                    // "ABD". The adapter and the touch, focus and item listeners
                                    // are then rebuilt, because the earlier item listener reads
                                    // from the earlier adapter.
                                    Collections.sort(bankValues, new Comparator<Value>() {

                                        @Override
                                        public int compare(Value lhs, Value rhs) {
                                            return lhs.getValue().compareToIgnoreCase(rhs.getValue());
                                        }
                                    });

                                    final BankValueAdapter bankAdapter = new BankValueAdapter(getActivity(), bankValues);
                                    bankEdit.setAdapter(bankAdapter);
                                    bankEdit.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {

                                            focusLayout.requestFocus();
                                            ImageLoader.hideKeyboard(getActivity());
                                            bankEdit.showDropDown();

                                            return true;
                                        }
                                    });
                                    bankEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {

                                            if (hasFocus) {
                                                ImageLoader.hideKeyboard(getActivity());
                                                focusLayout.requestFocus();
                                            }

                                        }
                                    });
                                    bankEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                                            bankCode=bankAdapter.getValueAt(position).getCode();
                                            bankName=bankAdapter.getValueAt(position).getValue();

                                        }
                                    });

                                    // The destination list gets the same case-insensitive sort and
                                    // listener rebuild as the source list above.
                                    Collections.sort(transferToValues, new Comparator<Value>() {

                                        @Override
                                        public int compare(Value lhs, Value rhs) {
                                            return lhs.getValue().compareToIgnoreCase(rhs.getValue());
                                        }
                                    });
                                    final BankValueAdapter transferToAdapter = new BankValueAdapter(getActivity(), transferToValues);
                                    transferToEdit.setAdapter(transferToAdapter);
                                    transferToEdit.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {

                                            focusLayout.requestFocus();
                                            ImageLoader.hideKeyboard(getActivity());
                                            transferToEdit.showDropDown();

                                            return true;
                                        }
                                    });
                                    transferToEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {

                                            focusLayout.requestFocus();
                                            ImageLoader.hideKeyboard(getActivity());

                                        }
                                    });
                                    transferToEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                                            transferToCode=transferToAdapter.getValueAt(position).getCode();
                                            transferToName=transferToAdapter.getValueAt(position).getValue();

                                        }
                                    });
                                }catch (Exception ex){

                                }

                            }
                        });

                    } else {
                        // A status other than 2107 shows the error inside the loading view, not in
                        // a dialog.
                        loadingView.showError("", errorMessage);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(errorMessage)) {
                    loadingView.showError("", errorMessage);
                } else {
                    loadingView.showError();
                }
            }
        }
    }

    /**
     * Builds four entries: the first intro text followed by each transfer-to bank name on its own
     * line; the second text followed by an account name chosen by the agent's host country, where
     * KH has its own and every other country shares one; then two fixed texts. The dialog can't be
     * cancelled. Its button records in SessionManager that the info should not be shown again and
     * closes it. Any exception, such as agentLogin not yet loaded, means no dialog appears.
     */
    private void showBankTransferInfo(){
        try{

            ArrayList<String> infoList = new ArrayList<>();
            final String infoTxt1 = getActivity().getString(R.string.slide_bank_transfer_info_1) ;
            final String infoTxt2 = getActivity().getString(R.string.slide_bank_transfer_info_2) ;
            String infoTxt3 = "";
            String infoTxt4 = "";
            String template = "";


            if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("KH")) {
               template = infoTxt1;
                for(Value value: transferToValues){
                    template+=value.getValue()+"\n";
                }
                infoTxt3 = infoTxt2+"Acme Holdings Co";

            }else if(agentLogin.getResult().getUser().getHostAddress().getCountry().equals("SG")){
                template = infoTxt1;
                for(Value value: transferToValues){
                    template+=value.getValue()+"\n";
                }
                infoTxt3 = infoTxt2+"Example Corp";

            }else{
                template = infoTxt1;
                for(Value value: transferToValues){
                    template+=value.getValue()+"\n";
                }
                infoTxt3 = infoTxt2+"Example Corp";
            }

            infoList.add(template);
            infoList.add(infoTxt3);

            infoTxt4 = getActivity().getString(R.string.slide_bank_transfer_info_3) ;
            infoList.add(infoTxt4);

            String infoTxt5 = getActivity().getString(R.string.slide_bank_transfer_info_4) ;
            infoList.add(infoTxt5);

            final InfoListAdapter adapter = new InfoListAdapter(infoList, getActivity());

            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(getActivity().getString(R.string.slide_topup_popup_title))
                    .titleColor(getActivity().getResources().getColor(R.color.slide_primary_color))
                    .titleGravity(GravityEnum.CENTER)
                    .customView(R.layout.slide_info_listview, false)
                    .cancelable(false)
                    .build();

            View v = dialog.getCustomView();

            ExpandedListView lv = (ExpandedListView) v.findViewById(R.id.lv);

            AppCompatButton nextButton = (AppCompatButton) v.findViewById(R.id.btnNext);
            lv.setAdapter(adapter);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionManager.getInstance(getActivity()).setShowBankTransferInfo(false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception ex){
        }
    }

    /**
     * Session reads run off the main thread and fill sessionToken, countryCurrency, agentLogin and
     * ewalletBalance, which later steps rely on. onPostExecute then configures amountEdit on the
     * main thread. The method returns at once, so code right after the call cannot depend on these
     * fields.
     */
    private void loadAmountConfig(){
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    sessionToken = SessionManager.getInstance(getActivity()).getAccessToken();
                    countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                    agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                    ewalletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance();


                    // denomination is parsed first. If the parse throws, amountList and
                    // amountValueList stay unassigned and stepAmount keeps its previous value.
                    denomination = Double.parseDouble(currencyResult.getCurrencyInfo().getDenomination());

                    amountList = new ArrayList<>();
                    amountValueList = new ArrayList<>();
                    stepAmount = denomination;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();
                try {
                    // A null channel or an unparsable maximum skips the whole amount field setup
                    // below.
                    double maxAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMaxValue());

                    // The field is set up as non-editable, with no rounding and no drop-down.
                    // Limits come from the channel, the step comes from the denomination and the
                    // raw value starts at 0.0. initialize is called only after all these setters.
                    amountEdit.setNeedToRound(false);
                    amountEdit.setNeedShowDropDown(false);
                    amountEdit.setIsEditable(false);
                    amountEdit.setLangugeCode(currencyResult.getLanguageCode());
                    amountEdit.setCountryCode(currencyResult.getCountryCode());
                    amountEdit.setCurrencyCode(currencyResult.getCurrencyCode());
                    amountEdit.setAmountList(amountList);
                    amountEdit.setMinAmount(Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue()));
                    amountEdit.setMaxAmount(maxAmount);
                    amountEdit.setRawValue(0.0);
                    amountEdit.setStepAmount(stepAmount);

                    // The hint shows the top-up label, then " (Max.", the maximum formatted for
                    // the currency, then " )".
                    topUpAmountLayout.setHint(getActivity().getString(R.string.slide_top_up_amount)+" (Max." +AppUtils.formatCurrency(currencyResult.getLanguageCode(),currencyResult.getCountryCode(),currencyResult.getCurrencyCode(),maxAmount)+" )");

                    amountEdit.setListener(new com.blackcat.currencyedittext.AmountListener() {
                        @Override
                        public void onEditingDone() {
                            try {
                                AppUtils.hideKeyboard(getActivity());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAmountChanged() {

                        }

                        // The below- and above-limit callbacks show infoText with the matching
                        // formatted limit, and onWithinLimits hides it again.
                        @Override
                        public void onBelowMinimum() {
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText(getActivity().getString(R.string.minamount)+AppUtils.formatCurrency(currencyResult.getLanguageCode(),currencyResult.getCountryCode(),currencyResult.getCurrencyCode(),amountEdit.getMinAmount()));
                        }

                        @Override
                        public void onAboveMaximum() {
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText(getActivity().getString(R.string.maxamount)+AppUtils.formatCurrency(currencyResult.getLanguageCode(),currencyResult.getCountryCode(),currencyResult.getCurrencyCode(),amountEdit.getMaxAmount()));
                        }

                        @Override
                        public void onWithinLimits() {
                            infoText.setVisibility(View.GONE);
                        }
                    });

                    amountEdit.initialize(true);

                    // The drop-down adapter shares amountList and amountValueList with the field.
                    // These lists are created empty in the background step, and nothing in this
                    // class adds to them.
                    amountAdapter = new CurrencyFilterAdapter(getActivity(), amountList,
                            amountValueList, currencyResult);
                    amountEdit.setAdapter(amountAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
