/*
 * Shows a grid of payment modes built from remittanceConfig, when that field is set, and a panel
 * for bank transfer details that opens when the mode with payment code "BT1" is tapped. Once the
 * view is created, the view references are looked up, then a GET request for bank attributes with
 * payment_code BT1 is sent. Its response fills the bank field's dropdown with every value listed
 * under the "bank_code" attribute. The Done button checks that the bank and account number fields
 * are not empty before navigating back, while Cancel only hides the panel. Loading, retry and
 * error display all go through one LoadingCompound.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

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
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.BankValueAdapter;
import com.obnomex.slide.agentapp.fragment.home.CollectionAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.Collection;
import com.obnomex.slide.agentapp.model.bankattribute.BankAttribute;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.remittanceconfig.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittanceconfig.RemittanceConfig;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Holds the view references found in initViews and the list behind the grid; every listener is
 * wired in onViewCreated, so no view field is usable before then.
 */
public class PaymentModeFragment extends SuperRootFragment {
    private HomeTabFragment host;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private GridView paymentModeGrid;
    private AppCompatButton nextButton;
    private LinearLayout dialogLayout;

    private AppCompatButton cancelButton;
    private AppCompatButton doneButton;

    private AutoCompleteTextView bankAccountField;
    private EditText bankAccountNoField;
    private EditText holderNameField;
    private EditText messageField;


    /**
     * Source of the payment mode grid; the grid and its click listener are set up only when this
     * is non-null at the time onViewCreated runs.
     */
    private RemittanceConfig remittanceConfig;
    /**
     * One Collection per cash-out payment mode, in the order the config lists them; the grid click
     * listener indexes it by grid position, so the list and the grid must stay in step.
     */
    private ArrayList<Collection> paymentModes;
    private View rootView;

    private BillPaymentFragment checkout;
    private BankValueAdapter bankAdapter;

    /**
     * Must run after onCreateView has assigned rootView, since every lookup goes through it; the
     * toolbar back arrow goes to the activity's back handling, the same path the Done button
     * takes.
     */
    public void initViews() {

        appBar                  = (AppBarLayout) rootView.findViewById(R.id.apl);
        toolbar                 = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        loadingView             = (LoadingCompound) rootView.findViewById(R.id.ld);
        paymentModeGrid         = (GridView)rootView.findViewById(R.id.gv);
        nextButton              = (AppCompatButton)rootView.findViewById(R.id.btnNext);

        // Panel holding the bank transfer inputs; its visibility is the only state that marks it
        // open or closed.
        dialogLayout            = (LinearLayout)rootView.findViewById(R.id.LLDialog);
        cancelButton            = (AppCompatButton)rootView.findViewById(R.id.btnCancel);
        doneButton              = (AppCompatButton)rootView.findViewById(R.id.btnDone);

        bankAccountField        = (AutoCompleteTextView)rootView.findViewById(R.id.actBankAccount);
        bankAccountNoField      = (EditText)rootView.findViewById(R.id.etBankAccountNo);
        holderNameField         = (EditText)rootView.findViewById(R.id.etHolderName);
        messageField            = (EditText)rootView.findViewById(R.id.etMessageToRecipient);

    }

