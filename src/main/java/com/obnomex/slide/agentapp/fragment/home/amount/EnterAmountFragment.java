/*
 * Lets the agent key in an amount on a custom keypad and requests a payment QR code for it. On
 * view creation a background task reads the menu access control, e-wallet balance, currency list
 * and login from the session and picks a currency. Back on the UI thread, initViews builds the
 * keypad. Only when a currency was found does setClickListeners wire the keypad and the create
 * button. Typed digits collect in input and are turned into amount by updateAmount. The create
 * button posts amount and currency through GenerateQrCodeTask, which opens a PaymentQrCodeFragment
 * via listener on status 17032.
 */
package com.obnomex.slide.agentapp.fragment.home.amount;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.amount.adapter.KeypadAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.agentapp.model.qrcode.GenerateQrCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.RequestCallback;
import pasca.common.lib.objects.JsonResponse;

public class EnterAmountFragment extends SuperRootFragment {

    private View rootView;
    private List<AmountKey> keys;
    /**
     * Raw digits as typed, with no decimal point; the last two digits are read as the fractional
     * part.
     */
    private StringBuffer input = new StringBuffer();
    private GridView keypad;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private int layoutId = R.layout.qrcode_fragment_enter_amount;
    private KeypadAdapter keypadAdapter;
    private TextView amountView, currencyView;
    private AppCompatButton createButton;
    /**
     * Numeric value parsed from input by updateAmount; AC and deleting the last digit clear the
     * display but do not reset it.
     */
    private double amount;
    /**
     * Currency chosen in the background task. It stays null when no entry matches, and then the
     * keypad and button get no listeners.
     */
    private Result currency;
    private CountryCurrency currencies;
    private MenuAccessControl accessControl;
    /**
     * Starts true and is switched off when the menu access control contains view_agent_ewallet, so
     * the country then comes from the e-wallet balance.
     */
    private boolean useLoginCountry = true;
    private com.obnomex.slide.agentapp.model.ewalletbalance.Result ewalletBalance;

    /**
     * Navigation host; it must be set before a successful QR response arrives, since onResponse
     * pushes the next screen through it.
     */
    private HomeTabFragment listener;

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Session reads run off the main thread; onPostExecute then touches views, so initViews
        // only runs after currency has been decided.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                accessControl = SessionManager.getInstance(getActivity()).getMenuAccessControl();

                try {

                    // Any failure here, such as an empty result list, is swallowed and leaves
                    // ewalletBalance null, which the country choice below handles.
                    ewalletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance().getResult().get(0);

                } catch (Exception e) {
                }

                currencies = SessionManager.getInstance(getActivity()).getCountryCurrency();

                AgentLogin agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();

                // A case-insensitive match on any entry is enough to switch the country source to
                // the e-wallet.
                for (com.obnomex.slide.agentapp.model.menuaccesscontrol.Result rsu : accessControl.getResult()) {

                    if (rsu.getCode().compareToIgnoreCase("view_agent_ewallet") == 0) {

                        useLoginCountry = false;

                        break;

                    }

                }

                // With the login country off, the country is the text before the first hyphen of
                // the e-wallet currency code (for "AB-CD" it is "AB"), or "SG" when the balance or
                // its code is missing.
                final String countryCode = useLoginCountry ? agentLogin.getResult().getUser().getHostAddress().getCountry().toString() : ewalletBalance == null || ewalletBalance.getCountryCurrencyCode() == null ? "SG" : ewalletBalance.getCountryCurrencyCode().split("-")[0];

