/*
 * Lets a signed-in user change their password. All three fields must be non-empty, the new and
 * confirmation values must each pass AppUtils.isValidPassword, and the two must match exactly
 * before submitRequest posts the old and new passwords, each RSA-encrypted through SessionStore.
 * ResetPasswordTask shows loading while the request runs. In onResponse it treats status code 3719
 * as success: it shows the server message and calls resetToRoot on the MeTabFragment set through
 * setMeTabNavigator. Every other outcome ends in a single error dialog built from the response or
 * the server message.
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

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.resetpassword.ResetPassword;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class ResetPasswordFragment extends SuperRootFragment {

    private View rootView;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private LinearLayout dummyFocusLayout;
    private ClearableEditText oldPasswordField;
    private ClearableEditText newPasswordField;
    private ClearableEditText confirmPasswordField;
    private AppCompatButton submitButton;
    private LoadingCompound loadingView;
    /**
     * Set only through setMeTabNavigator and null until then.
     */
    private MeTabFragment callback;

    public ResetPasswordFragment() {
    }

    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        // Back goes through the inherited activityBackListener rather than a listener defined in
        // this class.
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        rootLayout = rootView.findViewById(R.id.RLRoot);
        dummyFocusLayout = rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);

        loadingView = rootView.findViewById(R.id.ld);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        oldPasswordField = rootView.findViewById(R.id.etOldPassword);
        newPasswordField = rootView.findViewById(R.id.etNewPassword);
        confirmPasswordField = rootView.findViewById(R.id.etConfirmNewPassword);

    }

    /**
     * This must be called before a 3719 response arrives, because the response handler calls
     * resetToRoot on the stored callback.
     */
    public void setMeTabNavigator(MeTabFragment callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching and kept in rootView so initViews can find the fields after
        // onViewCreated.
        rootView = inflater.inflate(R.layout.changepasswordfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Screen tracking runs before the views are bound, once each time the view is created.
        AppUtils.trackScreen(getActivity(), "Screen: Reset Password");
        initViews();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.throrinstudio.android.common.libs.validator.Validate oldPasswordFieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(oldPasswordField);
                oldPasswordFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Validate newPasswordFieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(newPasswordField);
                newPasswordFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Validate confirmPasswordFieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(confirmPasswordField);
                confirmPasswordFieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(oldPasswordFieldValidator);
                validator.addValidates(newPasswordFieldValidator);
                validator.addValidates(confirmPasswordFieldValidator);
                if (validator.validate()) {
                    // Checks run in order and stop at the first failure: new password rules, then
                    // confirmation rules, then equality. If the new password fails, only that
                    // field gets an error and the confirmation field's error is left unchanged.
                    if (!AppUtils.isValidPassword(newPasswordField.getText().toString())) {
                        newPasswordField.setError(AppUtils.getPasswordErrorMessage(getActivity()));
                    } else {
                        // Errors are cleared as each stage passes, so a corrected field loses its
                        // stale message on the next submit.
                        newPasswordField.setError(null);
                        if (!AppUtils.isValidPassword(confirmPasswordField.getText().toString())) {
                            confirmPasswordField.setError(AppUtils.getPasswordErrorMessage(getActivity()));
                        } else {
                            confirmPasswordField.setError(null);
                            // compareTo returning 0 means the two strings are identical character
                            // for character, case included; a mismatch shows a dialog instead of a
                            // field error.
                            if (newPasswordField.getText().toString().compareTo(confirmPasswordField.getText().toString()) == 0) {
                                submitRequest();
                            } else
                                AppHelper.showMessageDialog(getActivity(), getString(R.string.new_pass_n_confirm_newpass_not_match));
                        }
                    }
                }
            }
        });

    }

    public void submitRequest() {
        ResetPasswordTask changePasswordTask = new ResetPasswordTask();
        // A POST to the change-password URL with the app's headers; the passwords are sent only as
        // RSA-encrypted values, never as the typed text.
        changePasswordTask.setUrl(getApiManager().getChangePasswordUrl(), getBaseActivity());
        changePasswordTask.setContext(getActivity());
        changePasswordTask.setMethod("post");
        changePasswordTask.setHeaders(AppUtils.getHeaders(getActivity()));
        try {

            // Both encryptions share one try, so if the old password's encryption throws, the new
            // password is not added either, yet the request still runs.
            changePasswordTask.addParam("old_password", SessionStore.getInstance(getActivity()).rsaEncrypt(getActivity(), oldPasswordField.getText().toString()));
            changePasswordTask.addParam("new_password", SessionStore.getInstance(getActivity()).rsaEncrypt(getActivity(), newPasswordField.getText().toString()));

        } catch (Exception e) {
            // passwords that fail to encrypt are left out of the request
        }
        changePasswordTask.execute();
    }

    private class ResetPasswordTask extends AsyncRequestTask {


        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Hidden first so the loading view clears on every outcome; message starts as the
            // error text AppUtils derives from the response.
            loadingView.hideLoading(true);
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {

                // A false result skips parsing and goes to the catch with that derived message.
                boolean status = AppUtils.isValidResponse(response, getActivity(), ResetPasswordFragment.this);

                if (status) {

                    // A parse failure, or a null message reached by toString below, throws and
                    // also lands in the catch.
                    ResetPassword object = new GsonBuilder().create().fromJson(response.body, ResetPassword.class);

                    // Only status code 3719 counts as success here and hands off to the callback's
                    // OTP input. Any other code, even after isValidResponse passes, ends in the
                    // catch below.
                    if (object.getStatusCode() == 3719) {
                        if (!AppHelper.isEmpty(object.getMessage().toString()))
                            AppHelper.showMessageDialog(getActivity(), object.getMessage().toString());
                        // On 3719 the server message, if any, is shown first, then the host's
                        // stack is reset through callback, which must be non-null by now.
                        callback.resetToRoot();
                    } else {
                        if (!AppHelper.isEmpty(object.getMessage().toString()))
                            message = object.getMessage().toString();
                        // Other codes replace the derived message with the server's when it is not
                        // empty, then throw so the catch shows it.
                        throw new Exception(getResources().getString(R.string.show_error));
                    }

                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

            } catch (Exception e) {
                // An empty message shows no dialog, so a failure with no text from AppUtils or the
                // server ends with only the loading view hidden.
                if (!AppHelper.isEmpty(message))
                    AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }
}
