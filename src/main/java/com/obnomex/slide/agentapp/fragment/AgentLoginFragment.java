/*
 * Runs the agent sign-in screen, where an agent signs in with a mobile number or email and a
 * password, or with a fingerprint using stored sign-in values. On view creation the country list
 * is requested, and the response fills the country pickers, preselecting the last saved country or
 * a detected one. The two country listeners keep the dial code and ISO code that later shape
 * validation, the posted userID and the terms page. A successful sign-in stores the session, the
 * returned token and the sign-in values for fingerprint use, then replaces the fragment stack with
 * the main tab screen. Other status codes show the server message, and status 3001 also offers a
 * download link.
 */
package com.obnomex.slide.agentapp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.FingerprintHelper;
import com.obnomex.slide.agentapp.helper.MaxLengthValidator;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.SaveLogin;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countrylist.Language;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Both country listener interfaces are implemented so either picker can update the shared dial
 * code and ISO code.
 */
public class AgentLoginFragment extends SuperRootFragment implements FirstCountryListener, SecondCountryListener{
    private View rootView;
    private EditText etMobileNoOrEmail,etPassword;
    private AppCompatButton btnNext,btnFingerPrint;
    private LoadingCompound ld;
    private HomeTabFragment homeFragment;
    /**
     * The layout inflated in onCreateView; initViews looks up every view inside it, so the ids it
     * uses must exist in this layout.
     */
    private final int layoutId = R.layout.agenloginfragment_layout;
    private TextView tvAgentLogin,tvVersion,tvTerms,tvForgotPassword;
    private MaterialDialog fingerprintDialog;
    private Spinner spinner;
    private LinearLayout LLPhoneCodeContainer,LLPhoneCode;

    /**
     * Stays null until CountryListRequest parses a response; the terms click handler falls back to
     * empty codes while it is null.
     */
    private CountryList countryList = null;
    /**
     * Taken from the spinner just before each password sign-in so the background success task can
     * save its dial code.
     */
    private Country selectedCountry;
    /**
     * Read once in the background at view creation and again by CountryListRequest if it is still
     * null; supplies the prefilled user ID and the preselected country.
     */
    private SaveLogin savedLogin;
    /**
     * Request codes dispatched by requestData; any other value makes requestData do nothing.
     */
    public final int REQUEST_LOGIN = 101;
    public final int REQUEST_COUNTRY_LIST = 102;
    public final int REQUEST_FINGERPRINT_LOGIN = 103;
    public final int REQUEST_LANGUAGE = 104;
    /**
     * Used as the format string for the terms page, with the country and language codes passed as
     * format arguments.
     */
    private String termsUrl = "https://agent-portal.example/terms";

    /**
     * Defaults to 100; the caller sets 101 before the view is created to show the
     * signed-in-on-another-device heading.
     */
    private int loginState = 100;

    /**
     * Must be called before onViewCreated, which reads the value only once when it sets the
     * heading text.
     */
    public void setLoginState(int loginState){
        this.loginState = loginState;
    }



