/*
 * Collects an internet-banking top-up: the agent picks a sending bank, a receiving bank and an
 * amount, then submits them with a PIN to the top-up request endpoint. The host injects the
 * currency, payment mode, channel, limits, bank lists and a navigator through setters before the
 * view is built. onViewCreated wires the inputs. The submit listener validates them, asks for the
 * PIN through checkSessionExpiry, and calls submitTransfer, which builds the JSON body and runs
 * SubmitTopUpTask. The task's response chooses between a message dialog, the step-two screen and
 * the transfer status screen, pushed on whichever navigator was set.
 */
package com.obnomex.slide.agentapp.fragment.home.ibanking;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.BankTransferStatusFragment;
import com.obnomex.slide.agentapp.fragment.home.BankValueAdapter;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.agentapp.model.topupchannel.TopUpChannel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Every setter must be called before the view is created, because initViews and onViewCreated read
 * countryCurrency, topUpChannel, maxAmount, banks and banksFrom without null checks.
 */
public class IbankingTransferFragment extends SuperRootFragment {

    private View rootView;
    private LinearLayout rootLayout, stepContainer, contentContainer, footerLayout;
    private LinearLayout detailsContainer;
    private TextInputLayout topUpAmountLayout;
    private ClearableAutoCompleteTextViewAsDropDown bankInput, transferToInput;
    private AutoCompleteAmountCurrencyTextView amountInput;
    private AppCompatButton submitButton16;
    private LoadingCompound loadingView;
    private TextView infoText;

    private Result countryCurrency;
    private PaymentMode paymentMode;
    private TopUpChannel topUpChannel;
    /**
     * Unboxed in the hint text and passed to the amount input as its upper limit, so it must not
     * be null when the view is created.
     */
    private Double maxAmount;
    private MeTabFragment fragmentCallback;
    private HomeTabFragment parentCallback;

    private ArrayList<Value> banks;
    private ArrayList<Value> banksFrom;

    /**
     * Both hold the parsed currency denomination; stepAmount becomes the increment used by the
     * amount input.
     */
    private double stepAmount, denomination;
    /**
     * bankCode and bankName come from the sending-bank pick; toBankCode and toBankName come from
     * the default, the automatic choice in the "sg" branch, or the receiving-bank pick.
     */
    private String pin, bankCode, bankName, toBankCode, toBankName;
    private AgentLogin agentLogin;
    /**
     * Set once in onViewCreated; the receiving-bank touch listener only opens its drop-down while
     * this is true.
     */
    private boolean transferToEnabled;

    private CurrencyFilterAdapter amountAdapter;
    private ArrayList<String> amountList, amountDisplayList;

    /**
     * Kept as a field so the dialog click handler can hand the parsed response to the step-two
     * fragment after the request has finished.
     */
    private TopUpRequest topUpResponse;
    /**
     * Rebuilt on each submit; paymentBody is sent as the payment_info parameter and later given to
     * the step-two fragment, and it embeds optionBody.
     */
    private JSONObject paymentBody = null, optionBody = null;

