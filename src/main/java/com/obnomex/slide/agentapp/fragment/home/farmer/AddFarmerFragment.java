/*
 * Collects a new farmer's details and registers them in two steps: an add request that triggers an
 * OTP, then a verify request that sends the OTP back. When the fragment becomes visible it loads
 * the country dialing list and refills the form from any saved draft. The send button validates
 * the form and posts the add request; a response carrying a guest and an OTP type is kept in
 * addFarmerModel, which the verify request later reads, and starts a five-minute resend countdown.
 * A successful verify deletes the draft and closes the screen; otherwise, hiding the fragment
 * saves the partly filled form as a draft.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnomex.slide.model.ItemAdapter;
import com.obnomex.slide.model.ListItem;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerEntity;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.country.CountryListModel;
import com.obnomex.slide.agentapp.model.farmer.AddFarmerModel;
import com.obnomex.slide.agentapp.model.farmer.FarmerSignUpModel;
import com.obnomex.slide.agentapp.model.farmer.VerifyModel;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class AddFarmerFragment extends SuperRootFragment {

    /**
     * Adapter over countryItems; the lists are refilled in place and the adapter is notified, so
     * it never needs to be replaced.
     */
    ItemAdapter adapter;

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.etName)
    TextInputEditText etName;
    @BindView(R.id.country_code)
    AutoCompleteTextViewAsDropDown countryDrop;
    @BindView(R.id.etMobileNo)
    TextInputEditText etMobileNo;
    @BindView(R.id.etDateBirth)
    TextInputEditText etDateBirth;

    @BindView(R.id.etOtp)
    TextInputEditText etOtp;

    @BindView(R.id.etPwd)
    TextInputEditText etPwd;
    @BindView(R.id.etRePwd)
    TextInputEditText etRePwd;

    @BindView(R.id.btnSendSMS)
    AppCompatButton btnSendSMS;

    @BindView(R.id.btnAdd)
    Button btnAdd;

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tiPassword)
    TextInputLayout tiPassword;
    @BindView(R.id.tiRePassword)
    TextInputLayout tiRePassword;
    @BindView(R.id.otpLayout)
    TextInputLayout otpLayout;

    /**
     * Loading indicator shared by both the add and verify requests: shown on request start, hidden
     * on response, and switched to error on failure.
     */
    @BindView(R.id.ld)
    LoadingCompound ld;


    private View rootView;
    Unbinder butterKnifeUnbinder;

    /**
     * Injected by the caller through its setter.
     */
    private MyFarmersFragment myFarmersFragment;
    private FarmerSignUpModel signUpModel;
    /**
     * True until a verify succeeds; onFragmentHidden saves a draft only while it is true, so a
     * finished farmer is not saved again as the screen closes.
     */
    private Boolean submitEnabled=true;

    /**
     * Must be set before the fragment is hidden with a filled form, because the draft is tagged
     * with this agent's user id.
     */
    private AgentLogin agentLogin;
    /**
     * Draft being edited; null for a fresh form, created on the first save, and deleted after a
     * successful verify.
     */
    private FarmerEntity farmerDraft;

    /**
     * Birth date in year-month-day form for the request, kept apart from the day/month/year text
     * shown in etDateBirth; the date picker and restoreDraft set both together.
     */
    private String dateOfBirth;
    /**
     * Countdown subscription; held so onDestroyView can stop it before the views are unbound.
     */
    private Disposable otpTimer;

    private CountryListModel countryListModel;
    /**
     * Parsed add response; its guest id and OTP type are what the verify request sends, so verify
     * is only allowed once this holds both.
     */
    private AddFarmerModel addFarmerModel;
    /**
     * Parallel to countryResults: entry i of each comes from the same country, and the dropdown
     * click position indexes into this list.
     */
    List<ListItem> countryItems = new ArrayList<ListItem>();
    List<CountryListModel.ResultBean> countryResults = new ArrayList<>();

    public void setMyFarmersFragment(MyFarmersFragment myFarmersFragment) {
        this.myFarmersFragment = myFarmersFragment;
    }
    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    public void setFarmerDraft(FarmerEntity farmerDraft) {
        this.farmerDraft = farmerDraft;
    }

    /**
     * Arguments stay empty; the draft, agent login and parent list are passed through the setters
     * instead.
     */
    public static AddFarmerFragment newInstance() {
        Bundle args = new Bundle();
        AddFarmerFragment fragment = new AddFarmerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_add_farmer, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        butterKnifeUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up here, after binding, because the listeners reference bound fields.
        initViews();
        initCountryDropDown();

    }

    private void initCountryDropDown() {

        // Starts over the still-empty countryItems list; the country list response fills it later.
        adapter = new ItemAdapter<>(getActivity(),countryItems);
        adapter.setDropDownViewResource(R.layout.spinner_style_drop);
        adapter.setSpinnerLayout(true);
        // Default dialing code shown before the list loads or a draft overrides it.
        countryDrop.setText("+62");
        countryDrop.setAdapter(adapter);

        // Both open and close reset the item text colour to black and redraw.
        countryDrop.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown edittextSearchspinner) {
                adapter.setTextColor(Color.BLACK);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown edittextSearchspinner) {
                adapter.setTextColor(Color.BLACK);
                adapter.notifyDataSetChanged();
            }
        });
        // Consumes every touch; on release it takes focus, hides the keyboard and opens the
        // dropdown, so the field acts as a picker rather than a typed input.
        countryDrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    countryDrop.showDropDown();
                    countryDrop.prepareDropDown();
                    countryDrop.handleTouch(v, event);
                }
                return true;
            }
        });
        // Replaces the field text with the picked item's title, looked up by position in
        // countryItems.
        countryDrop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String selValue = countryItems.get(position).getTitle();
                countryDrop.setText(selValue);

            }
        });

    }


    private void initViews() {

        ivBack.setVisibility(View.VISIBLE);
        tbTitle.setText(R.string.add_farmer);
        // Live hint only: a non-empty password shorter than 8 characters shows an error, and
        // anything else clears it; the real check happens in validateInputs.
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() > 0 && s.length()<8  ) {
                    tiPassword.setError(getString(R.string.password_should_be_min_eight_alphanumeric));
                } else {
                    tiPassword.setError("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows the length error first; the mismatch against etPwd is only checked once 8 or more
        // characters are typed, so a partly typed entry does not report a mismatch.
        etRePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() > 0 && s.length()<8  ) {
                    tiRePassword.setError(getString(R.string.password_should_be_min_eight_alphanumeric));
                } else if(s.length() >= 8 && !s.toString().equals(etPwd.getText().toString())) {
                    tiRePassword.setError(getString(R.string.passwords_do_not_match));
                } else {
                    tiRePassword.setError("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The add button is only enabled once a complete 6-digit OTP has been entered
        etOtp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Any length other than exactly 6, including 7 after an extra keystroke, disables
                // the button again.
                if(s.length() == 6 ) {
                    btnAdd.setEnabled(true);
                } else {
                    btnAdd.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        sendRequest(REQ_GET_COUNTRY_LIST);
        restoreDraft();
    }


    // Stores the unfinished form as a draft unless the farmer was added successfully
    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        // The fields are read one by one, and empty ones are left unset in the model, so a
        // restored draft fills only what was typed.
        if (submitEnabled){

            FarmerSignUpModel model = new FarmerSignUpModel();

            if (!AppUtils.isEditTextEmpty(etName)){
                model.setName(etName.getText().toString().trim());
            }

            if (!AppUtils.isEditTextEmpty(etMobileNo)){
                model.setMobile(etMobileNo.getText().toString().trim());
            }

            if (!AppUtils.isEmpty(countryDrop.getText().toString().trim())){
                model.setCountry_code(countryDrop.getText().toString().trim());
            }

            if (!AppUtils.isEditTextEmpty(etDateBirth)){
                model.setDob(etDateBirth.getText().toString().trim());
            }

            // A draft needs both a name and a mobile number; without them nothing is saved and any
            // earlier draft stays as it was.
            if(AppUtils.isEmpty(model.getName()) || AppUtils.isEmpty(model.getMobile())) {
                return;
            }

            // The row id is assigned only once per draft, so later saves update the same row,
            // while the key below is refreshed to the current time on every save.
            if (farmerDraft==null){
                farmerDraft = new FarmerEntity();
                farmerDraft.setRowId(System.currentTimeMillis());
            }

            farmerDraft.setUserProfileId(agentLogin.getResult().getUser().getId());
            farmerDraft.setFrgName("key_add_farmer");
            farmerDraft.setKey(String.valueOf(System.currentTimeMillis()));
            // The whole form is stored as one JSON string in the draft's value, which restoreDraft
            // parses back with the same model class.
            farmerDraft.setValue(new GsonBuilder().create().toJson(model));

            getBaseActivity().getFarmerManager().save(farmerDraft);

        }
    }


    /**
     * Reverses onFragmentHidden: it parses the draft JSON and writes back each non-empty field.
     * The date is stored as day/month/year, so "05/03/2000" is split and rebuilt as "2000-03-05"
     * for dateOfBirth. Any exception, including a date with fewer than three parts, is printed and
     * the form keeps whatever was already restored.
     */
    private void restoreDraft() {
        try {
            if (farmerDraft!=null){
                Gson gson = new GsonBuilder().create();
                signUpModel = gson.fromJson(farmerDraft.getValue(), FarmerSignUpModel.class);
                if (signUpModel!=null){
                    if (!AppUtils.isEmpty(signUpModel.getName())){
                        etName.setText(signUpModel.getName());
                    }

                    if (!AppUtils.isEmpty(signUpModel.getCountry_code())){
                        countryDrop.setText(signUpModel.getCountry_code());
                    }

                    if (!AppUtils.isEmpty(signUpModel.getMobile())){
                        etMobileNo.setText(signUpModel.getMobile());
                    }

                    if (!AppUtils.isEmpty(signUpModel.getDob())){
                        etDateBirth.setText(signUpModel.getDob());
                        String[] date = signUpModel.getDob().split("/");
                        dateOfBirth = date[2] + "-" + date[1] + "-" + date[0];
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onDestroyView() {
        // The timer is disposed before unbinding so its ticks stop before the button and OTP views
        // are released.
        super.onDestroyView();

        if (otpTimer!=null){
            otpTimer.dispose();
        }

        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
    }

    @OnClick({
            R.id.ivBack,
            R.id.btnSendSMS,
            R.id.btnAdd,
            R.id.etDateBirth,
    })
    public void onViewClicked(View view) {

        // Dispatches by view id: back leaves the screen, send validates and starts the add
        // request, add sends the OTP for verification, and the date field opens the picker.
        int id = view.getId();

        if (id == R.id.ivBack) {
            getBaseActivity().onBackPressed();
        } else if (id == R.id.btnSendSMS) {
            // The send button starts the add request, and the OTP is sent as part of that request,
            // not by a separate call.
            if(validateInputs()) {
                sendRequest(REQ_ADD_FARMER);
            }

        } else if (id == R.id.btnAdd) {
            // Verify needs the guest id and OTP type from the last add response; before one
            // arrives the tap does nothing.
            if (addFarmerModel != null && addFarmerModel.getResult() != null
                    && addFarmerModel.getResult().getGuest() != null
                    && addFarmerModel.getResult().getOtp_type() != null) {
                sendRequest(REQ_ADD_FARMER_VERIFY);
            }
        } else if (id == R.id.etDateBirth) {
            showDatePicker();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message is shown:
     * name, mobile of at least 6 trimmed characters, birth date, password of at least 8 trimmed
     * characters, then a matching re-entry.
     */
    private boolean validateInputs() {
        if (AppUtils.isEmpty(etName.getText().toString().trim())) {
            AppUtils.showMessage(getActivity(), getString(R.string.error_name_empty));
            return false;

        } else if (AppUtils.isEmpty(etMobileNo.getText().toString().trim()) || etMobileNo.getText().toString().trim().length()<6) {
            AppUtils.showMessage(getActivity(), getString(R.string.error_mobile_num));
            return false;

        } else if (AppUtils.isEmpty(etDateBirth.getText().toString().trim())) {
            AppUtils.showMessage(getActivity(), getString(R.string.error_dob_empty));
            return false;

        } else if (AppUtils.isEmpty(etPwd.getText().toString().trim()) || etPwd.getText().toString().trim().length()<8) {
            AppUtils.showMessage(getActivity(), getString(R.string.password_should_be_min_eight_alphanumeric));
            return false;

        } else if (!etPwd.getText().toString().trim().equals(etRePwd.getText().toString().trim())) {
            AppUtils.showMessage(getActivity(), getString(R.string.error_password_same));
            return false;

        } else {
            return true;
        }
    }


    private void showDatePicker() {
        // date is not read anywhere below.
        final Date date = new Date();
        Calendar cal = Calendar.getInstance();
        // From API level N the dialog is built without a start date and the listener is set
        // afterwards; older levels pass the listener and today's date to the constructor. Both
        // branches format the result the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DatePickerDialog dialog = new DatePickerDialog(getContext());
            dialog.setOnDateSetListener(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // DatePicker months are 0-based, so month 8 becomes "09" and month 9
                            // becomes "10".
                            String yearStr = "" + year;
                            String monthStr = (month < 9 ? "0" : "") + (month + 1);
                            // Single-digit days are padded, so day 7 becomes "07".
                            String dayStr = (day < 10 ? "0" : "") +day;
                            dateOfBirth = yearStr+"-"+monthStr + "-" + dayStr;
                            // For 7 September 2005 this sets dateOfBirth to "2005-09-07" and shows
                            // "07/09/2005".
                            etDateBirth.setText(dayStr+"/"+monthStr+"/"+yearStr );

                        }
                    });


            // The latest selectable birth date is 15 years before today
            Calendar minAdultAge = Calendar.getInstance();
            // Subtracting 15 from the year while keeping the month and day gives the same date 15
            // years back.
            minAdultAge.set(minAdultAge.get(Calendar.YEAR) - 15, minAdultAge.get(Calendar.MONTH),
                    minAdultAge.get(Calendar.DATE));
            dialog.getDatePicker().setMaxDate(minAdultAge.getTime().getTime());
            dialog.show();
        } else {
            DatePickerDialog dialog = new
                    DatePickerDialog(getContext(), new
                    DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            String yearStr = "" + year;
                            String monthStr = (month < 9 ? "0" : "") + (month + 1);
                            String dayStr = (day < 10 ? "0" : "") +day;
                            dateOfBirth = yearStr+"-"+monthStr + "-" + dayStr;
                            etDateBirth.setText(dayStr+"/"+monthStr+"/"+yearStr );
                        }
                    }, cal.get(Calendar.YEAR), cal
                    .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));


            Calendar minAdultAge = Calendar.getInstance();
            // Same 15-year limit as the other branch.
            minAdultAge.set(minAdultAge.get(Calendar.YEAR) - 15, minAdultAge.get(Calendar.MONTH),
                    minAdultAge.get(Calendar.DATE));
            dialog.getDatePicker().setMaxDate(minAdultAge.getTime().getTime());

            dialog.show();
        }

    }

    /**
     * Request codes used as keys by sendRequest; they are only compared within this class.
     */
    private static final int REQ_ADD_FARMER = 100;
    private static final int REQ_ADD_FARMER_VERIFY = 101;
    private static final int REQ_GET_COUNTRY_LIST = 102;

    /**
     * Builds one new request task per call, sets its URL, context, method, parameters and headers,
     * then executes it; the response comes back to that task's onResponse.
     */
    private void sendRequest(int code) {
        switch (code) {
            case REQ_ADD_FARMER:{
                AddFarmerCallback addFarmerCallback = new AddFarmerCallback();
                addFarmerCallback.setUrl(getApiManager().getAddFarmerUrl(), getBaseActivity());
                addFarmerCallback.setContext(getActivity());
                addFarmerCallback.setMethod("post");
                addFarmerCallback.addParam("name",etName.getText().toString().trim());
                addFarmerCallback.addParam("mobile_number",etMobileNo.getText().toString());
                // The plus sign is removed, so "+62" is sent as "62".
                addFarmerCallback.addParam("dialing_number",countryDrop.getText().toString().trim().replace("+",""));
                // The year-month-day form, not the displayed text.
                addFarmerCallback.addParam("birthday",dateOfBirth);
                try {
                    // Both passwords go through SessionStore's RSA encryption; if it throws, the
                    // stack trace is printed and the request still runs with whichever password
                    // parameters were added before the failure.
                    addFarmerCallback.addParam("password",
                            SessionStore.getInstance(getActivity()).rsaEncrypt(getActivity(),etPwd.getText().toString().trim()));
                    addFarmerCallback.addParam("re_password",
                            SessionStore.getInstance(getActivity()).rsaEncrypt(getActivity(),etRePwd.getText().toString().trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addFarmerCallback.setHeaders(AppUtils.getHeaders(getActivity()));
                addFarmerCallback.execute();
                break;
            }
            case REQ_ADD_FARMER_VERIFY:{
                VerifyOtpCallback verifyOtpCallback = new VerifyOtpCallback();
                verifyOtpCallback.setUrl(getApiManager().getVerifyAddFarmerUrl(), getBaseActivity());
                verifyOtpCallback.setContext(getActivity());
                verifyOtpCallback.setMethod("post");
                // Only reached after onViewClicked has checked that the guest and OTP type are
                // present.
                verifyOtpCallback.addParam("guest_id",addFarmerModel.getResult().getGuest().getId());
                verifyOtpCallback.addParam("otp_type",addFarmerModel.getResult().getOtp_type().getOtp_type());
                verifyOtpCallback.addParam("otp",etOtp.getText().toString().trim());
                verifyOtpCallback.setHeaders(AppUtils.getHeaders(getActivity()));
                verifyOtpCallback.execute();
                break;
            }
            case REQ_GET_COUNTRY_LIST:{
                CountryListCallback countryListCallback = new CountryListCallback();
                countryListCallback.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
                countryListCallback.setContext(getActivity());
                // Turns on the library cache for this request under the key "getCountryList", with
                // a lifetime argument of 60 * 7 * 24 = 10080.
                countryListCallback.setCache(getActivity(), true, "getCountryList", 60 * 7*24);
                countryListCallback.setMethod("get");
                countryListCallback.setHeaders(AppUtils.getHeaders(getActivity()));
                countryListCallback.execute();
                break;
            }

        }

    }

    /**
     * Has no loading UI. On a parsed response it clears both country lists, refills them in the
     * same order, adds a "+" to each dialing code, and redraws the dropdown; any exception is
     * swallowed without a message.
     */
    private class CountryListCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse json) {
            try {
                Gson gson = new GsonBuilder().create();
                countryListModel = gson.fromJson(json.body, CountryListModel.class);

                if (countryListModel!=null){
                    countryResults.clear();
                    countryItems.clear();
                    // countryResults and countryItems are both replaced on each response.
                    countryResults.addAll(countryListModel.getResult());

                    for (CountryListModel.ResultBean bean:countryResults) {
                        countryItems.add(new ListItem(
                                bean.getCountry_code(),
                                "+"+bean.getDialing_code()));
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Handles the add response. When both a guest and an OTP type are present, the OTP step
     * begins; otherwise the server's message is shown, or the generic error text if that message
     * is empty.
     */
    private class AddFarmerCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }
        @Override
        protected void onResponse(JsonResponse response) {
            // The error text is worked out before the try so the catch block can still show it.
            String errmsg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                // An invalid response returns here, after the loader is hidden.
                ld.hideLoading();
                if (!AppUtils.isValidResponse(response, getActivity(), AddFarmerFragment.this)) return;

                Gson gson = new GsonBuilder().create();
                addFarmerModel = gson.fromJson(response.body, AddFarmerModel.class);

                // These are the same four checks onViewClicked makes before verifying, so starting
                // the countdown also means the add button can verify.
                if (addFarmerModel!=null && addFarmerModel.getResult()!=null && addFarmerModel.getResult().getGuest()!=null && addFarmerModel.getResult().getOtp_type()!=null){
                    startOtpCountdown();
                } else if (!AppUtils.isEmpty(addFarmerModel.getMessage())) {
                    AppHelper.showMessageDialog(getActivity(), addFarmerModel.getMessage());
                } else {
                    AppHelper.showMessageDialog(getActivity(),errmsg);
                }

            } catch (Exception ex) {
                // Any failure while handling the response switches the loader to its error state
                // and shows the error text when there is one.
                try {
                    ld.showError();
                    if (!AppHelper.isEmpty(errmsg))
                        AppHelper.showMessageDialog(getActivity(), errmsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Handles the OTP verify response; the keyboard is hidden as the request starts.
     */
    private class VerifyOtpCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
            getBaseActivity().hideSoftKeyboard();
        }
        @Override
        protected void onResponse(JsonResponse response) {
            String errmsg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                ld.hideLoading();
                if (!AppUtils.isValidResponse(response, getActivity(), AddFarmerFragment.this)) return;

                VerifyModel verifyModel = new GsonBuilder().create().fromJson(response.body, VerifyModel.class);

                // Success needs status code 3012 and a result. For success the draft is deleted,
                // submitEnabled is cleared, a toast is shown, and the screen is left; that order
                // means the hide triggered by going back finds the flag already false and saves
                // nothing. Any other code throws with the server message and falls into the catch.
                if (verifyModel!=null && verifyModel.getStatus_code()==  3012){
                    if (verifyModel.getResult()!=null){
                        if (farmerDraft!=null){
                            getBaseActivity().getFarmerManager().delete(farmerDraft);
                        }
                        submitEnabled = false;
                        Toast.makeText(getActivity(), getString(R.string.add_farmer_success), Toast.LENGTH_SHORT).show();
                        getBaseActivity().onBackPressed();
                    }
                } else
                throw new Exception(verifyModel.getMessage());

            } catch (Exception ex) {
                try {
                    ld.showError();
                    if (!AppHelper.isEmpty(errmsg))
                        AppHelper.showMessageDialog(getActivity(), errmsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    // Disables resending for five minutes and shows the remaining time as "mm : ss"
    private void startOtpCountdown() {

        // The button stays disabled until the countdown completes, so the add request cannot be
        // resent during those five minutes.
        btnSendSMS.setEnabled(false);
        // Emits 1 to 300, one per second, with the first tick at once. Ticks are handled on the
        // main thread because they update views.
        otpTimer = Observable
                .intervalRange(1L, 5 * 60, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Tick 125 leaves 175 seconds: 175 % 60 = 55 and 175 / 60 = 2, so the
                        // button shows "02 : 55". The first tick shows "04 : 59" and the last
                        // shows "00 : 00".
                        long secondsLeft = 5 * 60 - aLong;
                        long seconds = secondsLeft%60;
                        // Whole minutes, zero-padded to two digits like the seconds.
                        long minutes = (long) Math.floor(secondsLeft/60);

                        // Adding the int 0 to a string puts "0" in front, so 2 becomes "02".
                        String showMinutes = minutes>=10 ? String.valueOf(minutes) : 0+ String.valueOf(minutes);
                        String showSeconds = seconds>=10 ? String.valueOf(seconds) : 0+ String.valueOf(seconds);

                        btnSendSMS.setText(showMinutes+" : "+showSeconds);
                        // Focus is moved to the OTP field on every tick.
                        etOtp.requestFocus();

                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // On completion the button gets its send label back and is enabled again,
                        // so the user can request a new OTP.
                        btnSendSMS.setText(getString(R.string.send));
                        btnSendSMS.setEnabled(true);
                    }
                })
                .subscribe();
    }
}
