/*
 * Runs a forgot-password screen that loads a country list for a dial-code picker, checks a user
 * ID, phone number or email typed into one field, and posts it to the forgot-password endpoint.
 * onViewCreated wires the views and starts the country-list request, and the submit button checks
 * the field and calls sendRequest again to send the reset request. Two pieces of shared state
 * decide both the validation rules and whether a dial code is put in front of the posted ID: the
 * phone-code container's visibility, set by the text watcher, and dialCode, set by the country
 * callbacks. Responses go to inner AsyncRequestTask subclasses, which push an OTP screen, show a
 * message dialog or navigate back.
 */
package com.obnomex.slide.agentapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MaxLengthValidator;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.forgotpassword.ForgotPassword;

import com.throrinstudio.android.common.libs.validator.FieldValidator;
import com.throrinstudio.android.common.libs.validator.FormValidator;
import com.throrinstudio.android.common.libs.validator.rules.PhoneRule;
import com.throrinstudio.android.common.libs.validator.rules.RequiredRule;
import com.throrinstudio.android.common.libs.validator.rules.UserIdRule;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class ForgotPasswordFragment extends SuperRootFragment implements FirstCountryListener, SecondCountryListener {

    private Toolbar toolbar;

    private RelativeLayout rootLayout;
    private EditText userIdEditText;
    private AppCompatButton submitButton10;
    private LoadingCompound loadingView;
    private CountryList countryList;
    private View rootView;
    private Country selectedCountry;
    private Spinner countrySpinner;
    private LinearLayout phoneCodeContainer;
    private MeTabFragment listener;
    /**
     * Given to each OTP fragment that ForgotPasswordTask pushes, as its home or host navigator.
     */
    private HomeTabFragment homeNavigator;
    /**
     * Holds the dial code without its first character, e.g. "65" for "+65". It starts empty, so
     * until a country is chosen nothing is put in front of the ID and the eight-digit rules do not
     * apply.
     */
    private String dialCode = "";
    /**
     * Mode values select the submit path in sendRequest. The default is user-ID mode.
     */
    public final int modeUserId = 101;
    public final int modeEmail = 102;
    private int mode = modeUserId;

    /**
     * Call this before submit. sendRequest reads mode when it builds the reset request, and
     * ResetEmailTask reads it again when the response arrives.
     */
    public void setMode(int mode) {
        this.mode = mode;

    }

    /**
     * Only stores the listener. ResetEmailTask calls resetToRoot on it in email mode
     * without a null check, so set it before that response arrives.
     */
    public void setMeTabNavigator(MeTabFragment listener) {

        this.listener = listener;
    }

    /**
     * Needs rootView from onCreateView, so it runs from onViewCreated. The phone-code container
     * starts hidden, and only the text watcher shows it, once the input parses as a number.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        userIdEditText = (EditText) rootView.findViewById(R.id.etUserID);
        submitButton10 = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinner2);
        phoneCodeContainer = (LinearLayout) rootView.findViewById(R.id.LLPhoneCodeContainer);
        phoneCodeContainer.setVisibility(View.GONE);
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in rootView because initViews and the country-flag loaders look up views through
        // it.
        rootView = inflater.inflate(R.layout.forgotpasswordfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Forgot Password");
        initViews();
        // Request code 102 fetches the country list as soon as the view exists. The request codes
        // are separate from the mode values, even though both use 101 and 102.
        sendRequest(102);
        submitButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The rules are rebuilt on every click because they depend on the current text,
                // the dial code and the container's visibility.
                FieldValidator fV = new FieldValidator(userIdEditText);
                fV.addRule(new RequiredRule(getActivity()));

                // With dial code 65 and an all-digit input, the min and max rules of 8 together
                // demand exactly eight digits.
                if (dialCode.equalsIgnoreCase("65") && userIdEditText.getText().toString().matches("[0-9]+")) {
                    fV.addRule(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg),8));
                    fV.addRule(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg),8));
                }
                // A visible container means the input was read as a number, so it is checked as a
                // phone number; otherwise it is checked as a user ID.
                if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                        fV.addRule(new PhoneRule(getActivity()));
                } else {
                    fV.addRule(new UserIdRule(getActivity()));

                }

                FormValidator formValidator = new FormValidator();
                formValidator.addField(fV);

                if (formValidator.validate()) {

                    // This extra check runs after the rules pass: for dial code 65 the number must
                    // start with 8 or 9. So "91234567" goes on, while "61234567" gets an error on
                    // the field and no request is sent.
                    if (dialCode.equalsIgnoreCase("65") && userIdEditText.getText().toString().matches("[0-9]+")) {
                        if(!userIdEditText.getText().toString().startsWith("8") && !userIdEditText.getText().toString().startsWith("9")){
                            userIdEditText.setError("Invalid mobile no.");
                            return;
                        }
                    }

                    selectedCountry = (Country) countrySpinner.getSelectedItem();

                    // Code 101 sends the reset request for the current mode.
                    sendRequest(101);

                }

            }
        });

        userIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String getString=charSequence.toString();

                LongValidator validator = LongValidator.getInstance();

                // LongValidator accepts text that parses as a long. So digits-only input shows the
                // dial-code picker, and anything else hides it.
                if (validator.isValid(getString)) {
                    //number only
                    phoneCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    phoneCodeContainer.setVisibility(View.GONE);

                }

                // An input that is a valid email hides the container even if the number check
                // above showed it; the true argument lets local addresses count as valid.
                EmailValidator emailValidator = EmailValidator.getInstance(true);
                if (emailValidator.isValid(getString)){
                    phoneCodeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Handles the country-list response: it parses the list, stores it through SessionManager and
     * fills the flag spinner.
     */
    private class CountryListTask extends AsyncRequestTask {

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            AppUtils.getErrorMessage(getActivity(), jsonResponse);
            try {
                //if not successful throw a generic error message
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), ForgotPasswordFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                countryList = gson.fromJson(jsonResponse.body, CountryList.class);

                // Only status 1002 counts as success here; any other status falls into the catch
                // block.
                if (countryList.getStatusCode() != 1002) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // save the country list in the background
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        SessionManager.getInstance(getActivity())
                                .saveCountryList(countryList);
                        return null;
                    }
                });

                // The value from detectCountryCode picks the starting flag. When detection reports
                // back through MessageListener, the flags are loaded again from the list saved in
                // SessionManager, using the reported title.
                loadCountryFlagsWithTitle(countryList, rootView, ForgotPasswordFragment.this
                        , ForgotPasswordFragment.this, 1, AppUtils.detectCountryCode(getActivity(), new MessageListener() {
                    @Override
                    public void onMessage(String title) {
                        //reload the flags from the stored list with the given title
                        loadCountryFlagsWithTitle(SessionManager.getInstance(getActivity())
                                .getCountryList(), rootView, ForgotPasswordFragment.this
                                , ForgotPasswordFragment.this, 1, title);
                    }
                }));
            } catch (Exception e) {
                // on any failure, show the flags from the list loaded so far
                loadCountryFlags(countryList, rootView, ForgotPasswordFragment.this
                        , ForgotPasswordFragment.this, 1);
            }

        }

        @Override
        protected void onRequestStart() {
        }
    }

    /**
     * Dispatches on requestCode: 102 loads the country list, 101 sends the reset request, and any
     * other value does nothing. In user-ID mode the ID goes through ForgotPasswordTask. In email
     * mode the same trimmed text goes through ResetEmailTask, silently and with no dial code in
     * front.
     */
    public void sendRequest(int requestCode) {
        if (requestCode == 102) {
            CountryListTask countryListTask = new CountryListTask();
            countryListTask.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            countryListTask.setContext(getActivity());
            // The response is cached under the key getCountryList, and the request asks for page 1
            // with a limit of 100 entries.
            countryListTask.setCache(getActivity(), true, "getCountryList", 10080);
            countryListTask.setMethod("get");
            countryListTask.addParam("page", 1);
            countryListTask.addParam("limit",  100);
            countryListTask.setHeaders(AppUtils.getHeaders(getActivity()));
            countryListTask.execute();
        } else if (requestCode == 101) {
            if (mode == modeUserId) {
                ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask();
                forgotPasswordTask.setUrl(getApiManager().getForgotPasswordUrl(), getBaseActivity());
                forgotPasswordTask.setContext(getActivity());
                forgotPasswordTask.setMethod("post");
                forgotPasswordTask.setHeaders(AppUtils.getHeaders(getActivity()));
                // The dial code is put in front only while the container is visible. For example,
                // dial code 65 and input " 91234567 " post userID "6591234567".
                if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                    forgotPasswordTask.addPostParam("userID", dialCode + userIdEditText.getText().toString().trim());
                } else {
                    forgotPasswordTask.addPostParam("userID", userIdEditText.getText().toString().trim());
                }

                forgotPasswordTask.execute();

            } else if (mode == modeEmail) {

                ResetEmailTask resetEmailTask = new ResetEmailTask();
                resetEmailTask.setUrl(getApiManager().getForgotPasswordUrl(), getBaseActivity());
                resetEmailTask.setContext(getActivity());
                resetEmailTask.setMethod("post");
                resetEmailTask.setHeaders(AppUtils.getHeaders(getActivity()));
                resetEmailTask.addPostParam("userID", userIdEditText.getText().toString().trim());
                resetEmailTask.setSilent(true);
                resetEmailTask.execute();


            }


        }
    }

    /**
     * Handles the user-ID reset response. Every path through onResponse ends in the catch block,
     * which shows message in a dialog when it is not empty; the text of the thrown exception is
     * never shown.
     */
    private class ForgotPasswordTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {

            loadingView.hideLoading(true);
            // message starts as the library's error text and is replaced by the server's message
            // whenever that message is not empty.
            String message = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                //if not successful throw a generic error message
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), ForgotPasswordFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                ForgotPassword forgotPassword = gson.fromJson(jsonResponse.body, ForgotPassword.class);


                // Status 3048 pushes OtpFragment in SMS-verify mode with the parsed response; the
                // throw that follows only routes control to the dialog.
                if (forgotPassword.getStatusCode() == 3048) {

                    OtpFragment otpFragment = new OtpFragment();
                    otpFragment.setHomeFragment(homeNavigator);
                    otpFragment.setMode(otpFragment.modeSmsVerify);
                    otpFragment.setForgotPassword(forgotPassword);

                    getBaseActivity().pushFragment(otpFragment);
                    if (!AppHelper.isEmpty(forgotPassword.getMessage().toString())) {
                        message = forgotPassword.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));

                } else if (forgotPassword.getStatusCode() == 3049) {
                    OtpVerificationFragment otpVerificationFragment=new OtpVerificationFragment();
                    otpVerificationFragment.setHostListener(homeNavigator);
                    otpVerificationFragment.setUserId(userIdEditText.getText().toString().trim());
                    otpVerificationFragment.setForgotPassword(forgotPassword);
                    OtpVerificationFragment.setMode(104);

                    getBaseActivity().pushFragment(otpVerificationFragment);
                    if (!AppHelper.isEmpty(forgotPassword.getMessage().toString())) {
                        message = forgotPassword.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));
                } else if (forgotPassword.getStatusCode() == 3003) {
                    OtpVerificationFragment otpVerificationFragment = new OtpVerificationFragment();
                    otpVerificationFragment.setHostListener(homeNavigator);
                    otpVerificationFragment.setUserId(userIdEditText.getText().toString().trim());
                    otpVerificationFragment.setForgotPassword(forgotPassword);
                    OtpVerificationFragment.setMode(104);

                    getBaseActivity().pushFragment(otpVerificationFragment);
                    if (!AppHelper.isEmpty(forgotPassword.getMessage().toString())) {
                        message = forgotPassword.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));

                } else {
                    if (!AppHelper.isEmpty(forgotPassword.getMessage().toString())) {
                        message = forgotPassword.getMessage().toString();
                    }

                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(message)) {
                    AppHelper.showMessageDialog(getActivity(), message);
                }

            }

        }


    }

    /**
     * Handles the email-mode reset response; an invalid response returns early, after the loader
     * is hidden.
     */
    private class ResetEmailTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading(true);

            if (!AppUtils.isValidResponse(jsonResponse, getActivity(), ForgotPasswordFragment.this)) {
                return;
            } else {
                // mode is read again when the response arrives. User-ID mode shows the email
                // notice and goes back; email mode shows it and asks listener to reset to its
                // root.
                if (mode == modeUserId) {

                    AppHelper.showMessageDialog(getActivity(), getString(R.string.email_toresetpassword));

                    getBaseActivity().onBackPressed();
                } else if (mode == modeEmail) {
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.email_toresetpassword));
                    listener.resetToRoot();


                }
            }
        }
    }

    /**
     * Both country callbacks store the dial code minus its first character, e.g. "+65" becomes
     * "65". Any exception from the lookup or the trimming is swallowed.
     */
    @Override
    public void onFirstCountrySelected(Country country) {
        try {
            dialCode = country.getDialCode();
            dialCode = dialCode.substring(1);
        } catch (Exception e) {

        }
    }

    /**
     * Handled the same way as onFirstCountrySelected, so whichever picker fires last sets
     * dialCode.
     */
    @Override
    public void onSecondCountrySelected(Country country) {
        try {
            dialCode = country.getDialCode();
            dialCode = dialCode.substring(1);
        } catch (Exception e) {

        }
    }
}
