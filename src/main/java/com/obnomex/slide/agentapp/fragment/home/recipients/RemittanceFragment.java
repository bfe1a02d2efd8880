package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.remco_recipient.RemcoRecipientList;
import com.obnomex.slide.agentapp.model.remco_recipient.Result;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.remittancepurchase.RemittancePurchase;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * New order (send money): lists the customer's approved recipients, takes the amount to send to the
 * one picked and posts the remittance purchase; the receipt then replaces this screen. Opened from
 * the send-overseas landing ("New Order"), from the pending orders, after adding a recipient or a
 * payout account, and after a top-up.
 */
public class RemittanceFragment extends SuperRootFragment {

    private View rootView;
    private LoadingCompound loadingView;
    private ListView recipientListView;
    private TextView sendToText;
    private EditText amountInput;

    private UserLogin userLogin;
    private HomeTabFragment navigator;
    private RemittanceService remittanceService;
    private final ArrayList<Result> recipients = new ArrayList<>();
    private Result selected;

    // set by the screens that open this one
    private Recipient selectedRecipient;
    private boolean hasPendingOrders, pendingAutoSelect, returnToList, forcePaymentList, openDetailOnResume;
    private boolean exitOnBack, fromAnotherScreen, ewalletShowTopUp;

    public void setUserLogin(UserLogin userLogin) { this.userLogin = userLogin; }
    public void setNavigator(HomeTabFragment navigator) { this.navigator = navigator; }
    public void setRemittanceService(RemittanceService remittanceService) { this.remittanceService = remittanceService; }
    public void setHasPendingOrders(boolean hasPendingOrders) { this.hasPendingOrders = hasPendingOrders; }
    /** The recipient to preselect once the list has loaded (with setPendingAutoSelect). */
    public void setSelectedRecipient(Recipient selectedRecipient) { this.selectedRecipient = selectedRecipient; }
    public void setPendingAutoSelect(boolean pendingAutoSelect) { this.pendingAutoSelect = pendingAutoSelect; }
    public void setReturnToList(boolean returnToList) { this.returnToList = returnToList; }
    public void setForcePaymentList(boolean forcePaymentList) { this.forcePaymentList = forcePaymentList; }
    public void setOpenDetailOnResume(boolean openDetailOnResume) { this.openDetailOnResume = openDetailOnResume; }
    public void setExitOnBack(boolean exitOnBack) { this.exitOnBack = exitOnBack; }
    public void setFromAnotherScreen(boolean fromAnotherScreen) { this.fromAnotherScreen = fromAnotherScreen; }
    public void setEwalletShowTopUp(boolean ewalletShowTopUp) { this.ewalletShowTopUp = ewalletShowTopUp; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_remittance, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        toolbar.setTitle(getString(R.string.new_order));
        loadingView = rootView.findViewById(R.id.ld);
        recipientListView = rootView.findViewById(R.id.lvRecipients);
        sendToText = rootView.findViewById(R.id.tvSendTo);
        amountInput = rootView.findViewById(R.id.etSendAmount);
        Button sendButton = rootView.findViewById(R.id.btnSendOrder);
        sendToText.setText(getString(R.string.enter_amount_to_send));
        if (userLogin == null) userLogin = SessionManager.getInstance(getActivity()).getUserLogin();
        if (remittanceService == null) remittanceService = SessionManager.getInstance(getActivity()).getRemittanceService();

        recipientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(recipients.get(position));
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        loadRecipients();
    }

    private void select(Result recipient) {
        selected = recipient;
        sendToText.setText(getString(R.string.send_to, recipient.getRecipientAlias()));
    }

    /** The customer's approved recipients. */
    private void loadRecipients() {
        RecipientsTask task = new RecipientsTask();
        task.setUrl(getApiManager().getRecipientListUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders(getActivity()));
        task.addParam("user_profile_id", userLogin.getResult().getId());
        task.addParam("status", "verified");
        task.execute();
    }

    private void send() {
        double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (selected == null || amount <= 0) {
            AppHelper.showMessageDialog(getActivity(), getString(R.string.enter_amount_to_send));
            return;
        }
        com.obnomex.slide.agentapp.model.remittance_service.Result service = serviceFor(remittanceService, selected.getRecipientResidentialCountry());
        PurchaseTask task = new PurchaseTask();
        task.setUrl(getApiManager().getRemittancePurchaseUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("post");
        task.setHeaders(AppUtils.getHeaders(getActivity()));
        task.addPostParam("user_profile_id", userLogin.getResult().getId());
        task.addPostParam("recipient_id", selected.getId());
        task.addPostParam("from_amount", String.valueOf(amount));
        if (service != null) {
            task.addPostParam("remittance_service_id", service.getId());
            task.addPostParam("from_country_currency_code", service.getFromCountryCurrencyCode());
            task.addPostParam("to_country_currency_code", service.getToCountryCurrencyCode());
        }
        task.execute();
    }

    /** The service paying out in the recipient's country ("PH" matches "PH-PHP"), else the first one. */
    static com.obnomex.slide.agentapp.model.remittance_service.Result serviceFor(RemittanceService services, String countryCode) {
        if (services == null || services.getResult() == null || services.getResult().isEmpty()) return null;
        for (com.obnomex.slide.agentapp.model.remittance_service.Result service : services.getResult()) {
            String to = service.getToCountryCurrencyCode();
            if (countryCode != null && to != null && to.toUpperCase().startsWith(countryCode.toUpperCase() + "-")) return service;
        }
        return services.getResult().get(0);
    }

    private class RecipientsTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            if (!AppUtils.isValidResponse(response, getActivity(), RemittanceFragment.this)) return;
            RemcoRecipientList list = new GsonBuilder().create().fromJson(response.body, RemcoRecipientList.class);
            recipients.clear();
            ArrayList<String> aliases = new ArrayList<>();
            if (list.getStatusCode() == 4334 && list.getResult() != null) {
                for (Result recipient : list.getResult()) {
                    recipients.add(recipient);
                    aliases.add(recipient.getRecipientAlias());
                }
            }
            recipientListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, aliases));
            if (recipients.isEmpty()) {
                sendToText.setText(getString(R.string.no_verified_recipients));
                return;
            }
            // A recipient handed over by the previous screen is picked at once.
            if (selectedRecipient != null) {
                for (Result recipient : recipients) {
                    if (recipient.getId() != null && recipient.getId().equals(selectedRecipient.getId())) select(recipient);
                }
            }
        }
    }

    private class PurchaseTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            if (!AppUtils.isValidResponse(response, getActivity(), RemittanceFragment.this)) return;
            RemittancePurchase purchase = new GsonBuilder().create().fromJson(response.body, RemittancePurchase.class);
            if (purchase.getStatusCode() != 4305) {
                AppHelper.showMessageDialog(getActivity(), purchase.getMessage());
                return;
            }
            ReceiptFragment receipt = new ReceiptFragment();
            receipt.setHomeCallback(navigator);
            receipt.setTransactionId(purchase.getResult().getTransaction().getTransactionID());
            receipt.setTransitionAnimation(11, 3);
            navigator.popFragment();
            navigator.pushFragment(receipt);
        }
    }
}
