/*
 * Runs the one-time-code step for several flows, chosen by the static mode. The user types a code,
 * and submit checks that it is not empty before calling sendRequest. sendRequest picks the
 * endpoint, HTTP method and parameters for the current mode and request code, then starts a
 * VerifyOtpTask or ResendOtpTask. Each task shows the loading view, parses the JSON body into a
 * model that depends on the mode, and then either navigates or shows a dialog. The caller must set
 * mode and inject the Registration, ForgotPassword, user id or listener that the chosen mode reads
 * before this screen is shown.
 */
package com.obnomex.slide.agentapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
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

public class OtpVerificationFragment extends SuperRootFragment {

    //region OBJECTS
    public final int codeVerify = 101;
    /**
     * These request codes share the values 101 to 104 with mode, so the code compares mode with
     * them directly; mode == codeFetch, for instance, means the forgot-password flow (104).
     */
    public final int codeResend = 102;
    public final int codeConfirm = 103;
    public final int codeFetch = 104;
    // Flow that opened this screen (101 sign-up, 102 mobile change, 103 email change,
    // 104 forgot password, 106 profile verification); selects the endpoints used
    private static int mode = 101;
    /**
     * Supplied by the sign-up flow. sendRequest reads the guest id and OTP type from it in every
     * mode except 104 and 106, and a missing value throws a NullPointerException there because no
     * catch surrounds it.
     */
    private Registration registration;
    /**
     * Supplied by the forgot-password flow. Its destination and OTP type become userID and
     * otp_type when confirming; if reading them fails, both are skipped because the exception is
     * caught and printed.
     */
    private ForgotPassword forgotPassword;
    private View rootView;
    private TextInputLayout otpInputLayout;
    private AppCompatButton submitButton;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private TextView resendText;
    private ClearableEditText otpEditText2;
    /**
     * Used to return to home after sign-up, after profile verification (106) and from the
     * back-confirm dialog, so the caller must set it for those paths.
     */
    private HomeTabFragment hostListener;
    private LoadingCompound loadingView;

    /**
     * Stays null when the parent fragment is not a MeTabFragment.
     */
    private MeTabFragment changeListener;
    private MyLoansTabFragment loanListener;
    /**
     * Sent as userID for the forgot-password resend and as user_profile_id for both
     * profile-verification requests.
     */
    private String userId;

    /**
     * The toolbar back arrow goes through the same confirmation dialog as the back key.
     */
    View.OnClickListener toolbarNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Static, so the value outlives any single instance and must be set again before each new flow
     * shows this screen; it starts at 101 (sign-up).
     */
    public static void setMode(int mode) {
        OtpVerificationFragment.mode = mode;
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }


    public void setForgotPassword(ForgotPassword forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setHostListener(HomeTabFragment hostListener) {
        this.hostListener = hostListener;
    }


    public void setLoanListener(MyLoansTabFragment loanListener) {
        this.loanListener = loanListener;
    }

    //region View setup
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, toolbarNavListener, this, true);
        rootLayout = rootView.findViewById(R.id.RLRoot);

        AppUtils.setupRootLayout(getActivity(), rootLayout);

