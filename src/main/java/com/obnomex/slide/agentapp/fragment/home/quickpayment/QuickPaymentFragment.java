/*
 * Builds and submits a quick money-transfer payment: it loads a remittance configuration, lays out
 * a summary list of recipient, collection mode and amounts, and posts a purchase once the user
 * opens the slide-to-pay pane. onViewCreated wires the pane and starts ConfigRequest, whose
 * success stores config and calls showPaymentItems. That method computes fees and totals into the
 * shared PaymentSetUp, which sendRequest(submitCode) later reads to build the purchase payload.
 * Tapping list rows pushes child fragments through the navigator, handing them this fragment and
 * the same PaymentSetUp object. PurchaseRequest pushes a receipt screen on success.
 */
package com.obnomex.slide.agentapp.fragment.home.quickpayment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.CollectionFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.RecipientFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.recipientlist.Result;
import com.obnomex.slide.agentapp.model.remittanceconfig.CashInPaymentMode;
import com.obnomex.slide.agentapp.model.remittanceconfig.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittanceconfig.RemittanceConfig;
import com.obnomex.slide.agentapp.model.remittancepurchase.RemittancePurchase;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.sqisland.android.sliding_pane_layout.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class QuickPaymentFragment extends SuperRootFragment {

    /**
     * Used to push every child fragment and to reset to home on confirmed exit, so it must be set
     * before the user can tap a row or press back.
     */
    private HomeTabFragment navigator;

    private View rootView;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private SlidingPaneLayout slidingPane;
    private TextView payText;
    private ListView paymentList;
    private PaymentListAdapter adapter;
    /**
     * Rebuilt on each showPaymentItems call; its indices match the list positions the click
     * listener reads.
     */
    private ArrayList<PaymentList> items;
    /**
     * Text returned by the session check callback; it becomes part of the purchase URL.
     */
    private String pin;

    /**
     * The same object is handed to the collection, amount and receipt fragments, so fees and
     * totals written here are what they read.
     */
    private PaymentSetUp paymentSetUp;
    private Result recipient;
    /**
     * Set by ConfigRequest and reset to null when the server status is not success;
     * showPaymentItems reads fees and payment modes from it.
     */
    private RemittanceConfig config;
    private CashOutPaymentMode cashOutMode;
    private UserLogin userLogin;
    /**
     * Kept between rebuilds so the previous spacer footer can be removed before a new one is
     * added.
     */
    View footerView;

    /**
     * Request selectors for sendRequest; 101 loads configuration, 102 submits the purchase.
     */
    private final int loadConfigCode = 101;
    private final int submitCode = 102;
    /**
     * Back on the toolbar routes through backClickListener, so it shows the same exit confirmation
     * as the system back key.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, true);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        paymentList = (ListView) rootView.findViewById(R.id.lv);
        AppUtils.trackScreen(getActivity(),"Screen: Quick Payment");
    }
    /**
     * Back asks for confirmation through onBackPressed instead of leaving directly.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    public void setRecipient(Result recipient) {
        this.recipient = recipient;
    }

    public void setCashOutMode(CashOutPaymentMode cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public PaymentSetUp getPaymentSetUp() {
        return paymentSetUp;
    }

    /**
     * Needed before the view is created, because onViewCreated immediately starts the config
     * request, which reads the destination channel from this object.
     */
    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickpaymentfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Together with the call inside initViews, each view creation records two screen-tracking
        // events under different names.
        AppUtils.trackScreen(getActivity(),"Screen: Send Money");
        initViews();
        payText = (TextView) rootView.findViewById(R.id.tvSLide);
        slidingPane = (SlidingPaneLayout) rootView.findViewById(R.id.splSlide);
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPane, payText, new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                // Submission starts only from onTextChanged: the text it delivers is stored as the
                // pin before sendRequest, since the purchase URL is built from that field.
                checkSessionExpiry(new SearchListener() {
                    @Override
                    public void onTextChanged(String text) {
                        loadingView.hideLoading(true);
                        pin = text;
                        slidingPane.closePane();
                        sendRequest(submitCode);
                    }

                    @Override
                    public void onSubmit(String callBackMessage) {

                    }

                    @Override
                    public void onDismiss() {
                        // Dismissing the callback leaves the loading view showing, whereas onClear
                        // closes the pane and hides it.
                        loadingView.showLoading();
                    }

                    @Override
                    public void onClear() {
                        slidingPane.closePane();
                        loadingView.hideLoading(true);
                    }
                });

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelClosed(View panel) {

            }
        });

        // The summary list is not built here; it appears only after ConfigRequest receives status
        // 4201 and calls showPaymentItems.
        sendRequest(loadConfigCode);
    }

    public void showPaymentItems() {

        // Row order is fixed: recipient header and row, collection header and one or two rows,
        // payment header, then receives, rate, sending, fee and total rows.
        items = new ArrayList<>();
        PaymentList item = null;
        PaymentList payment = null;
        PaymentList transfer = null;
        PaymentList collect = null;
        PaymentList recipientList = null;
        PaymentList totalPrice = null;
        PaymentList yourTotal = null;

        // item types: 0 header, 1 transfer, 2 detail, 3 detail collect, 4 detail with chevron, 5 total
        payment = new PaymentList();
        payment.setType(0);
        payment.setSection(getString(R.string.Recipient));
        items.add(payment);

        // Both branches add one type 4 row with action 1, so tapping opens recipient selection
        // whether or not a recipient is chosen.
        if (recipient != null) {
            recipientList = new PaymentList();
            recipientList.setType(4);
            recipientList.setDetail(recipient.getRecipientAlias());
            recipientList.setAction(1);
            items.add(recipientList);
        } else {
            recipientList = new PaymentList();
            recipientList.setType(4);
            recipientList.setDetail(getString(R.string.select_recipient));
            recipientList.setAction(1);
            items.add(recipientList);
        }


        transfer = new PaymentList();
        transfer.setType(0);
        transfer.setSection(getString(R.string.collection_mode));
        items.add(transfer);

        double cashOutFee = 0;
        if (cashOutMode != null) {

            // Finds the configured cash-out mode whose code matches the chosen one ignoring case
            // and adds its fee once; with no match the cash-out fee stays 0.
            for (CashOutPaymentMode item1 : config.getResult().getCashOutPaymentMode()) {
                if (item1.getPaymentCode().compareToIgnoreCase(cashOutMode.getPaymentCode()) == 0) {
                    cashOutFee += item1.getTotalFeeByPaymentMode();
                    break;
                }
            }
            item = new PaymentList();
            item.setType(1);
            item.setAction(2);
            // Code "BT1" is shown as the localized bank account label; any other code is shown as
            // its raw code.
            if (cashOutMode.getPaymentCode().compareToIgnoreCase("BT1") == 0) {
                item.setDetail(getString(R.string.bank_account));
            } else {
                item.setDetail(cashOutMode.getPaymentCode());
            }

            items.add(item);

            // Second collection row shows holder name, a line break, the bank value and account
            // number; action 4 reopens CollectionFragment in mode 103 instead of 101.
            item = new PaymentList();
            item.setType(1);
            item.setDetail(paymentSetUp.getBankAccountHolderName()
                    + "\n" + paymentSetUp.getBankAccount().getValue() + " " + paymentSetUp.getBankAccountNo());
            item.setAction(4);
            items.add(item);
        } else {
            item = new PaymentList();
            item.setType(1);
            item.setDetail(getString(R.string.select_collection_mode));
            item.setAction(2);
            items.add(item);
        }

        collect = new PaymentList();
        collect.setType(0);
        collect.setSection(getString(R.string.payment_details));
        items.add(collect);

        // Action 3 on this row lets the user change the amount through QuickOtherAmountFragment.
        totalPrice = new PaymentList();
        totalPrice.setType(3);
        totalPrice.setAction(3);
        totalPrice.setDetailLeftSide(getString(R.string.recipient_receives));
        totalPrice.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getToCountryCurrency().getLanguageCode(), paymentSetUp.getToCountryCurrency().getCountryCode(), paymentSetUp.getToCountryCurrency().getCurrencyCode(), paymentSetUp.getReceiverAmount()));
        items.add(totalPrice);

        totalPrice = new PaymentList();
        totalPrice.setType(2);
        totalPrice.setDetailLeftSide(getString(R.string.exchanged_rate));
        totalPrice.setDetailRightSide(paymentSetUp.getRateOutput());
        items.add(totalPrice);

        totalPrice = new PaymentList();
        totalPrice.setType(2);
        totalPrice.setDetailLeftSide(getString(R.string.youaresending));
        totalPrice.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), paymentSetUp.getExchangedAmount()));
        items.add(totalPrice);

        // Example: cash-in total fee 2.00 plus cash-out fee 1.50 gives 3.50 here; a default
        // cash-in mode fee of 0.50 then makes totalFee 4.00.
        double totalFee =  config.getResult().getCashInFee().getTotalFee() + cashOutFee;

        // Only the first default cash-in mode counts; its code is stored as the cash-in mode that
        // later becomes payment_code in payment_info. With no default, the stored mode is left as
        // it was.
        for (CashInPaymentMode mode : config.getResult().getCashInPaymentMode()) {
            if (mode.isIsDefault()) {
                totalFee += mode.getTotalFeeByPaymentMode();
                paymentSetUp.setCashInMode(mode.getPaymentCode());
                break;
            }
        }

        totalPrice = new PaymentList();
        totalPrice.setType(2);
        totalPrice.setDetailLeftSide(getString(R.string.transaction_fee));
        totalPrice.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), totalFee));
        items.add(totalPrice);

        // Continuing the example, an exchanged amount of 100.00 plus 4.00 fees gives 104.00; the
        // rounded value goes into totalPrice, while the fee total and the displayed figures use
        // the unrounded doubles.
        double totalYouPaid = paymentSetUp.getExchangedAmount() + totalFee;

        paymentSetUp.setTotalPrice(AppUtils.round(totalYouPaid, 2));
        paymentSetUp.setTotalFees(totalFee);

        yourTotal = new PaymentList();
        yourTotal.setType(5);
        yourTotal.setDetailLeftSide(getString(R.string.yourtotal));
        yourTotal.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), totalYouPaid));
        items.add(yourTotal);

        // The slide label shows the same total as the last list row, padded with spaces.
        payText.setText(" Pay " + AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), totalYouPaid) + "  ");
        adapter = new PaymentListAdapter(getActivity(), items);
        paymentList.setAdapter(adapter);

        // Rows are dispatched by their action value; header, rate and total rows carry no action
        // set here and match no branch.
        paymentList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (items.get(position).getAction() == 1) {
                    RecipientFragment rF = new RecipientFragment();
                    rF.setMode(101);
                    rF.setUser(userLogin);
                    rF.setNavigator(navigator);
                    rF.setRecipientListener(QuickPaymentFragment.this);
                    navigator.pushFragment(rF);
                } else if (items.get(position).getAction() == 2) {
                    CollectionFragment rF = new CollectionFragment();
                    rF.setListener(navigator);
                    rF.setMode(101);
                    rF.setUserLogin(userLogin);
                    rF.setPaymentSetUp(paymentSetUp);
                    rF.setRemittanceConfig(config);
                    rF.setPaymentFlow(QuickPaymentFragment.this);
                    navigator.pushFragment(rF);
                } else if (items.get(position).getAction() == 4) {
                    CollectionFragment rF = new CollectionFragment();
                    rF.setListener(navigator);
                    rF.setMode(103);
                    rF.setUserLogin(userLogin);
                    rF.setRemittanceConfig(config);
                    rF.setPaymentSetUp(paymentSetUp);
                    rF.setPaymentFlow(QuickPaymentFragment.this);
                    navigator.pushFragment(rF);
                } else if (items.get(position).getAction() == 3) {

                    // The amount screen receives this fragment as its payment holder plus the
                    // stored currency positions, and loadDataWhenViewReady is called before the
                    // push.
                    QuickOtherAmountFragment rF = new QuickOtherAmountFragment();
                    rF.setNavigator(navigator);
                    rF.setMode(102);
                    rF.setPaymentHolder(QuickPaymentFragment.this);
                    rF.setTo(paymentSetUp.getToCountryData());
                    rF.setPosFrom(paymentSetUp.getPosCountryToCurrencyFrom());
                    rF.setPosTo(paymentSetUp.getPosCountryToCurrencyTo());
                    rF.loadDataWhenViewReady();
                    navigator.pushFragment(rF);
                }
            }
        });

        // Removing the old footer before inflating a new one keeps a rebuild from leaving the
        // previous spacer in place; the spacer is added as non-selectable, and any exception here
        // is ignored so the list still shows.
        try {
            paymentList.removeFooterView(footerView);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.space200dip, null, false);
            paymentList.addFooterView(footerView, null, false);
        } catch (Exception e) {
        }

    }

    public void sendRequest(int action) {
        if (action == loadConfigCode) {
            ConfigRequest task = new ConfigRequest();
            task.setContext(getActivity());
            task.setMethod("get");
            task.setUrl(AppUtils.getRemittanceConfigUrl((Context) getActivity()));
            // The first channel of the destination country supplies the config id; the purchase
            // request sends the same id.
            task.addQueryParam("remittance_config_id", paymentSetUp.getToCountryData().getChannel().get(0).getId().toString());
            task.execute();
        } else if (action == submitCode) {

            // Amount is the rounded totalPrice written by showPaymentItems, so submitting relies
            // on the list having been built at least once.
            String paymentInfo = null;
            try {
                JSONObject paymentObj = new JSONObject();
                paymentObj.put("amount", paymentSetUp.getTotalPrice());
                paymentObj.put("payment_code", paymentSetUp.getCashInMode());
                paymentInfo = paymentObj.toString();
            } catch (Exception e) {
            }

            String collectionInfo = null;
            // If any put throws, collectionInfo stays null and that null is what the emptiness
            // check below examines.
            try {
                JSONObject paymentObj = new JSONObject();
                paymentObj.put("payment_code", paymentSetUp.getCashOutMode());
                paymentObj.put("amount", paymentSetUp.getReceiverAmount());

                paymentObj.put("country_currency_code", paymentSetUp.getToCountryData().getToCountryCurrencyCode());

                JSONObject bankAccountObj = new JSONObject();
                bankAccountObj.put("bank_code", paymentSetUp.getBankAccount().getCode());
                bankAccountObj.put("bank_account", paymentSetUp.getBankAccountNo());

                paymentObj.put("option", bankAccountObj);
                collectionInfo = paymentObj.toString();
            } catch (Exception e) {
            }

            // Messages accumulate: with no recipient and empty collection info the dialog text is
            // pleasefill, then select_recipient, a blank line, selectcashout_mode and another
            // blank line.
            boolean shouldStop = false;
            String failMessage = getString(R.string.pleasefill);
            if (this.recipient == null) {
                failMessage += getString(R.string.select_recipient) + "\n\n";
                shouldStop = true;
            }
            if (AppHelper.isEmpty(collectionInfo)) {
                failMessage += getString(R.string.selectcashout_mode) + "\n\n";
                shouldStop = true;
            }

            if (shouldStop) {
                AppHelper.showMessageDialog(getActivity(), failMessage);
                // Closing the pane on a validation failure lets the user slide again after fixing
                // the inputs.
                slidingPane.closePane();
            } else {
                // The alias is stored on the shared setup before posting so the receipt screen can
                // read it.
                paymentSetUp.setAliasReceiver(recipient.getRecipientAlias());

                PurchaseRequest task = new PurchaseRequest();
                task.setContext(getActivity());
                task.setMethod("post");
                task.setUrl(AppUtils.getRemittancePurchaseUrl((Context) getActivity(), pin));
                task.addPostParam("user_profile_id", userLogin.getResult().getId());
                task.addPostParam("recipient_id", recipient.getId());
                task.addPostParam("remittance_config_id", paymentSetUp.getToCountryData().getChannel().get(0).getId().toString());
                task.addPostParam("payment_info", paymentInfo);
                task.addPostParam("collection_info", collectionInfo);
                task.execute();
            }
        }
    }

    /**
     * After the exit is confirmed, control passes to the navigator's resetToHome.
     */
    @Override
    public void onBackPressed() {
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                navigator.resetToHome();
            }
        });
    }

    private class ConfigRequest extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // The listener re-sends the config request whenever the loading view fires
            // onStartLoading, letting the loading view repeat a load after an error.
            loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    sendRequest(loadConfigCode);
                }
            });
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // errorMsg starts as the message AppUtils derives from the raw response and is
            // replaced by the server message when one is present.
            loadingView.hideLoading(true);
            String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
            try {

                if (!AppUtils.isValidResponse(response, getActivity(), QuickPaymentFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                config = gson.fromJson(response.body, RemittanceConfig.class);
                // Only status 4201 builds the list; any other status clears config and falls into
                // the catch, which shows the error inside the loading view.
                if (config.getStatusCode() == 4201) { //success;

                    showPaymentItems();
                } else {
                    if (!AppHelper.isEmpty(config.getMessage())) {
                        errorMsg = config.getMessage();
                    }
                    config = null;
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // Without any message the loading view still switches to its error state, with
                // empty texts.
                if (!AppHelper.isEmpty(errorMsg)) {
                    loadingView.showError("", errorMsg);
                } else {
                    loadingView.showError("", "");
                }
            }

        }

    }

    private class PurchaseRequest extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // Unlike ConfigRequest, no retry listener is registered, so a failed purchase is
            // repeated only by sliding the pane again.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);
            String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
            try {

                if (!AppUtils.isValidResponse(response, getActivity(), QuickPaymentFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                RemittancePurchase products = new GsonBuilder().create().fromJson(response.body, RemittancePurchase.class);
                // Only status 4305 counts as success; the parsed purchase and the shared setup go
                // to QuickReceiptFragment, pushed on the navigator.
                if (products.getStatusCode() == 4305) { //success;

                    QuickReceiptFragment rF = new QuickReceiptFragment();
                    rF.setUserLogin(userLogin);
                    rF.setNavigator(navigator);
                    rF.setPaymentSetUp(paymentSetUp);
                    rF.setRemittancePurchase(products);
                    navigator.pushFragment(rF);
                } else {
                    // The server message, when not empty, replaces the generic response message
                    // before the failure is raised.
                    if (!AppHelper.isEmpty(products.getMessage().toString())) {
                        errorMsg = products.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // Every failure path, including a parse failure, calls slidingPane.closePane(). A dialog
                // appears only when a message is available.
                slidingPane.closePane();
                if (!AppHelper.isEmpty(errorMsg)) {
                    AppHelper.showMessageDialog(getActivity(), errorMsg);
                }
            }

        }

    }

}
