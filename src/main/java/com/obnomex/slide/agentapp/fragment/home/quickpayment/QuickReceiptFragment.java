/*
 * Shows the confirmation receipt for a completed quick remittance and lets the user leave it for
 * the transactions list. Callers must inject the navigator, the payment setup and the purchase
 * result through the setters before the view is created, because onViewCreated reads them
 * directly. onViewCreated binds the views, fills the header text views, then calls showReceipt to
 * build an ordered row list for PaymentListAdapter. A share menu can save a bitmap of the receipt
 * layout to the image media store. The Done button and a confirmed back press both end in
 * goToTransactions, which resets the home tab, sends a broadcast and resets a static pager index.
 */
package com.obnomex.slide.agentapp.fragment.home.quickpayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.cocosw.bottomsheet.BottomSheet;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.RemitPagerFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.remittancepurchase.RemittancePurchase;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

public class QuickReceiptFragment extends SuperRootFragment {
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private View rootView;
    private LoadingCompound loading;
    private TextView collectionType, date, receiverName, bankDetails, receiverAmount, exchangedAmount, fees, totalPayable;
    private AppCompatButton doneButton;
    private LinearLayout receiptLayout;
    private ActionMenuView shareMenu;
    private ListView listView;
    /**
     * Used by goToTransactions without a null check, so it must be set before Done is tapped or a
     * back press is confirmed.
     */
    private HomeTabFragment navigator;
    private UserLogin userLogin;
    /**
     * Read by both onViewCreated and showReceipt for the amounts, currencies, receiver alias and
     * bank details.
     */
    private PaymentSetUp paymentSetUp;
    private PaymentListAdapter adapter;
    /**
     * Replaced by a new list on every showReceipt call, so repeated calls do not accumulate rows.
     */
    private ArrayList<PaymentList> paymentItems;
    /**
     * Supplies the transaction ID, creation time and collection details; like paymentSetUp, it
     * must be set before the view is created.
     */
    RemittancePurchase remittancePurchase;


