/*
 * Shows a form for a new email address and sends it to the account API. Views are bound in
 * onViewCreated. The submit click then checks the field and posts the trimmed address with the
 * saved auth token. The response handler hides the loading view and parses the body into an OTP
 * object. For one status code it also pushes an OTP screen onto the tab fragment set through
 * setMeTabNavigator. Every branch of that handler's try block throws on purpose, so each response
 * ends in a message dialog: the server's message when there is one, otherwise the text from
 * AppUtils.getErrorMessage.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.OtpFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.otp.OTP;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * screen for submitting a new email address; status 3049 in the response opens the OTP screen
 * through the tab fragment stored by setMeTabNavigator.
 */
public class ChangeEmailFragment extends SuperRootFragment {

    private RelativeLayout rootLayout;
    private LinearLayout dummyFocusView;
    private Toolbar toolbar;

    private EditText emailEdit;
    private AppCompatButton submitButton;
    private LoadingCompound loadingView;

    private View rootView;

    /**
     * Tab fragment that receives the pushed OTP screen and is also handed to that screen through
     * setAccountFragment. It must be set before a 3049 response arrives, because onResponse calls
     * it with no null check.
     */
    private MeTabFragment listener;

    public void setMeTabNavigator(MeTabFragment meTabFragment) {
        listener = meTabFragment;
    }

    /**
     * binds views from rootView, so it only works after onCreateView; submitButton stays null
     * until this has run.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        this.loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        this.emailEdit = (EditText) rootView.findViewById(R.id.etEmail);
        this.submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        // The reference is kept so initViews can look up its children.
        rootView = inflater.inflate(R.layout.changeemailfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // must run before the click listener is set, because it assigns submitButton.
        initViews();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validation and apirequest
                com.throrinstudio.android.common.libs.validator.Validate fvEmail = new com.throrinstudio.android.common.libs.validator.Validate(emailEdit);
                fvEmail.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                fvEmail.addValidator(new com.throrinstudio.android.common.libs.validator.validator.EmailValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(fvEmail);
                if (formValidator.validate()) {
                    if (emailEdit.getText().length() != 0) {
                        // A second check with AppUtils.isValidEmail runs after the library
                        // validators. Failing it puts the erroremail text on the field and returns
                        // without a request; passing it clears any error still shown on the field.
                        if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
                            emailEdit.setError(getResources().getString(R.string.erroremail));
                            return;
                        } else {
                            emailEdit.setError(null);
                        }
                    }
                    // A new task is built on each valid click, carrying the post method, the saved
                    // auth token and a single parameter.
                    EmailSubmitTask emailSubmitTask = new EmailSubmitTask();
                    emailSubmitTask.setUrl(getApiManager().getEmailUrl(), getBaseActivity());
                    emailSubmitTask.setContext(getActivity());
                    emailSubmitTask.setMethod("post");
                    emailSubmitTask.setAuthToken(AppUtils.getToken(getActivity()));
                    // Surrounding spaces are trimmed before the value goes out as new_email.
                    emailSubmitTask.addParam("new_email", emailEdit.getText().toString().trim());
                    emailSubmitTask.execute();



                }


            }
        });
    }

    private class EmailSubmitTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Shown when the request starts and hidden first thing in onResponse, so every
            // response clears it before any dialog opens.
            loadingView.showLoading();

        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            // Starts as the generic error text, which is what the dialog shows unless a non-empty
            // server message replaces it.
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), ChangeEmailFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    // Any exception inside this try, such as a Gson parse failure or a missing
                    // message, also lands in the catch and shows msg as it stands at that point.
                    OTP result = gson.fromJson(response.body, OTP.class);
                    // this status code opens the OTP screen before the message is shown
                    if (result.getStatusCode() == 3049) {
                        OtpFragment otpFragment = new OtpFragment();
                        // The OTP screen is given the same tab fragment and the change-email mode
                        // before it is pushed.
                        otpFragment.setAccountFragment(listener);

                        otpFragment.setMode(otpFragment.modeChangeEmail);
                        listener.pushFragment(otpFragment);

                        msg = !AppHelper.isEmpty(result.getMessage().toString()) ? result.getMessage().toString() : msg;
                        // The exception's text is never read; throwing only jumps to the catch, so
                        // the dialog still appears after the OTP screen is pushed.
                        throw new Exception(getResources().getString(R.string.show_error));
                    } else {
                        msg = !AppHelper.isEmpty(result.getMessage().toString()) ? result.getMessage().toString() : msg;
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    // not OK: the dialog shows the message from getErrorMessage.
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // The caught exception is not inspected; only msg decides what the user sees.
                AppHelper.showMessageDialog(getActivity(), msg);

            }

        }

    }
}
