/*
 * Lets the user type the one-time code for linking a bank account, sends it for verification, and
 * allows a new code to be requested after a countdown ends. The layout is inflated and bound by
 * ButterKnife in onCreateView, and onViewCreated then sets up the toolbar, limits the code field
 * and starts a 600-second countdown that keeps the resend link disabled. Tapping the resend link
 * or the done button goes through onViewClicked to one of two AsyncRequestTask subclasses, which
 * post the bank code, and for verification the code itself, and handle the JSON reply on their
 * own. The countdown subscription and the ButterKnife binding are both released in onDestroyView.
 */
package com.obnomex.slide.agentapp.fragment.home.bnilink;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.linkbank.BankRegisterResendOTPModel;
import com.obnomex.slide.agentapp.model.linkbank.BankRegisterVerifyModel;
import com.obnomex.slide.agentapp.view.PinEntryEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

/**
 * The verify and resend replies are parsed with Gson into model classes, and errors in either
 * reply are shown as a toast only while the fragment is visible to the user.
 */
public class LinkDanamonBankOTPFragment extends SuperRootFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tbTitle)
    TextView tbTitle;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.etOtp)
    PinEntryEditText etOtp;
    @BindView(R.id.tvResend)
    TextView tvResend;
    @BindView(R.id.btnDone)
    Button btnDone;
    View rootView;
    Unbinder unbinder;
    /**
     * Length of the resend countdown in seconds; the display shows it as minutes and seconds, so
     * 600 starts at "09 : 59" after the first tick.
     */
    private int countdownSeconds = 600;
    /**
     * Held so the countdown can be stopped when the view is destroyed, before the bound views are
     * cleared.
     */
    private Disposable timerDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.withdrawal_fragment_link_otp, container, false);
        // ButterKnife fills the annotated fields and wires the click handler here, so those fields
        // are usable only after this call and until unbind.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, which initViews needs.
        initViews();
    }

    private void requestOtpResend() {
        ResendOtpTask task = new ResendOtpTask();
        task.setUrl(getApiManager().getLinkBankResendOtpUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("post");
        // Both requests send the same fixed bank code, so the server knows which bank link is
        // being resent or checked.
        task.addParam("bank_code", "DANAMON");
        task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        task.execute();
    }

    private void verifyOtp(String otp) {

        // The code is wrapped in a small JSON object and posted as the text of the option
        // parameter, next to the bank code.
        JSONObject optionObj = new JSONObject();
        try {
            optionObj.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VerifyOtpTask task = new VerifyOtpTask();
        task.setUrl(getApiManager().getLinkBankVerifyOtpUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("post");
        task.addParam("bank_code", "DANAMON");
        task.addParam("option", optionObj.toString());
        task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        task.execute();
    }

    private void initViews() {
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        tbTitle.setText(getString(R.string.link_bank_account));
        // Replaces any filters set in the layout, so the field accepts at most eight characters.
        etOtp.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(8)});
        startResendCountdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The check guards the case where the view is destroyed before a countdown was ever
        // started.
        if (timerDisposable != null) {
            // Stopping the timer first keeps its callbacks from writing to tvResend and etOtp
            // after unbind sets them to null.
            timerDisposable.dispose();
        }

        unbinder.unbind();
    }

    @OnClick({R.id.tvResend, R.id.btnDone})
    public void onViewClicked(View view) {
        // One handler serves both bound views, so the view id decides which request is sent.
        int i = view.getId();
        if (i == R.id.tvResend) {
            requestOtpResend();

        } else if (i == R.id.btnDone) {
            // Whatever has been typed, even an empty or short code, is sent without a length
            // check.
            String otp = etOtp.getText().toString();
            verifyOtp(otp);
        }
    }

    public void startResendCountdown() {

        // A disabled view receives no clicks, so the resend link cannot be used until the
        // countdown completes.
        tvResend.setEnabled(false);

        // Counts down to zero once per second, then allows resending the OTP
        timerDisposable =
                io.reactivex.Observable.intervalRange(1, countdownSeconds, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                updateCountdown(aLong);
                            }

                            private void updateCountdown(long seconds) {
                                // For example, after tick 541 with a 600-second countdown, 59
                                // seconds remain, giving div 0 and module 59 and the text "00 :
                                // 59".
                                long mSeconds = countdownSeconds - seconds;
                                long div = (long) Math.floor(mSeconds / 60);
                                long module = mSeconds % 60;

                                // Minutes and seconds below ten get a leading zero so the display
                                // always has two digits on each side.
                                final String minute = div >= 10 ? String.valueOf(div) : "0" + String.valueOf(div);
                                final String Second = module >= 10 ? String.valueOf(module) : "0" + String.valueOf(module);

                                tvResend.setText(minute + " : " + Second);
                                // Focus is pulled back to the code field on every tick.
                                etOtp.requestFocus();
                            }
                        })
                        .doOnComplete(new Action() {
                            @Override
                            public void run() {
                                // Runs once after the last tick, which shows "00 : 00", and turns
                                // the label back into a usable resend link.
                                tvResend.setEnabled(true);
                                tvResend.setText(getString(R.string.resend_otp));
                            }
                        })
                        .subscribe();
    }

    private class ResendOtpTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // The generic response handling runs before the validity check, on both good and
                // bad replies.
                AppUtils.handleResponse(getActivity(), response);

                // An invalid reply throws so that it ends in the catch block with the generic
                // error text.
                if (AppUtils.isValidResponse(response, getActivity(), LinkDanamonBankOTPFragment.this)) {

                    BankRegisterResendOTPModel git =
                            new GsonBuilder().create().fromJson(response.body, BankRegisterResendOTPModel.class);

                    // A dialog with the code hint is shown, and then the server's message is shown
                    // as a toast.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getBaseActivity());
                    dialog.setMessage(getContext().getString(R.string.tv_otp_hint_lite))
                        .setPositiveButton(R.string.ok, null);
                    AlertDialog alert = dialog.create();
                    alert.show();

                    Toast.makeText(getBaseActivity(), git.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex) {
                // The error toast is shown only when getUserVisibleHint() returns true.
                if (getUserVisibleHint()) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class VerifyOtpTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                AppUtils.handleResponse(getActivity(), response);

                if (AppUtils.isValidResponse(response, getActivity(), LinkDanamonBankOTPFragment.this)) {

                    BankRegisterVerifyModel git =
                            new GsonBuilder().create().fromJson(response.body, BankRegisterVerifyModel.class);

                    Toast.makeText(getContext(), git.getMessage(), Toast.LENGTH_SHORT).show();

                    // Only this status code counts as a finished link; any other valid reply just
                    // shows its message and the user stays on this screen.
                    if (git.getStatus_code() == 35250) {
                        // Going back twice leaves this screen and then the screen under it.
                        getBaseActivity().onBackPressed();
                        getBaseActivity().onBackPressed();
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex) {
                // The error toast is shown only when getUserVisibleHint() returns true.
                if (getUserVisibleHint()) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
