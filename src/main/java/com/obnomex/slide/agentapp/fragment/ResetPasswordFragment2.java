/*
 * Lets a user set a new password after an OTP step by checking two password fields and posting the
 * new one to the reset endpoint. setOtpForgotPass must be called before the submit button is used,
 * because sendResetPasswordRequest reads the token from that object for the request headers. The
 * click handler runs the checks and only then calls sendResetPasswordRequest, whose
 * ResetPasswordTask shows a loading view and handles the response. A success status and a
 * confirmed back press both clear the fragment stack and open AgentLoginFragment.
 */
package com.obnomex.slide.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.otpforgotpass.OTPForgotPass;
import com.obnomex.slide.agentapp.model.resetpassword.ResetPassword;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class ResetPasswordFragment2 extends SuperRootFragment {

    private AppCompatButton submitButton27;
    /**
     * Provided by setOtpForgotPass; its result token becomes the authorization headers of the
     * reset request.
     */
    private OTPForgotPass otpForgotPass;
    private ShowHidePasswordEditText newPasswordEdit;
    private ShowHidePasswordEditText confirmPasswordEdit;
    private View rootView;


    private LoadingCompound loadingView;

    /**
     * Routes the toolbar back arrow through the activity, which ends in this fragment's
     * onBackPressed confirmation.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getBaseActivity().onBackPressed();
        }
    };

    public void setOtpForgotPass(OTPForgotPass otpForgotPass) {
        this.otpForgotPass = otpForgotPass;
    }

    /**
     * Needs rootView from onCreateView, so it is only called from onViewCreated.
     */
    public void initViews(){
        Toolbar tb = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), tb, backListener, this,true);

        RelativeLayout layoutRoot = rootView.findViewById(R.id.RLRoot);
        LinearLayout layoutDummyFocus = rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(),layoutRoot,layoutDummyFocus);

        loadingView = rootView.findViewById(R.id.ld);
        submitButton27=rootView.findViewById(R.id.btnSubmit);
        newPasswordEdit=rootView.findViewById(R.id.etNewPassword);
        confirmPasswordEdit=rootView.findViewById(R.id.etConfirmNewPassword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.resetpasswordfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(),"Screen: Reset Password");
        initViews();


        // The checks run in a fixed order: both fields non-empty, then the password rule for each
        // field, then equality. Each failure returns before any request is sent.
        submitButton27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The validators are rebuilt on every click, so they always read the current field
                // contents.
                com.throrinstudio.android.common.libs.validator.Validate newPassowrd_FV = new com.throrinstudio.android.common.libs.validator.Validate(newPasswordEdit);
                newPassowrd_FV.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate confirmNewPassowrd_FV = new com.throrinstudio.android.common.libs.validator.Validate(confirmPasswordEdit);
                confirmNewPassowrd_FV.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));



                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(newPassowrd_FV);
                formValidator.addValidates(confirmNewPassowrd_FV);

                // The password rule and match checks run only when formValidator.validate() returns true.
                if (formValidator.validate()) {

                    // An error on the first field stops the click here, so the second field is not
                    // checked until the first passes.
                    if (!AppUtils.isValidPassword(newPasswordEdit.getText().toString())) {
                        newPasswordEdit.setError(AppUtils.getPasswordErrorMessage(getActivity()));
                        return;
                    }
                    // Clears any error left on the field by an earlier failed attempt.
                    newPasswordEdit.setError(null);

                    if (!AppUtils.isValidPassword(confirmPasswordEdit.getText().toString())) {
                        confirmPasswordEdit.setError(AppUtils.getPasswordErrorMessage(getActivity()));
                        return;
                    }
                    confirmPasswordEdit.setError(null);

                    // compareTo is exact and case-sensitive, so "Abc123" and "abc123" count as
                    // different and show the mismatch dialog.
                    if (newPasswordEdit.getText().toString().compareTo(confirmPasswordEdit.getText().toString() ) != 0){
                        AppHelper.showMessageDialog(getActivity(), getString(R.string.new_pass_n_confirm_newpass_not_match));
                        return;

                    }


                    sendResetPasswordRequest();
                }


            }
        });






    }


    /**
     * Passes the new password through SessionStore's rsaEncrypt before adding it as new_password.
     * An exception while building the headers or that parameter is only printed, and execute still
     * runs.
     */
    public void sendResetPasswordRequest(){
        ResetPasswordTask task = new ResetPasswordTask();
        task.setUrl(getApiManager().getResetPasswordUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("post");
        try {
            task.setHeaders(AppUtils.getHeaders(getActivity(), otpForgotPass.getResult().getToken()));
            task.addParam("new_password", SessionStore.getInstance(getActivity()).rsaEncrypt(getActivity(), newPasswordEdit.getText().toString()));

        } catch (Exception e){
            e.printStackTrace();
        }
        task.execute();

    }


    /**
     * onRequestStart shows the loading view, and onResponse hides it before deciding between the
     * success dialog and an error dialog.
     */
    private class ResetPasswordTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading(true);

            // Starts as the message from the response so it can be shown when isValidResponse fails
            // or parsing throws. A non-empty server message replaces it on a non-success status.
            String errorMesssage = null;
            try {
                errorMesssage = AppUtils.getErrorMessage(getActivity(), jsonResponse);

                // On failure the catch block shows errorMesssage from getErrorMessage, not the
                // show_error text carried by this exception.
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), ResetPasswordFragment2.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                GsonBuilder gson = new GsonBuilder();
                Gson parser = gson.create();

                // The body is parsed only after isValidResponse accepts the response.
                ResetPassword object = parser.fromJson(jsonResponse.body, ResetPassword.class);
                // 3719 is the status code of a successful reset
                if (object.getStatusCode() == 3719) {

                    AppHelper.showMessageDialog(getActivity(), object.getMessage());

                    // Replaces the stack with the login screen, so back cannot return to the reset
                    // form.
                    getBaseActivity().resetAndPushFragment(new AgentLoginFragment());


                } else {
                    // An empty server message keeps the message taken from getErrorMessage.
                    if (!AppHelper.isEmpty(object.getMessage())) {
                        errorMesssage = object.getMessage();
                    }
                    throw new Exception(errorMesssage);

                }
            } catch (Exception e) {

                // If no message could be found, the failure is dropped without a dialog.
                if (!AppHelper.isEmpty(errorMesssage)) {
                    AppHelper.showMessageDialog(getActivity(), errorMesssage);
                }
            }
        }
    }



    /**
     * Leaving needs confirmation. On confirm the stack is reset to the login screen, and on cancel
     * the user stays on the form.
     */
    @Override
    public void onBackPressed() {
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_process, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {

                getBaseActivity().resetAndPushFragment(new AgentLoginFragment());
            }
        });
    }
}
