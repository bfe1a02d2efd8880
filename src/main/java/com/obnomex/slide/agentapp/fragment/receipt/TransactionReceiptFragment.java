/*
 * Shows the receipt of one transaction as a list of PaymentList rows built from a
 * transaction-detail response. A host configures the fragment through setters before its view
 * exists. onViewCreated maps mode to a service code, and fetchDetail starts a ReceiptLoadTask
 * against the bill, wallet, loan or credit-line detail endpoint; when loanTransaction already
 * carries result data, it first builds a loan receipt straight away. The task's onResponse stores
 * the parsed body in the shared detail field and calls one of four build methods, each of which
 * replaces paymentLists and the list adapter. A receipt format in the provider response turns on a
 * share menu that runs formatReceipt.
 */
package com.obnomex.slide.agentapp.fragment.receipt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.BillPaymentReceiptFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItemLoan;
import com.obnomex.slide.agentapp.model.loan.myloan.group_receipt.GroupReceipt;
import com.obnomex.slide.agentapp.model.loan.myloan.group_receipt.LoanBorrower;
import com.obnomex.slide.agentapp.model.transactionhistorydetail.BillerResponse;
import com.obnomex.slide.agentapp.model.transactionhistorydetail.Payment;
import com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionHistoryDetail;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Receipt screen fragment. The inherited members used here are getBaseActivity, getLoanActivity,
 * getApiManager and the handlesBackPress flag. The loading, adapter and footer state below belongs
 * to one instance and is rebuilt on each response.
 */
public class TransactionReceiptFragment extends SuperRootFragment {

    /**
     * Root of the inflated receipt layout, set in onCreateView. initViews looks up every child
     * view through it, so initViews can only run after onCreateView has returned.
     */
    private View rootView;
    /**
     * Receipt list. Each build method sets a new PaymentListAdapter on it. Only buildPaymentItems
     * adds the footer button, and onResponse may remove that footer again afterwards.
     */
    private ListView listView;

    /**
     * Parsed response of the last request. It stays null until ReceiptLoadTask.onResponse assigns
     * it, and it is set back to null when the status code is not 9092. buildLoanItems,
     * showBillPaymentReceipt and the share actions all read this field rather than a parameter, so
     * they always see the latest response.
     */
    private TransactionHistoryDetail detail;
    /**
     * Non-loan transaction chosen by the host. fetchDetail reads its id and module, and
     * buildPaymentItems and buildCreditLineItems format every amount with its country currency. It
     * must therefore be set for every mode whose request or builder is not a loan one.
     */
    private TransactionItem transactionItem;
    /**
     * Loan transaction chosen by the host. Its currency formats every loan amount. When it already
     * holds result data, fetchDetail builds the loan receipt from it before any request is sent.
     */
    private TransactionItemLoan loanTransaction;
    /**
     * First choice in showBillPaymentReceipt. It also becomes the host fragment of the receipt
     * pushed there, which the other navigators do not get.
     */
    private TransactionsTabFragment receiptCallback;
    /**
     * Used by onBackPressed when returnToTransactions is set, and as the last choice in
     * showBillPaymentReceipt.
     */
    private HomeTabFragment homeFragment;
    private MyLoansTabFragment myLoansFragment;

    /**
     * Loading overlay. ReceiptLoadTask shows it when a request starts, hides it on each response
     * and uses it to show errors. Its start-loading listener runs fetchDetail again.
     */
    private LoadingCompound loadingView;

    private TextView titleText;
    /**
     * Footer with the biller-receipt button. buildPaymentItems inflates it once and keeps it
     * across rebuilds. onResponse removes it from the list unless the provider response has a
     * receipt format.
     */
    private View footerView;
    /**
     * Adapter over paymentLists. Each build method creates a new one instead of notifying the old
     * one.
     */
    private PaymentListAdapter adapter;
    private TextView receiptText;
    /**
     * Rows of the current receipt. Every build method assigns a new list. formatReceipt appends
     * extra rows to whichever list is current, so a build method has to have run before it.
     */
    private ArrayList<PaymentList> paymentLists;
    /**
     * Second choice in showBillPaymentReceipt, used only when receiptCallback is null.
     */
    private MeTabFragment loanNavigator;

    /**
     * Service codes handed to fetchDetail, which compares them to choose an endpoint.
     * onViewCreated and the retry listener map mode to codeA through codeE. fetchType is compared
     * with codeA to decide between routing by service code and routing by module.
     */
    private final int codeA = 101, codeB = 102, codeC = 103, codeD = 104, codeE = 105, codeF = 106, codeG = 107, codeS = 108;
    /**
     * Holds the share menu. onResponse inflates the menu into it only when the provider response
     * has a receipt format.
     */
    private ActionMenuView actionMenuView;
    /**
     * Share text built by formatReceipt, one 'label : value' line per piece. Each formatReceipt
     * call resets it to an empty string, and the SMS and send-intent actions read it.
     */
    private String receiptContent;
    /**
     * Receipt variant chosen by the host; onViewCreated and the retry listener map it to a service
     * code. buildLoanItems and buildLoanDetailItems set it to 11 when the loan request carries
     * group borrowers. That changes which branch later builds take and which service a retry asks
     * for.
     */
    private int mode;

    /**
     * When set, back resets homeFragment to home and broadcasts an intent through its activity, so
     * homeFragment must also be set.
     */
    private boolean returnToTransactions = false;
    /**
     * When set, back clears handlesBackPress and is handed to the base activity. It is checked
     * only after projectAccount.
     */
    private boolean backToHome = false;
    /**
     * When set, back goes to the loan activity. Group receipts then show a 'Borrowers' section, a
     * fixed 'Project Account' collection mode and a 'Total Receivable' line instead of the payable
     * labels.
     */
    private boolean projectAccount = false;


    /**
     * With the default codeA, fetchDetail routes by service code. Any other value makes it route
     * by transactionItem's module instead.
     */
    private int fetchType = codeA;

    /**
     * Fragments need a public no-argument constructor, and all configuration here arrives through
     * the setters below.
     */
    public TransactionReceiptFragment() {
    }

    public void setReturnToTransactions(boolean returnToTransactions) {
        this.returnToTransactions = returnToTransactions;
    }

    public void setBackToHome(boolean backToHome) {
        this.backToHome = backToHome;
    }

    public void setProjectAccount(boolean projectAccount) {
        this.projectAccount = projectAccount;
    }

    /**
     * Must be called before the view is created, because onViewCreated reads mode once to pick the
     * first request.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * fetchDetail only compares this value with codeA. No other value has a meaning of its own.
     */
    public void setFetchType(int fetchType) {
        this.fetchType = fetchType;
    }

    /**
     * Required for every mode that does not map to codeD, since fetchDetail and the payment
     * builders read it directly.
     */
    public void setTransactionItem(TransactionItem transactionItem) {
        this.transactionItem = transactionItem;
    }

    /**
     * When this transaction already has result data, fetchDetail renders it straight away. It is
     * also the currency source for both loan builders.
     */
    public void setLoanTransaction(TransactionItemLoan loanTransaction) {
        this.loanTransaction = loanTransaction;
    }

    /**
     * Called once from onViewCreated. It looks up the views through rootView, so onCreateView must
     * have run first.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The toolbar is made transparent and given the app back icon. Its navigation click
        // follows a simpler rule than onBackPressed and ignores the three back flags.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modes 6 and 7 go back through the loan activity; if getLoanActivity or its back
                // handling throws, the base activity handles back instead. All other modes use the
                // base activity directly.
                if (mode == 6 || mode == 7) {
                    try {
                        getLoanActivity().onBackPressed();
                    } catch (Exception e) {
                        getBaseActivity().onBackPressed();
                    }

                } else {
                    getBaseActivity().onBackPressed();
                }
            }
        });

        receiptText = (TextView) rootView.findViewById(R.id.tvReceipt);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        actionMenuView = (ActionMenuView) rootView.findViewById(R.id.amvShare);
        listView = (ListView) rootView.findViewById(R.id.lv);
        // The title is fixed to the receipt string for every mode.
        titleText.setText(getString(R.string.receipt));
    }

    public void setReceiptCallback(TransactionsTabFragment receiptCallback) {
        this.receiptCallback = receiptCallback;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setMyLoansFragment(MyLoansTabFragment myLoansFragment) {
        this.myLoansFragment = myLoansFragment;
    }

    /**
     * Stores the navigator that showBillPaymentReceipt uses when there is no receiptCallback.
     */
    public void setMeTabNavigator(MeTabFragment loanNavigator) {
        this.loanNavigator = loanNavigator;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.transactionreceiptfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // The inherited handling runs first, then exactly one of the branches below.
        super.onBackPressed();

        // projectAccount takes priority over the other flags. handlesBackPress is cleared before
        // the loan activity's onBackPressed is called.
        if (projectAccount) {
            handlesBackPress = false;
            getLoanActivity().onBackPressed();
            return;
        }

        // backToHome is checked second and delegates to the base activity in the same way,
        // clearing handlesBackPress first.
        if (backToHome == true) {
            handlesBackPress = false;
            getBaseActivity().onBackPressed();
            return;
        }

        // returnToTransactions resets homeFragment to its root and sends the
        // GO_TO_TRANSACTIONS_TRIGGERED broadcast through homeFragment's activity, so homeFragment
        // must be set and attached. With no flag set, the base activity handles back.
        if (returnToTransactions) {
            homeFragment.resetToHome();
            Intent intent = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
            homeFragment.getActivity().sendBroadcast(intent);
        } else {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Send Money");

        // Views must be bound before fetchDetail runs. fetchDetail can build the loan receipt at
        // once, and the request task touches loadingView as soon as it starts.
        initViews();

        // Maps mode to a service code: 1 to codeA, 2 to codeB, 3 to codeC, 6, 7 or 11 to codeD, 10
        // to codeE, and any other value to codeC. For example, mode 7 asks for codeD, which
        // fetchDetail sends to the loan detail URL when fetchType is codeA.
        if (mode == 1) {
            fetchDetail(codeA);
        } else if (mode == 2) {
            fetchDetail(codeB);
        } else if (mode == 3) {
            fetchDetail(codeC);
        } else if (mode == 6 || mode == 7 || mode == 11) {
            fetchDetail(codeD);
        } else if (mode == 10) {
            fetchDetail(codeE);
        } else {
            fetchDetail(codeC);
        }
    }

    /**
     * Builds the receipt for bill and wallet transactions from detail, using transactionItem's
     * currency. Rows are added in a fixed order: header, optional bank-transfer section, customer
     * section in mode 2, item description, subtotal, charges, total charges, optional discount,
     * spacer, total payable, spacer and, in mode 1, a voucher pin row. The biller-receipt footer
     * is attached last.
     */
    public void buildPaymentItems(TransactionHistoryDetail detail) {
        String tot_corporate_service_fee = null;
        String tot_discount = null;
        String bankTransferDetails = null;
        String item_details = null;
        String infoRes = null;

        // Signed net amounts of the four item types. The header amount and total payable add all
        // four, while total charges adds only the two fee types.
        double subTotal_service = 0;
        double subTotal_transaction_fees = 0;
        double subTotal_corporate_fees = 0;
        double subTotal_discount = 0;

        // Remembers the discount item so the discount section can show its name.
        com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionItem ti = null;

        // Item types are matched case-insensitively, and each match overwrites the previous value,
        // so when two items share a type the later one wins. A net amount that is not a number
        // makes Double.parseDouble throw out of the method to onResponse, which shows the error
        // view.
        for (com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionItem ti2 : detail.getResult().getTransactionItems()) {
            if (ti2.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                // Amounts come from detail but are formatted with transactionItem's language,
                // country and currency codes. transactionItem must therefore be set even though
                // the response carries the figures.
                tot_corporate_service_fee = AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_service = Double.parseDouble(ti2.getNetAmount());
                // Only the corporate_service item supplies the description JSON shown under item
                // description.
                if (!AppHelper.isEmpty(ti2.getDescription())) {
                    item_details = ti2.getDescription();
                }
            } else if (ti2.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                // The payment fee counts toward both the total charges and the grand total.
                subTotal_transaction_fees = Double.parseDouble(ti2.getNetAmount());
            } else if (ti2.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_corporate_fees = Double.parseDouble(ti2.getNetAmount());
            } else if (ti2.getItemType().compareToIgnoreCase("discount") == 0) {
                tot_discount = AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_discount = Double.parseDouble(ti2.getNetAmount());
                ti = ti2;
            }
        }


        // Scans the payments for a BT1, BT2 or BT3 code and keeps the description and code of the
        // last match. Any exception here, such as a missing payment list, is swallowed and leaves
        // both values null.
        try {
            Iterator<Payment> iterator = detail.getResult().getPayment().iterator();
            while (iterator.hasNext()) {
                Payment payments = iterator.next();
                Payment payments1 = payments;
                if (payments1.getPaymentCode().equalsIgnoreCase("BT2") || payments1.getPaymentCode().equalsIgnoreCase("BT1") || payments1.getPaymentCode().equalsIgnoreCase("BT3")) {
                    bankTransferDetails = payments1.getDescription1();
                    infoRes = payments1.getPaymentCode();
                }
            }
        } catch (Exception e) {
        }

        // Total charges is the corporate service fee plus the payment fee. For example, a
        // corporate fee of 1.00 and a payment fee of 2.00 give 3.00.
        String tot_transaction_fees = AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), (subTotal_corporate_fees + subTotal_transaction_fees));

