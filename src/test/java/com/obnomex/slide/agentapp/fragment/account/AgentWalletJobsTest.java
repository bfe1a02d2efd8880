package com.obnomex.slide.agentapp.fragment.account;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.shownRow;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.viewpager.widget.ViewPager;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obnomex.slide.agentapp.fragment.home.CustomerWalletJobsTest;
import com.obnomex.slide.agentapp.fragment.home.PayBillJobTest;
import com.obnomex.slide.agentapp.fragment.topuprequest.EwalletTopUpRequestFragment;
import org.robolectric.shadows.ShadowDialog;
import com.afollestad.materialdialogs.MaterialDialog;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.BankTransferStatusFragment;
import com.obnomex.slide.agentapp.fragment.withdrawal.WithdrawalAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeScreenFragment;
import com.obnomex.slide.agentapp.fragment.home.bnilink.LinkDanamonBankFragment;
import com.obnomex.slide.agentapp.fragment.home.bnilink.LinkDanamonBankOTPFragment;
import com.obnomex.slide.agentapp.fragment.home.ibanking.AtmTransferFragment;
import com.obnomex.slide.agentapp.fragment.home.ibanking.BankTransferPagerFragment;
import com.obnomex.slide.agentapp.fragment.home.ibanking.BankTransferTopUpFragment;
import com.obnomex.slide.agentapp.fragment.home.ibanking.BankTransferStepThreeFragment;
import com.obnomex.slide.agentapp.fragment.home.ibanking.IbankingTransferFragment;
import com.obnomex.slide.agentapp.fragment.home.ibanking.IbankingTransferStepTwoFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

import androidx.fragment.app.Fragment;
import pl.aprilapps.easyphotopicker.EasyImage;

import stubs.server.BackendStandIn;