    public void setCountryCurrency(Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setTopUpChannel(TopUpChannel topUpChannel) {
        this.topUpChannel = topUpChannel;
    }

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Only one navigator is kept at a time: setting this clears parentCallback, so the response
     * handlers push follow-up screens onto the MeTabFragment.
     */
    public void setFragmentCallback(MeTabFragment fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
        parentCallback = null;
    }

    /**
     * Clears fragmentCallback, so the response handlers fall through to the HomeTabFragment branch
     * and register it as the top-up listener or home host.
     */
    public void setParentCallback(HomeTabFragment parentCallback) {
        this.parentCallback = parentCallback;
        fragmentCallback = null;
    }

    public void setBanks(ArrayList<Value> banks) {
        this.banks = banks;
    }

    public void setBanksFrom(ArrayList<Value> banksFrom) {
        this.banksFrom = banksFrom;
    }

    /**
     * Runs after rootView is inflated. The denomination comes from a string and goes through
     * Double.parseDouble, which throws on a non-numeric value. For example, a denomination of "10"
     * gives a stepAmount of 10.0.
     */
    private void initViews() {
        rootLayout = rootView.findViewById(R.id.LLRoot);
        stepContainer = rootView.findViewById(R.id.llStepContainer);
        contentContainer = rootView.findViewById(R.id.llContentContainer);
        footerLayout = rootView.findViewById(R.id.LLFooter);
        detailsContainer = rootView.findViewById(R.id.l5);
        bankInput = rootView.findViewById(R.id.etBank);
        transferToInput = rootView.findViewById(R.id.etTransferTo);
        amountInput = rootView.findViewById(R.id.etAmount);
        topUpAmountLayout = rootView.findViewById(R.id.tiTopUpAmount);
        loadingView = rootView.findViewById(R.id.ld);
        submitButton16 = rootView.findViewById(R.id.btnSubmit);
        infoText = rootView.findViewById(R.id.tvInfo);

        agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
        denomination = Double.parseDouble(countryCurrency.getCurrencyInfo().getDenomination());
        stepAmount = denomination;
        // These lists start empty and are shared by reference with the amount input and
        // CurrencyFilterAdapter, so both see the same contents.
        amountList = new ArrayList<>();
        amountDisplayList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ibanking_transfer, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: the calls that follow use the view references, the session
        // login and the step amount it sets.
        initViews();

        // The amount is configured for direct entry only, with no rounding, no suggestion
        // drop-down and no editable list, bounded by the channel minimum and maxAmount.
        amountInput.setNeedToRound(false);
        amountInput.setNeedShowDropDown(false);
        amountInput.setIsEditable(false);
        amountInput.setLangugeCode(countryCurrency.getLanguageCode());
        amountInput.setCountryCode(countryCurrency.getCountryCode());
        amountInput.setCurrencyCode(countryCurrency.getCurrencyCode());
        amountInput.setAmountList(amountList);
        // The channel's minimum is parsed from a string. MinAmountRule parses the same value again
        // when it checks on submit.
        amountInput.setMinAmount(Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue()));
        amountInput.setMaxAmount(maxAmount);
        // Setting the start value, step and listener before initialize(true) means the input
        // starts at zero with its limits already known.
        amountInput.setRawValue(0.0);
        amountInput.setStepAmount(stepAmount);
        // The hint shows the formatted maximum with the currency's language, country and currency
        // codes, so the agent sees the cap before typing.
        topUpAmountLayout.setHint(getActivity().getString(R.string.slide_top_up_amount) + " (Max." + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), maxAmount.doubleValue()) + " )");
        amountInput.setListener(new com.blackcat.currencyedittext.AmountListener() {
            @Override
            public void onEditingDone() {
                try {
                    AppUtils.hideKeyboard(getActivity());
                } catch (Exception EX) {
                    EX.printStackTrace();
                }
            }

            @Override
            public void onAmountChanged() {
            }

            @Override
            public void onBelowMinimum() {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(getActivity().getString(R.string.minamount) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), amountInput.getMinAmount()));
            }

            @Override
            public void onAboveMaximum() {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(getActivity().getString(R.string.maxamount) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), amountInput.getMaxAmount()));
            }

            @Override
            public void onWithinLimits() {
                infoText.setVisibility(View.GONE);
            }
        });
        amountInput.initialize(true);

        amountAdapter = new CurrencyFilterAdapter(getActivity(), amountList, amountDisplayList, countryCurrency);
        amountInput.setAdapter(amountAdapter);

        // When the host country is "sg", the receiving bank is locked and left blank until a
        // sending bank is picked. Elsewhere the first entry of banks is preselected, so banks must
        // not be empty there.
        if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("sg")) {
            transferToInput.setClickable(false);
            transferToEnabled = false;
        } else {
            transferToEnabled = true;
            transferToInput.setClickable(true);
            transferToInput.setText(banks.get(0).getValue());
            toBankCode = banks.get(0).getCode();
            toBankName = banks.get(0).getValue();
        }

        BankValueAdapter bankAdapter = new BankValueAdapter(getActivity(), banksFrom);
        bankInput.setAdapter(bankAdapter);
        // The touch listener consumes the event and opens the list directly, so the field acts as
        // a pick-only drop-down and the keyboard never appears.
        bankInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootLayout.requestFocus();
                ImageLoader.hideKeyboard(getActivity());
                bankInput.showDropDown();
                return true;
            }
        });
        // If the field gains focus another way, such as keyboard navigation, focus is moved back
        // to the root layout with the keyboard hidden.
        bankInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ImageLoader.hideKeyboard(getActivity());
                    rootLayout.requestFocus();
                }
            }
        });
        bankInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the adapter at the clicked position so the code and name match the
                // row actually shown in the drop-down.
                bankCode = bankAdapter.getValueAt(position).getCode();
                bankName = bankAdapter.getValueAt(position).getValue();

                // The detail section stays hidden until a sending bank has been chosen.
                detailsContainer.setVisibility(View.VISIBLE);

                // In Singapore the receiving bank is chosen from the sender's bank
                if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("sg")) {
                    // A sender whose bank name contains "DBS" or "POSB" is paired with a bank
                    // whose name contains "OCBC", and any other sender is paired with one
                    // containing "DBS". The loop doesn't stop at the first match, so the last
                    // matching entry wins. If none matches, the previous receiving values stay.
                    if (bankName.contains("DBS") || bankName.contains("POSB")) {
                        for (Value val : banks) {
                            if (val.getValue().contains("OCBC")) {
                                transferToInput.setText(val.getValue());
                                toBankCode = val.getCode();
                                toBankName = val.getValue();
                            }
                        }
                    } else {
                        for (Value val : banks) {
                            if (val.getValue().contains("DBS")) {
                                transferToInput.setText(val.getValue());
                                toBankCode = val.getCode();
                                toBankName = val.getValue();
                            }
                        }
                    }
                }
            }
        });

        // The receiving-bank adapter is built on the full banks list. In the "sg" case the field
        // isn't clickable and its touch handler never opens this list.
        BankValueAdapter transferToAdapter = new BankValueAdapter(getActivity(), banks);
        transferToInput.setAdapter(transferToAdapter);
        transferToInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootLayout.requestFocus();
                ImageLoader.hideKeyboard(getActivity());
                // The touch is always consumed, so in the locked "sg" case a touch does nothing
                // but clear focus and the keyboard.
                if (transferToEnabled)
                    transferToInput.showDropDown();
                return true;
            }
        });
        transferToInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs on both focus gain and loss, always pushing focus back to the root so the
                // field can't hold a text cursor.
                rootLayout.requestFocus();
                ImageLoader.hideKeyboard(getActivity());
            }
        });
        transferToInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toBankCode = transferToAdapter.getValueAt(position).getCode();
                toBankName = transferToAdapter.getValueAt(position).getValue();
            }
        });

        // The tag marks this button for the shared click listener, which ignores views carrying
        // any other tag.
        submitButton16.setTag(9901);
        submitButton16.setOnClickListener(submitClickListener);
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is cast to Integer, so any view given this listener must carry an Integer
            // tag.
            if ((Integer) view.getTag() == 9901) {
                com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();

                com.throrinstudio.android.common.libs.validator.Validate bankValidator = new com.throrinstudio.android.common.libs.validator.Validate(bankInput);
                bankValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Validate amountValidator = new com.throrinstudio.android.common.libs.validator.Validate(amountInput);
                amountValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                // MinAmountRule takes the raw amount at click time, so each submit builds a fresh
                // rule that checks the current value. The three field validators run together in
                // one Form.
                amountValidator.addValidator(new MinAmountRule(getActivity(), getString(R.string.slide_err_msg_min_amount), amountInput.getRawValue()));
                com.throrinstudio.android.common.libs.validator.Validate transferToValidator = new com.throrinstudio.android.common.libs.validator.Validate(transferToInput);
                transferToValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                validator.addValidates(bankValidator);
                validator.addValidates(amountValidator);
                validator.addValidates(transferToValidator);

                if (validator.validate()) {
                    // The PIN entered in the session or PIN prompt arrives through onTextChanged,
                    // which starts the request. The other callbacks do nothing, so dismissing the
                    // prompt just abandons the submit.
                    checkSessionExpiry(new SearchListener() {
                        @Override
                        public void onTextChanged(String value) {
                            pin = value;

                            submitTransfer(44001);
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onSubmit(String value) {

                        }

                        @Override
                        public void onClear() {

                        }
                    });
                }
            }
        }
    };

    /**
     * Only the 44001 request code builds and sends a request; any other value does nothing.
     */
    private void submitTransfer(int requestCode) {
        if (requestCode == 44001) {
            // The amount is sent as the decimal string of the raw double, for example 150.0
            // becomes "150.0".
            String amount = String.valueOf(amountInput.getRawValue());
            // Joins the two codes with a hyphen, so a country code A and currency code B give
            // "A-B". The same string is used inside payment_info and as a top-level parameter.
            String countryCurrencyCode = countryCurrency.getCountryCode() + "-" + countryCurrency.getCurrencyCode();

            try {
                // optionBody carries the bank pair and the fixed request type "ibanking", and is
                // nested under "option" in paymentBody. A JSONException is only logged, so a
                // partly filled body would still be sent.
                optionBody = new JSONObject();
                optionBody.put("bank_code", bankCode);
                optionBody.put("bank_name", bankName);
                optionBody.put("to_bank_code", toBankCode);
                optionBody.put("to_bank_name", toBankName);
                optionBody.put("payment_mode_request_type", "ibanking");
            } catch (JSONException EX) {
                EX.printStackTrace();
            }

            try {
                paymentBody = new JSONObject();
                paymentBody.put("payment_code", paymentMode.getPaymentCode());
                paymentBody.put("country_currency_code", countryCurrencyCode);
                paymentBody.put("amount", amount);
                paymentBody.put("option", optionBody);
            } catch (JSONException EX) {
                EX.printStackTrace();
            }

            SubmitTopUpTask submitTopUpTask = new SubmitTopUpTask();
            // The task is sent as a POST with PIN headers from AppUtils.getPinHeaders. The
            // country-currency code and amount are sent both as form parameters and inside the
            // serialized payment_info JSON.
            submitTopUpTask.setUrl(getApiManager().getTopUpRequestUrl(), getBaseActivity());
            submitTopUpTask.setContext(getActivity());
            submitTopUpTask.setMethod("post");
            submitTopUpTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pin));
            submitTopUpTask.addParam("country_currency_code", countryCurrencyCode);
            submitTopUpTask.addParam("amount", amount);
            submitTopUpTask.addParam("payment_info", paymentBody.toString());
            submitTopUpTask.execute();
        }
    }

    /**
     * As an inner class it reaches the fragment's fields directly, updating loadingView,
     * topUpResponse and the navigators when the response arrives.
     */
    private class SubmitTopUpTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loader is hidden before any branch runs, so it never stays visible whatever the
            // outcome.
            loadingView.hideLoading();

            // The error message is read before parsing so the catch block can still show it if the
            // body is invalid or parsing throws.
            String errMsg = AppUtils.getErrorMessage(getActivity(), response);

            try {
                // Despite its name, showAlert is true when the response is valid and should be
                // parsed. A false value is turned into an exception so both failure paths share
                // the catch block.
                boolean showAlert = AppUtils.isValidResponse(response, getActivity(), IbankingTransferFragment.this);

                if (showAlert) {
                    Gson gson = new GsonBuilder().create();
                    // A null body or a body that doesn't match TopUpRequest leads to an exception
                    // here or at the status check. Either way the catch block reports the error.
                    topUpResponse = gson.fromJson(response.body, TopUpRequest.class);

                    // Status 5500 leads to the step-two screen, which receives the parsed
                    // response, the sent paymentBody and the currency. Status 5517 leads to the
                    // bank transfer status screen. Any other status only shows the server message.
                    if (topUpResponse.getStatusCode() == 5500) {
                        AppHelper.showDialog(getActivity(), "", topUpResponse.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IbankingTransferStepTwoFragment fragment = new IbankingTransferStepTwoFragment();
                                fragment.setTopUpRequest(topUpResponse);
                                fragment.setTransferData(paymentBody);
                                fragment.setCountryCurrency(countryCurrency);
                                // Navigation happens only after the agent dismisses the dialog. If
                                // neither navigator was set, the fragment is created but never
                                // shown.
                                if (fragmentCallback != null) {
                                    fragment.setMeTabNavigator(fragmentCallback);
                                    fragmentCallback.pushFragment(fragment);
                                } else if (parentCallback != null) {
                                    fragment.setTopUpListener(parentCallback);
                                    parentCallback.pushFragment(fragment);
                                }
                            }
                        });
                    } else if (topUpResponse.getStatusCode() == 5517) {
                        AppHelper.showDialog(getActivity(), "", topUpResponse.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The status screen gets no transfer data; only the navigator is
                                // set before it is pushed.
                                BankTransferStatusFragment fragment = new BankTransferStatusFragment();
                                if (fragmentCallback != null) {
                                    fragment.setMeTabNavigator(fragmentCallback);
                                    fragmentCallback.pushFragment(fragment);
                                } else if (parentCallback != null) {
                                    fragment.setHomeHost(parentCallback);
                                    parentCallback.pushFragment(fragment);
                                }
                            }
                        });
                    } else {
                        // Other status codes show the server's message with no navigation, leaving
                        // the form as it was for another try.
                        AppHelper.showDialog(getActivity(), "", topUpResponse.getMessage());
                    }
                } else {
                    // This exception is caught immediately below; its message is never shown.
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception EX) {
                // Falls back to a generic unknown-response dialog when AppUtils found no error
                // text in the response.
                if (!AppHelper.isEmpty(errMsg)) {
                    AppHelper.showDialog(getActivity(), "", errMsg);
                } else {
                    AppHelper.showUnknownResponseError(getActivity());
                }
            }
        }
    }

    // Fails when the entered amount is below the channel's minimum value
    public class MinAmountRule extends com.throrinstudio.android.common.libs.validator.AbstractValidator {
        private String label;
        /**
         * minAmount is parsed from the channel's minimum when the rule is created, so topUpChannel
         * must already be set. enteredAmount is fixed by the constructor rather than read from the
         * validated text.
         */
        double enteredAmount, minAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());

        public MinAmountRule(Context context, String message, double amount) {
            super(context, message);

            // The message passed to the superclass is kept in label so getMessage can append the
            // minimum to it.
            label = message;
            enteredAmount = amount;
        }

        @Override
        public boolean isValid(String s) {
            try {
                // The text argument is ignored and the stored amount is compared with the minimum.
                // For example, with a minimum of "50" an amount of 40.0 fails and 50.0 passes.
                if (enteredAmount < minAmount) {
                    return false;
                }
            } catch (Exception EX) {
                EX.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public String getMessage() {
            // minAmount is appended as a raw double, not formatted as currency, so a minimum of
            // "50" shows as the label followed by " 50.0".
            return label + " " + minAmount;
        }
    }
}
