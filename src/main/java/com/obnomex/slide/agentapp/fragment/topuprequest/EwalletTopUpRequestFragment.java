/*
 * Shows an agent's e-wallet top-up screen. It reads session data off the main thread, matches a
 * currency to the agent's host country, and requests the top-up channel for that currency. From
 * the response it derives how much the wallet may still take and fills a grid of payment modes
 * with their fees. A second request for payment attributes builds sorted bank lists for the
 * agent's country. Picking a bank-transfer mode clamps the amount and pushes a
 * BankTransferPagerFragment onto the home or me-tab navigator. Results pass between the
 * asynchronous steps through shared fields, so the channel response must arrive before the grid is
 * built.
 */
package com.obnomex.slide.agentapp.fragment.topuprequest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.BankTransferStatusFragment;
import com.obnomex.slide.agentapp.fragment.home.CollectionAdapter;
import com.obnomex.slide.agentapp.fragment.home.CurrencyFilterAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.ibanking.BankTransferPagerFragment;
import com.obnomex.slide.agentapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Collection;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.paymentattributes.Attributes;
import com.obnomex.slide.agentapp.model.paymentattributes.List;
import com.obnomex.slide.agentapp.model.paymentattributes.ListObj;
import com.obnomex.slide.agentapp.model.paymentattributes.item;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.agentapp.model.topupchannel.TopUpChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * One of setHomeListener or setMeTabNavigator must be called before the screen is used, because
 * both the edit button and the payment-mode click push fragments through these hosts.
 */
public class EwalletTopUpRequestFragment extends SuperRootFragment {
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private TextView infoText, editButton;
    private LoadingCompound loadingView;
    /**
     * minAmount and maxAmount are parsed from the channel info strings. denomination comes from
     * the selected currency's info and becomes the amount input's step.
     */
    private double denomination, maxAmount, minAmount;
    private EwalletBalance walletBalance;
    private TextView amountText;
    private AutoCompleteAmountCurrencyTextView amountInput;
    private CurrencyFilterAdapter currencyAdapter;
    private GridView paymentGrid;
    CollectionAdapter paymentModeAdapter;
    private AgentLogin agentLogin;
    private CountryCurrency countryCurrency;
    private PaymentModeList paymentModeList;
    private String currencyCode;
    /**
     * amountList and amountLabels are created empty in the channel response and handed to the
     * amount input and the currency adapter. This class adds nothing to them.
     */
    private ArrayList<String> amountList;
    private ArrayList<String> amountLabels;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result selectedCurrency;
    private ArrayList<Collection> paymentCollections;
    private PaymentMode selectedPaymentMode;
    private TopUpChannel topUpChannel;
    /**
     * Set to maxAmount minus the wallet balance, or to 0 when the balance already reaches the
     * maximum. For example, max 500 and balance 120 give 380. This value, not the amount typed in,
     * is passed to the pager.
     */
    private double chargeAmount;
    private Attributes paymentAttributes;
    private List bankList, slideBankList;
    private ArrayList<ListObj> attributeList;
    /**
     * bankValues is filled from the "bank_code" attribute and slideBankValues from
     * "slide_bank_code". Each list covers only the agent's country, and both are sorted by display
     * value.
     */
    private ArrayList<Value> slideBankValues, bankValues;
    /**
     * Request code for the channel fetch. It is also the code that the loading view's retry passes
     * back into fetchData.
     */
    private final int retryCode = 101;

    private HomeTabFragment homeListener;
    private MeTabFragment agentListener;
    private int mode;
    /**
     * homeMode is static, so every instance shares it. Both it and mode default to 0, so a
     * fragment whose setMode was never called takes the home-tab route unless homeMode has been
     * changed elsewhere.
     */
    public static int sourceType = 1, homeMode;

    /**
     * Host used when mode equals homeMode, and by the edit button when no me-tab navigator is set.
     */
    public void setHomeListener(HomeTabFragment listener) {
        this.homeListener = listener;
    }

    /**
     * Host used for every mode other than homeMode. The edit button prefers it when it is set.
     */
    public void setMeTabNavigator(MeTabFragment agentListener) {
        this.agentListener = agentListener;
    }