                try {//Matching country code

                    // Entries whose country code lookup throws are skipped by the inner catch, and
                    // the first match wins.
                    for (Result result : currencies.getResult()) {

                        try {

                            if (result.getCountryCode().equalsIgnoreCase(countryCode)) {

                                currency = result;

                                break;

                            }

                        } catch (Exception e) {

                        }

                    }

                    // A null currency list also ends up in the outer catch, through the exception
                    // thrown when its result is read.
                    if (currency == null) {

                        // Forces the fall back to SG below
                        int fail = 2 / 0;

                    }

                } catch (Exception e) {//SG code

                    // If no "SG" entry exists either, or the list is null, currency stays null and
                    // initViews shows an error.
                    try {

                        for (Result result : currencies.getResult()) {

                            try {

                                if (result.getCountryCode().equalsIgnoreCase("SG")) {

                                    currency = result;

                                    break;

                                }

                            } catch (Exception e2) {

                            }

                        }

                    } catch (Exception e2) {

                    }

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The views are set up in every case, but the listeners are attached only with a
                // currency, because updateAmount formats with it.
                initViews();
                if (currency != null) {
                    setClickListeners();
                }

            }

        });

    }

    /**
     * Builds the twelve keys in grid order: positions 0 to 8 are 7,8,9,4,5,6,1,2,3, then 9 is AC,
     * 10 is 0 and 11 is an unlabelled type 1 key. The click handler relies on these positions, not
     * on the codes.
     */
    private void initViews() {
        keypad = (GridView) rootView.findViewById(R.id.gv);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        amountView = (TextView) rootView.findViewById(R.id.tvAmount);
        currencyView = (TextView) rootView.findViewById(R.id.tvCurrency);

        createButton = (AppCompatButton) rootView.findViewById(R.id.btnCreateQRCode);

        keys = new ArrayList<>();

        AmountKey key = new AmountKey();
        key.setCode(7);
        key.setLabel("7");
        keys.add(key);

        key = new AmountKey();
        key.setCode(8);
        key.setLabel("8");
        keys.add(key);

        key = new AmountKey();
        key.setCode(9);
        key.setLabel("9");
        keys.add(key);

        key = new AmountKey();
        key.setCode(4);
        key.setLabel("4");
        keys.add(key);

        key = new AmountKey();
        key.setCode(5);
        key.setLabel("5");
        keys.add(key);

        key = new AmountKey();
        key.setCode(6);
        key.setLabel("6");
        keys.add(key);

        key = new AmountKey();
        key.setCode(1);
        key.setLabel("1");
        keys.add(key);

        key = new AmountKey();
        key.setCode(2);
        key.setLabel("2");
        keys.add(key);

        key = new AmountKey();
        key.setCode(3);
        key.setLabel("3");
        keys.add(key);

        key = new AmountKey();
        key.setCode(10);
        key.setLabel("AC");
        keys.add(key);

        key = new AmountKey();
        key.setCode(0);
        key.setLabel("0");
        keys.add(key);

        // This key has no label, and the click handler treats its position 11 as
        // delete-last-digit.
        key = new AmountKey();
        key.setCode(11);
        key.setType(1);
        keys.add(key);

        keypadAdapter = new KeypadAdapter(getActivity(), keys);

        keypad.setAdapter(keypadAdapter);

        // Without a currency the loading view shows a generic error, and the method returns before
        // currencyView is used.
        if (currency == null) {
            loadingView.showLoading();
            loadingView.showError("", AppUtils.getErrorMessage((Context) getActivity(), (JsonResponse) null));
            return;
        }

        currencyView.setText(currency.getCurrencyCode());

        // Restores the display when the view is rebuilt while this fragment instance still holds
        // typed digits.
        if (!TextUtils.isEmpty(input)) {

            updateAmount();

        }

    }

    private void setClickListeners() {
        keypad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Branches on grid position: 9 clears everything and 11 deletes one digit.
                // Position 10 is the 0 key, so it falls through to the append below.
                if (i >= 9 && i != 10) {

                    if (i == 9) {

                        input = new StringBuffer();

                        amountView.setText("");

                    } else if (i == 11) {

                        try {

                            // On empty input, deleteCharAt(-1) throws. Deleting the only digit
                            // leaves input empty, so updateAmount fails parsing "". Either way the
                            // catch clears input and the display.
                            input.deleteCharAt(input.length() - 1);

                            updateAmount();

                        } catch (Exception e) {

                            input = new StringBuffer();

                            amountView.setText("");

                        }

                    }

                    return;

                }

                // Leading zeros are kept, so typing 0, 0, 5 gives input "005" and a display of
                // 0.05.
                input.append(keys.get(i).getLabel());

                updateAmount();

            }

        });

        createButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // The empty-text test covers AC and full deletion, which clear the display while
                // amount keeps its old value.
                if (TextUtils.isEmpty(amountView.getText().toString()) || amount == 0) {

                    AppUtils.showAlertDialog((Context) getActivity(), "", getString(R.string.please_inter_a_valid_amount), (DialogInterface.OnClickListener) null);

                    return;

                }

                submitTransfer();

            }

        });

    }

    /**
     * Puts the point before the last two digits. For example "5" becomes "0.05", "12" becomes
     * "0.12" and "1234" becomes "12.34". Empty input leaves "", and Double.valueOf then throws to
     * the caller.
     */
    private void updateAmount() {

        String inputStr = "";

        if (input.length() == 1) {

            inputStr = "0.0" + input.toString();

        } else if (input.length() == 2) {

            inputStr = "0." + input.toString();

        } else if (input.length() > 2) {

            inputStr = input.substring(0, input.length() - 2) + "." + input.substring(input.length() - 2, input.length());

        }

        amount = Double.valueOf(inputStr);

        amountView.setText(AppUtils.formatAmount(currency, inputStr));

    }

    /**
     * Posts action LOCAL_TRANSFER plus a JSON message string holding the currency code, the amount
     * and collection mode WC1. The reply is handled in GenerateQrCodeTask.onResponse.
     */
    private void submitTransfer() {

        GenerateQrCodeTask qrCodeTask = new GenerateQrCodeTask();

        qrCodeTask.setContext(getActivity());

        qrCodeTask.setMethod("post");

        qrCodeTask.setUrl(getApiManager().getGenerateQrCodeUrl(), (RequestCallback) null);

        qrCodeTask.addPostParam("action", "LOCAL_TRANSFER");

        JSONObject object = new JSONObject();

        // A JSONException is only printed, so the request still goes out with whatever fields were
        // added.
        try {

            object.put("currency_code", currency.getCode());
            object.put("amount", amount);
            object.put("collection_mode", "WC1");

        } catch (JSONException e) {

            e.printStackTrace();

        }

        qrCodeTask.addPostParam("message", object.toString());

        qrCodeTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));

        qrCodeTask.execute();

    }

    /**
     * Inner class, so it reads the fragment's amount, currency, amountView and listener at the
     * moment the response arrives.
     */
    class GenerateQrCodeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

            loadingView.showLoading();

        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {

            // A missing response or a connection error shows the error state only while the
            // fragment is still attached to an activity.
            if (jsonResponse == null || AsyncRequestTask.isConnectionError(this, jsonResponse)) {

                if (getActivity() != null) {
                    loadingView.showError("", AppUtils.getErrorMessage((Context) getActivity(), (JsonResponse) null));
                }

                return;

            }

            try {

                // An invalid response returns early without hiding the loading view here.
                if (AppUtils.isValidResponse(jsonResponse, getActivity(), EnterAmountFragment.this) == false) {

                    return;

                }

                Gson gson = new Gson();

                GenerateQrCode qrCode = gson.fromJson(jsonResponse.body, GenerateQrCode.class);

                // Only status 17032 opens the QR screen; any other status just hides the loading
                // view.
                if (qrCode.getStatus_code() == 17032) {

                    // Amount, currency code and formatted amount text come from this screen, not
                    // from the response body.
                    qrCode.setAmout(amount);

                    qrCode.setCurrency_code(currency.getCode());

                    qrCode.setTvAmount(amountView.getText().toString());

                    PaymentQrCodeFragment qrCodeFragment = new PaymentQrCodeFragment();

                    qrCodeFragment.setNavigator(listener);

                    qrCodeFragment.setCurrencyResult(currency);

                    qrCodeFragment.setGenerateQrCode(qrCode);

                    listener.pushFragment(qrCodeFragment);

                }

                loadingView.hideLoading();

            } catch (Exception ex) {

                // Parsing or navigation failures are logged twice and, when still attached,
                // replace the loading view with a generic error.
                AppUtils.logException(getActivity(), "ApplicationLoansFragment.refresh.onPostExecute", ex);

                if (getActivity() == null) {
                    return;
                }

                loadingView.showLoading();
                loadingView.showError("", AppUtils.getErrorMessage((Context) getActivity(), (JsonResponse) null));

                AppUtils.logError(getActivity(), EnterAmountFragment.this.getClass().toString(), AppUtils.getStackTraceString(ex));

            }

        }

    }

}
