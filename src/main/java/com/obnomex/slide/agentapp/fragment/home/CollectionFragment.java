/*
 * Shows the cash-out choices from the remittance config as a grid of tiles, plus a bank-account
 * form that opens when the bank tile is tapped. The host sets the mode, config, payment setup,
 * payment flow and view pager before the view exists. onViewCreated then binds views, starts an
 * async request for bank codes and builds the tiles. The bank-code response fills the form's
 * autocomplete field, and picking a row writes the chosen Value into the payment flow's setup.
 * Done validates the bank fields, then either moves the pager on (mode 102) or copies the details
 * into the payment flow and goes back (modes 101 and 103).
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickPaymentFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.Collection;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.bankattribute.BankAttribute;
import com.obnomex.slide.agentapp.model.bankattribute.Result;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.remittanceconfig.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittanceconfig.RemittanceConfig;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class CollectionFragment extends SuperRootFragment {
    /**
     * This is read in initViews() and in the click handlers, so setMode() must be called
     * before the view is created.
     */
    private int mode = 102;
    private UserLogin userLogin;
    private HomeTabFragment navigator;
    private NonSwipeableViewPager viewPager;
    private View rootView;
    private LoadingCompound loadingView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private AutoCompleteTextView bankAccountField;
    private EditText bankAccountNoField;
    private EditText holderNameField;
    private EditText messageField;
    private ArrayList<Collection> collections;
    private GridView gridView;
    private AppCompatButton nextButton;

    private LinearLayout dialogLayout;
    private AppCompatButton cancelButton;
    private AppCompatButton doneButton;

    /**
     * Only a call to requestBankAttributes with this value starts a request; both the first load
     * and the retry pass this field.
     */
    private int requestCode = 101;
    /**
     * Read here only to format the bank tile's label, so it must be set before the view is created
     * whenever the config holds a BT1 mode.
     */
    private PaymentSetUp paymentSetUp;
    /**
     * Receives the chosen bank, account number, holder name and cash-out mode, so it must be set
     * before any tile tap, bank pick or Done in modes 101 and 103.
     */
    private QuickPaymentFragment paymentFlow;
    private BankValueAdapter bankAdapter;
    /**
     * While this is null, no tiles are built and the grid gets no adapter or click listener.
     */
    private RemittanceConfig remittanceConfig;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setListener(HomeTabFragment listener) {
        this.navigator = listener;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setRemittanceConfig(RemittanceConfig remittanceConfig) {
        this.remittanceConfig = remittanceConfig;
    }

    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    public void setPaymentFlow(QuickPaymentFragment paymentFlow) {
        this.paymentFlow = paymentFlow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collectionfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because every listener set below dereferences these fields.
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Collection");


        // The request runs asynchronously, and its response wires up the bank field later, so that
        // field has no list until the response arrives.
        requestBankAttributes(requestCode);

        // Created here so the tile loop below can fill it; the grid adapter reads this same list.
        collections = new ArrayList<Collection>();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 102 embeds this screen in the remit pager: the shared selectedPage is set
                // to 3 together with the pager so both agree on the current page.
                if (mode == 102) {
                    RemitPagerFragment.selectedPage = 3;
                    viewPager.setCurrentItem(3);
                } else if ((mode == 101)) {

                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bank name, account number and holder name must each be non-empty before anything
                // is saved or the screen changes.
                com.throrinstudio.android.common.libs.validator.Validate fv1 = new com.throrinstudio.android.common.libs.validator.Validate(bankAccountField);
                fv1.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Validate fv2 = new com.throrinstudio.android.common.libs.validator.Validate(bankAccountNoField);
                fv2.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Validate fv3 = new com.throrinstudio.android.common.libs.validator.Validate(holderNameField);
                fv3.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(fv1);
                formValidator.addValidates(fv2);
                formValidator.addValidates(fv3);
                if (formValidator.validate()) {
                    if (mode == 102) {
                        RemitPagerFragment.selectedPage = 3;
                        viewPager.setCurrentItem(3);
                    } else if ((mode == 101) || (mode == 103)) {
                        // The bank Value is stored when a row is picked in the autocomplete list;
                        // here only the typed account number and holder name are copied.
                        paymentFlow.getPaymentSetUp().setBankAccountHolderName(holderNameField.getText().toString());
                        paymentFlow.getPaymentSetUp().setBankAccountNo(bankAccountNoField.getText().toString());
                        // Looks up the config entry whose code equals the setup's cash-out code,
                        // ignoring case. With several matches the last one wins; with none, the
                        // flow's cash-out mode is left as it was.
                        for (CashOutPaymentMode cashOutPaymentMode : remittanceConfig.getResult().getCashOutPaymentMode()) {
                            if (paymentFlow.getPaymentSetUp().getCashOutMode().compareToIgnoreCase(cashOutPaymentMode.getPaymentCode()) == 0)
                                paymentFlow.setCashOutMode(cashOutPaymentMode);
                        }
                        // Leaving the screen returns to the payment flow with its setup already
                        // updated.
                        getBaseActivity().onBackPressed();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the form; a BT1 cash-out code set by the tile tap stays on the setup.
                dialogLayout.setVisibility(View.GONE);
            }
        });

        if (remittanceConfig != null) {
            // "BT1" is the bank account cash-out mode
            for (CashOutPaymentMode cashOutPaymentMode : remittanceConfig.getResult().getCashOutPaymentMode()) {
                Collection collection = new Collection();
                // Every tile is first named by its payment mode's name, and the BT1 tile overrides this
                // below.
                collection.setName(AppUtils.getPaymentModeLabel(getActivity(), cashOutPaymentMode.getPaymentCode()));
                if (cashOutPaymentMode.getPaymentCode().compareToIgnoreCase("BT1") == 0) {
                    // The bank tile's label is the fee string followed by the amount 10000.0,
                    // formatted with the source currency's language, country and currency codes.
                    collection.setName(getString(R.string.bank_account_fee) + AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), 10000.0));
                    collection.setImgResourceId(R.drawable.slide_icn_bank_p);
                } else {
                    collection.setImgResourceId(R.drawable.slide_icn_creditcard_p);
                }
                // The tile keeps its config entry so a tap can read the payment code back.
                collection.setCashOutMode(cashOutPaymentMode);
                collections.add(collection);
            }


            CollectionAdapter collectionAdapter = new CollectionAdapter(getActivity(), collections);
            gridView.setAdapter(collectionAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Only the bank tile reacts; taps on other tiles do nothing.
                    if (collections.get(position).getCashOutMode().getPaymentCode().compareToIgnoreCase("BT1") == 0) {
                        dialogLayout.setVisibility(View.VISIBLE);
                        paymentFlow.getPaymentSetUp().setCashOutMode("BT1");
                    }
                }
            });

            // Mode 103 opens straight into the bank form with BT1 preset, so no tile tap is
            // needed.
            if (mode == 103) {
                dialogLayout.setVisibility(View.VISIBLE);
                paymentFlow.getPaymentSetUp().setCashOutMode("BT1");
            }
        }
    }

    public void initViews() {
        appBarLayout = rootView.findViewById(R.id.apl);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        // INVISIBLE rather than GONE hides the bar while keeping its space in the layout.
        if (mode == 102)
            appBarLayout.setVisibility(View.INVISIBLE);

        loadingView = rootView.findViewById(R.id.ld);
        gridView = rootView.findViewById(R.id.gv);
        nextButton = rootView.findViewById(R.id.btnNext);
        dialogLayout = rootView.findViewById(R.id.LLDialog);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        doneButton = rootView.findViewById(R.id.btnDone);
        bankAccountField = rootView.findViewById(R.id.actBankAccount);
        bankAccountNoField = rootView.findViewById(R.id.etBankAccountNo);
        holderNameField = rootView.findViewById(R.id.etHolderName);
        messageField = rootView.findViewById(R.id.etMessageToRecipient);

    }


    public void requestBankAttributes(int requestCode) {
        if (requestCode == this.requestCode) {
            LoadBankAttributeTask loadBankAttributeTask = new LoadBankAttributeTask();
            // Asks with a GET for the attributes of the BT1 payment code, sending the app's
            // standard headers.
            loadBankAttributeTask.setUrl(getApiManager().getBankAttributesUrl(), getBaseActivity());
            loadBankAttributeTask.setContext(getActivity());
            loadBankAttributeTask.setMethod("get");
            loadBankAttributeTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            loadBankAttributeTask.addParam("payment_code", "BT1");
            loadBankAttributeTask.execute();

        }
    }

    private class LoadBankAttributeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // The loading view's retry re-issues the same request through requestBankAttributes.
            loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    requestBankAttributes(requestCode);
                }
            });
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading(true);
            // Computed before parsing so the error path has a message even when the body can't be
            // read.
            String prompMsg = AppUtils.getErrorMessage(getActivity(), jsonResponse);
            try {
                // An invalid response is turned into an exception so it reaches the shared error
                // display below.
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), CollectionFragment.this))
                    throw new Exception(getString(R.string.show_error));

                Gson gson = new GsonBuilder().create();
                BankAttribute bankAttribute = gson.fromJson(jsonResponse.body, BankAttribute.class);
                switch (bankAttribute.getStatusCode()) {
                    // Only status 2107 fills the bank list; any other code takes the server's
                    // message and falls into the error path.
                    case 2107: {

                        ArrayList<Value> bankCodes = new ArrayList<Value>();
                        for (Result result : bankAttribute.getResult()) {
                            // The values of every result whose attribute is bank_code, matched
                            // ignoring case, are merged into one list.
                            if (result.getAttribute().equalsIgnoreCase("bank_code")) {
                                bankCodes.addAll(result.getValue());
                            }
                        }

                        // Sorts alphabetically ignoring case, so "alpha", "Beta", "gamma" keep
                        // that order regardless of capitals.
                        Collections.sort(bankCodes, new Comparator<Value>() {
                            @Override
                            public int compare(Value lhs, Value rhs) {
                                return compareValues(lhs, rhs);

                            }

                            public int compareValues(Value lhs, Value rhs) {
                                return lhs.getValue().compareToIgnoreCase(rhs.getValue());
                            }
                        });
                        bankAdapter = new BankValueAdapter(getActivity(), bankCodes);
                        bankAccountField.setAdapter(bankAdapter);
                        // Any touch opens the full drop-down; returning true consumes the event,
                        // so the field's own touch handling does not run.
                        bankAccountField.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                bankAccountField.showDropDown();
                                return true;
                            }
                        });
                        bankAccountField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View arg1,
                                                    int pos, long id) {
                                // pos indexes the adapter's displayed list, which is what
                                // getValueAt reads, so the stored Value matches the tapped row.
                                paymentFlow.getPaymentSetUp().setBankAccount(bankAdapter.getValueAt(pos));
                            }
                        });
                        break;
                    }
                    default: {
                        // The server message replaces the earlier one before the exception is
                        // thrown, so the catch below shows it.
                        prompMsg = bankAttribute.getMessage().toString();
                        throw new Exception(getString(R.string.show_error));
                    }
                }

            } catch (Exception e) {
                // An empty message still shows the error state, with blank text.
                if (!AppHelper.isEmpty(prompMsg))
                    loadingView.showError("", prompMsg);
                else
                    loadingView.showError("", "");
            }
        }


    }

}
