/*
 * Runs the first step of a withdrawal. It reads the saved session data and picks the currency
 * whose country code matches the agent's host country. It then loads the withdrawal channel for
 * that currency and, on a validated submit, posts the passcode and transaction ID. Both network
 * calls go through performRequest, which builds a ChannelRequestTask or a WithdrawalRequestTask.
 * Their responses fill the shared channel field and, on success, hand a PaymentSetUp to
 * WithdrawalConfirmFragment. One LoadingCompound shows progress and errors for every step, and
 * setHomeNavigator and setUserProfile must be called before the user can go back or submit.
 */
package com.obnomex.slide.agentapp.fragment.home.withdrawal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.channel.Channel;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;
import com.obnomex.slide.agentapp.model.withdrawalrequest.WithdrawalRequest;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class WithdrawPartOneFragment extends SuperRootFragment {

    private final int getRequestCode = 101;
    private final int postRequestCode = 102;
    /**
     * Toolbar back goes through the same exit confirmation as onBackPressed.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Set through setUserProfile. Its result id is posted as user_profile_id, and the profile is
     * passed on to the confirm screen.
     */
    UserProfile userProfile;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private LinearLayout dummyFocusLayout;
    private AppCompatButton submitButton;
    private LoadingCompound loading;
    private EditText passcodeInput;
    private EditText transactionIdInput;
    private TextInputLayout passcodeLayout;
    /**
     * Filled by the session-check callback's onTextChanged and sent in the POST headers, so it has
     * to be set before performRequest(postRequestCode) runs.
     */
    private String transactionToken;
    private AgentLogin agentLogin;
    private CountryCurrency countryCurrency;
    private String currencyCode;
    /**
     * The currency entry that matched the agent's country. It stays null when nothing matched and
     * is handed to the confirm screen as it is.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
    /**
     * Read from the session in the background and only passed on to the confirm screen.
     */
    private PaymentModeList paymentModes;
    /**
     * Set by ChannelRequestTask and put back to null on any status other than 9150. Read by
     * hasPaymentMode and by the withdrawal success path.
     */
    private Channel channel;
    /**
     * Both the exit confirmation and the success path call methods on this, so it must be set
     * before either can happen.
     */
    private HomeTabFragment homeNavigator;
    /**
     * Kept from onCreateView so that initViews can look up the child views.
     */
    private View rootView;

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Binds the views and sets up the toolbar, focus handling and a passcode counter with a
     * maximum of 6. It reads rootView, so it must run after onCreateView.
     */
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, true);
        rootLayout = rootView.findViewById(R.id.RLRoot);
        dummyFocusLayout = rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);
        loading = rootView.findViewById(R.id.ld);
        passcodeInput = rootView.findViewById(R.id.etPasscode);
        transactionIdInput = rootView.findViewById(R.id.etTransactionID);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        passcodeLayout = rootView.findViewById(R.id.tiPasscode);
        passcodeLayout.setCounterEnabled(true);
        passcodeLayout.setCounterMaxLength(6);
        AppUtils.trackScreen(getActivity(), "Screen: Withdrawal Part One");


    }

    @Override
    public void onBackPressed() {
        // Nothing happens unless the user confirms the dialog. Only then is
        // homeNavigator.resetToHome called.
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                homeNavigator.resetToHome();
            }

        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, and the returned view is stored
        // for initViews.
        rootView = inflater.inflate(R.layout.withdrawalpartonefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound first because the task's onPreExecute already calls
        // loading.showLoading.
        initViews();
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.showLoading();
            }


            @Override
            protected Void doInBackground(Void... voids) {
                // The session reads run off the main thread. These three fields are written here
                // and read only in onPostExecute, which runs after doInBackground returns.
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModes = SessionManager.getInstance(getActivity()).getPaymentModeList();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // err is whatever AppUtils.getErrorMessage gives for a null response. It is the
                // message shown on every failure in this block.
                String err = AppUtils.getErrorMessage(getActivity(), (JsonResponse) null);
                try {
                    // The first case-insensitive match wins. For example, a host country "AB"
                    // matches an entry with code "ab" and the loop stops there. With no match,
                    // currencyCode stays null and the channel request below still runs, because
                    // only the host country is checked.
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrency.getResult())
                        if (result.getCountryCode().compareToIgnoreCase(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                            currencyCode = result.getCode();
                            currencyResult = result;
                            break;
                        }

                    // A null anywhere in countryCurrency or in the agent-login chain throws inside
                    // the try. It ends in the catch with err, the same outcome as an empty host
                    // country.
                    if (!AppHelper.isEmpty(agentLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                        performRequest(getRequestCode);
                    } else
                        loading.showError("", err);

                } catch (Exception e) {
                    loading.showError("", err);
                }

            }
        });

        // The validators are rebuilt on every tap, so each tap checks what the fields hold at that
        // moment.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Validate passcodeValidator = new Validate(passcodeInput);
                // Both fields get the same NotEmptyValidator rule; the passcode has no PasscodeValidator added
                // here.
                passcodeValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                Validate transactionIdValidator = new Validate(transactionIdInput);
                transactionIdValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                Form formValidator = new Form();
                formValidator.addValidates(passcodeValidator);
                formValidator.addValidates(transactionIdValidator);

                // A channel load that ended without a payment mode stops the request; one still
                // loading does not.
                if (!loading.isLoading() && !hasPaymentMode()) {
                    loading.showError("", AppUtils.getErrorMessage(getActivity(), (JsonResponse) null));
                    return;
                }

                // Nothing is sent unless formValidator.validate() returns true.
                if (formValidator.validate())
                    checkSessionExpiry(new SearchListener() {
                        @Override
                        public void onSubmit(String data) {

                        }

                        @Override
                        public void onTextChanged(String data) {
                            // The token is stored before performRequest because the POST headers
                            // are built from it.
                            transactionToken = data;
                            performRequest(postRequestCode);
                        }

                        @Override
                        public void onClear() {
                            loading.hideLoading(true);
                        }

                        @Override
                        public void onDismiss() {
                            loading.showLoading();
                        }

                    });
            }
        });

    }

    // 101 loads the withdrawal channel, 102 submits the withdrawal request
    public void performRequest(int requestCode) {
        // A new task is built for each call. Any code other than 101 or 102 does nothing.
        if (requestCode == getRequestCode) {
            ChannelRequestTask channelRequestTask = new ChannelRequestTask();
            channelRequestTask.setUrl(getApiManager().getChannelApi(), getBaseActivity());
            channelRequestTask.setContext(getActivity());
            channelRequestTask.setMethod("get");
            channelRequestTask.setHeaders(AppUtils.getHeaders(getActivity()));
            // currencyCode comes from the currency match in onViewCreated.
            channelRequestTask.addParam("country_currency_code", currencyCode);
            channelRequestTask.execute();
        } else if (requestCode == postRequestCode) {
            WithdrawalRequestTask withdrawalRequestTask = new WithdrawalRequestTask();
            withdrawalRequestTask.setUrl(getApiManager().getWithdrawalRequestApi(), getBaseActivity());
            withdrawalRequestTask.setContext(getActivity());
            withdrawalRequestTask.setMethod("post");
            // This getHeaders overload also takes the token from the session check, which the GET
            // above does not.
            withdrawalRequestTask.setHeaders(AppUtils.getHeaders(getActivity(), transactionToken));
            // userProfile and its result must be set here. The passcode and transaction ID are
            // sent exactly as typed, once the form has validated.
            withdrawalRequestTask.addPostParam("user_profile_id", userProfile.getResult().getId());
            withdrawalRequestTask.addPostParam("passcode", passcodeInput.getText().toString());
            withdrawalRequestTask.addPostParam("transactionID", transactionIdInput.getText().toString());
            withdrawalRequestTask.execute();
        }

    }

    /**
     * True only when a channel has loaded with at least one payment mode. A null channel, result
     * or list, or an empty list, gives false.
     */
    private boolean hasPaymentMode() {
        return channel != null && channel.getResult() != null
                && channel.getResult().getPaymentMode() != null
                && !channel.getResult().getPaymentMode().isEmpty();
    }

    /**
     * Loads the channel for the matched currency into channel, or shows an error on the loading
     * view.
     */
    private class ChannelRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // Each start registers a listener so that, when the loading view fires onStartLoading,
            // the channel GET is sent again through performRequest.
            loading.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    performRequest(getRequestCode);
                }
            });
            loading.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Loading is hidden first, and the failure paths below replace it with an error view.
            loading.hideLoading(true);
            String err = AppUtils.getErrorMessage(getActivity(), response);
            try {
                // If the response is not valid, the thrown exception sends control straight to the
                // catch.
                boolean isValid = AppUtils.isValidResponse(response, getActivity(), WithdrawPartOneFragment.this);
                if (isValid) {
                    Gson gson = new GsonBuilder().create();
                    channel = gson.fromJson(response.body, Channel.class);
                    // The status arrives as a string and is parsed to an int. A non-numeric value
                    // throws NumberFormatException, which the catch handles like any other
                    // failure. Any value other than 9150, such as "100", is treated as a failure.
                    if (Integer.parseInt(channel.getStatusCode()) != 9150) {
                        if (!AppHelper.isEmpty(channel.getMessage()))
                            err = channel.getMessage();
                        // Clearing channel makes hasPaymentMode return false, so a later submit
                        // that is not still loading shows an error instead of posting.
                        channel = null;
                        // The exception's text is never shown. The catch displays err, which may
                        // now hold the server's message.
                        throw new Exception(getResources().getString(R.string.show_error));

                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // When err is empty, the error view is still shown, just with empty text.
                if (!AppHelper.isEmpty(err))
                    loading.showError("", err);
                else
                    loading.showError("", "");
            }

        }
    }

    /**
     * Posts the withdrawal. On status 5500 it opens WithdrawalConfirmFragment; any other outcome
     * shows a message.
     */
    private class WithdrawalRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loading.hideLoading(true);
            String err = AppUtils.getErrorMessage(getActivity(), response);
            try {
                boolean isValid = AppUtils.isValidResponse(response, getActivity(), WithdrawPartOneFragment.this);
                if (isValid) {
                    Gson gson = new GsonBuilder().create();
                    WithdrawalRequest withdrawalRequest = gson.fromJson(response.body, WithdrawalRequest.class);
                    // This status is compared as a number, unlike the channel status, which is
                    // parsed from a string.
                    if (withdrawalRequest != null && withdrawalRequest.getStatusCode() == 5500) {
                        PaymentSetUp paymentSetUp = new PaymentSetUp();
                        paymentSetUp.setWithdrawalRequest(withdrawalRequest);
                        // The first payment mode of the loaded channel becomes the selected one,
                        // so this step relies on the channel load having succeeded.
                        paymentSetUp.setSelectedPaymentModeTopUp(channel.getResult().getPaymentMode().get(0));
                        WithdrawalConfirmFragment withdrawalConfirmFragment = new WithdrawalConfirmFragment();
                        withdrawalConfirmFragment.setPaymentSetUp(paymentSetUp);
                        withdrawalConfirmFragment.setUserProfile(userProfile);
                        withdrawalConfirmFragment.setPaymentModes(paymentModes);
                        withdrawalConfirmFragment.setCurrencyResult(currencyResult);
                        withdrawalConfirmFragment.setNavigator(homeNavigator);
                        // The confirm screen goes onto the home tab with all of its data already
                        // set.
                        homeNavigator.pushFragment(withdrawalConfirmFragment);

                    } else {
                        // If withdrawalRequest or its message is null, this call throws. The catch
                        // then handles it like any other failure, using the earlier err.
                        if (!AppHelper.isEmpty(withdrawalRequest.getMessage().toString()))
                            err = withdrawalRequest.getMessage().toString();
                        throw new Exception(getResources().getString(R.string.show_error));

                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // A non-empty message is shown in a dialog. An empty one falls back to the loading
                // view's error state.
                if (!AppHelper.isEmpty(err))
                    AppHelper.showMessageDialog(getActivity(), err);

                else
                    loading.showError("", err);
            }

        }
    }
}