    public void setHost(HomeTabFragment host) {
        this.host = host;
    }
    public void setCheckout (BillPaymentFragment checkout) {
        this.checkout = checkout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paymentmodefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Payment Mode");

        // Sent before the listeners below are wired; the response handler attaches the bank
        // adapter later, so the bank field offers no suggestions until that response arrives.
        loadBankAttributes(requestCode);

        // Created here rather than at declaration, so each new view starts with an empty list
        // instead of appending to modes from an earlier view.
        paymentModes = new ArrayList<>();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these two fields must be non-empty; holder name and message are not
                // checked.
                com.throrinstudio.android.common.libs.validator.Validate bankAccountValidator =
                        new com.throrinstudio.android.common.libs.validator.Validate(bankAccountField);
                bankAccountValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate bankAccountNoValidator =
                        new com.throrinstudio.android.common.libs.validator.Validate(bankAccountNoField);
                bankAccountNoValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form formValidator =
                        new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(bankAccountValidator);
                formValidator.addValidates(bankAccountNoValidator);

                // Back navigation happens only when formValidator.validate() returns true. Otherwise the
                // panel stays on screen.
                if (formValidator.validate()){
                    getBaseActivity().onBackPressed();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the panel; text already entered stays in the fields for the next time
                // it opens.
                dialogLayout.setVisibility(View.GONE);
            }
        });
        if (remittanceConfig != null) {
            // Each mode becomes a Collection named by its payment code; "BT1", compared ignoring
            // case, gets the bank icon and every other code gets the card icon, so "bt1" also
            // shows the bank icon.
            for (CashOutPaymentMode co : remittanceConfig.getResult().getCashOutPaymentMode()) {
                Collection c = new Collection();
                c.setName(co.getPaymentCode());
                if (co.getPaymentCode().compareToIgnoreCase("BT1") == 0){
                    c.setImgResourceId(R.drawable.slide_icn_bank_p);
                } else {
                    c.setImgResourceId(R.drawable.slide_icn_creditcard_p);
                }
                c.setCashOutMode(co);
                paymentModes.add(c);
            }
            CollectionAdapter adapter = new CollectionAdapter(getActivity(), paymentModes);
            paymentModeGrid.setAdapter(adapter);
            paymentModeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i matches paymentModes because the adapter was built from that same
                    // list; only the "BT1" mode opens the panel, and other modes do nothing when
                    // tapped.
                    if (paymentModes.get(i).getCashOutMode().getPaymentCode().compareToIgnoreCase("BT1") == 0){
                        dialogLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Token guarding loadBankAttributes: a call with any other value sends nothing. The retry
     * listener passes this same field, so a retry always repeats the request.
     */
    private int requestCode = 101;
    public void loadBankAttributes(int requestCode) {
        if (requestCode == this.requestCode){
            BankAttributeTask bankAttributeTask = new BankAttributeTask();
            bankAttributeTask.setUrl(getApiManager().getBankAttributesUrl(), getBaseActivity());
            bankAttributeTask.setContext(getActivity());
            bankAttributeTask.setMethod("get");
            bankAttributeTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            // The bank list is always requested for the "BT1" mode, whichever mode is tapped
            // later.
            bankAttributeTask.addParam("payment_code", "BT1");
            bankAttributeTask.execute();
        }
    }

    private class BankAttributeTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Registered before showLoading so the LoadingCompound's retry action re-runs
            // loadBankAttributes, which builds a fresh task instead of reusing this one.
            loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    loadBankAttributes(requestCode);
                }
            });
            loadingView.showLoading();
        }
        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading(true);
            // Default message taken from the raw response; it is replaced by the server's message
            // only when the body parses but carries a different status code.
            String msg = AppUtils.getErrorMessage(getActivity(), result);
            try {
                if (AppUtils.isValidResponse(result, getActivity(), PaymentModeFragment.this)) {
                    BankAttribute bankAttribute = new com.google.gson.GsonBuilder().create().fromJson(result.body, BankAttribute.class);

                    // all ok
                    if (bankAttribute.getStatusCode().intValue() == 2107) {

                        ArrayList<Value> values = new ArrayList<>();
                        // Values from every result whose attribute equals "bank_code" ignoring
                        // case are merged into one list; if none match, the adapter gets an empty
                        // list.
                        for (com.obnomex.slide.agentapp.model.bankattribute.Result rs : bankAttribute.getResult()){
                            if (rs.getAttribute().equalsIgnoreCase("bank_code")){
                                values.addAll(rs.getValue());
                            }
                        }

                        bankAdapter = new BankValueAdapter(getActivity(), values);
                        bankAccountField.setAdapter(bankAdapter);
                        // Returning true consumes the touch, so any touch opens the dropdown and
                        // the field's own onTouchEvent does not run.
                        bankAccountField.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                bankAccountField.showDropDown();
                                return true;
                            }
                        });
                        bankAccountField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                    } else {
                        msg = bankAttribute.getMessage().toString();
                        // The exception only jumps to the catch; its text is never shown, because
                        // the catch displays msg instead.
                        throw new Exception(getString(R.string.show_error));
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                // With no message the error view is still shown, with an empty title and text.
                if (!AppHelper.isEmpty(msg)) {
                    loadingView.showError("", msg);
                } else {
                    loadingView.showError("", "");
                }
            }
        }
    }
}