        paymentLists = new ArrayList<PaymentList>();

        PaymentList pl = new PaymentList();

        PaymentList transAmount = new PaymentList();
        transAmount.setType(11);
        // The header amount is the signed sum of all four item types. For example, a service of
        // 100.00, a payment fee of 2.00, a corporate fee of 1.00 and a discount of -5.00 give
        // 98.00. Total payable below repeats the same sum.
        transAmount.setAmount(AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), (subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount)));

        // The transaction id goes into the header's first id slot. buildCreditLineItems and the
        // loan builders use that slot for the receipt number instead.
        if (!AppHelper.isEmpty(detail.getResult().getTransaction().getTransactionID())) {
            transAmount.setTrxid(getString(R.string.transaction_id) + " : " + detail.getResult().getTransaction().getTransactionID());
        }

        // The creation time is rewritten from the server pattern yyyy-MM-dd HH:mm:ss to dd MMM
        // yyyy, h:mm a, then converted to local time in that display pattern. An empty creation
        // time leaves the header without a date.
        if (!AppHelper.isEmpty(detail.getResult().getTransaction().getCreatedAt())) {
            transAmount.setDate(AppUtils.convertToLocalTime(AppHelper.reformatDateTime(detail.getResult().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
        }

        paymentLists.add(transAmount);


        // When no bank-transfer payment was found, infoRes is null, the call on it throws, and the
        // empty catch skips the whole section.
        try {
            if (infoRes.equalsIgnoreCase("BT1") || infoRes.equalsIgnoreCase("BT2") || infoRes.equalsIgnoreCase("BT3") && !AppHelper.isEmpty(bankTransferDetails)) {
                PaymentList plBankTransfer = new PaymentList();
                plBankTransfer.setType(0);
                plBankTransfer.setNeedChangeBackground(true);
                plBankTransfer.setColor(getResources().getColor(R.color.slide_whitegrey));
                plBankTransfer.setSection(getString(R.string.slide_title_bank_transfer_details));
                paymentLists.add(plBankTransfer);

                // The description is read as a JSON array of objects with title and value keys,
                // one row each. A malformed array stops the loop but keeps the rows already added.
                if (!AppHelper.isEmpty(bankTransferDetails)) {
                    JSONArray jsonArray = new JSONArray(bankTransferDetails);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PaymentList fp = new PaymentList();
                        fp.setType(2);
                        fp.setDetailLeftSide(jsonObject.getString("title").toString());
                        fp.setDetailRightSide(jsonObject.getString("value").toString());
                        paymentLists.add(fp);
                    }
                }
            }
        } catch (Exception e) {

        }

        try {
            // Mode 2 adds a customer section with the user's name and account id. A missing user
            // skips it, and any other exception is printed without stopping the build.
            if (mode == 2) {

                if (detail.getResult().getUser() != null) {
                    String customerName = detail.getResult().getUser().getName();
                    String customerDetailKH = detail.getResult().getUser().getAccountID();
                    PaymentList cd = new PaymentList();
                    cd.setType(0);
                    cd.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));
                    cd.setSection(getString(R.string.customer_details));

                    paymentLists.add(cd);
                    cd = new PaymentList();
                    cd.setType(2);
                    cd.setDetailLeftSide(getString(R.string.name));
                    cd.setDetailRightSide(customerName);
                    paymentLists.add(cd);

                    cd = new PaymentList();
                    cd.setType(2);
                    // The account id row has a fixed 'KH' label instead of a string resource.
                    cd.setDetailLeftSide("KH");
                    cd.setDetailRightSide(customerDetailKH);
                    paymentLists.add(cd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The item description section is added even when no description rows follow it.
        PaymentList itemDetail = new PaymentList();
        itemDetail.setType(0);
        itemDetail.setSection(getString(R.string.item_description));
        paymentLists.add(itemDetail);

        try {
            if (!AppHelper.isEmpty(item_details)) {
                JSONArray jsonArray = new JSONArray(item_details);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PaymentList fp = new PaymentList();
                    fp.setType(2);
                    fp.setDetailLeftSide(jsonObject.getString("title").toString());
                    fp.setDetailRightSide(jsonObject.getString("value").toString());
                    paymentLists.add(fp);
                }
            }
        } catch (Exception e) {

        }

        // Subtotal shows only the corporate_service amount. Without that item, the row keeps its
        // left label and has no value.
        PaymentList itemDetails = new PaymentList();
        itemDetails.setType(8);
        itemDetails.setDetailLeftSide(getString(R.string.subtotal));
        if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
            itemDetails.setDetailRightSide(tot_corporate_service_fee);
        }
        paymentLists.add(itemDetails);

        // The payment mode comes from the first payment. With an empty or missing payment list,
        // get(0) throws before anything is added, so both the charges section and its row are
        // skipped, while total charges below still appears.
        try {
            String p = detail.getResult().getPayment().get(0).getPaymentModeName();
            PaymentList itemDetailFee = new PaymentList();
            itemDetailFee.setType(0);
            itemDetailFee.setSection(getString(R.string.charges));
            paymentLists.add(itemDetailFee);
            PaymentList itemDetailsSum = new PaymentList();
            itemDetailsSum.setType(2);
            itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
            itemDetailsSum.setDetailRightSide(detail.getResult().getPayment().get(0).getPaymentModeName());
            paymentLists.add(itemDetailsSum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Total charges is always shown, using the fee sum computed above.
        PaymentList itemDetailsSum = new PaymentList();
        itemDetailsSum.setType(8);
        itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
        itemDetailsSum.setDetailRightSide(tot_transaction_fees);
        paymentLists.add(itemDetailsSum);

        // tot_discount is non-empty only when a discount item was seen, and that is also when ti
        // was set, so ti.getName() has an item to read.
        if (!AppHelper.isEmpty(tot_discount)) {

            PaymentList discount = new PaymentList();
            discount.setType(0);
            discount.setSection(getString(R.string.discount));
            paymentLists.add(discount);

            PaymentList tot_discount_name = new PaymentList();
            tot_discount_name.setType(2);
            tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
            tot_discount_name.setDetailRightSide(ti.getName());
            paymentLists.add(tot_discount_name);

            PaymentList tot_discounts = new PaymentList();
            tot_discounts.setType(8);
            tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
            tot_discounts.setDetailRightSide(tot_discount);
            paymentLists.add(tot_discounts);

        }

        // Empty-section rows with a white background sit on both sides of the total payable row as
        // spacers.
        PaymentList total = new PaymentList();
        total.setType(0);
        total.setSection("");
        total.setNeedChangeBackground(true);
        total.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        paymentLists.add(total);

        // Total payable repeats the signed header sum without Math.abs, unlike the loan builders.
        PaymentList total_payable = new PaymentList();
        total_payable.setType(12);
        total_payable.setDetailLeftSide(getString(R.string.total_payable));
        total_payable.setDetailRightSide(AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), (subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount)));
        paymentLists.add(total_payable);

        PaymentList emptylist1 = new PaymentList();
        emptylist1.setType(0);
        emptylist1.setSection("");
        emptylist1.setNeedChangeBackground(true);
        emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        paymentLists.add(emptylist1);

        // In mode 1 the provider response is parsed as JSON. If it has a voucher object with a
        // pin, the code adds a row with the top-up activation text followed by the pin, then a
        // spacer.
        try {
            if (mode == 1) {
                String vp = detail.getResult().getProviderResponse().getResponse();
                String att_f = null;
                JSONObject apiResponse = new JSONObject(vp);
                if (apiResponse.has("voucher")) {
                    JSONObject result = apiResponse.getJSONObject("voucher");
                    if (result.has("pin")) {
                        att_f = result.getString("pin");
                    }
                }
                if (!AppUtils.isEmpty(att_f)) {
                    PaymentList pl2 = new PaymentList();
                    pl2.setType(10);
                    pl2.setSection(getString(R.string.to_active_topup_amount) + " " + att_f);
                    paymentLists.add(pl2);

                    PaymentList emptylist = new PaymentList();
                    emptylist.setType(0);
                    emptylist.setSection("");
                    emptylist.setNeedChangeBackground(true);
                    emptylist.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    paymentLists.add(emptylist);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is replaced rather than updated, and the item click listener does nothing.
        adapter = new PaymentListAdapter(getActivity(), paymentLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The footer view is inflated once per fragment instance and kept in footerView. Its
        // button opens the biller receipt through showBillPaymentReceipt.
        if (footerView == null) {
            // The footer is inflated with a null parent because ListView attaches it through
            // addFooterView.
            footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slide_cell_btn_receipt_footer, null);
            listView.addFooterView(footerView);
            ((AppCompatButton) footerView.findViewById(R.id.btnViewBillerReceipt)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBillPaymentReceipt();
                }
            });
        } else {
            // On later builds the kept footer is added to the list again and its button listener
            // is set again.
            listView.addFooterView(footerView);
            ((AppCompatButton) footerView.findViewById(R.id.btnViewBillerReceipt)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBillPaymentReceipt();
                }
            });
        }
    }


    /**
     * Builds the credit-line receipt, which onResponse uses when mode is 10. The header amount
     * still comes from the transaction items. The payment, charge and total payable rows come from
     * the credit line request, total charges is fixed at zero, and the section labels are literal
     * English text.
     */
    public void buildCreditLineItems(TransactionHistoryDetail detail) {
        paymentLists = new ArrayList<PaymentList>();

        String tot_corporate_service_fee = null;
        String tot_discount = null;
        String bankTransferDetails = null;
        String item_details = null;

        double subTotal_service = 0;
        double subTotal_transaction_fees = 0;
        double subTotal_corporate_fees = 0;
        double subTotal_discount = 0;

        // Same item scan as buildPaymentItems, but no description rows or discount section appear
        // here, so the sums feed only the header amount.
        for (com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionItem ti2 : detail.getResult().getTransactionItems()) {
            if (ti2.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                tot_corporate_service_fee = AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_service = Double.parseDouble(ti2.getNetAmount());
                if (!AppHelper.isEmpty(ti2.getDescription())) {
                    item_details = ti2.getDescription();
                }
            } else if (ti2.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_transaction_fees = Double.parseDouble(ti2.getNetAmount());
            } else if (ti2.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_corporate_fees = Double.parseDouble(ti2.getNetAmount());
            } else if (ti2.getItemType().compareToIgnoreCase("discount") == 0) {
                tot_discount = AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_discount = Double.parseDouble(ti2.getNetAmount());
            }
        }


        try {
            String infoRes;

            Iterator<Payment> iterator = detail.getResult().getPayment().iterator();
            while (iterator.hasNext()) {
                Payment payment = iterator.next();
                if (payment.getPaymentCode().equalsIgnoreCase("BT2") || payment.getPaymentCode().equalsIgnoreCase("BT1") || payment.getPaymentCode().equalsIgnoreCase("BT1")) {
                    bankTransferDetails = payment.getDescription1();
                    infoRes = payment.getPaymentCode();
                }
            }
        } catch (Exception e) {
        }

        String tot_transaction_fees = AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), (subTotal_corporate_fees + subTotal_transaction_fees));

        paymentLists = new ArrayList<PaymentList>();

        PaymentList pl = new PaymentList();

        PaymentList transAmount = new PaymentList();
        transAmount.setType(11);
        transAmount.setAmount(AppUtils.formatCurrency(transactionItem.getThisCountryCurrency().getLanguageCode(), transactionItem.getThisCountryCurrency().getCountryCode(), transactionItem.getThisCountryCurrency().getCurrencyCode(), (subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount)));

        // The receipt number comes from the credit line. If the credit line is missing, the
        // exception is swallowed and the first id slot stays empty.
        try {
            if (!AppHelper.isEmpty(detail.getResult().getCreditLine().getReceiptNo())) {
                transAmount.setTrxid(getString(R.string.slide_receipt_no) + " : " + detail.getResult().getCreditLine().getReceiptNo());
            }
        } catch (Exception e) {
        }

        // The transaction id goes into the second id slot because the first one holds the receipt
        // number.
        if (!AppHelper.isEmpty(detail.getResult().getTransaction().getTransactionID())) {
            transAmount.setTrxid2(getString(R.string.transaction_id) + " : " + detail.getResult().getTransaction().getTransactionID());
        }

        if (!AppHelper.isEmpty(detail.getResult().getTransaction().getCreatedAt())) {
            transAmount.setDate(AppUtils.convertToLocalTime(AppHelper.reformatDateTime(detail.getResult().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
        }

        paymentLists.add(transAmount);


        PaymentList itemDetail = new PaymentList();
        itemDetail.setType(0);
        itemDetail.setNeedChangeBackground(true);
        itemDetail.setColor(getResources().getColor(R.color.slide_whitegrey));
        itemDetail.setSection("Payment");
        paymentLists.add(itemDetail);

        PaymentList itemDetails = new PaymentList();
        itemDetails.setType(2);
        itemDetails.setDetailLeftSide("Amount");
        // The amount uses the currency-object overload of formatCurrency with the credit line
        // request amount. A missing credit line or request here throws out of the method to
        // onResponse, which shows the error view.
        itemDetails.setDetailRightSide(AppUtils.formatCurrency(transactionItem.getThisCountryCurrency(), detail.getResult().getCreditLine().getRequest().getAmount()));
        paymentLists.add(itemDetails);

        PaymentList itemDetailFee = new PaymentList();
        itemDetailFee.setType(0);
        itemDetailFee.setNeedChangeBackground(true);
        itemDetailFee.setColor(getResources().getColor(R.color.slide_whitegrey));
        itemDetailFee.setSection("Charges");
        paymentLists.add(itemDetailFee);

        PaymentList itemDetailsSum = new PaymentList();
        itemDetailsSum.setType(2);
        itemDetailsSum.setDetailLeftSide("Payment Mode");
        itemDetailsSum.setDetailRightSide(detail.getResult().getCreditLine().getRequest().getPaymentModeName());
        paymentLists.add(itemDetailsSum);

        itemDetailsSum = new PaymentList();
        itemDetailsSum.setType(2);
        itemDetailsSum.setDetailLeftSide("Total Charges");
        // Total charges is always shown as zero, formatted in the transaction currency.
        itemDetailsSum.setDetailRightSide(AppUtils.formatCurrency(transactionItem.getThisCountryCurrency(), 0.0));
        paymentLists.add(itemDetailsSum);


        PaymentList total = new PaymentList();
        total.setType(0);
        total.setNeedChangeBackground(true);
        total.setColor(getResources().getColor(R.color.slide_whitegrey));
        total.setSection("Total");
        paymentLists.add(total);

        PaymentList total_payable = new PaymentList();
        total_payable.setType(2);
        total_payable.setDetailLeftSide("Total Payable");
        // Total payable equals the request amount, not the item sum used in the header. For
        // example, a request of 50.00 with item sums of 49.00 shows 49.00 in the header and 50.00
        // here.
        total_payable.setDetailRightSide(AppUtils.formatCurrency(transactionItem.getThisCountryCurrency(), detail.getResult().getCreditLine().getRequest().getAmount()));
        paymentLists.add(total_payable);


        adapter = new PaymentListAdapter(getActivity(), paymentLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    /**
     * Builds a loan receipt. It first checks whether this.detail's loan request carries a group
     * receipt with borrowers. If it does, mode becomes 11 and a group layout is built from
     * this.detail; otherwise a single-loan layout is built from transactionItemLoan's own result
     * data. Both callers pass loanTransaction as the parameter.
     */
    public void buildLoanItems(TransactionItemLoan transactionItemLoan) {

        // When fetchDetail calls this before any response, detail is still null, so this check
        // throws into the catch and the single-loan branch runs.
        try {
            Gson gson = new GsonBuilder().create();
            GroupReceipt gp = gson.fromJson(detail.getResult().getLoan().getRequest().getPaymentInfo(), GroupReceipt.class);

            // An empty borrower list is sent into the catch on purpose, so mode keeps its value.
            if (gp.getLoanBorrowers().size() == 0) {
                throw new Exception("");
            }

            // Nothing here resets mode. An 11 set by the host or by an earlier call keeps the
            // group branch even when this check fails.
            mode = 11;

        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }

        // Group branch: all figures come from this.detail, and loanTransaction supplies only the
        // currency.
        if (mode == 11) {

            String tot_corporate_service_fee = null;
            String tot_discount = null;
            String item_details = null;

            double subTotal_service = 0;
            double subTotal_transaction_fees = 0;
            double subTotal_corporate_fees = 0;
            double subTotal_discount = 0;

            for (com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionItem ti2 : detail.getResult().getTransactionItems()) {
                if (ti2.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                    // Loan amounts are displayed through Math.abs, so a net amount of -100.00
                    // shows as 100.00. The stored subtotal keeps its sign for the sums below.
                    tot_corporate_service_fee = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(ti2.getNetAmount())));
                    subTotal_service = Double.parseDouble(ti2.getNetAmount());
                    if (!AppHelper.isEmpty(ti2.getDescription())) {
                        item_details = ti2.getDescription();
                    }
                } else if (ti2.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                    AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_transaction_fees = Double.parseDouble(ti2.getNetAmount());
                } else if (ti2.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                    AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_corporate_fees = Double.parseDouble(ti2.getNetAmount());
                } else if (ti2.getItemType().compareToIgnoreCase("discount") == 0) {
                    tot_discount = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_discount = Double.parseDouble(ti2.getNetAmount());
                }
            }

            String tot_transaction_fees = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_corporate_fees + subTotal_transaction_fees)));

            paymentLists = new ArrayList<PaymentList>();

            PaymentList pl = new PaymentList();

            PaymentList transAmount = new PaymentList();
            transAmount.setType(11);
            // The header shows the absolute value of the signed sum. For example, a service of
            // -100.00 with a payment fee of -2.00 gives -102.00, shown as 102.00.
            transAmount.setAmount(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));

            // The loan's receipt number goes in the first id slot. A missing loan leaves that slot
            // empty and the transaction id still fills the second.
            try {
                if (!AppHelper.isEmpty(detail.getResult().getLoan().getReceiptNo())) {
                    transAmount.setTrxid(getString(R.string.slide_receipt_no) + " : " + detail.getResult().getLoan().getReceiptNo());
                }
            } catch (Exception e) {
            }

            if (!AppHelper.isEmpty(detail.getResult().getTransaction().getTransactionID())) {
                transAmount.setTrxid2(getString(R.string.transaction_id) + " : " + detail.getResult().getTransaction().getTransactionID());
            }

            if (!AppHelper.isEmpty(detail.getResult().getTransaction().getCreatedAt())) {
                transAmount.setDate(AppUtils.convertToLocalTime(AppHelper.reformatDateTime(detail.getResult().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
            }

            paymentLists.add(transAmount);

            // Group repayment borrowers
            try {
                // The group receipt is parsed again here. A parse failure or an empty list skips
                // the borrower section and is logged.
                Gson gson = new GsonBuilder().create();
                GroupReceipt gp = gson.fromJson(detail.getResult().getLoan().getRequest().getPaymentInfo(), GroupReceipt.class);

                if (gp.getLoanBorrowers().size() == 0) {
                    throw new Exception("");
                }

                PaymentList pl2 = new PaymentList();
                pl2.setType(0);
                pl2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));
                // The section label depends on projectAccount.
                if (projectAccount) {
                    pl2.setSection("Borrowers");
                } else {
                    pl2.setSection("Group Repayment");
                }
                paymentLists.add(pl2);

                // jumlah adds up the borrower amounts as given, without Math.abs, for the subtotal
                // row. It is independent of the transaction item sums; for example, two borrowers
                // of 40.00 and 60.00 give a subtotal of 100.00.
                double jumlah = 0;

                for (LoanBorrower borrower : gp.getLoanBorrowers()) {
                    pl2 = new PaymentList();
                    pl2.setType(2);
                    pl2.setDetailLeftSide(borrower.getFullName());
                    pl2.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), borrower.getAmount()));
                    paymentLists.add(pl2);
                    jumlah += borrower.getAmount();
                }


                pl2 = new PaymentList();
                pl2.setType(8);
                pl2.setDetailLeftSide(getString(R.string.subtotal));
                pl2.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), jumlah));
                paymentLists.add(pl2);
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }

            // A project account shows a fixed collection mode and no charges row. Otherwise the
            // first payment's mode and a zero total charges row are added, and both are skipped
            // when the payment list is empty.
            try {
                if (projectAccount) {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.collection_mode));
                    itemDetailsSum.setDetailRightSide("Project Account");
                    paymentLists.add(itemDetailsSum);
                } else {
                    String p = detail.getResult().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(detail.getResult().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);

                    itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), 0.0));
                    paymentLists.add(itemDetailsSum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The total section is followed by one line whose label and color depend on
            // projectAccount. Both variants show the absolute item sum.
            PaymentList total = new PaymentList();
            total.setType(0);
            total.setSection(getString(R.string.total));
            paymentLists.add(total);

            if (projectAccount) {
                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide("Total Receivable");
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);
            } else {
                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.Black));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);
            }

            // A white empty-section row closes the list, as in the other layouts.
            PaymentList emptylist1 = new PaymentList();
            emptylist1.setType(0);
            emptylist1.setSection("");
            emptylist1.setNeedChangeBackground(true);
            emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            paymentLists.add(emptylist1);

            adapter = new PaymentListAdapter(getActivity(), paymentLists);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });


        } else {

            // Single-loan branch: figures come from transactionItemLoan's result data, and the
            // transaction description decides which rows follow the header.
            String tot_corporate_service_fee = null;
            String tot_discount = null;
            String bankTransferDetails = null;
            String item_details = null;

            double subTotal_service = 0;
            double subTotal_transaction_fees = 0;
            double subTotal_corporate_fees = 0;
            double subTotal_discount = 0;

            // Discount item kept for its name. Its type is the account-statement model that
            // transactionItemLoan uses.
            com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItem ti = null;

            for (com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItem ti2 : transactionItemLoan.getResultData().getTransactionItems()) {
                if (ti2.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                    tot_corporate_service_fee = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(ti2.getNetAmount())));
                    subTotal_service = Double.parseDouble(ti2.getNetAmount());
                    if (!AppHelper.isEmpty(ti2.getDescription())) {
                        item_details = ti2.getDescription();
                    }
                } else if (ti2.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                    AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_transaction_fees = Double.parseDouble(ti2.getNetAmount());
                } else if (ti2.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                    AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_corporate_fees = Double.parseDouble(ti2.getNetAmount());
                } else if (ti2.getItemType().compareToIgnoreCase("discount") == 0) {
                    tot_discount = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_discount = Double.parseDouble(ti2.getNetAmount());
                    ti = ti2;
                }
            }


            try {
                String infoRes;

                Iterator<com.obnomex.slide.agentapp.model.loan.account_statement.Payment> iterator = transactionItemLoan.getResultData().getPayment().iterator();
                while (iterator.hasNext()) {
                    com.obnomex.slide.agentapp.model.loan.account_statement.Payment payment = iterator.next();
                    if (payment.getPaymentCode().equalsIgnoreCase("BT2") || payment.getPaymentCode().equalsIgnoreCase("BT1") || payment.getPaymentCode().equalsIgnoreCase("BT1")) {
                        bankTransferDetails = payment.getDescription1();
                        infoRes = payment.getPaymentCode();
                    }
                }
            } catch (Exception e) {
            }

            // Total charges is the absolute value of the two fee amounts added together.
            String tot_transaction_fees = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_corporate_fees + subTotal_transaction_fees)));

            paymentLists = new ArrayList<PaymentList>();

            PaymentList pl = new PaymentList();

            PaymentList transAmount = new PaymentList();
            transAmount.setType(11);
            transAmount.setAmount(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));

            try {
                if (!AppHelper.isEmpty(transactionItemLoan.getResultData().getLoan().getReceiptNo())) {
                    transAmount.setTrxid(getString(R.string.slide_receipt_no) + " : " + transactionItemLoan.getResultData().getLoan().getReceiptNo());
                }
            } catch (Exception e) {
            }

            if (!AppHelper.isEmpty(transactionItemLoan.getResultData().getTransaction().getTransactionID())) {
                transAmount.setTrxid2(getString(R.string.transaction_id) + " : " + transactionItemLoan.getResultData().getTransaction().getTransactionID());
            }

            if (!AppHelper.isEmpty(transactionItemLoan.getResultData().getTransaction().getCreatedAt())) {
                transAmount.setDate(AppUtils.convertToLocalTime(AppHelper.reformatDateTime(transactionItemLoan.getResultData().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
            }

            paymentLists.add(transAmount);

            // The borrower section appears only for descriptions that contain none of frozen,
            // investment or disbursement and are not exactly repayment deduction. In mode 7, a
            // description containing repayment throws on purpose so that the catch skips the
            // section.
            try {
                if (!transactionItemLoan.getDesc().toLowerCase().contains("frozen") && !transactionItemLoan.getDesc().toLowerCase().contains("investment") && !transactionItemLoan.getDesc().toLowerCase().contains("disbursement") && !transactionItemLoan.getDesc().toLowerCase().equalsIgnoreCase("repayment deduction")) {
                    if (transactionItemLoan.getDesc().toLowerCase().contains("repayment") && mode == 7) {
                        throw new Exception(getString(R.string.show_error));
                    }
                    // With a loan borrower list, the first borrower's user is shown with a mobile
                    // number row. Without that list, the result data's user is shown with an id
                    // row instead.
                    if (transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower() != null) {

                        String zname;

                        try {
                            // The full name is preferred. When it is missing, toString throws and
                            // the catch falls back to getName.
                            zname = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString();
                            if (zname == null) {
                                zname = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                            }

                        } catch (Exception e) {
                            zname = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                        }

                        String id = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getAccountID();

                        // The mobile number is the dialing code, a space and the number, with no
                        // plus sign. If any part is missing, the call throws to the outer catch
                        // before the section header is added, so the whole section is dropped; the
                        // disbursement branch below uses '-' instead.
                        String mobileNumber = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getDialingCode() + " " + transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getMobileNumber();

                        PaymentList res2 = new PaymentList();
                        res2.setType(0);
                        res2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));

                        res2.setSection(getString(R.string.borrower));

                        paymentLists.add(res2);

                        PaymentList res = new PaymentList();
                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.name));
                        res.setDetailRightSide(zname);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.mobile_no));
                        res.setDetailRightSide(mobileNumber);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.payment_mode));
                        // The payment mode comes from loanTransaction's payment. If that lookup
                        // throws, the name and mobile rows already added stay and only this row is
                        // left out.
                        res.setDetailRightSide(loanTransaction.getPayment().getPaymentModeName());
                        paymentLists.add(res);

                    } else {

                        String zname;

                        try {
                            zname = transactionItemLoan.getResultData().getUser().getFullName().toString();
                            if (zname == null) {
                                zname = transactionItemLoan.getResultData().getUser().getName();
                            }

                        } catch (Exception e) {
                            zname = transactionItemLoan.getResultData().getUser().getName();
                        }

                        // Without a loan borrower list, the user's account id is shown in an id
                        // row where the other branch shows a mobile number.
                        String id = transactionItemLoan.getResultData().getUser().getAccountID();


                        PaymentList res2 = new PaymentList();
                        res2.setType(0);
                        res2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));

                        res2.setSection(getString(R.string.borrower));
                        paymentLists.add(res2);

                        PaymentList res = new PaymentList();
                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.name));
                        res.setDetailRightSide(zname);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.id));
                        res.setDetailRightSide(id);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.payment_mode));
                        res.setDetailRightSide(loanTransaction.getPayment().getPaymentModeName());
                        paymentLists.add(res);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The description chooses one layout, tested in this order: contains frozen, contains
            // investment, contains disbursement in mode 7, contains disbursement in mode 6, equals
            // repayment, equals repayment deduction, then a default. A disbursement in any other
            // mode matches neither disbursement test and ends in the default.
            if (transactionItemLoan.getDesc().toLowerCase().contains("frozen")) {
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(getString(R.string.deposit));
                paymentLists.add(itemDetail);

                try {
                    // Each description entry becomes a row labelled with the amount string; the
                    // entry's title is ignored. The inner catch skips a bad entry and the loop
                    // carries on with the next one.
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                // A frozen receipt ends with a summary section whose only line is the total
                // deduction.
                PaymentList sum = new PaymentList();
                sum.setType(0);
                sum.setSection(getString(R.string.summary));
                paymentLists.add(sum);


                // Total deduction is the absolute value of the signed item sum.
                PaymentList sum2 = new PaymentList();
                sum2.setType(8);
                sum2.setDetailLeftSide(getString(R.string.total_deduction));
                sum2.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(sum2);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }
            //Loan Investment
            else if (transactionItemLoan.getDesc().toLowerCase().contains("investment")) {
                // Investment shows only the amount rows under its own section, with no totals.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(getString(R.string.investment));
                paymentLists.add(itemDetail);

                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }

            //Loan disbursement
            else if (transactionItemLoan.getDesc().toLowerCase().contains("disbursement") && mode == 7) {
                // Disbursement in mode 7 shows amount rows only, like investment.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(getString(R.string.disbursement));
                paymentLists.add(itemDetail);

                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }

            //Disburse borrower
            else if (transactionItemLoan.getDesc().toLowerCase().contains("disbursement") && mode == 6) {
                // Disbursement in mode 6 shows the borrower with a collection mode, then the
                // description section and the full subtotal, charges, discount and total block.
                try {
                    if (transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower() != null) {

                        String zname;

                        try {
                            zname = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString();
                            if (zname == null) {
                                zname = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                            }

                        } catch (Exception e) {
                            zname = transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                        }

                        String mobileNumber;

                        try {
                            // Here the number gets a leading plus and falls back to '-' when any
                            // part is missing, so the borrower section survives a missing number.
                            mobileNumber = "+" + transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getDialingCode() + " " + transactionItemLoan.getResultData().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getMobileNumber();
                        } catch (Exception e) {
                            mobileNumber = "-";
                        }

                        PaymentList res2 = new PaymentList();
                        res2.setType(0);
                        res2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));

                        res2.setSection(getString(R.string.borrower));

                        paymentLists.add(res2);

                        PaymentList res = new PaymentList();
                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.name));
                        res.setDetailRightSide(zname);
                        paymentLists.add(res);


                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.mobile_no));
                        res.setDetailRightSide(mobileNumber);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.collection_mode));
                        // The collection mode is read from the loan's out request rather than from
                        // a payment.
                        res.setDetailRightSide(loanTransaction.getResultData().getLoan().getOutRequest().getPaymentModeName());
                        paymentLists.add(res);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                // The section title is the transaction description exactly as given.
                itemDetail.setSection(loanTransaction.getDesc());
                paymentLists.add(itemDetail);

                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                // Subtotal carries the absolute corporate_service amount when there is one, and an
                // empty right side otherwise.
                try {
                    PaymentList itemDetails = new PaymentList();
                    itemDetails.setType(8);
                    itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                    if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                        itemDetails.setDetailRightSide(tot_corporate_service_fee);
                    }
                    paymentLists.add(itemDetails);
                } catch (Exception e) {

                }

                // Charges and payment mode come from the first payment in the result data. An
                // empty list skips both.
                try {
                    String p = transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailFee = new PaymentList();
                    itemDetailFee.setType(0);
                    itemDetailFee.setSection(getString(R.string.charges));
                    paymentLists.add(itemDetailFee);
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {

                }
                // The discount block needs ti, which the scan sets at the same time as
                // tot_discount.
                if (!AppHelper.isEmpty(tot_discount)) {

                    PaymentList discount = new PaymentList();
                    discount.setType(0);
                    discount.setSection(getString(R.string.discount));
                    paymentLists.add(discount);

                    PaymentList tot_discount_name = new PaymentList();
                    tot_discount_name.setType(2);
                    tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                    tot_discount_name.setDetailRightSide(ti.getName());
                    paymentLists.add(tot_discount_name);

                    PaymentList tot_discounts = new PaymentList();
                    tot_discounts.setType(8);
                    tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                    tot_discounts.setDetailRightSide(tot_discount);
                    paymentLists.add(tot_discounts);

                }

                // In this branch total payable always uses the primary color, whatever
                // projectAccount holds.
                PaymentList total = new PaymentList();
                total.setType(0);
                total.setSection(getString(R.string.total));
                paymentLists.add(total);

                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }

            //Loan repayment
            else if (transactionItemLoan.getDesc().toLowerCase().equalsIgnoreCase("repayment")) {
                // Repayment is matched case-insensitively against the whole description, so
                // 'Repayment' matches but 'Loan repayment' does not. In mode 6 only the
                // description section and its rows are shown, with no subtotal or totals.
                if (mode == 6) {
                    PaymentList itemDetail = new PaymentList();
                    itemDetail.setType(0);
                    itemDetail.setSection(loanTransaction.getDesc());
                    paymentLists.add(itemDetail);
                    try {

                        // The transaction type code is compared with loan_receive_repayment_out. A
                        // missing code throws and leaves only the section title.
                        if (transactionItemLoan.getResultData().getTransaction().getTransactionTypeCode().equalsIgnoreCase("loan_receive_repayment_out")) {
                            if (!AppHelper.isEmpty(item_details)) {
                                JSONArray jsonArray = new JSONArray(item_details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PaymentList fp = new PaymentList();
                                    fp.setType(2);
                                    fp.setDetailLeftSide(jsonObject.getString("title").toString());
                                    fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                    paymentLists.add(fp);
                                }
                            }
                        } else {
                            if (!AppHelper.isEmpty(item_details)) {
                                JSONArray jsonArray = new JSONArray(item_details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PaymentList fp = new PaymentList();
                                    fp.setType(2);
                                    fp.setDetailLeftSide(jsonObject.getString("title").toString());
                                    fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                    paymentLists.add(fp);
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                } else {
                    // Other modes list the description rows and then add the full subtotal,
                    // charges, discount and total block.
                    PaymentList itemDetail = new PaymentList();
                    itemDetail.setType(0);
                    itemDetail.setSection(loanTransaction.getDesc());
                    paymentLists.add(itemDetail);
                    try {
                        if (!AppHelper.isEmpty(item_details)) {
                            JSONArray jsonArray = new JSONArray(item_details);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(jsonObject.getString("title").toString());
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                // Rows titled repayment are dropped. For example, entries titled
                                // Repayment with value -50 and Interest with value -5 leave a
                                // single row, Interest 5.00.
                                if (!fp.getDetailLeftSide().equalsIgnoreCase("repayment")) {
                                    paymentLists.add(fp);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    // The subtotal row gets a right side only when a corporate_service item was
                    // present.
                    try {
                        PaymentList itemDetails = new PaymentList();
                        itemDetails.setType(8);
                        itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                        if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                            itemDetails.setDetailRightSide(tot_corporate_service_fee);
                        }
                        paymentLists.add(itemDetails);
                    } catch (Exception e) {

                    }

                    try {
                        String p = transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName();
                        PaymentList itemDetailFee = new PaymentList();
                        itemDetailFee.setType(0);
                        itemDetailFee.setSection(getString(R.string.charges));
                        paymentLists.add(itemDetailFee);
                        PaymentList itemDetailsSum = new PaymentList();
                        itemDetailsSum.setType(2);
                        itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                        itemDetailsSum.setDetailRightSide(transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName());
                        paymentLists.add(itemDetailsSum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Total charges uses the absolute fee sum computed before the layout choice.
                    try {
                        PaymentList itemDetailsSum = new PaymentList();
                        itemDetailsSum.setType(8);
                        itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                        itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                        paymentLists.add(itemDetailsSum);
                    } catch (Exception e) {

                    }
                    if (!AppHelper.isEmpty(tot_discount)) {

                        PaymentList discount = new PaymentList();
                        discount.setType(0);
                        discount.setSection(getString(R.string.discount));
                        paymentLists.add(discount);

                        PaymentList tot_discount_name = new PaymentList();
                        tot_discount_name.setType(2);
                        tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                        tot_discount_name.setDetailRightSide(ti.getName());
                        paymentLists.add(tot_discount_name);

                        PaymentList tot_discounts = new PaymentList();
                        tot_discounts.setType(8);
                        tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                        tot_discounts.setDetailRightSide(tot_discount);
                        paymentLists.add(tot_discounts);

                    }

                    PaymentList total = new PaymentList();
                    total.setType(0);
                    total.setSection(getString(R.string.total));
                    paymentLists.add(total);

                    PaymentList total_payable = new PaymentList();
                    total_payable.setType(8);
                    total_payable.setNeedChangeTextColor(true);
                    total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                    total_payable.setDetailLeftSide(getString(R.string.total_payable));
                    total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                    paymentLists.add(total_payable);

                    PaymentList emptylist1 = new PaymentList();
                    emptylist1.setType(0);
                    emptylist1.setSection("");
                    emptylist1.setNeedChangeBackground(true);
                    emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    paymentLists.add(emptylist1);
                }
            } else if (transactionItemLoan.getDesc().toLowerCase().equalsIgnoreCase("repayment deduction")) {
                // Repayment deduction lists every description row with its own title, then the
                // full totals block.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(loanTransaction.getDesc());
                paymentLists.add(itemDetail);
                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PaymentList fp = new PaymentList();
                            fp.setType(2);
                            fp.setDetailLeftSide(jsonObject.getString("title").toString());
                            fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                            paymentLists.add(fp);
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    PaymentList itemDetails = new PaymentList();
                    itemDetails.setType(8);
                    itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                    if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                        itemDetails.setDetailRightSide(tot_corporate_service_fee);
                    }
                    paymentLists.add(itemDetails);
                } catch (Exception e) {

                }

                try {
                    String p = transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailFee = new PaymentList();
                    itemDetailFee.setType(0);
                    itemDetailFee.setSection(getString(R.string.charges));
                    paymentLists.add(itemDetailFee);
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {

                }
                if (!AppHelper.isEmpty(tot_discount)) {

                    PaymentList discount = new PaymentList();
                    discount.setType(0);
                    discount.setSection(getString(R.string.discount));
                    paymentLists.add(discount);

                    PaymentList tot_discount_name = new PaymentList();
                    tot_discount_name.setType(2);
                    tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                    tot_discount_name.setDetailRightSide(ti.getName());
                    paymentLists.add(tot_discount_name);

                    PaymentList tot_discounts = new PaymentList();
                    tot_discounts.setType(8);
                    tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                    tot_discounts.setDetailRightSide(tot_discount);
                    paymentLists.add(tot_discounts);

                }

                PaymentList total = new PaymentList();
                total.setType(0);
                total.setSection(getString(R.string.total));
                paymentLists.add(total);

                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            } else {
                // Default layout for any other description: the description as the section title,
                // its rows, then the full totals block.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(loanTransaction.getDesc());
                paymentLists.add(itemDetail);
                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PaymentList fp = new PaymentList();
                            fp.setType(2);
                            fp.setDetailLeftSide(jsonObject.getString("title").toString());
                            fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                            paymentLists.add(fp);
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    PaymentList itemDetails = new PaymentList();
                    itemDetails.setType(8);
                    itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                    if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                        itemDetails.setDetailRightSide(tot_corporate_service_fee);
                    }
                    paymentLists.add(itemDetails);
                } catch (Exception e) {

                }

                try {
                    String p = transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailFee = new PaymentList();
                    itemDetailFee.setType(0);
                    itemDetailFee.setSection(getString(R.string.charges));
                    paymentLists.add(itemDetailFee);
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(transactionItemLoan.getResultData().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {

                }
                if (!AppHelper.isEmpty(tot_discount)) {

                    PaymentList discount = new PaymentList();
                    discount.setType(0);
                    discount.setSection(getString(R.string.discount));
                    paymentLists.add(discount);

                    PaymentList tot_discount_name = new PaymentList();
                    tot_discount_name.setType(2);
                    tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                    tot_discount_name.setDetailRightSide(ti.getName());
                    paymentLists.add(tot_discount_name);

                    PaymentList tot_discounts = new PaymentList();
                    tot_discounts.setType(8);
                    tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                    tot_discounts.setDetailRightSide(tot_discount);
                    paymentLists.add(tot_discounts);

                }

                PaymentList total = new PaymentList();
                total.setType(0);
                total.setSection(getString(R.string.total));
                paymentLists.add(total);

                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }


            // The adapter is set once, after whichever description branch ran.
            adapter = new PaymentListAdapter(getActivity(), paymentLists);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
    }

    /**
     * Builds a loan receipt from a response; onResponse uses it when loanTransaction has no result
     * data. It mirrors buildLoanItems but reads the response instead of transactionItemLoan and
     * takes the description from loanTransaction. Its group layout always adds a charges section.
     */
    public void buildLoanDetailItems(TransactionHistoryDetail detail) {
        String tot_corporate_service_fee = null;
        String tot_discount = null;
        String bankTransferDetails = null;
        String item_details = null;

        double subTotal_service = 0;
        double subTotal_transaction_fees = 0;
        double subTotal_corporate_fees = 0;
        double subTotal_discount = 0;

        com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionItem ti = null;

        // First scan of the parameter. The group branch scans this.detail again, and onResponse
        // passes that same field as the parameter, so both scans see the same items.
        for (com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionItem ti2 : detail.getResult().getTransactionItems()) {
            if (ti2.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                tot_corporate_service_fee = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(ti2.getNetAmount())));
                subTotal_service = Double.parseDouble(ti2.getNetAmount());
                if (!AppHelper.isEmpty(ti2.getDescription())) {
                    item_details = ti2.getDescription();
                }
            } else if (ti2.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_transaction_fees = Double.parseDouble(ti2.getNetAmount());
            } else if (ti2.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_corporate_fees = Double.parseDouble(ti2.getNetAmount());
            } else if (ti2.getItemType().compareToIgnoreCase("discount") == 0) {
                tot_discount = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                subTotal_discount = Double.parseDouble(ti2.getNetAmount());
                ti = ti2;
            }
        }


        try {
            String infoRes;

            Iterator<Payment> iterator = detail.getResult().getPayment().iterator();
            while (iterator.hasNext()) {
                Payment payment = iterator.next();
                if (payment.getPaymentCode().equalsIgnoreCase("BT2") || payment.getPaymentCode().equalsIgnoreCase("BT1") || payment.getPaymentCode().equalsIgnoreCase("BT1")) {
                    bankTransferDetails = payment.getDescription1();
                    infoRes = payment.getPaymentCode();
                }
            }
        } catch (Exception e) {
        }

        String tot_transaction_fees = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_corporate_fees + subTotal_transaction_fees)));

        // Same group check as buildLoanItems, read from the field. Success sets mode to 11 for
        // this build and for later ones.
        try {
            Gson gson = new GsonBuilder().create();
            GroupReceipt gp = gson.fromJson(this.detail.getResult().getLoan().getRequest().getPaymentInfo(), GroupReceipt.class);

            if (gp.getLoanBorrowers().size() == 0) {
                throw new Exception("");
            }

            mode = 11;

        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }

        if (mode == 11) {

            for (com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionItem ti2 : this.detail.getResult().getTransactionItems()) {
                if (ti2.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                    tot_corporate_service_fee = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(ti2.getNetAmount())));
                    subTotal_service = Double.parseDouble(ti2.getNetAmount());
                    if (!AppHelper.isEmpty(ti2.getDescription())) {
                        item_details = ti2.getDescription();
                    }
                } else if (ti2.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                    AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_transaction_fees = Double.parseDouble(ti2.getNetAmount());
                } else if (ti2.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                    AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_corporate_fees = Double.parseDouble(ti2.getNetAmount());
                } else if (ti2.getItemType().compareToIgnoreCase("discount") == 0) {
                    tot_discount = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Double.parseDouble(ti2.getNetAmount()));
                    subTotal_discount = Double.parseDouble(ti2.getNetAmount());
                }
            }

            // Every value is assigned rather than added, so the repeated scan leaves the totals as
            // they were.
            tot_transaction_fees = AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_corporate_fees + subTotal_transaction_fees)));

            paymentLists = new ArrayList<PaymentList>();

            PaymentList pl = new PaymentList();

            PaymentList transAmount = new PaymentList();
            transAmount.setType(11);
            transAmount.setAmount(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));

            try {
                if (!AppHelper.isEmpty(this.detail.getResult().getLoan().getReceiptNo())) {
                    transAmount.setTrxid(getString(R.string.slide_receipt_no) + " : " + this.detail.getResult().getLoan().getReceiptNo());
                }
            } catch (Exception e) {
            }

            if (!AppHelper.isEmpty(this.detail.getResult().getTransaction().getTransactionID())) {
                transAmount.setTrxid2(getString(R.string.transaction_id) + " : " + this.detail.getResult().getTransaction().getTransactionID());
            }

            if (!AppHelper.isEmpty(this.detail.getResult().getTransaction().getCreatedAt())) {
                transAmount.setDate(AppUtils.convertToLocalTime(AppHelper.reformatDateTime(this.detail.getResult().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
            }

            paymentLists.add(transAmount);

            // Group repayment borrowers
            try {
                Gson gson = new GsonBuilder().create();
                GroupReceipt gp = gson.fromJson(this.detail.getResult().getLoan().getRequest().getPaymentInfo(), GroupReceipt.class);

                if (gp.getLoanBorrowers().size() == 0) {
                    throw new Exception("");
                }

                PaymentList pl2 = new PaymentList();
                pl2.setType(0);
                pl2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));
                if (projectAccount) {
                    pl2.setSection("Borrowers");
                } else {
                    pl2.setSection("Group Repayment");
                }
                paymentLists.add(pl2);

                // Same borrower subtotal as in buildLoanItems: each amount is added as given,
                // without Math.abs.
                double jumlah = 0;

                for (LoanBorrower borrower : gp.getLoanBorrowers()) {
                    pl2 = new PaymentList();
                    pl2.setType(2);
                    pl2.setDetailLeftSide(borrower.getFullName());
                    pl2.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), borrower.getAmount()));
                    paymentLists.add(pl2);
                    jumlah += borrower.getAmount();
                }


                pl2 = new PaymentList();
                pl2.setType(8);
                pl2.setDetailLeftSide(getString(R.string.subtotal));
                pl2.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), jumlah));
                paymentLists.add(pl2);
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }

            try {

                // The charges section is added before the projectAccount test, so it appears for
                // project accounts too, unlike in buildLoanItems.
                PaymentList itemDetailFee = new PaymentList();
                itemDetailFee.setType(0);
                itemDetailFee.setSection(getString(R.string.charges));
                paymentLists.add(itemDetailFee);

                if (projectAccount) {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.collection_mode));
                    itemDetailsSum.setDetailRightSide("Project Account");
                    paymentLists.add(itemDetailsSum);
                } else {
                    String p = this.detail.getResult().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(this.detail.getResult().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);

                    itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), 0.0));
                    paymentLists.add(itemDetailsSum);
                }
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }

            PaymentList total = new PaymentList();
            total.setType(0);
            total.setSection(getString(R.string.total));
            paymentLists.add(total);

            if (projectAccount) {
                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide("Total Receivable");
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);
            } else {
                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.Black));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);
            }

            PaymentList emptylist1 = new PaymentList();
            emptylist1.setType(0);
            emptylist1.setSection("");
            emptylist1.setNeedChangeBackground(true);
            emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            paymentLists.add(emptylist1);

            adapter = new PaymentListAdapter(getActivity(), paymentLists);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });


        } else {

            // Single-loan layout from the response. Header and borrower data come from detail,
            // while loanTransaction supplies the description, payment mode and currency.
            paymentLists = new ArrayList<PaymentList>();

            PaymentList pl = new PaymentList();

            PaymentList transAmount = new PaymentList();
            transAmount.setType(11);
            transAmount.setAmount(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));

            // The receipt number is read from the response's loan. A missing loan leaves the first
            // id slot empty.
            try {
                if (!AppHelper.isEmpty(detail.getResult().getLoan().getReceiptNo())) {
                    transAmount.setTrxid(getString(R.string.slide_receipt_no) + " : " + detail.getResult().getLoan().getReceiptNo());
                }
            } catch (Exception e) {
            }

            if (!AppHelper.isEmpty(detail.getResult().getTransaction().getTransactionID())) {
                transAmount.setTrxid2(getString(R.string.transaction_id) + " : " + detail.getResult().getTransaction().getTransactionID());
            }

            if (!AppHelper.isEmpty(detail.getResult().getTransaction().getCreatedAt())) {
                transAmount.setDate(AppUtils.convertToLocalTime(AppHelper.reformatDateTime(detail.getResult().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
            }

            paymentLists.add(transAmount);

            try {
                // Same borrower-section rule as in buildLoanItems, tested against
                // loanTransaction's description.
                if (!loanTransaction.getDesc().toLowerCase().contains("frozen") && !loanTransaction.getDesc().toLowerCase().contains("investment") && !loanTransaction.getDesc().toLowerCase().contains("disbursement") && !loanTransaction.getDesc().toLowerCase().equalsIgnoreCase("repayment deduction")) {
                    if (loanTransaction.getDesc().toLowerCase().contains("repayment") && mode == 7) {
                        throw new Exception(getString(R.string.show_error));
                    }
                    // Borrower data comes from the response's loan when it lists borrowers, and
                    // from the response's user otherwise.
                    if (detail.getResult().getLoan().getLoan().getLoanBorrower() != null) {

                        String zname;

                        try {
                            zname = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString();
                            if (zname == null) {
                                zname = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                            }

                        } catch (Exception e) {
                            zname = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                        }

                        String id = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getAccountID();

                        String mobileNumber = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getDialingCode() + " " + detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getMobileNumber();

                        PaymentList res2 = new PaymentList();
                        res2.setType(0);
                        res2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));

                        res2.setSection(getString(R.string.borrower));

                        paymentLists.add(res2);

                        PaymentList res = new PaymentList();
                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.name));
                        res.setDetailRightSide(zname);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.mobile_no));
                        res.setDetailRightSide(mobileNumber);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.payment_mode));
                        // The payment mode row reads loanTransaction's payment, not the response.
                        res.setDetailRightSide(loanTransaction.getPayment().getPaymentModeName());
                        paymentLists.add(res);

                    } else {

                        String zname;

                        try {
                            zname = detail.getResult().getUser().getFullName().toString();
                            if (zname == null) {
                                zname = detail.getResult().getUser().getName();
                            }

                        } catch (Exception e) {
                            zname = detail.getResult().getUser().getName();
                        }

                        String id = detail.getResult().getUser().getAccountID();


                        PaymentList res2 = new PaymentList();
                        res2.setType(0);
                        res2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));

                        res2.setSection(getString(R.string.borrower));
                        paymentLists.add(res2);

                        PaymentList res = new PaymentList();
                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.name));
                        res.setDetailRightSide(zname);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.id));
                        res.setDetailRightSide(id);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.payment_mode));
                        res.setDetailRightSide(loanTransaction.getPayment().getPaymentModeName());
                        paymentLists.add(res);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The layout is chosen from loanTransaction's description, using the same order of
            // tests as buildLoanItems.
            if (loanTransaction.getDesc().toLowerCase().contains("frozen")) {
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(getString(R.string.deposit));
                paymentLists.add(itemDetail);

                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                PaymentList sum = new PaymentList();
                sum.setType(0);
                sum.setSection(getString(R.string.summary));
                paymentLists.add(sum);


                PaymentList sum2 = new PaymentList();
                sum2.setType(8);
                sum2.setDetailLeftSide(getString(R.string.total_deduction));
                sum2.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(sum2);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }
            //Loan Investment
            else if (loanTransaction.getDesc().toLowerCase().contains("investment")) {
                // Investment rows use the response's corporate_service description, shown as
                // amounts only.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(getString(R.string.investment));
                paymentLists.add(itemDetail);

                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }

            //Loan disbursement
            else if (loanTransaction.getDesc().toLowerCase().contains("disbursement") && mode == 7) {
                // Disbursement in mode 7 lists amounts only, with no borrower or totals.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(getString(R.string.disbursement));
                paymentLists.add(itemDetail);

                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }

            //Disburse borrower
            else if (loanTransaction.getDesc().toLowerCase().contains("disbursement") && mode == 6) {
                // Disbursement in mode 6 reads the borrower from the response's loan.
                try {
                    if (detail.getResult().getLoan().getLoan().getLoanBorrower() != null) {

                        String zname;

                        try {
                            zname = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString();
                            if (zname == null) {
                                zname = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                            }

                        } catch (Exception e) {
                            zname = detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getName();
                        }

                        String mobileNumber;

                        try {
                            // Plus-prefixed number, with '-' as the fallback, as in
                            // buildLoanItems.
                            mobileNumber = "+" + detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getDialingCode() + " " + detail.getResult().getLoan().getLoan().getLoanBorrower().get(0).getBorrower().getUser().getMobileNo().getMobileNumber();
                        } catch (Exception e) {
                            mobileNumber = "-";
                        }

                        PaymentList res2 = new PaymentList();
                        res2.setType(0);
                        res2.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));

                        res2.setSection(getString(R.string.borrower));

                        paymentLists.add(res2);

                        PaymentList res = new PaymentList();
                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.name));
                        res.setDetailRightSide(zname);
                        paymentLists.add(res);


                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.mobile_no));
                        res.setDetailRightSide(mobileNumber);
                        paymentLists.add(res);

                        res = new PaymentList();
                        res.setType(2);
                        res.setDetailLeftSide(getString(R.string.collection_mode));
                        res.setDetailRightSide(loanTransaction.getResultData().getLoan().getOutRequest().getPaymentModeName());
                        paymentLists.add(res);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(loanTransaction.getDesc());
                paymentLists.add(itemDetail);

                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(getString(R.string.amount));
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                paymentLists.add(fp);
                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (Exception e) {

                }

                try {
                    PaymentList itemDetails = new PaymentList();
                    itemDetails.setType(8);
                    itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                    if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                        itemDetails.setDetailRightSide(tot_corporate_service_fee);
                    }
                    paymentLists.add(itemDetails);
                } catch (Exception e) {

                }

                try {
                    // Charges come from the response's first payment. An empty payment list skips
                    // both the section and the row.
                    String p = detail.getResult().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailFee = new PaymentList();
                    itemDetailFee.setType(0);
                    itemDetailFee.setSection(getString(R.string.charges));
                    paymentLists.add(itemDetailFee);
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(detail.getResult().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {

                }
                if (!AppHelper.isEmpty(tot_discount)) {

                    PaymentList discount = new PaymentList();
                    discount.setType(0);
                    discount.setSection(getString(R.string.discount));
                    paymentLists.add(discount);

                    PaymentList tot_discount_name = new PaymentList();
                    tot_discount_name.setType(2);
                    tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                    tot_discount_name.setDetailRightSide(ti.getName());
                    paymentLists.add(tot_discount_name);

                    PaymentList tot_discounts = new PaymentList();
                    tot_discounts.setType(8);
                    tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                    tot_discounts.setDetailRightSide(tot_discount);
                    paymentLists.add(tot_discounts);

                }

                PaymentList total = new PaymentList();
                total.setType(0);
                total.setSection(getString(R.string.total));
                paymentLists.add(total);

                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }

            //Loan repayment
            else if (loanTransaction.getDesc().toLowerCase().equalsIgnoreCase("repayment")) {
                // Repayment matches the whole description case-insensitively. In mode 6 the
                // receipt stops after the description rows, as in buildLoanItems.
                if (mode == 6) {
                    PaymentList itemDetail = new PaymentList();
                    itemDetail.setType(0);
                    itemDetail.setSection(loanTransaction.getDesc());
                    paymentLists.add(itemDetail);
                    try {

                        // The type code comes from the response's transaction. A missing value
                        // throws and leaves only the section title.
                        if (detail.getResult().getTransaction().getTransactionTypeCode().equalsIgnoreCase("loan_receive_repayment_out")) {
                            if (!AppHelper.isEmpty(item_details)) {
                                JSONArray jsonArray = new JSONArray(item_details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PaymentList fp = new PaymentList();
                                    fp.setType(2);
                                    fp.setDetailLeftSide(jsonObject.getString("title").toString());
                                    fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                    paymentLists.add(fp);
                                }
                            }
                        } else {
                            if (!AppHelper.isEmpty(item_details)) {
                                JSONArray jsonArray = new JSONArray(item_details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PaymentList fp = new PaymentList();
                                    fp.setType(2);
                                    fp.setDetailLeftSide(jsonObject.getString("title").toString());
                                    fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                    paymentLists.add(fp);
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                } else {
                    PaymentList itemDetail = new PaymentList();
                    itemDetail.setType(0);
                    itemDetail.setSection(loanTransaction.getDesc());
                    paymentLists.add(itemDetail);
                    try {
                        if (!AppHelper.isEmpty(item_details)) {
                            JSONArray jsonArray = new JSONArray(item_details);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PaymentList fp = new PaymentList();
                                fp.setType(2);
                                fp.setDetailLeftSide(jsonObject.getString("title").toString());
                                fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                                // Rows titled repayment are left out, as in buildLoanItems.
                                if (!fp.getDetailLeftSide().equalsIgnoreCase("repayment")) {
                                    paymentLists.add(fp);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    try {
                        PaymentList itemDetails = new PaymentList();
                        itemDetails.setType(8);
                        itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                        if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                            itemDetails.setDetailRightSide(tot_corporate_service_fee);
                        }
                        paymentLists.add(itemDetails);
                    } catch (Exception e) {

                    }

                    try {
                        String p = detail.getResult().getPayment().get(0).getPaymentModeName();
                        PaymentList itemDetailFee = new PaymentList();
                        itemDetailFee.setType(0);
                        itemDetailFee.setSection(getString(R.string.charges));
                        paymentLists.add(itemDetailFee);
                        PaymentList itemDetailsSum = new PaymentList();
                        itemDetailsSum.setType(2);
                        itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                        itemDetailsSum.setDetailRightSide(detail.getResult().getPayment().get(0).getPaymentModeName());
                        paymentLists.add(itemDetailsSum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        PaymentList itemDetailsSum = new PaymentList();
                        itemDetailsSum.setType(8);
                        itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                        itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                        paymentLists.add(itemDetailsSum);
                    } catch (Exception e) {

                    }
                    if (!AppHelper.isEmpty(tot_discount)) {

                        PaymentList discount = new PaymentList();
                        discount.setType(0);
                        discount.setSection(getString(R.string.discount));
                        paymentLists.add(discount);

                        PaymentList tot_discount_name = new PaymentList();
                        tot_discount_name.setType(2);
                        tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                        tot_discount_name.setDetailRightSide(ti.getName());
                        paymentLists.add(tot_discount_name);

                        PaymentList tot_discounts = new PaymentList();
                        tot_discounts.setType(8);
                        tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                        tot_discounts.setDetailRightSide(tot_discount);
                        paymentLists.add(tot_discounts);

                    }

                    PaymentList total = new PaymentList();
                    total.setType(0);
                    total.setSection(getString(R.string.total));
                    paymentLists.add(total);

                    PaymentList total_payable = new PaymentList();
                    total_payable.setType(8);
                    total_payable.setNeedChangeTextColor(true);
                    total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                    total_payable.setDetailLeftSide(getString(R.string.total_payable));
                    total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                    paymentLists.add(total_payable);

                    PaymentList emptylist1 = new PaymentList();
                    emptylist1.setType(0);
                    emptylist1.setSection("");
                    emptylist1.setNeedChangeBackground(true);
                    emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    paymentLists.add(emptylist1);
                }
            } else if (loanTransaction.getDesc().toLowerCase().equalsIgnoreCase("repayment deduction")) {
                // Repayment deduction keeps every row title and adds the full totals block.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(loanTransaction.getDesc());
                paymentLists.add(itemDetail);
                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PaymentList fp = new PaymentList();
                            fp.setType(2);
                            fp.setDetailLeftSide(jsonObject.getString("title").toString());
                            fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                            paymentLists.add(fp);
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    PaymentList itemDetails = new PaymentList();
                    itemDetails.setType(8);
                    itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                    if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                        itemDetails.setDetailRightSide(tot_corporate_service_fee);
                    }
                    paymentLists.add(itemDetails);
                } catch (Exception e) {

                }

                try {
                    String p = detail.getResult().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailFee = new PaymentList();
                    itemDetailFee.setType(0);
                    itemDetailFee.setSection(getString(R.string.charges));
                    paymentLists.add(itemDetailFee);
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(detail.getResult().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {

                }
                if (!AppHelper.isEmpty(tot_discount)) {

                    PaymentList discount = new PaymentList();
                    discount.setType(0);
                    discount.setSection(getString(R.string.discount));
                    paymentLists.add(discount);

                    PaymentList tot_discount_name = new PaymentList();
                    tot_discount_name.setType(2);
                    tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                    tot_discount_name.setDetailRightSide(ti.getName());
                    paymentLists.add(tot_discount_name);

                    PaymentList tot_discounts = new PaymentList();
                    tot_discounts.setType(8);
                    tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                    tot_discounts.setDetailRightSide(tot_discount);
                    paymentLists.add(tot_discounts);

                }

                PaymentList total = new PaymentList();
                total.setType(0);
                total.setSection(getString(R.string.total));
                paymentLists.add(total);

                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            } else {
                // Default layout: the description as the section title, the rows with their own
                // titles, then the full totals block.
                PaymentList itemDetail = new PaymentList();
                itemDetail.setType(0);
                itemDetail.setSection(loanTransaction.getDesc());
                paymentLists.add(itemDetail);
                try {
                    if (!AppHelper.isEmpty(item_details)) {
                        JSONArray jsonArray = new JSONArray(item_details);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PaymentList fp = new PaymentList();
                            fp.setType(2);
                            fp.setDetailLeftSide(jsonObject.getString("title").toString());
                            fp.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs(Double.parseDouble(jsonObject.getString("value").toString()))));
                            paymentLists.add(fp);
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    PaymentList itemDetails = new PaymentList();
                    itemDetails.setType(8);
                    itemDetails.setDetailLeftSide(getString(R.string.subtotal));
                    if (!AppHelper.isEmpty(tot_corporate_service_fee)) {
                        itemDetails.setDetailRightSide(tot_corporate_service_fee);
                    }
                    paymentLists.add(itemDetails);
                } catch (Exception e) {

                }

                try {
                    String p = detail.getResult().getPayment().get(0).getPaymentModeName();
                    PaymentList itemDetailFee = new PaymentList();
                    itemDetailFee.setType(0);
                    itemDetailFee.setSection(getString(R.string.charges));
                    paymentLists.add(itemDetailFee);
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(2);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.payment_mode));
                    itemDetailsSum.setDetailRightSide(detail.getResult().getPayment().get(0).getPaymentModeName());
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PaymentList itemDetailsSum = new PaymentList();
                    itemDetailsSum.setType(8);
                    itemDetailsSum.setDetailLeftSide(getString(R.string.total_charges));
                    itemDetailsSum.setDetailRightSide(tot_transaction_fees);
                    paymentLists.add(itemDetailsSum);
                } catch (Exception e) {

                }
                if (!AppHelper.isEmpty(tot_discount)) {

                    PaymentList discount = new PaymentList();
                    discount.setType(0);
                    discount.setSection(getString(R.string.discount));
                    paymentLists.add(discount);

                    PaymentList tot_discount_name = new PaymentList();
                    tot_discount_name.setType(2);
                    tot_discount_name.setDetailLeftSide(getString(R.string.discount_type_name));
                    tot_discount_name.setDetailRightSide(ti.getName());
                    paymentLists.add(tot_discount_name);

                    PaymentList tot_discounts = new PaymentList();
                    tot_discounts.setType(8);
                    tot_discounts.setDetailLeftSide(getString(R.string.total_discount));
                    tot_discounts.setDetailRightSide(tot_discount);
                    paymentLists.add(tot_discounts);

                }

                PaymentList total = new PaymentList();
                total.setType(0);
                total.setSection(getString(R.string.total));
                paymentLists.add(total);

                PaymentList total_payable = new PaymentList();
                total_payable.setType(8);
                total_payable.setNeedChangeTextColor(true);
                total_payable.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
                total_payable.setDetailLeftSide(getString(R.string.total_payable));
                total_payable.setDetailRightSide(AppUtils.formatCurrency(loanTransaction.getThisCountryCurrency(), Math.abs((subTotal_service + subTotal_transaction_fees + subTotal_corporate_fees + subTotal_discount))));
                paymentLists.add(total_payable);

                PaymentList emptylist1 = new PaymentList();
                emptylist1.setType(0);
                emptylist1.setSection("");
                emptylist1.setNeedChangeBackground(true);
                emptylist1.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                paymentLists.add(emptylist1);
            }


            adapter = new PaymentListAdapter(getActivity(), paymentLists);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
    }


    /**
     * Opens the biller receipt for the current detail through the first available navigator:
     * receiptCallback, then loanNavigator, then homeFragment. With none of them set, the click
     * does nothing. detail is read at click time, so the pushed receipt gets the latest response.
     */
    public void showBillPaymentReceipt() {
        if (receiptCallback != null) {
            BillPaymentReceiptFragment billPaymentReceiptFragment = new BillPaymentReceiptFragment();
            billPaymentReceiptFragment.setMode(codeB);
            billPaymentReceiptFragment.setTransactionDetail(detail);
            billPaymentReceiptFragment.setHostFragment(receiptCallback);
            receiptCallback.pushChildFragment(billPaymentReceiptFragment);
        } else if (loanNavigator != null) {
            // The navigator path does not set a host fragment on the pushed receipt.
            BillPaymentReceiptFragment billPaymentReceiptFragment = new BillPaymentReceiptFragment();
            billPaymentReceiptFragment.setMode(codeB);
            billPaymentReceiptFragment.setTransactionDetail(detail);
            loanNavigator.pushFragment(billPaymentReceiptFragment);
        } else if (homeFragment != null) {
            BillPaymentReceiptFragment billPaymentReceiptFragment = new BillPaymentReceiptFragment();
            billPaymentReceiptFragment.setMode(codeB);
            billPaymentReceiptFragment.setTransactionDetail(detail);
            homeFragment.pushFragment(billPaymentReceiptFragment);
        }
    }

    /**
     * Starts the detail request for a service code. Every request is a cached GET whose only
     * parameter is the transaction id, sent with the headers from AppUtils.getHeaders.
     */
    public void fetchDetail(int service) {
        AsyncRequestTask request = null;

        // When loanTransaction already has result data, the loan receipt is built before the
        // request, so the list already has rows while the request runs. This happens on every
        // call, including retries from the loading listener.
        if (loanTransaction != null) {
            if (loanTransaction.getResultData() != null) {
                buildLoanItems(loanTransaction);
            }
        }

        // With the default fetchType, the service code picks the endpoint: codeA the bill
        // endpoint, codeD the loan endpoint, codeB or codeC the wallet endpoint, and codeE the
        // credit-line endpoint. Any other code sends no request.
        if (fetchType == codeA) {
            if (service == codeA) {
                request = new ReceiptLoadTask();
                request.setUrl(getApiManager().getBillDetailUrl(), getBaseActivity());
                request.setContext(getActivity());
                // The cache key is the prefix getTransactionHistoryDetail followed by the
                // transaction id.
                request.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionItem.getId(), 30);
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("transactionID", transactionItem.getId());
                request.execute();
            } else if (service == codeD) {
                // Loan requests set forceLoad, so onResponse can hand the result to a loan
                // builder. The id comes from loanTransaction, which must be set for codeD.
                request = new ReceiptLoadTask();
                request.setUrl(getApiManager().getLoanDetailUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setCache(getActivity(), true, "getTransactionHistoryDetail" + loanTransaction.getId(), 30);
                request.setMethod("get");
                ((ReceiptLoadTask) request).setForceLoad(true);
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("transactionID", loanTransaction.getId());
                request.execute();
            } else if (service == codeB || service == codeC) {
                request = new ReceiptLoadTask();
                request.setUrl(getApiManager().getWalletDetailUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionItem.getId(), 30);
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("transactionID", transactionItem.getId());
                request.execute();
            } else if (service == codeE) {
                // Credit-line requests also set forceLoad. onResponse routes to a loan builder
                // only when loanTransaction is also set; otherwise its mode 10 test picks
                // buildCreditLineItems.
                request = new ReceiptLoadTask();
                request.setUrl(getApiManager().getCreditLineDetailUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionItem.getId(), 30);
                request.setMethod("get");
                ((ReceiptLoadTask) request).setForceLoad(true);
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("transactionID", transactionItem.getId());
                request.execute();
            }
        } else {
            // Module routing: BIL goes to the bill endpoint and EWL to the wallet endpoint,
            // compared case-insensitively. Any other module sends no request.
            if (transactionItem.getModule().compareToIgnoreCase("BIL") == 0) {
                request = new ReceiptLoadTask();
                request.setUrl(getApiManager().getBillDetailUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionItem.getId(), 30);
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("transactionID", transactionItem.getId());
                request.execute();
            } else if (transactionItem.getModule().compareToIgnoreCase("EWL") == 0) {
                request = new ReceiptLoadTask();
                request.setUrl(getApiManager().getWalletDetailUrl(), getBaseActivity());
                request.setContext(getActivity());
                request.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionItem.getId(), 30);
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.addParam("transactionID", transactionItem.getId());
                request.execute();
            }
        }
    }


    // Turns a '|'-delimited receipt into lines; also fills receiptContent with the "label : value" text used for sharing.
    public String formatReceipt(String ipt) {
        // Each call starts the share text again, so sharing twice does not pile up lines.
        receiptContent = "";
        String processData = ipt;
        String outputString = "";
        boolean loop = true;
        // The loop consumes processData one piece at a time and only ends through an exception.
        // For example, 'A|B: 1|C' gives the output 'A\n\nB: 1\n\nC', the share text 'A\nB : 1\n'
        // and rows for A and B; the last piece, C, reaches only the output.
        while (loop == true) {
            try {
                // A leading delimiter adds one newline, so consecutive delimiters produce blank
                // lines in the output.
                if (processData.indexOf("|") == 0) {
                    processData = processData.substring(1);
                    outputString += "\n";
                } else if (processData.indexOf("|") == -1) {
                    // no more delimiter found, copy the rest of data and exit loop
                    outputString += processData;
                    // The exception marks the end of the data. The final piece after the last
                    // delimiter reaches outputString but never becomes a row or share text.
                    throw new Exception(getString(R.string.show_error));
                } else {
                    // put in the item and strip the delimiter and the rest.
                    String progData;
                    // The piece before the next delimiter becomes a row. An empty piece adds no
                    // row but still adds a newline to the output.
                    progData = processData.substring(0, processData.indexOf("|"));
                    try {
                        if (!AppHelper.isEmpty(progData)) {
                            // A piece without a colon becomes a row with only a label.
                            if (progData.indexOf(":") == -1) {
                                PaymentList res = new PaymentList();
                                res.setType(2);
                                res.setDetailLeftSide(progData.trim());
                                paymentLists.add(res);

                                receiptContent += progData.trim() + "\n";
                            } else {
                                String s_l = progData.substring(0, progData.indexOf(":")).trim();
                                // The value starts after the first colon, so later colons stay in
                                // it: 'Time: 10:30' gives the label 'Time' and the value '10:30'.
                                String s_r = progData.substring(progData.indexOf(":"), progData.length()).substring(1).trim();

                                PaymentList res = new PaymentList();
                                res.setType(2);
                                res.setDetailLeftSide(s_l);
                                res.setDetailRightSide(s_r);
                                paymentLists.add(res);

                                // substring and trim never return null, so the first branch is the
                                // one taken and each piece adds a 'label : value' line.
                                if (s_l != null && s_r != null) {
                                    receiptContent += s_l + " : " + s_r + "\n";
                                } else if (s_l == null && s_r != null) {
                                    receiptContent += s_r + "\n";
                                } else if (s_l == null && s_r != null) {
                                    receiptContent += s_l + "\n";
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    outputString += progData;
                    outputString += "\n";
                    // processData keeps the delimiter at its head, so the next pass takes the
                    // leading-delimiter branch.
                    processData = processData.substring(processData.indexOf("|"), processData.length());
                }
            } catch (Exception e) {
                // any failure, including the end-of-data signal above, ends the loop
                loop = false;
            }
        }
        return outputString;
    }


    /**
     * Request task for the receipt detail. onRequestStart shows the loading view and sets up the
     * retry route. onResponse parses the result into detail, decides which builder runs, and then
     * either sets up sharing or removes the footer.
     */
    private class ReceiptLoadTask extends AsyncRequestTask {

        /**
         * True for loan and credit-line requests. onResponse recomputes it for repayment
         * transactions and uses it, together with loanTransaction, to choose a loan builder.
         */
        private boolean forceLoad = false;

        public void setForceLoad(boolean forceLoad) {
            this.forceLoad = forceLoad;
        }

        @Override
        protected void onRequestStart() {
            // The retry path maps mode to a service code as onViewCreated does, except that
            // forceLoad also selects codeD. Modes 1, 2 and 3 are tested first, so mode 3 with
            // forceLoad still retries codeC.
            loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override
                public void onStartLoading() {
                    if (mode == 1) {
                        fetchDetail(codeA);
                    } else if (mode == 2) {
                        fetchDetail(codeB);
                    } else if (mode == 3) {
                        fetchDetail(codeC);
                    } else if (mode == 6 || mode == 7 || mode == 11 || forceLoad == true) {
                        fetchDetail(codeD);
                    } else if (mode == 10) {
                        fetchDetail(codeE);
                    } else {
                        fetchDetail(codeC);
                    }
                }
            });

            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loading view is hidden before any check, so an early return leaves the list as
            // it stands.
            loadingView.hideLoading(true);

            String message = "";

            try {
                // The error message is read before validation so that the catch below can display
                // it.
                message = AppUtils.getErrorMessage(getActivity(), response);
                // An invalid response ends processing here. isValidResponse receives this fragment
                // for its own handling.
                if (!AppUtils.isValidResponse(response, getActivity(), TransactionReceiptFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                // detail is replaced by every response. showBillPaymentReceipt and the share
                // actions read this field, not a copy.
                detail = gson.fromJson(response.body, TransactionHistoryDetail.class);

                // For a Repayment transaction, forceLoad is recomputed. With loanTransaction set,
                // it is false only when the result data or payment is missing and mode is neither
                // 11 nor 6; without loanTransaction it is false. For example, mode 7 with both
                // result data and a payment gives true.
                if (detail.getResult().getTransaction().getTransactionType().equalsIgnoreCase("Repayment")) {
                    try {
                        if (loanTransaction != null) {
                            if ((loanTransaction.getResultData() == null || loanTransaction.getPayment() == null) && mode != 11 && mode != 6) {
                                forceLoad = false;
                            } else {
                                forceLoad = true;
                            }
                        } else {
                            forceLoad = false;
                        }
                    } catch (Exception e) {
                        forceLoad = false;
                    }
                } else {
                    // For other transaction types, a loan transaction without forceLoad returns
                    // here, so whatever fetchDetail built earlier stays on screen.
                    if (loanTransaction != null && forceLoad == false) {
                        return;
                    }
                }

                // Any status code other than 9092 counts as failure. A non-empty response message
                // replaces the earlier one, detail is cleared, and the thrown exception sends
                // control to the error display below.
                if (detail.getStatusCode() != 9092) {
                    if (!AppHelper.isEmpty(detail.getMessage().toString())) {
                        message = detail.getMessage().toString();
                    }
                    detail = null;

                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // Builder choice. A forced load with a loan transaction uses buildLoanDetailItems
                // when the loan has no result data and buildLoanItems otherwise. Mode 10 uses
                // buildCreditLineItems, and everything else uses buildPaymentItems, which needs
                // transactionItem.
                if (forceLoad == true && loanTransaction != null) {
                    if (loanTransaction.getResultData() == null) {
                        buildLoanDetailItems(detail);
                    } else {
                        buildLoanItems(loanTransaction);
                    }
                } else if (mode == 10) {
                    buildCreditLineItems(detail);
                } else {
                    buildPaymentItems(detail);
                }

                try {
                    Gson gon = new GsonBuilder().create();
                    // A missing or unparsable provider response throws into the catch below, which
                    // removes the footer.
                    BillerResponse billerResponse = gon.fromJson(detail.getResult().getProviderResponse().getResponse(), BillerResponse.class);

                    // When there is a receipt format, the share menu is set up and the method
                    // returns early, so the footer stays. Without one, control falls through to
                    // the footer removal at the end.
                    if (billerResponse.getReceiptFormat() != null) {
                        MenuBuilder menu = (MenuBuilder) actionMenuView.getMenu();

                        // Selecting any share menu item opens a bottom sheet built from the share
                        // list menu; its choice ids are matched below. The item is then passed on
                        // to onOptionsItemSelected.
                        menu.setCallback(new MenuBuilder.Callback() {
                            @Override
                            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                                new BottomSheet.Builder(getActivity())
                                        .title(getString(R.string.share_via))
                                        .sheet(R.menu.menu_share_list)
                                        .listener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int idex) {
                                                try {
                                                    // SMS reads detail again at click time and formats
                                                    // it. If that fails, whatever receiptContent holds
                                                    // at that moment is sent.
                                                    if (idex == R.id.menuSMS) {
                                                        try {
                                                            Gson gon = new GsonBuilder().create();
                                                            BillerResponse billerResponse = gon.fromJson(detail.getResult().getProviderResponse().getResponse(), BillerResponse.class);
                                                            formatReceipt(billerResponse.getReceiptFormat());
                                                            AppUtils.sendSms(getActivity(), receiptContent);
                                                        } catch (Exception e) {
                                                            AppUtils.sendSms(getActivity(), receiptContent);
                                                        }
                                                    } else if (idex == R.id.menuPrint) {
                                                        Gson gon = new GsonBuilder().create();
                                                        BillerResponse billerResponse = gon.fromJson(detail.getResult().getProviderResponse().getResponse(), BillerResponse.class);
                                                        // Printing passes the full formatted output,
                                                        // including blank lines and the final piece, as the
                                                        // pending message before Bluetooth setup. SMS and
                                                        // the send intent use receiptContent instead.
                                                        getBaseActivity().setPendingMessage(formatReceipt(billerResponse.getReceiptFormat()));

                                                        getBaseActivity().initBluetooth();
                                                    } else if (idex == R.id.menuOther) {
                                                        Gson gon = new GsonBuilder().create();
                                                        BillerResponse billerResponse = gon.fromJson(detail.getResult().getProviderResponse().getResponse(), BillerResponse.class);
                                                        formatReceipt(billerResponse.getReceiptFormat());
                                                        // Other apps receive receiptContent as plain text,
                                                        // with the app name as the subject, through a
                                                        // chooser.
                                                        Intent sendIntent = new Intent();
                                                        sendIntent.setAction(Intent.ACTION_SEND);
                                                        sendIntent.setType("text/plain");
                                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                                        sendIntent.putExtra(Intent.EXTRA_TEXT, receiptContent);
                                                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }).show();

                                return onOptionsItemSelected(item);
                            }

                            @Override
                            public void onMenuModeChange(MenuBuilder menu) {
                            }
                        });
                        // The share menu is inflated into the ActionMenuView's own menu, whose
                        // callback is set just above.
                        getActivity().getMenuInflater().inflate(R.menu.menu_share, menu);

                        // The icon of the first menu item is replaced with the app share icon.
                        actionMenuView.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Without a usable provider response, the footer is removed and the method
                        // returns. A failure during removal is only printed.
                        if (footerView != null) {
                            listView.removeFooterView(footerView);
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }

            } catch (Exception e) {
                // Failed status codes and exceptions from parsing or building end here and show
                // the error view, with the message when one was found.
                if (!AppHelper.isEmpty(message)) {
                    loadingView.showError("", message);
                } else {
                    loadingView.showError("", "");
                }
                return;
            }

            try {
                // Reached only when no receipt format was found. The empty catch tolerates
                // removing a footer that was never added.
                listView.removeFooterView(footerView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Back from this listener follows the same rules as onBackPressed.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
}