    /**
     * Looks up the views into fields and wires the phone code row; it must run before any listener
     * setup in onViewCreated, which dereferences these fields.
     */
    public void initViews() {
        LinearLayout LLRoot = (LinearLayout)rootView.findViewById(R.id.LLRoot);
        LinearLayout dummyFocusView = (LinearLayout)rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), LLRoot, dummyFocusView);

        etMobileNoOrEmail = (EditText)rootView.findViewById(R.id.etMobileNoOrEmail);
        etPassword = (EditText)rootView.findViewById(R.id.etPassword);
        btnNext = (AppCompatButton) rootView.findViewById(R.id.btnNext);
        btnFingerPrint = (AppCompatButton) rootView.findViewById(R.id.btnFingerPrint);
        
        ld = (LoadingCompound) rootView.findViewById(R.id.ld);
        spinner = (Spinner) rootView.findViewById(R.id.spinner2);
        tvForgotPassword = (TextView) rootView.findViewById(R.id.tvForgotPassword);
        LLPhoneCodeContainer = (LinearLayout)rootView.findViewById(R.id.LLPhoneCodeContainer);
        LLPhoneCode = (LinearLayout)rootView.findViewById(R.id.LLPhoneCode);
        LLPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is created by the flag loading, so a tap before the country list has
                // loaded does nothing.
                if(  secondCountrySpinner!=null){
                    secondCountrySpinner.performClick();
                }
            }
        });
        // Starts hidden; the text watcher shows it only while the entered text parses as a whole
        // number.
        LLPhoneCodeContainer.setVisibility(View.GONE);
        tvAgentLogin = (TextView) rootView.findViewById(R.id.tvAgentLogin);
        tvVersion = (TextView)rootView.findViewById(R.id.tvVersion);
        tvTerms = (TextView)rootView.findViewById(R.id.tvTerms);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: views are bound first, then the country list request starts, then
        // listeners are attached to the bound views.
        AppUtils.trackScreen(getActivity(), "Screen: Agent Login");
        initViews();
        requestData(REQUEST_COUNTRY_LIST);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    com.throrinstudio.android.common.libs.validator.Validate validatorMobile = new com.throrinstudio.android.common.libs.validator.Validate(etMobileNoOrEmail);
                    validatorMobile.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                    // When the selected dial code is 65 and the input is all digits, the number
                    // must be exactly 8 digits, since the minimum and maximum validators both use
                    // 8; emails and other dial codes only need to be non-empty.
                    if(firstDialCode.equalsIgnoreCase("65") && etMobileNoOrEmail.getText().toString().matches("[0-9]+")){
                        validatorMobile.addValidator(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                        validatorMobile.addValidator(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                    }

                    com.throrinstudio.android.common.libs.validator.Validate validatorPassword = new com.throrinstudio.android.common.libs.validator.Validate(etPassword);
                    validatorPassword.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                    com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                    formValidator.addValidates(validatorMobile);
                    formValidator.addValidates(validatorPassword);

                    // Form.validate runs both field validators, so empty or wrong-length input
                    // stops here without a request.
                    if(formValidator.validate()) {
                        // Even after the length check passes, a dial-code-65 number must start
                        // with 8 or 9; for example 61234567 gets the invalid number error and is
                        // not sent.
                        if(firstDialCode.equalsIgnoreCase("65") && etMobileNoOrEmail.getText().toString().matches("[0-9]+") &&
                                !etMobileNoOrEmail.getText().toString().startsWith("8") && !etMobileNoOrEmail.getText().toString().startsWith("9")){
                            etMobileNoOrEmail.setError(getString(R.string.invalid_mobile_no));
                        }else {
                            selectedCountry = (Country) spinner.getSelectedItem();
                            requestData(REQUEST_LOGIN);
                        }
                    }


                }catch (Exception e){
                    AppUtils.logException(getActivity(), e);

                }
            }
        });

        // The button is shown only if the device supports fingerprint checks; the click handler
        // also checks the API level and whether fingerprint sign-in was enabled.
        if(AppUtils.isFingerprintSupported(getActivity(), false) == true){//show the fingerprint button if biometric authentication is supported
            btnFingerPrint.setVisibility(View.VISIBLE);
        }else{
            btnFingerPrint.setVisibility(View.GONE);
        }
        btnFingerPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFingerprintPrompt();
            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebFragment webFragment = new WebFragment();
                webFragment.setTitle2(getString(R.string.tnc));
                webFragment.setLoadMode(2);
                // Both codes stay empty unless the country list has loaded and a country has been
                // chosen.
                String countryIso = "";
                String languageIso = "";
                if(countryList == null || AppUtils.isEmpty(firstCountryIso))
                {

                }else{
                    // Matches the chosen country ISO code case-insensitively, then keeps the
                    // language code equal to the app's current session language, so the result is
                    // empty if that country lacks the language.
                    for(com.obnomex.slide.agentapp.model.countrylist.Result country: countryList.getResult()){
                        if(country.getCode().compareToIgnoreCase(firstCountryIso) == 0){
                            countryIso = country.getCode();
                            String selectedLanguage = SessionManager.getInstance(AgentLoginFragment.this.getActivity()).getLanguage();
                            if(country.getLanguages().size() >  0){
                                for(Language language: country.getLanguages()){
                                    if(language.getCode() != null){
                                        if(selectedLanguage.compareToIgnoreCase(language.getCode()) == 0){
                                            languageIso = language.getCode();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                webFragment.setUrl(String.format(termsUrl, countryIso, languageIso));
                getBaseActivity().pushFragment(webFragment);

            }
        });

        // check if string is phone number
        etMobileNoOrEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                LongValidator validator = LongValidator.getInstance();
                if(validator.isValid(txt)) {
                    LLPhoneCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    LLPhoneCodeContainer.setVisibility(View.GONE);
                }
                // remove the phone code for email
                EmailValidator emailValidator = EmailValidator.getInstance(true);
                // Any text the email validator accepts also hides the row, so the posted userID
                // never gets a dial code prefix.
                if(emailValidator.isValid(txt)) {
                    LLPhoneCodeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key on the password field submits without the dial-code length and
                // prefix checks that the Next button applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    com.throrinstudio.android.common.libs.validator.Validate validatorMobile = new com.throrinstudio.android.common.libs.validator.Validate(etMobileNoOrEmail);
                    validatorMobile.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                    com.throrinstudio.android.common.libs.validator.Validate validatorPassword = new com.throrinstudio.android.common.libs.validator.Validate(etPassword);
                    validatorPassword.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                    com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                    formValidator.addValidates(validatorMobile);
                    formValidator.addValidates(validatorPassword);

                    if(formValidator.validate()) {
                        selectedCountry = (Country) spinner.getSelectedItem();
                        requestData(REQUEST_LOGIN);
                    }
                    // Returning true consumes the Done action so the keyboard's default handling
                    // does not also run.
                    return true;
                }
                return false;
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                // The forgot-password screen receives the same homeFragment field this fragment
                // holds.
                forgotPasswordFragment.setHomeNavigator(homeFragment);
                getBaseActivity().pushFragment(forgotPasswordFragment);
            }
        });

        if(loginState == 101){
            tvAgentLogin.setText(getString(R.string.agentlogin_on_anotherdevice));
        }

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // In the environment named Live only the version name is shown; other environments
            // show the environment name, the build label and the version name.
            if (ApiService.environment.compareToIgnoreCase("Live") == 0) {
                tvVersion.setText(getString(R.string.version) + " " + pInfo.versionName);
            }else{
                tvVersion.setText( ApiService.environment + " " + getString(R.string.build) + " " + pInfo.versionName);
            }

        }catch (Exception e){

        }


        // The saved sign-in is read off the main thread, and the text field is filled on the main
        // thread after the read.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                savedLogin = SessionManager.getInstance(getActivity()).getSaveLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try{
                    // If savedLogin is null the resulting exception is caught and the field stays
                    // empty.
                    if(AppHelper.isEmpty(savedLogin.getEmailormobileno()) == false){
                        etMobileNoOrEmail.setText(savedLogin.getEmailormobileno());
                    }

                }catch (Exception e){

                }
            }
        });

    }

    /**
     * Builds the fingerprint dialog only when fingerprint sign-in was enabled in SessionStore;
     * otherwise it tells the user how to enable it.
     */
    private void showFingerprintPrompt() {


        // FingerprintManager exists only from Android M, so older devices get no prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//the fingerprint API needs Android M or later
            return;
        }
        if (SessionStore.getInstance(getActivity()).isFingerprintEnabled()) {
            FingerprintManager fm = getActivity().getSystemService(FingerprintManager.class);
            FingerprintHelper.FingerprintCallback cb = new FingerprintHelper.FingerprintCallback() {
                @Override
                public void onSucceeded() {
                    // The dialog is dismissed before the sign-in request starts, so its loading
                    // indicator is not hidden behind the prompt.
                    if(fingerprintDialog != null){
                        fingerprintDialog.dismiss();
                    }
                    // The fingerprint sign-in posts the userID and encrypted password that were
                    // stored by an earlier successful password sign-in.
                    requestData(REQUEST_FINGERPRINT_LOGIN);
                }

                @Override
                public void onUsePassword() {

                }

                @Override
                public void onError(CharSequence msg) {
                    Log.e("FingerPrint Error: ", msg.toString());
                }

            };
            fingerprintDialog = new FingerprintHelper(getActivity(), fm, cb).createDialog();
            fingerprintDialog.show();

        } else {
            AppHelper.showMessageDialog(getActivity(), getString(R.string.enable_fingerpritn_instruction));
        }
    }

    /**
     * Strips the leading character from the dial code, so "+44" becomes "44", which is the form
     * later compared and prepended to the number.
     */
    @Override
    public void onFirstCountrySelected(Country c) {
        try{
            firstDialCode = c.getDialCode();
            firstDialCode = firstDialCode.substring(1);
            firstCountryIso = c.getIsoCode();

        }catch (Exception e){

        }
    }

    /**
     * Writes the same fields as onFirstCountrySelected, so whichever picker changed last decides
     * the dial code and ISO code.
     */
    @Override
    public void onSecondCountrySelected(Country c) {
        try{
            firstDialCode = c.getDialCode();
            firstDialCode = firstDialCode.substring(1);
            firstCountryIso = c.getIsoCode();

        }catch (Exception e){

        }
    }

    /**
     * Fills the country pickers with the loaded list, or with a placeholder list while the request
     * runs or after a failure.
     */
    private class CountryListRequest extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Draws the pickers with a null list so the row exists before the response arrives.
            loadCountryFlags(null, rootView, AgentLoginFragment.this, AgentLoginFragment.this, 2);
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            try{
                Gson gson = new GsonBuilder().create();
                countryList = gson.fromJson(jsonResponse.body, CountryList.class);
                // Only status 1002 is accepted; any other status jumps to the catch block, which
                // draws the pickers with whatever list was parsed.
                if(countryList.getStatusCode() != 1002) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // Saves the list for later use off the main thread; the preselection below does
                // not wait for this task.
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        SessionManager.getInstance(getActivity()).saveCountryList(countryList);
                        if(savedLogin == null) {
                            savedLogin = SessionManager.getInstance(getActivity()).getSaveLogin();
                        }
                        return null;
                    }
                });

                // A saved sign-in preselects its country code; otherwise a detected code is used,
                // and the listener redraws the pickers if the detection reports a code later.
                if(savedLogin != null ){
                    loadCountryFlagsWithTitle(countryList, rootView, AgentLoginFragment.this, AgentLoginFragment.this, 2, savedLogin.getCountrycode());
                }else {
                    loadCountryFlagsWithTitle(countryList, rootView, AgentLoginFragment.this, AgentLoginFragment.this, 2, AppUtils.detectCountryCode(getActivity(), new MessageListener() {
                        @Override
                        public void onMessage(String msg) {
                            loadCountryFlagsWithTitle(countryList, rootView, AgentLoginFragment.this, AgentLoginFragment.this, 2, msg);
                        }
                    }));
                }

            }catch (Exception e){
                loadCountryFlags(countryList, rootView, AgentLoginFragment.this, AgentLoginFragment.this, 2);
            }
        }
    }

    private class LanguageRequest extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            try{
                Gson gson = new GsonBuilder().create();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds and starts one request, chosen by request code, and configures each one before
     * execute.
     */
    public void requestData(int REQUEST_CODE) {
        if(REQUEST_CODE == REQUEST_COUNTRY_LIST) {
            CountryListRequest request = new CountryListRequest();
            request.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
            request.setContext(getActivity());
            // The country list response is cached under the key getCountryList with a lifetime
            // value of 10080 passed to the helper.
            request.setCache(getActivity(), true, "getCountryList", 10080);
            request.setMethod("get");
            request.addQueryParam("page",1);
            request.addQueryParam("limit",100);
            request.setHeaders(AppUtils.getHeaders(this.getActivity()));
            request.addQueryParam("page",1);
            request.addQueryParam("limit",100);
            request.execute();
        }else if(REQUEST_CODE == REQUEST_FINGERPRINT_LOGIN) {
            try {
                LoginRequest request = new LoginRequest();
                request.setUrl(getApiManager().getLoginUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(this.getActivity()));
                // Posts the stored secret name and value as-is; the value was already encrypted
                // when it was saved.
                request.addPostParam("userID", SessionStore.getInstance(getActivity()).getSecretName());
                request.addPostParam("password", SessionStore.getInstance(getActivity()).getSecretValue());
                request.execute();
            }catch (Exception e){

            }
        }else if(REQUEST_CODE == REQUEST_LOGIN) {

            try{
                LoginRequest request = new LoginRequest();
                request.setUrl(getApiManager().getLoginUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(this.getActivity()));
                String email = "";
                // A visible dial code row means the input is a number, so the dial code is
                // prepended; for example 65 and 91234567 post 6591234567.
                if( LLPhoneCodeContainer.getVisibility() == View.VISIBLE){
                    request.addPostParam("userID", firstDialCode + etMobileNoOrEmail.getText().toString().trim());
                    email = firstDialCode + etMobileNoOrEmail.getText().toString();
                }else{
                    request.addPostParam("userID", etMobileNoOrEmail.getText().toString().trim());
                    email = etMobileNoOrEmail.getText().toString().trim();
                }

                // The password is trimmed and RSA-encrypted before posting, and the same encrypted
                // text is kept so a fingerprint sign-in can send it later.
                String encryptedPassword = SessionStore.getInstance(getActivity()).rsaEncrypt(getActivity(), etPassword.getText().toString().trim());
                request.addPostParam("password", encryptedPassword);
                // These values are written to storage only if the response reports status 3019.
                request.secretName = email;
                request.secretValue = encryptedPassword;
                request.execute();

            }catch (Exception e){
                AppUtils.logException(getActivity(), e);
            }

        }else if(REQUEST_CODE == REQUEST_LANGUAGE) {
            LanguageRequest languageRequest = new LanguageRequest();
            languageRequest.setUrl(getApiManager().getLanguageUrl(), getBaseActivity());
            languageRequest.setMethod("get");
            languageRequest.setContext(getActivity());
            // The language response is cached under the key getLanguage with a lifetime value of
            // 604800 passed to the helper.
            languageRequest.setCache(getActivity(), true, "getLanguage", 604800);
            languageRequest.setHeaders(AppUtils.getHeaders(this.getActivity()));
            languageRequest.execute();
        }


    }

    /**
     * Handles both password and fingerprint sign-in responses; only a password sign-in sets the
     * secret fields.
     */
    private class LoginRequest extends AsyncRequestTask{
        private String secretName, secretValue; // kept for fingerprint sign-in once this sign-in succeeds

        @Override
        protected void onRequestStart() {
            // The loading indicator and hidden keyboard stay until a status branch or the catch
            // block hides the loading.
            ld.showLoading();
            getBaseActivity().hideSoftKeyboard();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            // Taken before parsing so a message is ready even when the body cannot be parsed.
            String defaultError = AppUtils.getErrorMessage(getActivity(), response);
            try {

                // When the helper rejects the response, this method ends here and leaves the next
                // steps to that helper.
                if(!AppUtils.isValidResponse(response, getActivity(), AgentLoginFragment.this)){
                    return;
                }

                ld.hideLoading();

                // Backslashes are removed from the body before Gson parses it.
                String body = response.body.replaceAll("\\\\","");
                final AgentLogin agentLogin = new Gson().fromJson(body, AgentLogin.class);
                // Status 3019 is the success path: the secret is stored first, then the session
                // data is written in the background.
                if(agentLogin.getStatusCode() == 3019) {
                    // A null secretName means this was a fingerprint sign-in, so the stored secret
                    // is left unchanged.
                    if(secretName != null){
                        SessionStore.getInstance(getActivity()).saveSecret(secretName, secretValue);
                    }
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        private String email;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try{
                                // A failure while saving credentials is only printed, and the
                                // saved sign-in below is still written.
                                SessionStore.getInstance(getActivity()).saveCredentials(
                                        agentLogin.getResult().getAccess().getToken(),
                                        agentLogin.getResult().getUser().getId(),
                                        agentLogin.getResult().getUser().getName()
                                );

                                SessionStore.getInstance(getActivity()).saveToken(agentLogin.getResult().getAccess().getToken());
                                SessionManager.getInstance(getActivity()).saveAgentLogin(agentLogin);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try{
                                SaveLogin saveLogin = new SaveLogin();
                                // The country code is stored only when one was chosen; the raw
                                // field text is stored in both cases, without the dial code
                                // prefix.
                                if(AppHelper.isEmpty(firstCountryIso) == false) {
                                    saveLogin.setCountrycode(firstCountryIso);
                                    saveLogin.setEmailormobileno(email);
                                }else {
                                    saveLogin.setEmailormobileno(email);
                                }
                                SessionManager.getInstance(getActivity()).saveLogin(saveLogin);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            ld.hideLoading(true);
                            // Runs after the background writes, so the main screen can read the
                            // stored session when it opens.
                            getBaseActivity().resetAndPushFragment(new MainTabFragment());
                            AppUtils.handleLoginSuccess(getActivity());
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            try{
                                // The dial code is saved only for number input, taken from the
                                // spinner's country when the sign-in started.
                                if(LLPhoneCodeContainer.getVisibility() == View.VISIBLE ){
                                    SessionStore.getInstance(getActivity()).savePhone(selectedCountry.getDialCode());
                                }

                            }catch (Exception e){
                                AppUtils.logException(getActivity(), e);
                            }

                            if(etMobileNoOrEmail != null){
                                email = etMobileNoOrEmail.getText().toString();
                            }
                        }
                    });

                }else
                if (agentLogin.getStatusCode() == 3001) {
                    ld.hideLoading(true);
                    if ( !AppHelper.isEmpty(defaultError)) {
                        AppHelper.showDialog(getActivity(), "", defaultError, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try{
                                    ForceUpdate update = new GsonBuilder().create().fromJson(response.body, ForceUpdate.class );
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getResult().getDownloadUrl())));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }else {
                    // For any other status, a non-empty server message replaces the default error,
                    // and the throw sends control to the catch block that shows it.
                    if(!AppHelper.isEmpty(agentLogin.getMessage().toString())){
                        defaultError = agentLogin.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));

                }
            } catch (Exception e) {
                // The exception message is handed to ErrorReporter before the loading is hidden
                // and the error is shown.
                com.a.a.b.ErrorReporter.report(e.getMessage());
                try {
                    ld.hideLoading(true);
                    // No dialog is shown when both the server message and the default error are
                    // empty.
                    if(!AppHelper.isEmpty(defaultError)) {
                        AppHelper.showMessageDialog(getActivity(), defaultError);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }


}
