/*
 * Shows a screen where the user enters a one-time code, checks that the field is not empty, and
 * submits it with OtpSubmitTask. On a valid response it pushes a change-mobile or change-email
 * fragment, chosen by requestCode, onto the navigator. A forgot-password link runs
 * ForgotPasswordTask, and on success that task pushes a ForgotPasswordFragment in e-mail mode.
 * Both tasks share loadingView: it is shown when the request starts and hidden when the response
 * arrives. setMeTabNavigator must be called before either response comes back, and onCreateView
 * must run before initViews.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.ForgotPasswordFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class OtpVerificationFragment extends SuperRootFragment {

    private RelativeLayout rootLayout;
    private LoadingCompound loadingView;
    private Toolbar toolbar;
    private TextView forgotPasswordView;
    private EditText otpEdit;
    private AppCompatButton submitButton;
    /**
     * This is the navigator that receives every pushed fragment, and it is handed on to each new
     * fragment so they share one stack. It is dereferenced without a null check in both response
     * handlers.
     */
    private MeTabFragment listener;
    // 101 opens the mobile change screen, 102 the e-mail change screen
    private int requestCode = 101;

    public void setMeTabNavigator(MeTabFragment meTabFragment) {
        this.listener = meTabFragment;
    }

    /**
     * This is assigned in onCreateView and read by initViews, so the lookups in initViews depend
     * on the inflation having happened first.
     */
    private View rootView;

    /**
     * This looks up each widget in rootView and wires the toolbar back arrow to the activity's
     * back handling. It must run after onCreateView, or rootView is still null.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(
                AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        forgotPasswordView = (TextView) rootView.findViewById(R.id.tvForgotPassword);
        otpEdit = (EditText) rootView.findViewById(R.id.etOTP);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is attached by the framework,
        // not by the inflater.
        rootView = inflater.inflate(R.layout.authenticationfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be looked up before the click listeners below are attached to them.
        initViews();

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task object is built on every tap rather than reusing one instance.
                ForgotPasswordTask task = new ForgotPasswordTask();
                task.setShowDialog(true);
                task.execute();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validator and form are rebuilt on each click. OtpSubmitTask starts only when
                // formValidator.validate() returns true.
                Validate fieldValidator = new Validate(otpEdit);
                fieldValidator.addValidator(new NotEmptyValidator(getActivity()));

                Form formValidator = new Form();
                formValidator.addValidates(fieldValidator);

                if (formValidator.validate()) {
                    OtpSubmitTask task = new OtpSubmitTask();
                    task.setShowDialog(true);
                    task.execute();
                }
            }
        });
    }

    /**
     * This requests the forgot-password step, and only if the response passes
     * AppUtils.isValidResponse does it move on to the e-mail reset screen.
     */
    private class ForgotPasswordTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // Loading is hidden before the validity check, so the spinner is cleared even when the
            // method returns early on a bad response.
            loadingView.hideLoading(true);

            if (!AppUtils.isValidResponse(jsonResponse, getActivity(), OtpVerificationFragment.this))
                return;

            // Opens a ForgotPasswordFragment in mode 102, sharing the same listener.
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            forgotPasswordFragment.setMeTabNavigator(listener);
            forgotPasswordFragment.setMode(forgotPasswordFragment.modeEmail);
            listener.pushFragment(forgotPasswordFragment);
        }
    }

    /**
     * This submits the entered code and, on a valid response, routes to the next screen according
     * to requestCode.
     */
    private class OtpSubmitTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading(true);

            if (!AppUtils.isValidResponse(jsonResponse, getActivity(), OtpVerificationFragment.this))
                return;

            // With the default requestCode of 101, the first branch is skipped and a
            // ChangeMobileFragment is pushed. Any value other than 101 or 102 pushes nothing.
            if (requestCode == 102) {
                ChangeEmailFragment changeEmailFragment = new ChangeEmailFragment();
                changeEmailFragment.setMeTabNavigator(listener);
                listener.pushFragment(changeEmailFragment);
            } else if (requestCode == 101) {
                ChangeMobileFragment changeMobileFragment = new ChangeMobileFragment();
                changeMobileFragment.setMeTabNavigator(listener);
                listener.pushFragment(changeMobileFragment);
            }
        }
    }
}