    /**
     * Toolbar navigation goes through onBackPressed, so leaving this screen always asks for
     * confirmation first.
     */
    View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    public void setRemittancePurchase(RemittancePurchase remittancePurchase) {
        this.remittancePurchase = remittancePurchase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickreceiptfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initViews assigns every view field, so it must run before the
        // listener and setText calls below. If it ran later, those calls would hit null fields.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Done skips the confirmation dialog that back navigation shows and goes straight to
        // goToTransactions.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTransactions();
            }
        });

        collectionType.setText(getString(R.string.bank_transfer));
        // The stored creation time is passed to reformatDate with a 24-hour source pattern and a
        // target pattern of day, abbreviated month, year and 12-hour time with an AM/PM marker.
        date.setText(AppHelper.reformatDate(remittancePurchase.getResult().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"));
        // The recipient label ends with its separator; the alias follows it.
        receiverName.setText(getString(R.string.recipient) + paymentSetUp.getAliasReceiver());
        // The bank account entry's value and the account number are joined by a single space.
        bankDetails.setText(paymentSetUp.getBankAccount().getValue() + " " + paymentSetUp.getBankAccountNo());
        // The receiver amount is formatted with the destination currency's language, country and
        // currency codes; the three amounts below use the source currency's codes instead.
        receiverAmount.setText(AppUtils.formatCurrency(paymentSetUp.getToCountryCurrency().getLanguageCode(), paymentSetUp.getToCountryCurrency().getCountryCode(), paymentSetUp.getToCountryCurrency().getCurrencyCode(), paymentSetUp.getReceiverAmount()));
        exchangedAmount.setText(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), paymentSetUp.getExchangedAmount()));
        fees.setText(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), paymentSetUp.getTotalFees()));
        totalPayable.setText(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), paymentSetUp.getTotalPrice()));
        // Runs last because it fills listView, which initViews binds, and it needs
        // remittancePurchase to be set.
        showReceipt();
    }

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, exitListener, this, true);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
        collectionType = (TextView) rootView.findViewById(R.id.tvCollectionType);
        date = (TextView) rootView.findViewById(R.id.tvDate);
        receiverName = (TextView) rootView.findViewById(R.id.tvReceiverName);
        bankDetails = (TextView) rootView.findViewById(R.id.tvBankDetails);
        receiverAmount = (TextView) rootView.findViewById(R.id.tvReceiverAmount);
        exchangedAmount = (TextView) rootView.findViewById(R.id.tvExchanged);
        fees = (TextView) rootView.findViewById(R.id.tvFees);
        totalPayable = (TextView) rootView.findViewById(R.id.tvTotalPayable);
        doneButton = (AppCompatButton) rootView.findViewById(R.id.btnDone);
        receiptLayout = (LinearLayout) rootView.findViewById(R.id.LLReceipt);
        listView = (ListView) rootView.findViewById(R.id.lv);
        shareMenu = (ActionMenuView) rootView.findViewById(R.id.amvShare);


        // The ActionMenuView's menu is cast to MenuBuilder so that a Callback receives item
        // selections. The callback is attached before the menu is inflated further down.
        MenuBuilder menuBuilder = (MenuBuilder) shareMenu.getMenu();
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // Every item of the share menu opens the same bottom sheet, built from
                // menu_share_sendmoney_list. The id of the chosen sheet entry arrives as which.
                new BottomSheet.Builder(getActivity()).title(getString(R.string.share_with)).sheet(R.menu.menu_share_sendmoney_list).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the save-to-photo-library entry acts here; other sheet entries do
                        // nothing in this listener.
                        if (which == R.id.menuSaveToPhotoLibrary) {
                            try {
                                // Renders receiptLayout to a bitmap and inserts it into the image
                                // media store, using the receipt string as both title and
                                // description. Any exception is caught with no feedback, so a
                                // failed save just leaves the sheet closed.
                                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), AppUtils.getBitmapFromView(receiptLayout), getString(R.string.receipt), getString(R.string.receipt));
                            } catch (Exception mad) {
                            }
                        }
                    }
                }).show();
                // The sheet is shown without waiting for a choice; the callback returns at once
                // with whatever the fragment's standard options handling returns for the tapped
                // item.
                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        // Inflates menu_share into the builder. The next line needs the menu to hold at least one
        // item, because getItem(0) on an empty menu throws.
        getActivity().getMenuInflater().inflate(R.menu.menu_share, menuBuilder);
        shareMenu.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));

        AppUtils.trackScreen(getActivity(), "Screen: Quick Receipt");
    }

    /**
     * Builds the receipt rows in a fixed order. A title row and the transaction ID and date rows
     * come first, then the recipients, exchange rate and payments sections, each followed by its
     * detail rows. Each row carries a numeric type plus either section text or a left and right
     * detail pair, and PaymentListAdapter receives them together.
     */
    public void showReceipt() {
        paymentItems = new ArrayList<>();
        PaymentList paymentTitle = new PaymentList();
        paymentTitle.setType(9);
        paymentTitle.setSection(getString(R.string.Send_money));
        paymentItems.add(paymentTitle);

        PaymentList paymentID = new PaymentList();
        paymentID.setType(10);
        // The trx_id label is joined directly to the ID, so the label string has to carry its own
        // separator.
        paymentID.setSection(getString(R.string.trx_id) + remittancePurchase.getResult().getTransaction().getTransactionID());
        paymentItems.add(paymentID);

        PaymentList paymentDate = new PaymentList();
        paymentDate.setType(10);
        // The same creation time is reformatted again, this time with a 'T'-separated target
        // pattern that includes milliseconds, unlike the header date.
        paymentDate.setSection(AppHelper.reformatDate(remittancePurchase.getResult().getTransaction().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS"));
        paymentItems.add(paymentDate);

        PaymentList recipientTitle = new PaymentList();
        recipientTitle.setType(0);
        recipientTitle.setSection(getString(R.string.Recipients));
        paymentItems.add(recipientTitle);

        PaymentList paymentUserName = new PaymentList();
        paymentUserName.setType(2);
        paymentUserName.setDetailLeftSide(paymentSetUp.getAliasReceiver());
        paymentUserName.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getToCountryCurrency().getLanguageCode(), paymentSetUp.getToCountryCurrency().getCountryCode(), paymentSetUp.getToCountryCurrency().getCurrencyCode(), paymentSetUp.getReceiverAmount()));
        paymentItems.add(paymentUserName);

        PaymentList recipientDeliverType = new PaymentList();
        recipientDeliverType.setType(2);
        recipientDeliverType.setDetailLeftSide(getString(R.string.collect_by));
        // A payment code that contains "BT" anywhere shows the localized bank-transfer label. Any
        // other code is shown exactly as returned.
        if (remittancePurchase.getResult().getCollection().getPaymentCode().contains("BT")) {
            recipientDeliverType.setDetailRightSide(getString(R.string.bank_transfer));
        } else {
            recipientDeliverType.setDetailRightSide(remittancePurchase.getResult().getCollection().getPaymentCode());
        }
        paymentItems.add(recipientDeliverType);

        PaymentList recipientAccountNo = new PaymentList();
        recipientAccountNo.setType(2);
        recipientAccountNo.setDetailLeftSide(getString(R.string.slide_bank_account_no));
        // This account number comes from the purchase result's collection info, not from
        // paymentSetUp as in the header bankDetails text.
        recipientAccountNo.setDetailRightSide(remittancePurchase.getResult().getCollection().getAdditionalInfo().getDestBankacc());
        paymentItems.add(recipientAccountNo);

        PaymentList rateTitle = new PaymentList();
        rateTitle.setType(0);
        rateTitle.setSection(getString(R.string.Exchange_rate));
        paymentItems.add(rateTitle);

        PaymentList ratesList = new PaymentList();
        ratesList.setType(2);
        ratesList.setDetailLeftSide(getString(R.string.rate));
        // The rate text prepared in paymentSetUp is shown as is, without currency formatting.
        ratesList.setDetailRightSide(paymentSetUp.getRateOutput());
        paymentItems.add(ratesList);

        PaymentList paymentTitle1 = new PaymentList();
        paymentTitle1.setType(0);
        paymentTitle1.setSection(getString(R.string.Payments));
        paymentItems.add(paymentTitle1);

        PaymentList paymentAmount = new PaymentList();
        paymentAmount.setType(2);
        paymentAmount.setDetailLeftSide(getString(R.string.amount));
        paymentAmount.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), paymentSetUp.getExchangedAmount()));
        paymentItems.add(paymentAmount);

        PaymentList paymentFees = new PaymentList();
        paymentFees.setType(2);
        paymentFees.setDetailLeftSide(getString(R.string.fee));
        paymentFees.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), paymentSetUp.getTotalFees()));
        paymentItems.add(paymentFees);

        PaymentList paymentTotal = new PaymentList();
        // The total row carries the same left and right fields as the detail rows above it, but
        // uses type 8 instead of 2.
        paymentTotal.setType(8);
        paymentTotal.setDetailLeftSide(getString(R.string.total_paid));
        paymentTotal.setDetailRightSide(AppUtils.formatCurrency(paymentSetUp.getFromCountryCurrency().getLanguageCode(), paymentSetUp.getFromCountryCurrency().getCountryCode(), paymentSetUp.getFromCountryCurrency().getCurrencyCode(), paymentSetUp.getTotalPrice()));
        paymentItems.add(paymentTotal);

        // The adapter is rebuilt over the whole list on each call. The item click listener has an
        // empty body, so tapping a row does nothing.
        adapter = new PaymentListAdapter(getActivity(), paymentItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            }
        });
    }

    /**
     * First resets the navigator to home, then sends a broadcast with the
     * GO_TO_TRANSACTIONS_TRIGGERED action through the navigator's activity. Finally it sets the
     * static RemitPagerFragment.selectedPage to 0, a value shared by every instance of that class.
     */
    public void goToTransactions() {
        navigator.resetToHome();

        Intent intent = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
        navigator.getActivity().sendBroadcast(intent);

        RemitPagerFragment.selectedPage = 0;
    }

    @Override
    public void onBackPressed() {
        // Shows the exit_process message; this fragment navigates only from onConfirm, so any
        // other outcome leaves the receipt on screen.
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_process, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                goToTransactions();
            }
        });
    }
}
