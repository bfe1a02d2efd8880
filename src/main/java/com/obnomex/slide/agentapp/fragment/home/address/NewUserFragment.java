/*
 * Runs an agent-facing form that registers a new user from a display name, a mobile number with a
 * dial-code picker, a date of birth chosen in a date dialog and an optional email. onViewCreated
 * calls initViews to bind views and build the dialog, then loads the stored country list in the
 * background to fill the country picker. The picker's selection callbacks set dialCode and
 * countryIso, which both the submit checks and the request read. Submit validates in stages and
 * posts through RegistrationTask, whose response may push an OTP screen and always ends in a
 * toast.
 */
package com.obnomex.slide.agentapp.fragment.home.address;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.fragment.OtpFragment;
import com.obnomex.slide.agentapp.fragment.OtpVerificationFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.WebFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MaxLengthValidator;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.registration.Registration;

import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;

import org.joda.time.DateTime;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Implements both country callbacks because this fragment is passed as both listener arguments to
 * loadCountryFlagsWithTitle, so a selection arriving through either one updates the same state.
 */
public class NewUserFragment extends SuperRootFragment implements FirstCountryListener, SecondCountryListener {

    private static final int layoutResId = R.layout.newuserfragment_layout;
    private View rootView;

    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private AppCompatButton submitButton12;
    private LoadingCompound loadingView;
    private ClearableEditText displayNameField;
    private ClearableEditText mobileField;
    private ClearableEditText dobField;
    private ClearableEditText emailField;
    private ClearableEditText referralCodeField;
    private Spinner phoneCodeSpinner;
    /** Dial code (without "+") and ISO code of the country picked for the mobile number. */
    private String dialCode, countryIso;
    private TextInputLayout phoneInputLayout;

    private LinearLayout phoneCodeLayout;
    /**
     * Takes focus away from the date-of-birth field so that field never keeps focus while the date
     * dialog is open.
     */
    private LinearLayout dummyFocusView;
    private TextView tncLinkText, tncLinkText2;
    private net.simonvt.datepicker.DatePickerDialog datePickerDialog;
    /**
     * Holds the picked date as year-month-day joined by hyphens plus a trailing space, and is sent
     * as the dob parameter; it stays null until a date is set in the dialog.
     */
    private String dateOfBirth;
    /**
     * Supplies today's year, month and day as the date dialog's starting selection.
     */
    final Calendar c = Calendar.getInstance();

    /**
     * Hosts the terms pages and, when loanListener is null, the OTP screens, so it must be set
     * before those paths run.
     */
    private HomeTabFragment navigator;