        //Defining Fields
        loadingView = rootView.findViewById(R.id.ld);
        resendText = rootView.findViewById(R.id.tvResend);
        otpEditText2 = rootView.findViewById(R.id.etOTP);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        otpInputLayout = rootView.findViewById(R.id.tiOTP);
        // The counter only displays progress toward six characters and does not limit input; the
        // text watcher uses the same length of 6 to hide the keyboard.
        otpInputLayout.setCounterMaxLength(6);
        otpInputLayout.setCounterEnabled(true);
    }


    // endregion


    //region LifeCycle methods


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.emailverificationfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The mobile- and e-mail-change modes report back to the Me tab that shows this screen.
        changeListener = getParentFragment() instanceof MeTabFragment ? (MeTabFragment) getParentFragment() : null;
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile verification (106) resends through codeFetch, because sendRequest's 106
                // branch handles only codeVerify and codeFetch; every other mode passes
                // codeResend.
                if (mode == 106) {
                    sendRequest(codeFetch);
                } else {
                    sendRequest(codeResend);
                }
            }
        });
        otpEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the length becomes exactly six, for example on typing the sixth
                // digit; a seventh character does not hide the keyboard again.
                if (s.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done key submits by clicking the button, so both paths go through the
                // same validation.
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
                // A fresh validator is built on each click. It checks only that the field is not
                // empty, so a code shorter than six characters is still sent.
                com.throrinstudio.android.common.libs.validator.Validate otpEditTextValidator =
                        new com.throrinstudio.android.common.libs.validator.Validate(otpEditText2);
                otpEditTextValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Form validator =
                        new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(otpEditTextValidator);
                // Nothing is sent unless validator.validate() returns true. Forgot password (104) submits
                // with codeConfirm, and every other mode, including 106, submits with codeVerify.
                if (validator.validate()) {
                    if (mode == codeFetch) {
                        sendRequest(codeConfirm);
                    } else if (mode == 106) {
                        sendRequest(codeVerify);
                    } else
                        sendRequest(codeVerify);
                }
            }
        });
    }

    /**
     * Dispatches on mode first and on request code second; a request code with no branch for the
     * current mode sends nothing. For example, mode 104 with codeVerify, or mode 106 with
     * codeResend, starts no task.
     */
    public void sendRequest(int requestCode) {
        if (mode == codeFetch) {
            if (requestCode == codeConfirm) {
                VerifyOtpTask verifyOtpTask = new VerifyOtpTask();
                // Forgot-password confirm: a POST with the destination and OTP type from the
                // ForgotPassword result plus the typed code.
                verifyOtpTask.setUrl(getApiManager().getVerifyForgotPasswordOtpUrl(), getBaseActivity());
                verifyOtpTask.setContext(getActivity());
                verifyOtpTask.setMethod("post");
                verifyOtpTask.setHeaders(AppUtils.getHeaders(getActivity()));
                try {
                    verifyOtpTask.addParam("userID", forgotPassword.getResult().getDestination());
                    verifyOtpTask.addParam("otp_type", forgotPassword.getResult().getOtpType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added outside the try, so the typed code is still sent when the ForgotPassword
                // fields could not be read.
                verifyOtpTask.addParam("otp_code", otpEditText2.getText().toString());
                verifyOtpTask.execute();
            } else if (requestCode == codeResend) {
                ResendOtpTask resendOtpTask = new ResendOtpTask();
                resendOtpTask.setUrl(getApiManager().getResendForgotPasswordOtpUrl(), getBaseActivity());
                resendOtpTask.setContext(getActivity());
                resendOtpTask.setMethod("get");
                resendOtpTask.setHeaders(AppUtils.getHeaders(getActivity()));
                // The forgot-password resend is a GET keyed by userId, not by the ForgotPassword
                // destination.
                resendOtpTask.addParam("userID", userId);
                resendOtpTask.execute();
            }
        } else if (mode == 106) {
            if (requestCode == codeVerify) {
                VerifyOtpTask verifyOtpTask = new VerifyOtpTask();
                // Profile verification posts the code as otp together with the profile id; no OTP
                // type is sent.
                verifyOtpTask.setUrl(getApiManager().getVerifyProfileOtpUrl(), getBaseActivity());
                verifyOtpTask.setContext(getActivity());
                verifyOtpTask.setMethod("post");
                verifyOtpTask.setHeaders(AppUtils.getHeaders(getActivity()));
                verifyOtpTask.addParam("otp", otpEditText2.getText().toString());
                verifyOtpTask.addParam("user_profile_id", userId);
                verifyOtpTask.execute();
            } else if (requestCode == codeFetch) {
                ResendOtpTask resendOtpTask = new ResendOtpTask();
                resendOtpTask.setUrl(getApiManager().getResendProfileOtpUrl(), getBaseActivity());
                resendOtpTask.setContext(getActivity());
                resendOtpTask.setMethod("get");
                resendOtpTask.setHeaders(AppUtils.getHeaders(getActivity()));
                resendOtpTask.addParam("user_profile_id", userId);
                resendOtpTask.execute();
            }
        } else {
            // Covers sign-up (101) and the mobile and e-mail change modes (102, 103). All three
            // verify against the registration endpoint, using the guest id and OTP type from
            // registration.
            if (requestCode == codeVerify) {
                VerifyOtpTask verifyOtpTask = new VerifyOtpTask();
                verifyOtpTask.setUrl(getApiManager().getVerifyRegistrationOtpUrl(), getBaseActivity());
                verifyOtpTask.setContext(getActivity());
                verifyOtpTask.setMethod("post");
                verifyOtpTask.setHeaders(AppUtils.getHeaders(getActivity()));
                verifyOtpTask.addParam("guest_id", registration.getResult().getGuest().getId());
                verifyOtpTask.addParam("otp", otpEditText2.getText().toString());
                verifyOtpTask.addParam("otp_type", registration.getResult().getOtpType().getOtpType());
                verifyOtpTask.execute();
            } else if (requestCode == codeResend) {
                ResendOtpTask resendOtpTask = new ResendOtpTask();
                resendOtpTask.setUrl(getApiManager().getResendRegistrationOtpUrl(), getBaseActivity());
                resendOtpTask.setContext(getActivity());
                // Unlike the other two resends, this one is a POST carrying only the guest id.
                resendOtpTask.setMethod("post");
                resendOtpTask.setHeaders(AppUtils.getHeaders(getActivity()));
                resendOtpTask.addParam("guest_id", registration.getResult().getGuest().getId());
                resendOtpTask.execute();
            }
        }
    }


    // endregion


    //region Navigation
    @Override
    public void onBackPressed() {
        // Leaving mid-flow needs confirmation. On confirm, forgot password starts over at a fresh
        // login screen; profile verification (106) shows the sign-up success message and resets
        // the home tab; every other mode just resets the home tab.
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_process, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (mode == codeFetch) {
                    getBaseActivity().resetAndPushFragment(new AgentLoginFragment());
                } else if (mode == 106) {
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.sign_up_success));
                    hostListener.resetToHome();
                } else {
                    hostListener.resetToHome();
                }

            }
        });
    }

    //endregion

    //region AsyncRequest Tasks
    // Both tasks throw to reach the catch block, which shows errorMessage to the user
    private class VerifyOtpTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // The loading view shows before the request. onResponse hides it as its first step, so
            // it clears on every outcome.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            // The default error text is derived from the raw response before parsing; later steps
            // replace it with the server's message when that message is not empty.
            String errorMessage = AppUtils.getErrorMessage(getActivity(), response);
            try {
                // isValidResponse gates parsing; an invalid response goes straight to the dialog
                // with the default error text.
                if (AppUtils.isValidResponse(response, getActivity(), OtpVerificationFragment.this)) {
                    if (mode == codeFetch) {
                        // Forgot-password replies are parsed as OTPForgotPass. Status 3718 pushes
                        // ResetPasswordFragment2 with the parsed reply; any other status shows the
                        // server message, or the default text.
                        OTPForgotPass otpForgotPass = new GsonBuilder().create().fromJson(response.body, OTPForgotPass.class);
                        if (otpForgotPass.getStatusCode() == 3718) {
                            ResetPasswordFragment2 resetPasswordFragment = new ResetPasswordFragment2();
                            resetPasswordFragment.setOtpForgotPass(otpForgotPass);
                            getBaseActivity().pushFragment(resetPasswordFragment);
                        } else {
                            // If getMessage() returns null, toString() throws, that exception is
                            // caught too, and the default text is shown.
                            if (!AppHelper.isEmpty(otpForgotPass.getMessage().toString())) {
                                errorMessage = otpForgotPass.getMessage().toString();
                            }
                            throw new Exception(getResources().getString(R.string.show_error));
                        }

                    } else if (mode == 106) {
                        OTPForgotPass otpForgotPass = new GsonBuilder().create().fromJson(response.body, OTPForgotPass.class);
                        // In mode 106, statuses 3718 and 3073 are handled the same way: reset to
                        // home, then show the sign-up success text by way of the throw.
                        if (otpForgotPass.getStatusCode() == 3718) {
                            hostListener.resetToHome();
                            errorMessage = getString(R.string.sign_up_success);
                            throw new Exception(getResources().getString(R.string.show_error));
                        } else if (otpForgotPass.getStatusCode() == 3073) {
                            hostListener.resetToHome();
                            errorMessage = getString(R.string.sign_up_success);
                            throw new Exception(getResources().getString(R.string.show_error));
                        } else {
                            if (!AppHelper.isEmpty(otpForgotPass.getMessage().toString())) {
                                errorMessage = otpForgotPass.getMessage().toString();
                            }
                            throw new Exception(getResources().getString(R.string.show_error));
                        }
                    } else {
                        // Sign-up and change modes parse an OTP model, and the outcome depends on
                        // status and mode together. For example, status 3012 in mode 102 shows the
                        // mobile-changed dialog and resets the Me tab, while in mode 101 it resets
                        // home and shows sign-up success through the catch.
                        OTP otp = new GsonBuilder().create().fromJson(response.body, OTP.class);
                        if (otp.getStatusCode() == 3012) {
                            if (mode == codeVerify) {
                                hostListener.resetToHome();
                                errorMessage = getString(R.string.sign_up_success);
                                throw new Exception(getResources().getString(R.string.show_error));
                            } else if (mode == codeResend) {
                                AppHelper.showMessageDialog(getActivity(), getString(R.string.mobile_no_changed_success));
                                changeListener.resetToRoot();
                            } else if (mode == codeConfirm) {
                                AppHelper.showMessageDialog(getActivity(), getString(R.string.email_changed_success));
                                changeListener.resetToRoot();
                            }
                        } else if (otp.getStatusCode() == 3073) {
                            // Status 3073 shows its dialogs directly without throwing; only modes
                            // 101 and 103 act on it.
                            if (mode == codeVerify) {
                                AppHelper.showMessageDialog(getActivity(), getString(R.string.sign_up_success));
                                hostListener.resetToHome();
                            } else if (mode == codeConfirm) {
                                // Here the server's own message is shown rather than a fixed
                                // string.
                                AppHelper.showMessageDialog(getActivity(), otp.getMessage().toString());
                                changeListener.resetToRoot();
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
                // A Gson parse failure or a null field also ends here, showing whatever
                // errorMessage held at that point.
                AppHelper.showMessageDialog(getActivity(), errorMessage);
            }

        }
    }

    /**
     * Every valid resend reply ends in a dialog with no navigation. Status 3049 and all other
     * statuses alike show the server message if it is not empty, otherwise the default text.
     */
    private class ResendOtpTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            String errorMessage = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), OtpVerificationFragment.this)) {
                    // Profile resends (106) parse an OTP model and all other modes a ResendOTP
                    // model; only the model class differs.
                    if (mode == 106) {
                        OTP otp = new GsonBuilder().create().fromJson(response.body, OTP.class);
                        if (otp.getStatusCode() == 3049) {
                            if (!AppHelper.isEmpty(otp.getMessage().toString())) {
                                errorMessage = otp.getMessage().toString();
                            }
                            throw new Exception(getResources().getString(R.string.show_error));
                        } else {
                            if (!AppHelper.isEmpty(otp.getMessage().toString())) {
                                errorMessage = otp.getMessage().toString();
                            }
                            throw new Exception(getResources().getString(R.string.show_error));
                        }
                    } else {
                        ResendOTP resendOTP = new GsonBuilder().create().fromJson(response.body, ResendOTP.class);
                        if (resendOTP.getStatusCode() == 3049) {
                            if (!AppHelper.isEmpty(resendOTP.getMessage().toString())) {
                                errorMessage = resendOTP.getMessage().toString();
                            }
                            throw new Exception(getResources().getString(R.string.show_error));
                        } else {
                            if (!AppHelper.isEmpty(resendOTP.getMessage().toString())) {
                                errorMessage = resendOTP.getMessage().toString();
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
    //endregion
}
