/*
 * Runs a withdrawal screen that asks for a passcode and a transaction ID. It follows the same path
 * as WithdrawPartOneFragment: session data picks the agent's currency, a channel GET loads the
 * payment mode, and a validated submit posts the withdrawal and opens WithdrawalConfirmFragment on
 * success. Here the passcode must also pass PasscodeValidator, and the nextLayout view acts as the
 * submit control. The back key goes through onBackPressed, whose exiting flag keeps a single exit
 * dialog open at a time. On confirm it resets flowListener's root if that is set, and otherwise
 * the home tab.
 */
package com.obnomex.slide.agentapp.fragment.home.withdrawal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.PasscodeValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.channel.Channel;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;
import com.obnomex.slide.agentapp.model.withdrawalrequest.WithdrawalRequest;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class WithdrawPasscodeFragment extends SuperRootFragment {

    public static int initialCode = 1;
    public static int pageCounter;
    private final int getRequestCode = 101;
    private final int postRequestCode = 102;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout nextLayout;
    private LinearLayout dummyFocusLayout;
    private TextInputLayout passcodeLayout;
    private EditText passcodeInput;
    private android.widget.EditText transactionIdInput;
    private LoadingCompound loading;
    private PaymentModeList paymentModes;
    /**
     * Read in onBackPressed when flowListener is null, and in the success path that pushes the
     * confirm screen.
     */
    private HomeTabFragment homeNavigator;
    /**
     * Takes precedence over homeNavigator in onBackPressed whenever it is non-null.
     */
    private MeTabFragment flowListener;
    private View rootView;

    /**
     * Set by ChannelRequestTask and cleared on a status other than 9150. Read by hasPaymentMode
     * and by the withdrawal success path.
     */
    private Channel channel;
    /**
     * Stored by the session-check callback and sent in the POST headers.
     */
    private String transactionToken;
    private AgentLogin agentLogin;
    private CountryCurrency countryCurrency;
    private String currencyCode;
    /**
     * The matched currency entry, null when no entry matched, passed on to the confirm screen.
     */
    private Result currencyResult;
    /**
     * True from the moment the exit dialog opens until it is confirmed or cancelled. The back-key
     * listener checks it so that a second dialog is not opened.
     */
    private boolean exiting = false;
    UserProfile userProfile;

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    /**
     * Binds the views and takes over the back key. It uses getView(), so it has to run from
     * onViewCreated or later, which is where it is called.
     */
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, true);
        rootLayout = rootView.findViewById(R.id.LLRoot);
        nextLayout = rootView.findViewById(R.id.LLNext);
        dummyFocusLayout = rootView.findViewById(R.id.LLDummyFocusView);
        passcodeLayout = rootView.findViewById(R.id.tiPasscode);
        passcodeLayout.setCounterMaxLength(6);
        passcodeLayout.setCounterEnabled(true);
        passcodeInput = rootView.findViewById(R.id.etPasscode);
        transactionIdInput = rootView.findViewById(R.id.etTrxID);
        AppUtils.setupRootLayout(getActivity(), dummyFocusLayout, rootLayout);
        loading = rootView.findViewById(R.id.ld);

        // the back key asks for confirmation before leaving the transaction
        getView().setFocusableInTouchMode(true);
        // The root view must hold focus to receive key events, so it is made focusable and focused
        // before the listener is attached.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // One press delivers both ACTION_DOWN and ACTION_UP. The first calls
                    // onBackPressed, which sets exiting at once, so the second is consumed without
                    // opening another dialog.
                    if (!exiting)
                        onBackPressed();
                    // The back key is consumed here even while the dialog is showing, so this
                    // view's listener does nothing more with it.
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.withdrawpasscodefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Withdrawal Part One");

        // Loads the session data off the main thread, then picks the currency and starts the
        // channel load on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.showLoading();
            }


            @Override
            protected Void doInBackground(Void... voids) {
                // These fields are written here and read only in onPostExecute, after
                // doInBackground has returned.
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModes = SessionManager.getInstance(getActivity()).getPaymentModeList();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The no-response error text from AppUtils.getErrorMessage is used for every
                // failure in this block.
                String err = AppUtils.getErrorMessage(getActivity(), (JsonResponse) null);

                try {
                    // The first case-insensitive match between a currency's country code and the
                    // host country wins. If nothing matches, currencyCode stays null and the GET
                    // is still sent.
                    for (Result result : countryCurrency.getResult())
                        if (result.getCountryCode().compareToIgnoreCase(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                            currencyCode = result.getCode();
                            currencyResult = result;
                            break;
                        }

                    // A null in the session chain throws here or above and ends in the catch, with
                    // the same error as an empty country.
                    if (!AppHelper.isEmpty(agentLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                        performRequest(getRequestCode);
                    } else
                        loading.showError("", err);

                } catch (Exception e) {
                    loading.showError("", err);
                }
            }
        });

        // nextLayout acts as the submit control. The validators are rebuilt on each tap so the
        // current field text is checked.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Validate passcodeValidator = new Validate(passcodeInput);
                passcodeValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                // PasscodeValidator is added after NotEmptyValidator on the same field, and its
                // rule is defined in that class.
                passcodeValidator.addValidator(new PasscodeValidator(getActivity()));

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

                // The session check and request only run when formValidator.validate() returns true.
                if (formValidator.validate())
                    checkSessionExpiry(new SearchListener() {
                        @Override
                        public void onSubmit(String data) {

                        }

                        @Override
                        public void onTextChanged(String data) {
                            // The token has to be stored first, because performRequest reads it
                            // into the headers.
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

    @Override
    public void onBackPressed() {
        // Set before the dialog opens, so repeated back keys are ignored while it is showing.
        exiting = true;
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                exiting = false;
                // With neither navigator set, confirming only clears exiting.
                if (flowListener != null)
                    flowListener.resetToRoot();
                else if (homeNavigator != null)
                    homeNavigator.resetToHome();
            }

        }, new AppHelper.CancelCallback() {
            @Override
            public void onCancel() {
                // Cancelling also clears the flag, so the next back press opens the dialog again.
                exiting = false;
            }
        });

    }

    // 101 loads the withdrawal channel, 102 submits the withdrawal request
    public void performRequest(int requestCode) {
        // A new task is built per call, and any other request code is ignored.
        if (requestCode == getRequestCode) {
            ChannelRequestTask channelRequestTask = new ChannelRequestTask();
            channelRequestTask.setUrl(getApiManager().getChannelApi(), getBaseActivity());
            channelRequestTask.setContext(getActivity());
            channelRequestTask.setMethod("get");
            channelRequestTask.setHeaders(AppUtils.getHeaders(getActivity()));
            // currencyCode is the result of the match in onViewCreated and may be null.
            channelRequestTask.addParam("country_currency_code", currencyCode);
            channelRequestTask.execute();
        } else if (requestCode == postRequestCode) {
            WithdrawalRequestTask withdrawalRequestTask = new WithdrawalRequestTask();
            withdrawalRequestTask.setUrl(getApiManager().getWithdrawalRequestApi(), getBaseActivity());
            withdrawalRequestTask.setContext(getActivity());
            withdrawalRequestTask.setMethod("post");
            // Unlike the GET, these headers include the token obtained from the session check.
            withdrawalRequestTask.setHeaders(AppUtils.getHeaders(getActivity(), transactionToken));
            // userProfile must be set through setUserProfile before submit, since its result id
            // goes into the body.
            withdrawalRequestTask.addPostParam("user_profile_id", userProfile.getResult().getId());
            withdrawalRequestTask.addPostParam("passcode", passcodeInput.getText().toString());
            withdrawalRequestTask.addPostParam("transactionID", transactionIdInput.getText().toString());
            withdrawalRequestTask.execute();
        }

    }

    /**
     * Gives false for a null channel, result or payment-mode list, or for an empty list. Only a
     * loaded channel with at least one mode passes.
     */
    private boolean hasPaymentMode() {
        return channel != null && channel.getResult() != null
                && channel.getResult().getPaymentMode() != null
                && !channel.getResult().getPaymentMode().isEmpty();
    }

    /**
     * Loads the channel for the matched currency and stores it, or shows an error.
     */
    private class ChannelRequestTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // Each time it starts, it registers a listener that sends the channel GET again when
            // the loading view fires onStartLoading.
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
            // Hidden first; every failure path then shows an error on the same view.
            loading.hideLoading(true);
            String err = AppUtils.getErrorMessage(getActivity(), response);
            try {
                // If the response is not valid, control goes straight to the catch through the
                // thrown exception.
                boolean isValid = AppUtils.isValidResponse(response, getActivity(), WithdrawPasscodeFragment.this);
                if (isValid) {
                    Gson gson = new GsonBuilder().create();
                    channel = gson.fromJson(response.body, Channel.class);
                    // A non-numeric status makes Integer.parseInt throw, which is caught like the
                    // other failures. Any status other than 9150 counts as failed, and the server
                    // message replaces err when it is non-empty.
                    if (Integer.parseInt(channel.getStatusCode()) != 9150) {
                        if (!AppHelper.isEmpty(channel.getMessage()))
                            err = channel.getMessage();
                        // Clearing channel makes hasPaymentMode false, so a later submit that is
                        // not still loading stops with an error.
                        channel = null;
                        // Only err is displayed by the catch, not this exception's text.
                        throw new Exception(getResources().getString(R.string.show_error));

                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // The error view is shown even when err is empty, just with empty text.
                if (!AppHelper.isEmpty(err))
                    loading.showError("", err);
                else
                    loading.showError("", "");
            }

        }
    }

    /**
     * Posts the withdrawal. Only status 5500 opens the confirm screen, and everything else shows a
     * message.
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
                boolean isValid = AppUtils.isValidResponse(response, getActivity(), WithdrawPasscodeFragment.this);
                if (isValid) {
                    Gson gson = new GsonBuilder().create();
                    WithdrawalRequest withdrawalRequest = gson.fromJson(response.body, WithdrawalRequest.class);
                    // The numeric status 5500 is the only success case, and a null parse result
                    // falls to the else branch.
                    if (withdrawalRequest != null && withdrawalRequest.getStatusCode() == 5500) {
                        PaymentSetUp paymentSetUp = new PaymentSetUp();
                        paymentSetUp.setWithdrawalRequest(withdrawalRequest);
                        // Selects the loaded channel's first payment mode, so a successful channel
                        // load must come first.
                        paymentSetUp.setSelectedPaymentModeTopUp(channel.getResult().getPaymentMode().get(0));
                        WithdrawalConfirmFragment withdrawalConfirmFragment = new WithdrawalConfirmFragment();
                        withdrawalConfirmFragment.setPaymentSetUp(paymentSetUp);
                        withdrawalConfirmFragment.setUserProfile(userProfile);
                        withdrawalConfirmFragment.setPaymentModes(paymentModes);
                        withdrawalConfirmFragment.setCurrencyResult(currencyResult);
                        withdrawalConfirmFragment.setNavigator(homeNavigator);
                        // All the confirm screen's data is set before it is pushed onto the home
                        // tab.
                        homeNavigator.pushFragment(withdrawalConfirmFragment);

                    } else {
                        // A null withdrawalRequest or message throws here, and the catch then uses
                        // the earlier err.
                        if (!AppHelper.isEmpty(withdrawalRequest.getMessage().toString()))
                            err = withdrawalRequest.getMessage().toString();
                        throw new Exception(getResources().getString(R.string.show_error));

                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // A non-empty err goes to a message dialog. An empty one is shown through the
                // loading view's error state instead.
                if (!AppHelper.isEmpty(err))
                    AppHelper.showMessageDialog(getActivity(), err);

                else
                    loading.showError("", err);
            }

        }
    }
}