    /**
     * Lowercase ISO code of the last chosen country, used to preselect the picker; while it is
     * empty the country is detected instead.
     */
    private String countryName;
    private AgentLogin agentLogin;
    /**
     * When non-null, the OTP screens are added to this fragment instead of being pushed onto
     * navigator.
     */
    private MyLoansTabFragment loanListener;
    private String tncBaseUrl = "https://cdn.example/public/agent/tnc/";
    private String termsUrl = "https://portal.example/terms";

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setLoanListener(MyLoansTabFragment loanListener) {
        this.loanListener = loanListener;
    }

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        submitButton12 = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        displayNameField = (ClearableEditText) rootView.findViewById(R.id.etDisplayName);
        emailField = (ClearableEditText) rootView.findViewById(R.id.etEmail);
        mobileField = (ClearableEditText) rootView.findViewById(R.id.etMobileNo);
        referralCodeField = (ClearableEditText) rootView.findViewById(R.id.etRefferalCode);
        dobField = (ClearableEditText) rootView.findViewById(R.id.etDOB);
        phoneCodeSpinner = (Spinner) rootView.findViewById(R.id.spinner2);
        phoneInputLayout = (TextInputLayout) rootView.findViewById(R.id.tiPhone2);
        phoneCodeLayout = (LinearLayout) rootView.findViewById(R.id.LLPhoneCode);
        // Forwards taps on the whole phone-code row to the spinner, so the dropdown opens from
        // anywhere in that row, not only from the spinner itself.
        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCodeSpinner.performClick();
            }
        });

        // Returning true consumes every touch, so the field never gets a cursor or keyboard from
        // touch; the dialog opens only when the finger lifts, not on each move event.
        dobField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    datePickerDialog.show();
                }
                return true;
            }
        });
        // Covers focus that arrives without a touch, such as keyboard navigation: focus is passed
        // to the dummy view at once and the dialog is shown instead.
        dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    dummyFocusView.requestFocus();
                    datePickerDialog.show();
                }
            }
        });

        tncLinkText = (TextView) rootView.findViewById(R.id.tvVerify);
        tncLinkText2 = (TextView) rootView.findViewById(R.id.tvVerify2);

        // Only the second link text is underlined; the span covers the whole uppercased string,
        // from index 0 to its length.
        String linkAddress = getString(R.string.slide_tnc).toUpperCase();
        SpannableString ss = new SpannableString(linkAddress);
        ss.setSpan(new UnderlineSpan(), 0, linkAddress.length(), 0);

        String slideTnc2 = getString(R.string.slide_tnc2).toUpperCase();
        tncLinkText.setText(slideTnc2);
        tncLinkText2.setText(ss);

        // Both links build an identical WebFragment for the terms page and push it through
        // navigator, so tapping either one with navigator unset fails.
        tncLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebFragment webFragment = new WebFragment();
                webFragment.setTitle2(getString(R.string.tnc));
                webFragment.setLoadMode(2);
                webFragment.setUrl(String.format(termsUrl,"ID","EN-GB"));
                webFragment.setParentListener(navigator);
                navigator.pushFragment(webFragment);
            }
        });

        tncLinkText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebFragment webFragment = new WebFragment();
                webFragment.setTitle2(getString(R.string.tnc));
                webFragment.setLoadMode(2);
                webFragment.setUrl(String.format(termsUrl,"ID","EN-GB"));
                webFragment.setParentListener(navigator);
                navigator.pushFragment(webFragment);
            }
        });

        // Created after the listeners are attached, but those listeners only run on later user
        // input, by which time the dialog exists.
        datePickerDialog = new net.simonvt.datepicker.DatePickerDialog(getActivity(), new net.simonvt.datepicker.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added. Picking 5 January 1990 arrives
                // as (1990, 0, 5), the field shows "05 Jan 1990" with the month name from the
                // default locale, and dateOfBirth is built from "1990", padZero("1") and
                // padZero("5").
                DateTime xx = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
                dobField.setText(xx.toString("dd MMM yyyy"));
                dateOfBirth = String.valueOf(year + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Add User");
        initViews();

        // Reads the session data off the main thread; the country picker is then filled in
        // onPostExecute, on the main thread.
        AppUtils.executeTask(new AsyncTask() {

            CountryList countryList;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadData((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                showResult((Void) o);
            }

            // Also stores agentLogin on the fragment as a side effect; the null return only
            // carries through to showResult.
            protected Void loadData(Void... args) {
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                return null;
            }

            protected void showResult(Void result) {
                super.onPostExecute(result);
                try {
                    // With no country chosen yet, the picker is first loaded with the detected
                    // code, and the MessageListener loads it again when a message arrives. If
                    // anything throws, it falls back to loading with a null country or with the
                    // saved countryName.
                    if (AppUtils.isEmpty(countryName))
                        loadCountryFlagsWithTitle(countryList, rootView, NewUserFragment.this, NewUserFragment.this, 2, AppUtils.detectCountryCode(getActivity(), new MessageListener() {
                            @Override
                            public void onMessage(String message) {
                                loadCountryFlagsWithTitle(countryList, rootView, NewUserFragment.this, NewUserFragment.this, 2, message);
                            }
                        }));
                    else
                        loadCountryFlagsWithTitle(countryList, rootView, NewUserFragment.this, NewUserFragment.this, 2, countryName);
                } catch (Exception ex) {
                    if (AppUtils.isEmpty(countryName))
                        loadCountryFlagsWithTitle(countryList, rootView, NewUserFragment.this, NewUserFragment.this, 2, null);
                    else
                        loadCountryFlagsWithTitle(countryList, rootView, NewUserFragment.this, NewUserFragment.this, 2, countryName);
                }
            }
        });

        submitButton12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This leading-zero check runs before any validator and only when the field has
                // text, so an empty number is left to the not-empty validator.
                if (!AppUtils.isEditTextEmpty(mobileField)) {
                    if (mobileField.getText().toString().startsWith("0")) {
                        AppUtils.showToast(getActivity(), "Mobile No. cannot have leading zero");
                        return;
                    }
                }
                final com.throrinstudio.android.common.libs.validator.Validate displayNameFieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(displayNameField);
                displayNameFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                final com.throrinstudio.android.common.libs.validator.Validate contactNumberFieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(mobileField);
                contactNumberFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                // For dial code "65", the minimum and maximum length are both 8, so exactly 8
                // digits pass; both validators use the same message string.
                if ("65".equalsIgnoreCase(dialCode)) {
                    contactNumberFieldValidator.addValidator(new MinLengthValidator(
                            getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                    contactNumberFieldValidator.addValidator(new MaxLengthValidator(
                            getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                }

                final com.throrinstudio.android.common.libs.validator.Validate dobValidator = new com.throrinstudio.android.common.libs.validator.Validate(dobField);
                dobValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                final com.throrinstudio.android.common.libs.validator.Validate emailFieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(emailField);

                // Allowing empty makes email optional: a blank email passes, and any other text
                // must match the email format.
                com.throrinstudio.android.common.libs.validator.validator.EmailValidator r2 = new com.throrinstudio.android.common.libs.validator.validator.EmailValidator(getActivity());
                r2.setEmptyAllowed(true);
                emailFieldValidator.addValidator(r2);

                final com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(displayNameFieldValidator);
                formValidator.addValidates(contactNumberFieldValidator);
                formValidator.addValidates(dobValidator);
                formValidator.addValidates(emailFieldValidator);

                // The checks after this run only when every field validator passes. Each failure
                // sets one error and returns, so at most one of these errors is shown per tap.
                if (formValidator.validate()) {
                    // Only for dial code "65", the number must also begin with 8 or 9; for
                    // example, "61234567" passes the length check but is rejected here.
                    if ("65".equalsIgnoreCase(dialCode)) {
                        if (!(mobileField.getText().toString().startsWith("8"))
                                && !(mobileField.getText().toString().startsWith("9"))) {
                            mobileField.setError("Invalid mobile no.");
                            return;
                        }
                    }
                    // The minimum length is measured on the untrimmed text, while the request
                    // sends the trimmed value.
                    if (displayNameField.getText().length() < 3) {
                        displayNameField.setError(getResources().getString(R.string.displayname));
                        return;
                    } else
                        displayNameField.setError(null);
                    if (!AppUtils.isValidDisplayName(displayNameField.getText().toString())) {
                        displayNameField.setError(AppUtils.getInvalidNameMessage(getActivity()));
                        return;
                    } else
                        displayNameField.setError(null);
                    // Runs the app's own email check only on non-empty text, after the validator
                    // has already passed it.
                    if (emailField.getText().length() != 0) {
                        if (!AppUtils.isValidEmail(emailField.getText().toString())) {
                            emailField.setError(getResources().getString(R.string.erroremail));
                            return;
                        } else
                            emailField.setError(null);
                    }
                    // Every parameter below is read at submit time, so dialCode and countryIso are
                    // whatever the picker last reported; if no country has been selected, both are
                    // null.
                    final RegistrationTask ret = new RegistrationTask();
                    ret.setUrl(getApiManager().getRegistrationUrl(), getBaseActivity());
                    ret.setContext(getActivity());
                    ret.setMethod("post");
                    ret.setHeaders(AppUtils.getHeaders(getActivity()));
                    ret.addParam("display_name", displayNameField.getText().toString().trim());
                    ret.addParam("country_code", countryIso);
                    // Saving the ISO code here lets a recreated view preselect the same country
                    // instead of detecting it again.
                    countryName = countryIso;
                    ret.addParam("dialing_code", dialCode);
                    ret.addParam("mobile_number", mobileField.getText().toString().trim());
                    if (!AppUtils.isEmpty(emailField.getText().toString()))
                        ret.addParam("email", emailField.getText().toString().trim());
                    ret.addParam("channel", "agent_app");
                    // dateOfBirth can only come from the date dialog; the not-empty check on
                    // dobField is the only gate that a date was picked.
                    ret.addParam("dob", dateOfBirth);
                    ret.execute();
                }
            }
        });
    }

    /**
     * Both a and b apply the same country selection. substring(1) drops the first character of
     * country.getDialCode(), so only the digits after it are stored and compared with "65". Any exception is
     * swallowed, leaving the remaining fields unchanged.
     */
    @Override
    public void onFirstCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            dialCode = country.getDialCode();
            dialCode = dialCode.substring(1);
            countryIso = country.getIsoCode().toLowerCase();
            countryName = country.getIsoCode().toLowerCase();
            if (dialCode.equalsIgnoreCase("65")) {
                // The length filter stops typing past 8 characters, and the validators on submit
                // then demand exactly 8. Choosing any other country replaces the filters with an
                // empty array, which removes that cap.
                mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            } else {
                mobileField.setFilters(new InputFilter[]{});
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onSecondCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            dialCode = country.getDialCode();
            dialCode = dialCode.substring(1);
            countryIso = country.getIsoCode().toLowerCase();
            countryName = country.getIsoCode().toLowerCase();
            if (dialCode.equalsIgnoreCase("65")) {
                mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            } else {
                mobileField.setFilters(new InputFilter[]{});
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Sends the registration request, keeping the loading view visible from request start until a
     * response arrives.
     */
    private class RegistrationTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading(true);
            // Starts from the error text derived from the raw response, so this text is what the
            // toast shows whenever the server message is empty or the response is not valid.
            String message = AppUtils.getErrorMessage(getActivity(), jsonResponse);
            // Every outcome ends in the catch block, which shows the message
            try {
                if (AppUtils.isValidResponse(jsonResponse, getActivity(), NewUserFragment.this)) {
                    Registration jsonResData = new GsonBuilder().create().fromJson(jsonResponse.body, Registration.class);
                    // Status 3048 opens OtpFragment and 3049 opens OtpVerificationFragment; any
                    // other code only shows the message. Both screens get the parsed Registration
                    // and go to loanListener when it is set, otherwise to navigator.
                    if (jsonResData.getStatusCode() == 3048) {
                        OtpFragment otpFragment = new OtpFragment();
                        if (loanListener != null) {
                            otpFragment.setMyLoansFragment(loanListener);
                            otpFragment.setRegistration(jsonResData);
                            loanListener.addFragment(otpFragment);
                        } else {
                            otpFragment.setHomeFragment(navigator);
                            otpFragment.setRegistration(jsonResData);
                            navigator.pushFragment(otpFragment);
                        }
                        // A non-empty server message replaces the default text. The toast is
                        // raised only after the new screen has been added, and the exception's own
                        // text is never displayed.
                        if (!AppHelper.isEmpty(jsonResData.getMessage().toString()))
                            message = jsonResData.getMessage().toString();
                        throw new Exception(getResources().getString(R.string.show_error));
                    } else if (jsonResData.getStatusCode() == 3049) {
                        OtpVerificationFragment otpVerificationFragment = new OtpVerificationFragment();
                        if (loanListener != null) {
                            otpVerificationFragment.setLoanListener(loanListener);
                            otpVerificationFragment.setRegistration(jsonResData);
                            loanListener.addFragment(otpVerificationFragment);
                        } else {
                            otpVerificationFragment.setHostListener(navigator);
                            otpVerificationFragment.setRegistration(jsonResData);
                            navigator.pushFragment(otpVerificationFragment);
                        }
                        if (!AppHelper.isEmpty(jsonResData.getMessage().toString()))
                            message = jsonResData.getMessage().toString();
                        throw new Exception(getResources().getString(R.string.show_error));
                    } else {
                        if (!AppHelper.isEmpty(jsonResData.getMessage().toString()))
                            message = jsonResData.getMessage().toString();
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex) {
                AppHelper.showToast(getActivity(), message);
            }
        }
    }
}
