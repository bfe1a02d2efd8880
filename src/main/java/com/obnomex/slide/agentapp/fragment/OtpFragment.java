/*
 * Screen where the user enters a one-time code (the counter is set to six characters) to finish
 * registration, forgotten-password checks or a change of mobile number or email. The mode field,
 * set by the caller, decides what the submit and resend actions do. The click handlers map mode to
 * a request code, and sendRequest maps that code, together with mode, to a VerifyOtpTask or
 * ResendOtpTask with its URL and parameters. The inner tasks show the loading view, parse the JSON
 * body with Gson, and navigate through the tab fragments injected by the setters. While the screen
 * is resumed, a broadcast receiver watches incoming SMS, fills in the code and submits it.
 */
package com.obnomex.slide.agentapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.forgotpassword.ForgotPassword;
import com.obnomex.slide.agentapp.model.otp.OTP;
import com.obnomex.slide.agentapp.model.otpforgotpass.OTPForgotPass;
import com.obnomex.slide.agentapp.model.registration.Registration;
import com.obnomex.slide.agentapp.model.resendotp.ResendOTP;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class OtpFragment extends SuperRootFragment{

    private View rootView;           // Reference to root layout
    private Toolbar toolbar;         // Reference to Toolbar
    private RelativeLayout rootLayout;
    private TextView resendText;
    private ClearableEditText otpField;
    private AppCompatButton submitButton;
    private TextInputLayout otpInputLayout;
    private LoadingCompound loadingView;


    /**
     * Read only outside modeSmsVerify: registration verify and resend take the guest id from it,
     * and a successful register opens email verification with it.
     */
    private Registration registration;
    /**
     * Read only when mode is modeSmsVerify, for the destination and OTP type of the
     * forgotten-password requests.
     */
    private ForgotPassword forgotPassword;
    /**
     * Needed for the back-confirm action and for the register success path; both dereference it
     * without a null check.
     */
    private HomeTabFragment homeFragment;
    /**
     * Used to return the account tab to its root after a change of email or mobile number, when
     * myLoansFragment is null.
     */
    private MeTabFragment accountFragment;
    /**
     * Optional; when set, a successful change pops fragments from this tab instead of resetting
     * the account tab.
     */
    private MyLoansTabFragment myLoansFragment;

    /**
     * Besides being modes, these values are reused as request codes for sendRequest, where they do
     * not mean the same thing; for example, modeChangeEmail as a request code in SMS mode means
     * "verify forgotten-password code".
     */
    public final int modeRegister = 101;
    public final int modeChangeMobile = 102;
    public final int modeChangeEmail = 103;
    public final int modeForgotPass = 104;
    public final int modeSmsVerify = 105;
    public final int modeResendMobile = 106;
    public final int modeResendEmail = 107;

    private int mode = modeRegister;

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    public void setForgotPassword(ForgotPassword forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    /**
     * Set this before the view is created, because initViews reads mode once for screen tracking;
     * the click and response handlers read it again each time they run.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setAccountFragment(MeTabFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    public void setMyLoansFragment(MyLoansTabFragment myLoansFragment) {
        this.myLoansFragment = myLoansFragment;
    }

    public void initViews(){
        toolbar = rootView.findViewById(R.id.toolbar);

        // Only modeSmsVerify is tracked as the SMS screen; every other mode, including change of
        // mobile number, is tracked as the email screen.
        if(mode == modeSmsVerify) {
            AppUtils.trackScreen(getActivity(), "Screen: OTP SMS Verification");
        } else {
            AppUtils.trackScreen(getActivity(), "Screen: OTP Email Verification");
        }

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        rootLayout = (RelativeLayout)rootView.findViewById(R.id.RLRoot);

        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);
        resendText = (TextView)rootView.findViewById(R.id.tvResend);
        otpField = (ClearableEditText) rootView.findViewById(R.id.etOTP);
        submitButton = (AppCompatButton)rootView.findViewById(R.id.btnSubmit);
        otpInputLayout = (TextInputLayout)rootView.findViewById(R.id.tiOTP);
        otpInputLayout.setCounterMaxLength(6);
        otpInputLayout.setCounterEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Confirming resets the home tab to its start; cancelling leaves the user on this screen.
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                homeFragment.resetToHome();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on each resume and unregistered in onPause, so it only
        // listens while the screen is in front; errors are only printed, so manual entry still
        // works.
        try {
            IntentFilter inf = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            getActivity().registerReceiver(smsReceiver, inf);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if(smsReceiver != null) {
                getActivity().unregisterReceiver(smsReceiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // By now onPause has usually unregistered the receiver already; the try block absorbs the
        // exception Android throws when unregistering a receiver that is not registered.
        try {
            if(smsReceiver != null) {
                getActivity().unregisterReceiver(smsReceiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.otpverificationfragment_layout,container,false);
        return rootView;
    }

    /**
     * Maps a request code to a network call. In modeSmsVerify only modeChangeEmail (verify with
     * userID, otp_code, otp_type) and modeChangeMobile (GET resend) do anything, both using
     * forgotPassword. In other modes, six codes each pick their own URL. Any other code sends
     * nothing.
     */
    public void sendRequest(int requestType) {

        if(mode == modeSmsVerify) {

            if (requestType == modeChangeEmail) {
                VerifyOtpTask request = new VerifyOtpTask();
                request.setUrl(getApiManager().getForgotPasswordOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                // Dereferences forgotPassword's result, so forgotPassword must be set whenever
                // mode is modeSmsVerify.
                request.addParam("userID", forgotPassword.getResult().getDestination());
                request.addParam("otp_code", otpField.getText().toString());
                request.addParam("otp_type", forgotPassword.getResult().getOtpType());
                request.execute();
            } else if (requestType == modeChangeMobile) {
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().getResendForgotPasswordOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                // The only GET in this method; its userID parameter goes with the request as a GET
                // rather than in a POST body.
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("userID", forgotPassword.getResult().getDestination());
                request.execute();
            }

        } else {

            if (requestType == modeRegister) {
                VerifyOtpTask request = new VerifyOtpTask();
                request.setUrl(getApiManager().getVerifyOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                // Dereferences registration, so registration must be set whenever a registration
                // code is verified or resent.
                request.addParam("guest_id", registration.getResult().getGuest().getId());
                request.addParam("otp", otpField.getText().toString());
                request.addParam("otp_type", registration.getResult().getOtpType().getOtpType());
                request.execute();
            } else if (requestType == modeChangeMobile) {
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().getResendOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("guest_id", registration.getResult().getGuest().getId());
                request.execute();
            } else if (requestType == modeForgotPass) {
                VerifyOtpTask request = new VerifyOtpTask();
                request.setUrl(getApiManager().getVerifyMobileOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                // Sends only the entered code and the shared headers; no user id is added here.
                request.addParam("otp", otpField.getText().toString());
                request.execute();
            } else if (requestType == modeSmsVerify) {
                VerifyOtpTask request = new VerifyOtpTask();
                request.setUrl(getApiManager().getVerifyEmailOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("otp", otpField.getText().toString());
                request.execute();
            } else if (requestType == modeResendMobile) {
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().getResendMobileOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.execute();
            } else if (requestType == modeResendEmail) {
                ResendOtpTask request = new ResendOtpTask();
                request.setUrl(getApiManager().getResendEmailOtpUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.execute();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Resend mapping: modeChangeMobile → modeResendMobile, modeChangeEmail → modeResendEmail,
        // and any other mode → modeChangeMobile, which resends the forgotten-password code in
        // modeSmsVerify and the registration code otherwise.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == modeChangeMobile) {
                    sendRequest(modeResendMobile);
                } else if(mode == modeChangeEmail) {
                    sendRequest(modeResendEmail);
                } else {
                    sendRequest(modeChangeMobile);
                }
            }
        });

        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching six characters only hides the keyboard; it does not submit.
                if(s.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        otpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard goes through the button click, so the same validation and
                // mode mapping apply.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.throrinstudio.android.common.libs.validator.Validate otpFieldValidator =
                        new com.throrinstudio.android.common.libs.validator.Validate(otpField);
                // The only check is that the field is not empty; the length and the characters are
                // not validated before sending.
                otpFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form validator =
                        new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(otpFieldValidator);
                if(validator.validate()) {

                    // Submit mapping: modeSmsVerify → forgotten-password verify, modeChangeMobile
                    // → mobile verify URL, modeChangeEmail → email verify URL, and any other mode
                    // → registration verify.
                    if(mode == modeSmsVerify) {
                        sendRequest(modeChangeEmail);
                    } else if(mode == modeChangeMobile) {
                        sendRequest(modeForgotPass);
                    } else if(mode == modeChangeEmail) {
                        sendRequest(modeSmsVerify);
                    } else {
                        sendRequest(modeRegister);
                    }
                }
            }
        });

    }


    /**
     * Handles the result of any verify request; the branch it takes depends on the fragment's
     * current mode, not on which request was sent.
     */
    private class VerifyOtpTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

            loadingView.hideLoading(true);
            // Computed first as a fallback. Every failure path below throws, and the catch shows
            // this message; the exception text itself is never shown.
            String errorMessage = AppUtils.getErrorMessage(getActivity(), result);

            try {
                if(AppUtils.isValidResponse(result, getActivity(), OtpFragment.this)) {

                    // These three modes expect the OTPForgotPass shape; all other modes parse the
                    // body as OTP.
                    if(mode == modeSmsVerify || mode == modeChangeMobile || mode == modeChangeEmail) {
                        Gson gson = new GsonBuilder().create();
                        OTPForgotPass otpForgotPass = gson.fromJson(result.body, OTPForgotPass.class);

                        // On status 3073 the server's message is shown. Change-email mode then
                        // returns the account tab to its root, and the other two modes open
                        // ResetPasswordFragment2 with the parsed result.
                        if (otpForgotPass.getStatusCode() == 3073) {
                            AppHelper.showMessageDialog(getActivity(), otpForgotPass.getMessage().toString());
                            if(mode == modeChangeEmail) {
                                accountFragment.resetToRoot();
                            } else {
                                ResetPasswordFragment2 resetPasswordFragment = new ResetPasswordFragment2();
                                resetPasswordFragment.setOtpForgotPass(otpForgotPass);
                                getBaseActivity().pushFragment(resetPasswordFragment);
                            }

                        } else if (otpForgotPass.getStatusCode() == 3718) {
                            // For a change of mobile number or email, with myLoansFragment set,
                            // four fragments are removed from that tab and then one back press is
                            // sent; without it, the account tab is reset.
                            if(mode == modeChangeMobile) {
                                AppHelper.showMessageDialog(getActivity(), getString(R.string.mobile_no_changed_success));
                                if (myLoansFragment != null) {
                                    myLoansFragment.removeLastFragment();
                                    myLoansFragment.removeLastFragment();
                                    myLoansFragment.removeLastFragment();
                                    myLoansFragment.removeLastFragment();
                                    getBaseActivity().onBackPressed();
                                } else {
                                    accountFragment.resetToRoot();
                                }
                            } else if(mode == modeChangeEmail) {
                                AppHelper.showMessageDialog(getActivity(), getString(R.string.email_changed_success));
                                if (myLoansFragment != null) {
                                    myLoansFragment.removeLastFragment();
                                    myLoansFragment.removeLastFragment();
                                    myLoansFragment.removeLastFragment();
                                    myLoansFragment.removeLastFragment();
                                    getBaseActivity().onBackPressed();
                                } else {
                                    accountFragment.resetToRoot();
                                }
                            } else {
                                ResetPasswordFragment2 resetPasswordFragment = new ResetPasswordFragment2();
                                resetPasswordFragment.setOtpForgotPass(otpForgotPass);
                                getBaseActivity().pushFragment(resetPasswordFragment);
                            }
                        } else {
                            // Any other status is a failure; a non-empty server message replaces
                            // the fallback text before the throw sends control to the dialog.
                            if (!AppHelper.isEmpty(otpForgotPass.getMessage().toString())) {
                                errorMessage = otpForgotPass.getMessage().toString();
                            }
                            throw new Exception(getResources().getString(R.string.show_error));
                        }
                    } else {
                        Gson gson = new GsonBuilder().create();
                        OTP otp = gson.fromJson(result.body, OTP.class);

                        // On status 3012 with myLoansFragment set, the message from
                        // getErrorMessage is shown, one fragment is removed and back is pressed.
                        // Otherwise only modeRegister moves on, to email verification, and other
                        // modes do nothing.
                        if (otp.getStatusCode() == 3012) {
                            if (myLoansFragment != null) {
                                AppHelper.showMessageDialog(getActivity(), errorMessage);
                                myLoansFragment.removeLastFragment();
                                getBaseActivity().onBackPressed();
                            } else {
                                if(mode == modeRegister) {
                                    EmailVerificationFragment emailVerificationFragment = new EmailVerificationFragment();
                                    emailVerificationFragment.setCallback(homeFragment);
                                    emailVerificationFragment.setPrefilledEmail(registration.getResult().getGuest().getEmail());
                                    emailVerificationFragment.setRegistration(registration);
                                    emailVerificationFragment.setOtp(otp);
                                    homeFragment.pushFragment(emailVerificationFragment);
                                }
                            }
                        } else {
                            if (!AppHelper.isEmpty(otp.getMessage().toString())) {
                                errorMessage = otp.getMessage().toString();
                            }
                            throw new Exception(getResources().getString(R.string.show_error));
                        }
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                AppHelper.showMessageDialog(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Handles the result of any resend request; every parsed response ends in a message dialog
     * rather than navigation.
     */
    private class ResendOtpTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

            loadingView.hideLoading(true);
            String errorMessage = AppUtils.getErrorMessage(getActivity(), result);

            try {
                if (AppUtils.isValidResponse(result, getActivity(), OtpFragment.this)) {

                    Gson gson = new GsonBuilder().create();
                    ResendOTP resendOtp = gson.fromJson(result.body, ResendOTP.class);

                    // Both branches do the same thing: prefer a non-empty server message, then
                    // throw so the catch shows it. The dialog is the only feedback the user gets
                    // after a resend.
                    if (resendOtp.getStatusCode() == 3048) {
                        if (!AppHelper.isEmpty(resendOtp.getMessage().toString())) {
                            errorMessage = resendOtp.getMessage().toString();
                        }

                        throw new Exception(getResources().getString(R.string.show_error));
                    } else {
                        if (!AppHelper.isEmpty(resendOtp.getMessage().toString())) {
                            errorMessage = resendOtp.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    }

                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                AppHelper.showMessageDialog(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Created once as a field and registered while the screen is resumed; it passes each incoming
     * SMS part on to handleSms.
     */
    private class SmsReceiver extends BroadcastReceiver {

        private final String tag = getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();

            // A broadcast without extras is ignored; each PDU is parsed on its own and handled as
            // a separate message.
            if (data != null) {
                Object pdus[] = (Object[]) data.get("pdus");

                for (int i = 0; i < pdus.length; i++) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    // Despite the variable name, this is the message body, not the sender address;
                    // handleSms looks for the expected sender as the first word of the body.
                    String sender = smsMessage.getMessageBody().toString();
                    handleSms(sender);
                }
            }

        }
    }

    // Fills in the OTP from an SMS of the expected sender and submits it
    private void handleSms(String smsBody) {
        try {
            // The body is split on single spaces. The first word must match slide_sms_sender,
            // ignoring case, and the code is the seventh word minus its last character. Example:
            // "NAME w w w w w 123456." gives smsData[6] "123456." and the code "123456".
            String smsData[] = smsBody.split(" ");
            String tempSender = smsData[0];
            if (tempSender.equalsIgnoreCase(getString(R.string.slide_sms_sender))) {
                String tempOTP = smsData[6].substring(0, smsData[6].length() - 1);

                otpField.setText(tempOTP);
                // Submits through the button, so the same validation and mode-to-request mapping
                // as a manual submit apply.
                submitButton.performClick();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance lives as long as the fragment and is reused for every register and unregister
     * call.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();

    /**
     * Sends clicks to onBackPressed, so they show the same exit confirmation as the back key.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
}
