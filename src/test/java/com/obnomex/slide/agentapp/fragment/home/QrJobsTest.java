package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.amount.EnterAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.collection.CollectionQrFragment;
import com.obnomex.slide.agentapp.fragment.home.confirmpay.ConfirmPayFragment;
import com.obnomex.slide.agentapp.fragment.home.creditline.TransactionListAdapter;
import com.obnomex.slide.agentapp.fragment.home.confirmpay.QRCodeScanFragment;
import com.obnomex.slide.agentapp.fragment.home.confirmpay.ReceiptFragment;
import com.obnomex.slide.agentapp.model.qrcode.PaymentModeListBean;
import com.google.android.gms.vision.barcode.Barcode;
import com.obnomex.slide.agentapp.fragment.home.amount.PaymentQrCodeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendStandIn;
import stubs.server.RemitRoutes;

/** The QR jobs, each from its home tile: point of sale, scan to pay, collect. */
@RunWith(RobolectricTestRunner.class)
public class QrJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** POS: the agent keys 25.00, shows the QR, Lina pays it, and the screen turns to paid. */
    @Test
    public void posQrIsPolledUntilTheCustomerPays() {
        SuperMainActivity activity = HomeTiles.signInHomeAgent();
        String shown = BackendStandIn.table("qr_codes");
        AppTesting.openTile(activity, 14);
        EnterAmountFragment pos = top(EnterAmountFragment.class);
        GridView keypad = pos.getView().findViewById(R.id.gv);
        waitUntil("the keypad", () -> keypad.getOnItemClickListener() != null); // wired once the session data is read
        for (int key : new int[]{7, 4, 10, 10}) { // keys "2", "5", "0", "0": cents, so 25.00
            tapItem(keypad, key);
        }
        click(pos, R.id.btnCreateQRCode);
        PaymentQrCodeFragment qr = top(PaymentQrCodeFragment.class);
        waitForNewQr(shown);
        BackendStandIn.customerPaysQr("lina@example.com", 0);
        // the stand-in tells the polling screen who scanned (Lina) and that the 25.00 was paid
        waitUntil("paid", () -> qr.getView().findViewById(R.id.LLSuccess).isShown()
                && text(qr, R.id.tvFromName).equals("Lina"));
        assertTrue(text(qr, R.id.tvAmount), text(qr, R.id.tvAmount).equals("SGD 25.00"));
    }

    /** POS: the app is away for a moment while the QR waits for its scan; back, it still sees Lina pay. */
    @Test
    public void posQrIsPolledAgainAfterTheAppWasAway() {
        org.robolectric.android.controller.ActivityController<SuperMainActivity> app = AppTesting.start();
        SuperMainActivity activity = AppTesting.signIn(app.get(), "agent4@example.com", "Passw0rd!");
        String shown = BackendStandIn.table("qr_codes");
        AppTesting.openTile(activity, 14);
        EnterAmountFragment pos = top(EnterAmountFragment.class);
        GridView keypad = pos.getView().findViewById(R.id.gv);
        waitUntil("the keypad", () -> keypad.getOnItemClickListener() != null);
        for (int key : new int[]{6, 10, 10}) { // keys "1", "0", "0": 1.00
            tapItem(keypad, key);
        }
        click(pos, R.id.btnCreateQRCode);
        PaymentQrCodeFragment qr = top(PaymentQrCodeFragment.class);
        waitForNewQr(shown);
        app.pause();
        idle(1500);
        AppTesting.awaitRequests(); // a poll answered while the app is away
        app.resume();
        BackendStandIn.customerPaysQr("lina@example.com", 0);
        waitUntil("paid", () -> qr.getView().findViewById(R.id.LLSuccess).isShown());
    }

    /** Collect: the agent shows the collect QR, Lina scans it and pays 40, and the screen shows it. */
    @Test
    public void collectQrShowsWhatTheCustomerPaid() {
        SuperMainActivity activity = HomeTiles.signInHomeAgent();
        String shown = BackendStandIn.table("qr_codes");
        AppTesting.openTile(activity, 16);
        top(CollectionQrFragment.class);
        waitForNewQr(shown);
        String collected = BackendStandIn.customerPaysQr("CU0002091", 40);
        PaymentQrCodeFragment paid = top(PaymentQrCodeFragment.class);
        waitUntil("the amount collected", () -> text(paid, R.id.tvAmount).equals("SGD 40.00"));

        // its row in the history opens its receipt: Lina paid the 40.00
        com.obnomex.slide.agentapp.fragment.receipt.HistoryJobTest.openRow(activity, collected);
        ListView receipt = top(() -> com.obnomex.slide.agentapp.registry.FragmentRegistry.transactionsTabFragments, ReceiptFragment.class).getView().findViewById(R.id.listv);
        waitUntil("the collection's receipt", () -> receipt.getAdapter() != null);
        assertTrue(PayBillJobTest.rows(receipt), PayBillJobTest.rows(receipt).startsWith("SGD 40.00\n") && PayBillJobTest.rows(receipt).contains("Lina\n"));
    }

    /** Waits until the stand-in has handed the screen a new QR code (a customer can scan it then). */
    private static void waitForNewQr(String before) {
        waitUntil("a new QR code", () -> !BackendStandIn.table("qr_codes").equals(before));
        idle(200);
    }

    /** Scan to pay: the agent scans Budi's signed QR for SGD 12.50 and pays it from the credit line. */
    @Test
    public void scannedQrIsPaidToItsPayee() throws Exception {
        ConfirmPayFragment pay = scanToPay("CU0002001", "Budi", 12.5, "SG-SGD");
        assertEquals("SGD", text(pay, R.id.etFromCurrencyCode));
        assertEquals("CU0002001", text(pay, R.id.tvBankDetails));
        double budiBefore = RemitRoutes.walletBalance("CU0002001", "SG-SGD");
        type(pay, R.id.etMessage, "DO#1001");
        CounterJobsTest.slideAndSign(pay, R.id.splSlide);
        waitUntil("paid", () -> pay.getView().findViewById(R.id.LLSuccess).isShown());
        assertTrue(text(pay, R.id.tvSuccMess), text(pay, R.id.tvSuccMess).contains("12.50") && text(pay, R.id.tvSuccMess).contains("Budi"));
        assertEquals(budiBefore + 12.5, RemitRoutes.walletBalance("CU0002001", "SG-SGD"), 0.001);
        // the receipt after it shows the 12.50 paid
        click(pay, R.id.btnReceipt);
        ListView receipt = top(ReceiptFragment.class).getView().findViewById(R.id.listv);
        waitUntil("the receipt", () -> receipt.getAdapter() != null);
        assertTrue(PayBillJobTest.rows(receipt), PayBillJobTest.rows(receipt).startsWith("SGD 12.50\n"));
        // the next payment offers what the stand-in left on the credit line: 500 - 12.50
        ConfirmPayFragment next = scanToPay("CU0002001", "Budi", 1, "SG-SGD");
        assertTrue(modeShown(next), modeShown(next).endsWith("SGD 487.50"));
        // the credit line's history lists the spend
        AppTesting.openTile(HomeTiles.signInHomeAgent(), 19);
        ListView history = CreditLineAndOrdersJobsTest.firstLine().getView().findViewById(R.id.elv);
        waitUntil("the spend in the history", () -> history.getAdapter() instanceof TransactionListAdapter && ((TransactionListAdapter) history
                .getAdapter()).getItems().stream().anyMatch(h -> "QR payment to Budi".equals(h.getDescription2()) && h.getAmount2().endsWith("12.50")));
    }

    /** The rules of ConfirmPay: a foreign-currency QR is refused, and a credit line pays only with a DO# and its balance. */
    @Test
    public void confirmPayRefusesOtherCurrencyMissingDoAndOverTheCreditLine() throws Exception {
        ConfirmPayFragment idr = scanToPay("CU0002001", "Budi", 20000, "ID-IDR");
        type(idr, R.id.etMessage, "DO#1");
        CounterJobsTest.slide(idr, R.id.splSlide);
        assertEquals(idr.getString(R.string.you_dont_have_same_currency), AppTesting.alertMessage());

        ConfirmPayFragment noDo = scanToPay("CU0002001", "Budi", 5, "SG-SGD");
        CounterJobsTest.slide(noDo, R.id.splSlide);
        assertEquals(noDo.getString(R.string.remarks_to_show_is_required), AppTesting.alertMessage());

        ConfirmPayFragment over = scanToPay("CU0002001", "Budi", 900, "SG-SGD");
        type(over, R.id.etMessage, "DO#2");
        CounterJobsTest.slide(over, R.id.splSlide);
        assertEquals(over.getString(R.string.insufficient_dound), text(over, R.id.tvPayByInfo));
        assertTrue(over.getView().findViewById(R.id.tvPayByInfo).isShown());
    }

    /** Without a credit line the agent is offered the other cash-in modes: the e-wallet (WC1). */
    @Test
    public void anAgentWithoutACreditLineIsOfferedItsEwallet() {
        // the home agent has no credit line, for this test only
        com.google.gson.JsonObject line = ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "find",
                ReflectionHelpers.ClassParameter.from(String.class, "credit_lines"), ReflectionHelpers.ClassParameter.from(String.class, "id"),
                ReflectionHelpers.ClassParameter.from(String.class, "CL4"));
        synchronized (BackendStandIn.store()) {
            line.addProperty("agent_id", "none");
        }
        try {
            ConfirmPayFragment pay = scanToPay("CU0002001", "Budi", 3, "SG-SGD");
            Spinner modes = pay.getView().findViewById(R.id.spPaymentMode);
            assertEquals("WC1", ((PaymentModeListBean) modes.getSelectedItem()).getPayment_code());
        } finally {
            synchronized (BackendStandIn.store()) {
                line.addProperty("agent_id", "1004");
            }
        }
    }

    /** Beside the credit line the agent picks the e-wallet and pays from it: the wallet, not the line, pays the 3.00. */
    @Test
    public void aScannedQrIsPaidFromTheEwallet() throws Exception {
        ConfirmPayFragment pay = scanToPay("CU0002001", "Budi", 3, "SG-SGD");
        double walletBefore = BackendStandIn.balance("1004", "SG-SGD");
        Spinner modes = pay.getView().findViewById(R.id.spPaymentMode);
        modes.setSelection(1); // the credit line first, then the e-wallet
        idle(100);
        assertEquals("WC1", ((PaymentModeListBean) modes.getSelectedItem()).getPayment_code());
        CounterJobsTest.slideAndSign(pay, R.id.splSlide);
        waitUntil("paid", () -> pay.getView().findViewById(R.id.LLSuccess).isShown());
        assertEquals(walletBefore - 3, BackendStandIn.balance("1004", "SG-SGD"), 0.001);
    }

    /** Signs in, opens the scan tile and scans a payee's QR; the payment screen once its modes are listed. */
    private static ConfirmPayFragment scanToPay(String accountId, String name, double amount, String currency) {
        SuperMainActivity activity = HomeTiles.signInHomeAgent();
        AppTesting.openTile(activity, 15);
        scan(top(QRCodeScanFragment.class), RemitRoutes.payeeQr(accountId, name, amount, currency));
        ConfirmPayFragment pay = top(ConfirmPayFragment.class);
        waitUntil("the payee", () -> text(pay, R.id.tvAlias).equals(name) && text(pay, R.id.etFromAmount).equals(String.valueOf(amount)));
        Spinner modes = pay.getView().findViewById(R.id.spPaymentMode);
        waitUntil("the payment modes", () -> modes.getAdapter() != null && modes.getAdapter().getCount() > 0);
        return pay;
    }

    private static String modeShown(ConfirmPayFragment pay) {
        Spinner modes = pay.getView().findViewById(R.id.spPaymentMode);
        return ((PaymentModeListBean) modes.getSelectedItem()).getBalance();
    }

    static void scan(QRCodeScanFragment scanner, String code) {
        Barcode barcode = new Barcode();
        barcode.displayValue = code;
        scanner.onRetrieved(barcode);
        idle(100);
    }
}