    /**
     * Compared against the static homeMode in proceedWithPaymentMode to choose the navigator.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public EwalletTopUpRequestFragment() {
    }

    /**
     * Needs rootView from onCreateView, so it must run from onViewCreated or later.
     */
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        rootLayout = rootView.findViewById(R.id.LLRoot);
        dummyFocusView = rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        loadingView = rootView.findViewById(R.id.ld);
        infoText = rootView.findViewById(R.id.tvInfo);
        paymentGrid = rootView.findViewById(R.id.gv);
        amountInput = rootView.findViewById(R.id.actAmount);
        editButton = rootView.findViewById(R.id.tvEdit);
        amountText = rootView.findViewById(R.id.tvAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ewallettopuprequestfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Top Up");

        // Opens BankTransferStatusFragment on the me-tab navigator if one is set. Otherwise it
        // opens it on the home tab marked as nested. With neither host set, the click does
        // nothing.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankTransferStatusFragment instance = new BankTransferStatusFragment();

                if (agentListener != null) {
                    instance.setMeTabNavigator(agentListener);

                    agentListener.pushFragment(instance);
                } else if (homeListener != null) {
                    instance.setHomeHost(homeListener);
                    instance.setNested(true);

                    homeListener.pushFragment(instance);
                }
            }
        });

        // The four session reads happen off the main thread. Any exception is swallowed, so a
        // field can stay null; the null then makes onPostExecute fall into handleLoadError.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                    agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                    paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                    walletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance();
                } catch (Exception ex) {

                }

                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // Takes the first currency whose country code matches the host country,
                    // ignoring case. If none matches, currencyCode and selectedCurrency stay null
                    // and the channel request is sent with a null currency code.
                    for(com.obnomex.slide.agentapp.model.countrycurrency.Result results : countryCurrency.getResult()) {
                        if(results.getCountryCode().compareToIgnoreCase(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                            currencyCode = results.getCode();
                            selectedCurrency = results;
                            break;
                        }
                    }

                    // The channel request starts only when the host country string is non-empty.
                    // Otherwise the load-error handler runs.
                    if(!AppHelper.isEmpty(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()))
                        fetchData(retryCode);
                    else
                        AppUtils.handleLoadError(getBaseActivity());
                } catch (Exception e) {
                    // Nested so that a failure in the error handler itself is also swallowed.
                    try {
                        AppUtils.handleLoadError(getBaseActivity());
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    /**
     * The request code selects the call. retryCode fetches the top-up channel for currencyCode,
     * and 3332 fetches payment attributes for payment code "BT2". Any other code does nothing.
     */
    public void fetchData(int code) {
        switch (code) {
            case retryCode:
                FetchTopUpChannelTask fetchTopUpChannelTask = new FetchTopUpChannelTask();
                fetchTopUpChannelTask.setUrl(getApiManager().getTopUpChannelUrl(), getBaseActivity());
                fetchTopUpChannelTask.setContext(getActivity());
                fetchTopUpChannelTask.setMethod("get");
                fetchTopUpChannelTask.setHeaders(AppUtils.getHeaders(getActivity()));
                fetchTopUpChannelTask.addParam("country_currency_code", currencyCode);
                fetchTopUpChannelTask.execute();
                break;
            case 3332:
                FetchPaymentAttributesTask fetchPaymentAttributesTask = new FetchPaymentAttributesTask();
                fetchPaymentAttributesTask.setUrl(getApiManager().getPaymentAttributesUrl(), getBaseActivity());
                fetchPaymentAttributesTask.setContext(getActivity());
                fetchPaymentAttributesTask.setMethod("get");
                fetchPaymentAttributesTask.setHeaders(AppUtils.getHeaders(getActivity()));
                fetchPaymentAttributesTask.addParam("payment_code", "BT2");
                fetchPaymentAttributesTask.execute();
                break;
        }
    }

    /**
     * Rebuilds the grid from scratch on each call, with one cell per channel payment mode. A label
     * is the mode name, a newline, then the fee label and the fee formatted in the selected
     * currency. The fee is computed from the current raw amount, which is why each amount-limit
     * callback calls this again. A mode whose label throws is logged and left out.
     */
    public void fillPaymentModeGrid() {
        paymentCollections = new ArrayList<>();

        for(PaymentMode paymentMode : topUpChannel.getResult().getPaymentMode()){
            try {
                Collection collection = new Collection();
                String name = AppUtils.getPaymentModeName(paymentMode.getPaymentCode(), paymentModeList) + "\n" + getString(R.string.fee) + " " +
                        AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(),
                                AppUtils.calculateTotalFee(amountInput.getRawValue(), paymentMode.getTotalServiceFee(), 0d, paymentMode.getTotalFeeByPaymentMode(), paymentMode.getTotalFeePercentagePerPaymentMode()));
                collection.setName(name);
                collection.setImgResourceId(AppUtils.getPaymentModeIcon(paymentMode.getPaymentCode()));
                collection.setPaymentModeTopUp(paymentMode);
                paymentCollections.add(collection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        paymentModeAdapter = new CollectionAdapter(getActivity(), paymentCollections);
        paymentGrid.setAdapter(paymentModeAdapter);
        paymentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPaymentMode = paymentCollections.get(i).getPaymentModeTopUp();

                // Only codes BT1, BT2 and BT3, compared ignoring case, continue to the transfer
                // flow. Any other mode shows a dialog instead.
                if(selectedPaymentMode.getPaymentCode().equalsIgnoreCase("BT1") || selectedPaymentMode.getPaymentCode().equalsIgnoreCase("BT3") || selectedPaymentMode.getPaymentCode().equalsIgnoreCase("BT2"))
                    proceedWithPaymentMode(selectedPaymentMode);
                else {
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.please_proceed_to_your_main_agent));
                }
            }
        });
    }

    /**
     * Clamps the raw amount into the channel range, but never above the wallet balance. For
     * example, with min 50, max 1000 and balance 300, an input of 1200 becomes 300, and an input
     * of 20 with balance 30 becomes 30. An input already between the limits is left as it is.
     */
    private void proceedWithPaymentMode(PaymentMode paymentMode) {
        if(amountInput.getRawValue() > maxAmount) {
            if (walletBalance.getResult().get(0).getBalance() < maxAmount)
                amountInput.setRawValue(walletBalance.getResult().get(0).getBalance());
            else
                amountInput.setRawValue(maxAmount);
        }else if(amountInput.getRawValue() < minAmount){
            if (walletBalance.getResult().get(0).getBalance() < minAmount)
                amountInput.setRawValue(walletBalance.getResult().get(0).getBalance());
            else
                amountInput.setRawValue(minAmount);
        }

        // The pager receives chargeAmount and the two bank lists as they stand at click time, so a
        // click before the attributes task finishes passes lists that may still be empty.
        BankTransferPagerFragment bankTransferPagerFragment = new BankTransferPagerFragment();
        bankTransferPagerFragment.setPaymentMode(paymentMode);
        bankTransferPagerFragment.setCountryCurrency(selectedCurrency);
        bankTransferPagerFragment.setTopUpChannel(topUpChannel);
        bankTransferPagerFragment.setAmount(Double.valueOf(chargeAmount));
        bankTransferPagerFragment.setBankAccounts(bankValues);
        bankTransferPagerFragment.setBankValues(slideBankValues);

        // Routing depends on the static homeMode. Any other mode goes through agentListener, which
        // must have been set through setMeTabNavigator.
        if(mode == homeMode) {
            bankTransferPagerFragment.setHomeScreenNavigator(homeListener);
            homeListener.pushFragment(bankTransferPagerFragment);
        }
        else {
            bankTransferPagerFragment.setMeTabNavigator(agentListener);
            agentListener.pushFragment(bankTransferPagerFragment);
        }
    }

    /**
     * Loads the top-up channel and, on success, configures the amount input and then starts the
     * payment-attributes request.
     */
    private class FetchTopUpChannelTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Retry from the loading view's error state re-runs the same channel fetch.
            loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    fetchData(retryCode);
                }
            });
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // Computed before parsing so that the catch block can still show the response's error
            // text.
            String message = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), EwalletTopUpRequestFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                final Gson gson = new GsonBuilder().create();
                topUpChannel = gson.fromJson(jsonResponse.body, TopUpChannel.class);

                // Only status code 9150 is accepted. Any other status replaces the message with
                // the server's text when present, clears topUpChannel, and goes to the error path.
                // A non-numeric status throws from parseInt and ends up in the same catch.
                if (Integer.parseInt(topUpChannel.getStatusCode()) != 9150) {
                    if (!AppHelper.isEmpty(topUpChannel.getMessage()))
                        message = topUpChannel.getMessage();
                    topUpChannel = null;
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // The limits arrive as strings, so a malformed value throws NumberFormatException
                // and shows the error state.
                minAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());
                maxAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMaxValue());

                // Only the first balance entry is used.
                double currentWalletAmount = walletBalance.getResult().get(0).getBalance();

                // For example, max 1000 and balance 250 give a charge of 750, shown formatted. A
                // balance of 1000 or more shows 0 and the wallet-at-maximum notice.
                if(currentWalletAmount < maxAmount) {
                    Double temp = maxAmount - currentWalletAmount;

                    chargeAmount = temp;
                    amountText.setText(AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), temp));
                }
                else if(currentWalletAmount >= maxAmount) {
                    amountText.setText(AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), 0d));
                    chargeAmount = 0d;
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(getString(R.string.wallet_reached_maxamount));
                }

                denomination = Double.parseDouble(selectedCurrency.getCurrencyInfo().getDenomination());
                amountList = new ArrayList<>();
                amountLabels = new ArrayList<>();
                final double finalDenomination = denomination;
                // The background step is empty. It only defers the input setup to onPostExecute on
                // the main thread, after this response handler returns.
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // The input is set to read-only, with no rounding and no dropdown. It
                        // starts at the channel minimum, and its step is the currency
                        // denomination.
                        loadingView.hideLoading(true);
                        amountInput.setNeedToRound(false);
                        amountInput.setNeedShowDropDown(false);
                        amountInput.setIsEditable(false);
                        amountInput.setLangugeCode(selectedCurrency.getLanguageCode());
                        amountInput.setCountryCode(selectedCurrency.getCountryCode());
                        amountInput.setCurrencyCode(selectedCurrency.getCurrencyCode());
                        amountInput.setAmountList(amountList);
                        amountInput.setMinAmount(minAmount);
                        amountInput.setMaxAmount(maxAmount);
                        amountInput.setRawValue(Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue()));
                        amountInput.setStepAmount(finalDenomination);
                        // Each limit callback updates the info text and then rebuilds the grid,
                        // because the fees depend on the amount.
                        amountInput.setListener(new com.blackcat.currencyedittext.AmountListener() {
                            @Override
                            public void onWithinLimits() {
                                infoText.setVisibility(View.GONE);
                                fillPaymentModeGrid();
                            }

                            @Override
                            public void onAboveMaximum() {
                                infoText.setVisibility(View.VISIBLE);
                                infoText.setText(getString(R.string.maximum_amount) +
                                        AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), maxAmount));
                                fillPaymentModeGrid();
                            }

                            @Override
                            public void onBelowMinimum() {
                                infoText.setVisibility(View.VISIBLE);
                                infoText.setText(getString(R.string.minimum_amount) +
                                        AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), minAmount));
                                fillPaymentModeGrid();
                            }

                            @Override
                            public void onAmountChanged() {

                            }

                            @Override
                            public void onEditingDone() {
                                try {
                                    AppUtils.hideKeyboard(dummyFocusView);
                                    dummyFocusView.requestFocus();
                                    AppUtils.hideKeyboard(getActivity());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // Called after all the setters, so that it sees the limits, the step and
                        // the listener.
                        amountInput.initialize(true);
                        currencyAdapter = new CurrencyFilterAdapter(getActivity(), amountList, amountLabels, selectedCurrency);
                        amountInput.setAdapter(currencyAdapter);
                        // The attributes request is started from the background step, and the grid
                        // is filled in onPostExecute without waiting for that request's response.
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                fetchData(3332);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                fillPaymentModeGrid();
                            }
                        });
                    }
                });
            } catch (Exception ex) {
                // An empty message still switches the loading view to its error state.
                if (!AppHelper.isEmpty(message))
                    loadingView.showError("", message);
                else
                    loadingView.showError("", "");
            }
        }
    }

    /**
     * Parses the payment attributes into the bank lists. It shows no loading state on start.
     */
    private class FetchPaymentAttributesTask extends AsyncRequestTask{
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            String message = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                if(!AppUtils.isValidResponse(jsonResponse, getActivity(), EwalletTopUpRequestFragment.this))
                    throw new Exception(getString(R.string.show_error));

                Gson gson = new GsonBuilder().create();
                paymentAttributes = gson.fromJson(jsonResponse.body, Attributes.class);

                // Here the status code is compared as a number against 2107. Any other status
                // shows the error with the response message.
                if(paymentAttributes.getStatusCode() == 2107) {
                    attributeList = new ArrayList<>();
                    bankValues = new ArrayList<>();
                    slideBankValues = new ArrayList<>();

                    // The lists are created before this task runs and are filled in the
                    // background. Results for other attribute codes are ignored.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            for(com.obnomex.slide.agentapp.model.paymentattributes.Result result : paymentAttributes.getResult()) {
                                if (result.getAttribute() != null) {
                                    if(result.getAttribute().getCode().equalsIgnoreCase("bank_code")) {
                                        bankList = result.getList();

                                        // Host country "KH" reads the list's ID entries and "SG"
                                        // reads its SG entries. Any other country leaves
                                        // bankValues empty.
                                        if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("KH")) {
                                            if(bankList.getID() != null) {
                                                for(item bank : bankList.getID()){
                                                    Value value = new Value();
                                                    value.setCode(bank.getCode());
                                                    value.setValue(bank.getValue());
                                                    bankValues.add(value);
                                                }
                                            }
                                        }else if(agentLogin.getResult().getUser().getHostAddress().getCountry().equals("SG")) {
                                            if(bankList.getSG() != null) {
                                                for(item bank : bankList.getSG()){
                                                    Value value = new Value();
                                                    value.setCode(bank.getCode());
                                                    value.setValue(bank.getValue());
                                                    bankValues.add(value);
                                                }
                                            }
                                        }
                                    }else if(result.getAttribute().getCode().equalsIgnoreCase("slide_bank_code")) {
                                        // Same country split as above, filling slideBankValues
                                        // instead.
                                        slideBankList = result.getList();

                                        if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals("KH")) {
                                            if(slideBankList.getID() != null) {
                                                for(item bank : slideBankList.getID()){
                                                    Value value = new Value();
                                                    value.setCode(bank.getCode());
                                                    value.setValue(bank.getValue());
                                                    slideBankValues.add(value);
                                                }
                                            }
                                        }
                                        else if(agentLogin.getResult().getUser().getHostAddress().getCountry().equals("SG")) {
                                            if(slideBankList.getSG() != null) {
                                                for(item bank : slideBankList.getSG()){
                                                    Value value = new Value();
                                                    value.setCode(bank.getCode());
                                                    value.setValue(bank.getValue());
                                                    slideBankValues.add(value);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            try {
                                // Both lists are sorted by display value, ignoring case. An
                                // exception, such as one from a null value, is swallowed, and the
                                // lists may then stay unsorted.
                                Collections.sort(bankValues, new Comparator<Value>() {
                                    @Override
                                    public int compare(Value obj1, Value obj2) {
                                        return obj1.getValue().compareToIgnoreCase(obj2.getValue());
                                    }
                                });

                                Collections.sort(slideBankValues, new Comparator<Value>() {
                                    @Override
                                    public int compare(Value obj1, Value obj2) {
                                        return obj1.getValue().compareToIgnoreCase(obj2.getValue());
                                    }
                                });
                            }catch (Exception e){

                            }
                        }
                    });

                }else {
                    loadingView.showError("", message);
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(message))
                    loadingView.showError("", message);
                else {
                    // Without a message, the loading view's default error is shown.
                    loadingView.showError();
                }
            }
        }
    }
}