/** The agent's own wallets, and linking a bank account with an OTP. */
@RunWith(RobolectricTestRunner.class)
public class AgentWalletJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** The home screen once its header shows the default wallet's balance (taps on it wait for that). */
    static HomeScreenFragment home(SuperMainActivity activity) {
        HomeScreenFragment home = AppTesting.answeredHome(activity);
        TextView balance = home.getView().findViewById(R.id.tv2);
        waitUntil("the balance", () -> balance.getText().toString().matches(".*\\d.*"));
        idle(200);
        androidx.slidingpanelayout.widget.SlidingPaneLayout header = home.getView().findViewById(R.id.sliding_pane_layout);
        if (!header.isOpen()) {
            AppTesting.slide(header); // the logo panel slid aside, as a finger does, to the wallet
        }
        return AppTesting.answeredHome(activity); // the wallet loads its balance as it opens
    }

    /**
     * The link-bank screen, opened as the home header's Link bank opens it: the header hides that link each time
     * it shows the balance (HomeFragment.loadEwalletBalance), so a finger can't reach it once home has loaded.
     */
    private static void openLinkBank(SuperMainActivity activity) {
        HomeScreenFragment home = home(activity);
        LinkDanamonBankFragment link = new LinkDanamonBankFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("viewType", 1);
        link.setArguments(args);
        link.setHomeCallback(ReflectionHelpers.getField(home, "navigator"));
        activity.pushFragment(link);
    }

    @Test
    public void agentLinksADanamonAccountWithAnOtpAndABniAccountByItsInquiry() {
        SuperMainActivity activity = signIn();
        openLinkBank(activity);

        LinkDanamonBankFragment link = screen(activity, LinkDanamonBankFragment.class);
        AutoCompleteTextView banks = link.getView().findViewById(R.id.ddBankName);
        banks.getOnItemClickListener().onItemClick(null, null, 1, 1);
        type(link, R.id.etPhoneNum, "81299990000");
        type(link, R.id.etNationalID, "3174000000000001");
        type(link, R.id.etATMCardNo, "6011000000000001");
        type(link, R.id.etAccountNo, "0012345678");
        type(link, R.id.etAccountHolderName, "Demo Agent");
        click(link, R.id.btnCheck);

        // the stand-in sent an OTP to the account's phone; a wrong one is refused, the right one links it
        LinkDanamonBankOTPFragment otp = screen(activity, LinkDanamonBankOTPFragment.class);
        type(otp, R.id.etOtp, "000000".equals(BackendStandIn.lastOtp("81299990000")) ? "111111" : "000000");
        click(otp, R.id.btnDone);
        waitUntil("the refusal", () -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        type(otp, R.id.etOtp, BackendStandIn.lastOtp("81299990000"));
        click(otp, R.id.btnDone);
        waitUntil("the link", () -> "The bank account has been linked.".equals(ShadowToast.getTextOfLatestToast()));
        screen(activity, MainTabFragment.class);

        // BNI (the first bank): the bank's inquiry checks the account and links it, with no OTP
        ShadowToast.reset();
        openLinkBank(activity);
        LinkDanamonBankFragment bni = screen(activity, LinkDanamonBankFragment.class);
        type(bni, R.id.etAccountNo, "0098765432");
        click(bni, R.id.btnCheck);
        waitUntil("the BNI link", () -> "The bank account has been linked.".equals(ShadowToast.getTextOfLatestToast()));
        screen(activity, MainTabFragment.class);
        String linked = BackendStandIn.table("linked_banks");
        assertTrue(linked, linked.contains("\"bank_code\":\"BNI\",\"option\":{\"account_number\":\"0098765432\""));
    }

    /**
     * The second agent's bank e-wallets, from their rows: the BNI one opens its link screen, whose Confirm links the
     * account it shows, and then tells its balance; the Danamon one tells its balance once its OTP is given.
     */
    @Test
    public void agentLinksTheBniEwalletFromItsRowAndReadsTheBankWalletsBalances() {
        SuperMainActivity activity = signIn(AppTesting.start().get(), "agent2@example.com", "Second2pw!");
        ListView wallets = accountWallets(activity);
        assertTrue(textOf(shownRow(wallets, 1)), textOf(shownRow(wallets, 1)).contains("Bni ewallet\nLink bank account"));
        tapItem(wallets, 1);
        LinkDanamonBankFragment link = screen(activity, LinkDanamonBankFragment.class);
        waitUntil("the e-wallet's account", () -> text(link, R.id.etAccountNo).equals("0098760002"));
        click(link, R.id.btnCheck);
        waitUntil("the link", () -> "The bank account has been linked.".equals(ShadowToast.getTextOfLatestToast()));
        // back on home (the home tab starts anew once the link screen closes): the account's BNI row is active
        ListView linked = accountWallets(activity);
        assertTrue(textOf(shownRow(linked, 1)), textOf(shownRow(linked, 1)).contains("Bni ewallet\nView balance"));
        tapItem(linked, 1);
        waitUntil("the BNI balance", () -> AppTesting.dialogText().contains(rupiah("5006")));
        AppTesting.closeAlert();

        // Danamon: an OTP to the agent's phone; a wrong one tells no balance, a new one asked for does
        String otp = otpAsked(linked);
        answerOtp("00000000".equals(otp) ? "11111111" : "00000000");
        AppTesting.awaitRequests();
        assertFalse(AppTesting.dialogText(), AppTesting.dialogText().contains("balance"));
        answerOtp(otpAsked(linked));
        waitUntil("the Danamon balance", () -> AppTesting.dialogText().contains(rupiah("5007")));
    }

    /** The account's wallets, opened from the home header's wallet, once the second agent's three show. */
    private static ListView accountWallets(SuperMainActivity activity) {
        click(home(activity), R.id.LL1);
        ListView wallets = child(top(MySlideAccountFragment.class), BalanceFragment.class).getView().findViewById(R.id.lv);
        waitUntil("its three wallets", () -> wallets.getAdapter() != null && wallets.getAdapter().getCount() == 3);
        return wallets;
    }

    /** Taps the Danamon row; returns the OTP that the stand-in sent to the agent's phone once its dialog shows. */
    private static String otpAsked(ListView wallets) {
        Dialog before = ShadowDialog.getLatestDialog();
        tapItem(wallets, 2);
        waitUntil("the OTP dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp) != null);
        return BackendStandIn.lastOtp("6592345678");
    }

    /** Types the OTP into its dialog and taps Submit. */
    private static void answerOtp(String otp) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etOtp)).setText(otp);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
    }

    /** The balance of agent 1002's wallet with the id, as the stand-in holds it, in rupiah as the app writes it. */
    private static String rupiah(String id) {
        for (JsonElement agent : JsonParser.parseString(BackendStandIn.table("agents")).getAsJsonArray()) {
            for (JsonElement w : agent.getAsJsonObject().getAsJsonArray("wallets")) {
                if (id.equals(w.getAsJsonObject().get("id").getAsString())) {
                    return String.format(Locale.forLanguageTag("id-ID"), "IDR %,.2f", w.getAsJsonObject().get("balance").getAsDouble());
                }
            }
        }
        throw new AssertionError("no wallet " + id);
    }

    @Test
    public void agentSeesBalancesChangesTheDefaultWalletAndReadsTheStatement() {
        SuperMainActivity activity = signIn();
        click(home(activity), R.id.LL1);
        MySlideAccountFragment account = top(MySlideAccountFragment.class);
        BalanceFragment balances = child(account, BalanceFragment.class);
        ListView wallets = balances.getView().findViewById(R.id.lv);
        waitUntil("both wallets", () -> wallets.getAdapter() != null && wallets.getAdapter().getCount() == 2);
        assertTrue(textOf(wallets.getAdapter().getView(0, null, wallets)).contains(String.format("%,.2f", BackendStandIn.balance("1001", "SG-SGD"))));
        // each row in its own wallet's currency: the rupiah wallet in IDR, not in the first row's SGD
        assertTrue(textOf(wallets.getAdapter().getView(1, null, wallets)), textOf(wallets.getAdapter().getView(1, null, wallets)).contains("IDR "));

        // the statement of the last three months lists the seeded bill payment, 42.50 as paid; only the dollar wallet's rows
        String shown = statement(account, "Water bill 7788990");
        assertTrue(shown, shown.contains("SGD 42.50") && !shown.contains("PLN Electricity"));

        // the rupiah wallet made the default; the account opened again (the stand-in's answers held back a while):
        // nothing of the dollar wallet's statement shows, then the rupiah wallet's statement does
        makeDefault(account, 1, "IDR ");
        activity.onBackPressed();
        HomeScreenFragment home = home(activity);
        synchronized (BackendStandIn.store()) {
            click(home, R.id.LL1);
            account = top(MySlideAccountFragment.class);
            ((ViewPager) account.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
            idle(500);
            ListView held = ((HeaderListView) child(account, TransactionHistoryFragment.class).getView().findViewWithTag("hlv")).getListView();
            assertFalse(PayBillJobTest.rows(held), PayBillJobTest.rows(held).contains("Water bill"));
        }
        shown = statement(account, "PLN Electricity 5550001");
        assertFalse(shown, shown.contains("Water bill"));
        makeDefault(account, 1, "SGD ");
    }

    /** Edit, then a tap makes a wallet the default: the stand-in lists it first in the balances. */
    private static void makeDefault(MySlideAccountFragment account, int position, String currency) {
        ((ViewPager) account.getView().findViewById(R.id.viewpager)).setCurrentItem(0); // back on the balances page
        ListView wallets = child(account, BalanceFragment.class).getView().findViewById(R.id.lv);
        MenuBuilder menu = (MenuBuilder) ((ActionMenuView) account.getView().findViewById(R.id.amvShare)).getMenu();
        menu.performItemAction(menu.getItem(0), 0);
        tapItem(wallets, position);
        waitUntil(currency + "wallet first, as the default", () -> ((EwalletAdapter) wallets.getAdapter()).getProfileItem(0).isDefault()
                && textOf(wallets.getAdapter().getView(0, null, wallets)).contains(currency));
        menu.performItemAction(menu.getItem(0), 0);
    }

    /** The account's statement page, once its rows show the given text. */
    private static String statement(MySlideAccountFragment account, String wanted) {
        ((ViewPager) account.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        TransactionHistoryFragment statement = child(account, TransactionHistoryFragment.class);
        String[] shown = {""};
        waitUntil(wanted + " in the statement", () -> {
            ListView list = ((HeaderListView) statement.getView().findViewWithTag("hlv")).getListView();
            return list.getAdapter() != null && (shown[0] = PayBillJobTest.rows(list)).contains(wanted);
        });
        return shown[0];
    }

    @Test
    public void agentWithdrawingFromTheWalletIsSentToTheMainAgent() {
        SuperMainActivity activity = signIn();
        click(home(activity), R.id.LL1);
        BalanceFragment balances = child(top(MySlideAccountFragment.class), BalanceFragment.class);
        click(balances, R.id.btnCashOut);

        // the channel's modes with their fees on the amount typed: cash 3 + 1, bank transfer 1
        WithdrawalAmountFragment withdraw = top(WithdrawalAmountFragment.class);
        GridView modes = withdraw.getView().findViewById(R.id.gv);
        waitUntil("the withdrawal modes", () -> modes.getAdapter() != null && modes.getAdapter().getCount() == 4);
        type(withdraw, R.id.actAmount, "200");
        ((TextView) withdraw.getView().findViewById(R.id.actAmount)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(100);
        assertTrue(textOf(modes.getAdapter().getView(0, null, modes)).contains("Fee: SGD 4.00"));
        assertTrue(textOf(modes.getAdapter().getView(1, null, modes)).contains("Fee: SGD 1.00"));
        // any mode, bank transfer too: the agent is sent to the main agent, back on the wallets
        tapItem(modes, 1);
        assertEquals("Please proceed to your main agent", AppTesting.alertMessage());
        top(MySlideAccountFragment.class);
    }

    @Test
    public void agentCancelsAPendingBankTransferTopUp() {
        SuperMainActivity activity = signIn();
        click(home(activity), R.id.LL1);
        BalanceFragment balances = child(top(MySlideAccountFragment.class), BalanceFragment.class);
        ListView wallets = balances.getView().findViewById(R.id.lv);
        waitUntil("the wallets", () -> wallets.getAdapter() != null && wallets.getAdapter().getCount() == 2);
        tapItem(wallets, 0);

        // the top-up screen offers the bank-transfer modes with their fees; its status link lists the requests
        EwalletTopUpRequestFragment request = top(EwalletTopUpRequestFragment.class);
        GridView modes = request.getView().findViewById(R.id.gv);
        waitUntil("the transfer modes", () -> modes.getAdapter() != null && modes.getAdapter().getCount() == 4);
        assertTrue(textOf(modes.getAdapter().getView(2, null, modes)), textOf(modes.getAdapter().getView(2, null, modes)).contains("SGD 1.00"));
        click(request, R.id.tvEdit);
        BankTransferStatusFragment status = top(BankTransferStatusFragment.class);
        waitUntil("the pending request", () -> status.getView().findViewWithTag("") != null && PayBillJobTest.rows(
                ((HeaderListView) status.getView().findViewWithTag("")).getListView()).matches("(?s).*SGD 150.00.*PENDING.*"));
        ListView requests = ((HeaderListView) status.getView().findViewWithTag("")).getListView();

        // the agent cancels it, signing with the password; the stand-in accepts it while it is still pending
        tapItem(requests, 1);
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        AppTesting.idle(100);
        CustomerWalletJobsTest.signIfAsked();
        waitUntil("the cancel's answer", () -> AppTesting.alertMessage().contains("The top-up request has been cancelled."));
        AppTesting.closeAlert();
        waitUntil("the list reloaded", () -> PayBillJobTest.rows(requests).matches("(?s).*SGD 150.00.{0,40}CANCELLED.*"));
    }

    @Test
    public void aWalletAtTheChannelMaximumIsOfferedNoTopUp() {
        // the agent's dollar wallet holds the top-up channel's maximum, 5000, for this test only
        com.google.gson.JsonObject wallet = null;
        for (JsonElement w : ((com.google.gson.JsonObject) ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "find",
                ReflectionHelpers.ClassParameter.from(String.class, "agents"), ReflectionHelpers.ClassParameter.from(String.class, "id"),
                ReflectionHelpers.ClassParameter.from(String.class, "1001"))).getAsJsonArray("wallets")) {
            if ("5001".equals(w.getAsJsonObject().get("id").getAsString())) wallet = w.getAsJsonObject();
        }
        double was = wallet.get("balance").getAsDouble();
        synchronized (BackendStandIn.store()) {
            wallet.addProperty("balance", 5000.0);
        }
        try {
            SuperMainActivity activity = signIn();
            click(home(activity), R.id.LL1);
            ListView wallets = child(top(MySlideAccountFragment.class), BalanceFragment.class).getView().findViewById(R.id.lv);
            waitUntil("the wallets", () -> wallets.getAdapter() != null && wallets.getAdapter().getCount() == 2);
            tapItem(wallets, 0);
            EwalletTopUpRequestFragment request = top(EwalletTopUpRequestFragment.class);
            waitUntil("the channel's limits", () -> text(request, R.id.tvInfo).equals("Wallet reached maxamount"));
            assertEquals("SGD 0.00", text(request, R.id.tvAmount));
        } finally {
            synchronized (BackendStandIn.store()) {
                wallet.addProperty("balance", was);
            }
        }
    }

    /** From the home screen to the bank-transfer tabs: the default wallet, then mode BT1 once the transfer's banks have loaded. */
    static BankTransferPagerFragment bankTransferTabs(SuperMainActivity activity) {
        click(home(activity), R.id.LL1);
        ListView wallets = child(top(MySlideAccountFragment.class), BalanceFragment.class).getView().findViewById(R.id.lv);
        waitUntil("the wallets", () -> wallets.getAdapter() != null && wallets.getAdapter().getCount() == 2);
        tapItem(wallets, 0);
        EwalletTopUpRequestFragment request = top(EwalletTopUpRequestFragment.class);
        GridView modes = request.getView().findViewById(R.id.gv);
        waitUntil("the modes and banks", () -> modes.getAdapter() != null && modes.getAdapter().getCount() == 4
                && ReflectionHelpers.getField(request, "slideBankValues") != null);
        idle(200);
        tapItem(modes, 1);
        BankTransferPagerFragment tabs = top(BankTransferPagerFragment.class);
        AppTesting.dismissDialogs();
        return tabs;
    }

    /** A pick from a bank list as a tap on its first row does. */
    static void pickFirst(Fragment screen, int id, String text) {
        AutoCompleteTextView field = screen.getView().findViewById(id);
        field.setText(text);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The status list's rows, once it shows the given text. */
    static String statusRows(String wanted) {
        BankTransferStatusFragment status = top(BankTransferStatusFragment.class);
        String[] rows = {""};
        waitUntil(wanted + " in the status list", () -> status.getView().findViewWithTag("") != null && (rows[0] = PayBillJobTest.rows(
                ((HeaderListView) status.getView().findViewWithTag("")).getListView())).contains(wanted));
        return rows[0];
    }

    @Test
    public void agentRequestsATopUpByIbankingAndFindsItInTheStatusList() {
        SuperMainActivity activity = signIn();
        IbankingTransferFragment ibanking = child(bankTransferTabs(activity), IbankingTransferFragment.class);
        type(ibanking, R.id.etAmount, "200");
        ((TextView) ibanking.getView().findViewById(R.id.etAmount)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        pickFirst(ibanking, R.id.etBank, "DBS Bank");
        click(ibanking, R.id.btnSubmit);
        CustomerWalletJobsTest.signIfAsked();
        waitUntil("the request's answer", () -> AppTesting.alertMessage().contains("The top-up request has been created."));
        AppTesting.closeAlert();

        // step two shows the transfer number the stand-in gave; step three leads to the status list
        IbankingTransferStepTwoFragment two = top(IbankingTransferStepTwoFragment.class);
        waitUntil("the transfer number", () -> text(two, R.id.tvTrxRefNo).startsWith("TX"));
        String number = text(two, R.id.tvTrxRefNo);
        click(two, R.id.btnSubmit);
        click(top(BankTransferStepThreeFragment.class), R.id.btnSubmit);
        String rows = statusRows(number);
        assertTrue(rows, rows.matches("(?s).*" + number + "\nSGD 200.00\nDBS Bank\n.{0,30}PENDING\nRequest id " + number + "\n.*"));
    }

    @Test
    public void agentRequestsATopUpByAtmTransferWithTheReceiptPhoto() throws Exception {
        SuperMainActivity activity = signIn();
        BankTransferPagerFragment tabs = bankTransferTabs(activity);
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTesting.dismissDialogs();
        click(child(tabs, AtmTransferFragment.class), R.id.btnSubmit);

        // the transfer made at the ATM: amount, reference, banks and the receipt's photo, uploaded when picked
        BankTransferTopUpFragment atm = top(BankTransferTopUpFragment.class);
        waitUntil("the banks", () -> ((AutoCompleteTextView) atm.getView().findViewById(R.id.etTransferTo)).getAdapter().getCount() > 0);
        type(atm, R.id.etAmount, "300");
        ((TextView) atm.getView().findViewById(R.id.etAmount)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        type(atm, R.id.etTrxID, "ATM-778899");
        pickFirst(atm, R.id.etBank, "DBS Bank");
        pickFirst(atm, R.id.etTransferTo, "DBS Bank - SLIDE collection account");
        click(atm, R.id.LLReceipt);
        // the gallery (the sheet's second choice) hands back the photo
        tapItem(((GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview)), 1);
        File photo = File.createTempFile("receipt", ".jpg");
        activity.imagePickerCallback.onImagePicked(photo, EasyImage.ImageSource.GALLERY, 0);
        waitUntil("the uploaded receipt", () -> atm.getView().findViewById(R.id.btnViewPhoto).getVisibility() == android.view.View.VISIBLE);

        click(atm, R.id.btnSubmit);
        CustomerWalletJobsTest.signIfAsked();
        waitUntil("the request's answer", () -> AppTesting.alertMessage().contains("The top-up request has been created."));
        AppTesting.closeAlert();
        click(top(BankTransferStepThreeFragment.class), R.id.btnSubmit);
        String rows = statusRows("ATM-778899");
        assertTrue(rows, rows.matches("(?s).*ATM-778899\nSGD 300.00\nDBS Bank\n.{0,30}PENDING\n.*"));
    }

    /** A remittance in the statement of the account opened from the home header opens its receipt. */
    @Test
    public void aRemittanceInTheStatementOpensItsReceipt() {
        com.google.gson.JsonObject remittance = ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "find", ReflectionHelpers.ClassParameter.from(String.class, "transactions"),
                ReflectionHelpers.ClassParameter.from(String.class, "transaction_id"), ReflectionHelpers.ClassParameter.from(String.class, "TX90005"));
        synchronized (BackendStandIn.store()) {
            remittance.addProperty("module_code", "RMT"); // listed under the app's module code, as the back end lists it
        }
        try {
            click(home(signIn()), R.id.LL1);
            statement(top(MySlideAccountFragment.class), "Remittance R8005");
            ListView rows = ((HeaderListView) child(top(MySlideAccountFragment.class), TransactionHistoryFragment.class).getView().findViewWithTag("hlv")).getListView();
            int row = 0;
            while (!textOf(rows.getAdapter().getView(row, null, rows)).contains("Remittance R8005")) row++;
            tapItem(rows, row);
            top(com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment.class);
        } finally {
            synchronized (BackendStandIn.store()) {
                remittance.addProperty("module_code", "remittance");
            }
        }
    }

    /** A cancel that the back end refuses (the request taken up while the agent signs) says why and shows the list again. */
    @Test
    public void aRefusedCancelOfATopUpSaysWhy() {
        com.google.gson.JsonObject topUp = ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "find", ReflectionHelpers.ClassParameter.from(String.class, "transactions"),
                ReflectionHelpers.ClassParameter.from(String.class, "transaction_id"), ReflectionHelpers.ClassParameter.from(String.class, "TX90002"));
        String was = topUp.get("status").getAsString();
        synchronized (BackendStandIn.store()) {
            topUp.addProperty("status", "pending");
        }
        try {
            click(home(signIn()), R.id.LL1);
            ListView wallets = child(top(MySlideAccountFragment.class), BalanceFragment.class).getView().findViewById(R.id.lv);
            waitUntil("the wallets", () -> wallets.getAdapter() != null && wallets.getAdapter().getCount() == 2);
            tapItem(wallets, 0);
            click(top(EwalletTopUpRequestFragment.class), R.id.tvEdit);
            statusRows("PENDING");
            tapItem(((HeaderListView) top(BankTransferStatusFragment.class).getView().findViewWithTag("")).getListView(), 1);
            tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
            AppTesting.idle(100);
            synchronized (BackendStandIn.store()) {
                topUp.addProperty("status", "approved");
            }
            CustomerWalletJobsTest.signIfAsked();
            waitUntil("the refusal", () -> AppTesting.alertMessage().contains("This top-up can no longer be cancelled."));
            assertFalse(((pasca.common.lib.helper.LoadingCompound) ReflectionHelpers.getField(top(BankTransferStatusFragment.class), "ld")).isLoading());
        } finally {
            synchronized (BackendStandIn.store()) {
                topUp.addProperty("status", was);
            }
        }
    }
}
