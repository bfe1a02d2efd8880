/*
 * Collects an email address after an OTP step of sign-up and posts it as the user's new email, or
 * lets the user skip and end sign-up. The host hands in the prefilled email, registration, OTP
 * result and callback through setters. initViews reads prefilledEmail, and the request and
 * response code read otp, registration and callback, so all of them must be set before the view is
 * created and submit is pressed. Submit checks that the field is not empty, then submitEmailChange
 * starts an EmailVerificationTask whose onResponse either pushes an OtpVerificationFragment or
 * shows an error. Skip and a confirmed back press both run finishSignUp.
 */
package com.obnomex.slide.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.otp.OTP;
import com.obnomex.slide.agentapp.model.registration.Registration;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class EmailVerificationFragment extends SuperRootFragment {

    private View rootView;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private ClearableEditText emailField;
    /**
     * Read only in initViews, so setting it after the view exists does not change the field.
     */
    private String prefilledEmail;
    private AppCompatButton submitButton;
    private TextView skipButton;
    private LoadingCompound loadingView;
    private Registration registration;
    /**
     * Result of the earlier OTP step. Its user id is sent as user_profile_id and passed on to the
     * next OTP screen, so a null otp, result or user makes the submit path throw.
     */
    private OTP otp;

    /**
     * Host used both to return home on finish and to push the follow-up OTP screen; it is
     * dereferenced without a null check.
     */
    private HomeTabFragment callback;

    public void setPrefilledEmail(String prefilledPhoneNumber) {
        this.prefilledEmail = prefilledPhoneNumber;
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    public void setOtp(OTP otp) {
        this.otp = otp;
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    /**
     * The only code submitEmailChange acts on; the submit button always passes this value.
     */
    public final int requestCode = 101;

    public EmailVerificationFragment() {
    }

    /**
     * Given to the toolbar so its back control goes through the same exit confirmation as the
     * system back press.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, true);

        rootLayout = rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = rootView.findViewById(R.id.ld);
        emailField = rootView.findViewById(R.id.etEmail);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        skipButton = rootView.findViewById(R.id.tvSkip);

        // A prefilled email locks the field, so the user submits exactly that address; without one
        // the field is cleared and left editable.
        if (!AppHelper.isEmpty(prefilledEmail)) {
            emailField.setText(prefilledEmail);
            emailField.setEnabled(false);
        } else {
            emailField.setText("");
            emailField.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching and kept so that initViews can look up the children once
        // onViewCreated runs.
        rootView = inflater.inflate(R.layout.emailverificationafterotpfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before the listeners below are attached, since those listeners use
        // submitButton and skipButton.
        initViews();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validators are rebuilt on each click, and only emptiness is checked here, not
                // the email format.
                com.throrinstudio.android.common.libs.validator.Validate emailFieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(emailField);
                emailFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(emailFieldValidator);
                if (validator.validate()) {
                    submitEmailChange(requestCode);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSignUp();
            }
        });

    }

    public void submitEmailChange(int requestCode) {

        // Both switches test the same value, so only 101 starts a request and any other code
        // returns without doing anything.
        switch (requestCode) {
            case 101:
                switch (requestCode) {
                    case 101:

                        EmailVerificationTask emailVerificationTask = new EmailVerificationTask();
                        emailVerificationTask.setUrl(getApiManager().getUpdateEmailUrl(), getBaseActivity());
                        emailVerificationTask.setContext(getActivity());
                        emailVerificationTask.setMethod("post");
                        emailVerificationTask.setHeaders(AppUtils.getHeaders(getActivity()));
                        // The body is the user id from the stored OTP result plus the field's
                        // current text, sent as a POST with the app's standard headers.
                        emailVerificationTask.addParam("user_profile_id", otp.getResult().getUser().getId());
                        emailVerificationTask.addParam("new_email", emailField.getText().toString());
                        emailVerificationTask.execute();

                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_process, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                finishSignUp();
            }
        });
    }

    /**
     * Returns the host to home first, then shows the sign-up success message over it.
     */
    public void finishSignUp() {
        callback.resetToHome();
        AppHelper.showMessageDialog(getActivity(), getString(R.string.sign_up_success));
    }

    private class EmailVerificationTask extends AsyncRequestTask {


        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Loading is hidden before any branch so every outcome clears it; message starts as
            // the error text AppUtils derives from the response.
            loadingView.hideLoading(true);
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {

                // The fragment is passed in so isValidResponse can act on it; a false result goes
                // straight to the catch with the derived message.
                boolean status = AppUtils.isValidResponse(response, getActivity(), EmailVerificationFragment.this);

                if (status) {

                    OTP object = new GsonBuilder().create().fromJson(response.body, OTP.class);

                    // Status code 3049 moves on to OTP verification: the new screen gets the same
                    // host, registration and user id before it is pushed.
                    if (object.getStatusCode() == 3049) {
                        OtpVerificationFragment otpVerificationFragment = new OtpVerificationFragment();
                        otpVerificationFragment.setHostListener(callback);
                        otpVerificationFragment.setRegistration(registration);
                        otpVerificationFragment.setUserId(otp.getResult().getUser().getId());
                        // setMode is called on the class rather than on the new instance, so the
                        // value is not tied to this one screen.
                        OtpVerificationFragment.setMode(106);
                        callback.pushFragment(otpVerificationFragment);
                        if (!AppHelper.isEmpty(object.getMessage().toString())) {
                            message = object.getMessage().toString();
                        }
                        // the server message is always shown through the catch below
                        throw new Exception(getResources().getString(R.string.show_error));

                    } else {
                        // Any other status code shows the server message when it is not empty,
                        // else the derived one, and nothing is pushed.
                        if (!AppHelper.isEmpty(object.getMessage().toString())) {
                            message = object.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    }

                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

            } catch (Exception e) {
                // Every path through the try ends here, including parse failures, so this dialog
                // is the only place a response message is shown.
                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }
}
