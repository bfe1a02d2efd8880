package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.alertMessage;
import static com.obnomex.slide.agentapp.AppTesting.shownRow;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineListFragment;
import com.obnomex.slide.agentapp.fragment.home.creditline.TransactionListAdapter;
import com.obnomex.slide.agentapp.fragment.home.orders.CompletedPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.orders.OrdersFragment;
import com.obnomex.slide.agentapp.fragment.home.orders.PendingPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.pickup.PendingTransactionFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.ConfirmPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemitLandingFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/**
 * What CounterJobsTest leaves of its jobs: a credit line's history and the statement it
 * leads to; the orders tile; a customer's pending remittance order paid at the counter.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditLineAndOrdersJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** The position of the section row with the given title in a credit line's list, or -1. */
    private static int rowTitled(TransactionListAdapter rows, String title) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(rows.getItemAt(i).getTitle())) return i;
        }
        return -1;
    }

    /** The credit line's history, its statement row opening that statement among the statement dates. */
    @Test
    public void historyLeadsToTheStatementOfItsDate() {
        CounterJobsTest.openTile(19);

        // the history groups the spending under the statement it was billed on (31 Dec 26)
        CreditLineDetailFragment detail = firstLine();
        ListView history = detail.getView().findViewById(R.id.elv);
        waitUntil("the statement in the history", () -> history.getAdapter() instanceof TransactionListAdapter
                && rowTitled((TransactionListAdapter) history.getAdapter(), "Statement as of 31 Dec 26") >= 0);
        TransactionListAdapter rows = (TransactionListAdapter) history.getAdapter();
        tap(shownRow(history, rowTitled(rows, "Statement as of 31 Dec 26")).findViewById(R.id.llSection));

        // the statement tab: its date picked among the statement dates, its figures and the spending billed on it
        waitUntil("the statement", () -> text(detail, R.id.tvAmtStatementBalance).contains("150.00"));
        assertEquals("31 Dec 26", text(detail, R.id.actDate));
        assertEquals(1, ((android.widget.AutoCompleteTextView) detail.getView().findViewById(R.id.actDate)).getAdapter().getCount());
        // nothing carried from an earlier statement; a tenth of 150.00 due five days after the statement
        assertEquals(text(detail, R.id.tvAmtPreviousOutstanding), "0.00", text(detail, R.id.tvAmtPreviousOutstanding).replaceAll("[^0-9.]", ""));
        assertEquals(text(detail, R.id.tvAmtMinimuntPayment), "15.00", text(detail, R.id.tvAmtMinimuntPayment).replaceAll("[^0-9.]", ""));
        assertEquals("05 Jan 27", text(detail, R.id.tvDueDate));
        waitUntil("the billed spending", () -> history.getAdapter() != rows && history.getAdapter() instanceof TransactionListAdapter
                && rowTitled((TransactionListAdapter) history.getAdapter(), "Billed Transactions") == 0
                && ((TransactionListAdapter) history.getAdapter()).getItems().stream().anyMatch(h -> "Supplies from Toko Maju".equals(h.getDescription2())));
    }

    /** The detail of the first credit line in the credit-line tile's list. */
    static CreditLineDetailFragment firstLine() {
        ListView list = top(CreditLineListFragment.class).getView().findViewById(R.id.elv);
        waitUntil("the credit lines", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tapItem(list, 0);
        return top(CreditLineDetailFragment.class);
    }

    /** The orders tile (17): the orders screen with its pending and completed payment tabs (both pages are empty in the app). */
    @Test
    public void ordersTileOpensPendingAndCompletedPayments() {
        CounterJobsTest.openTile(17);
        OrdersFragment orders = top(OrdersFragment.class);
        androidx.viewpager.widget.ViewPager tabs = orders.getView().findViewById(R.id.viewpager);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) tabs.getAdapter();
        waitUntil("both pages", () -> pages.getPage(0) instanceof PendingPaymentFragment && pages.getPage(1) instanceof CompletedPaymentFragment);
        assertEquals("Pending payment", pages.getPageTitle(0).toString());
        assertEquals("Completed payment", pages.getPageTitle(1).toString());
    }

    /** Pending remittances: an order Budi placed in his own app, listed under the send-overseas "Pending Order", paid at the counter. */
    @Test
    public void pendingRemittanceOrderPaidAtTheCounter() throws Exception {
        // as on install: the app asks for these at its start (when not granted, its request dialog would cover the payment's)
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.CALL_PHONE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        RemitLandingFragment landing = HomeTiles.sendOverseas(HomeTiles.signInHomeAgent());
        java.lang.reflect.Field count = RemitLandingFragment.class.getDeclaredField("orderCount");
        count.setAccessible(true);
        waitUntil("the pending orders counted", () -> {
            try {
                return count.getInt(landing) > 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        HomeTiles.tapMenu(landing, "Pending Order");

        PendingTransactionFragment pending = top(PendingTransactionFragment.class);
        ListView orders = pending.getView().findViewById(R.id.lv);
        waitUntil("Budi's order TX8001", () -> CounterJobsTest.rows(orders).contains("TX8001"));
        int at = 0;
        while (!textOf(orders.getAdapter().getView(at, null, orders)).contains("TX8001")) at++;
        tapItem(orders, at);

        // 50 SGD at the day's 11500 to Sari Dewi's bank account; the customer pays it with the fees 3 + 1
        ConfirmPaymentFragment confirm = top(ConfirmPaymentFragment.class);
        waitUntil("the order's total", () -> text(confirm, R.id.tvTotal).contains("54.00"));
        assertEquals("Sari Dewi", text(confirm, R.id.tvAlias));
        assertEquals("575000.00", text(confirm, R.id.etToAmount).replaceAll("[^0-9.]", ""));
        assertEquals("4.00", text(confirm, R.id.tvServiceFee).replaceAll("[^0-9.]", ""));

        // the order's own mode (cash), which the app selects and locks; its spinner reports it once laid out
        android.widget.Spinner mode = confirm.getView().findViewById(R.id.spPaymentMode);
        waitUntil("the order's payment mode", () -> mode.getAdapter() != null && !mode.isEnabled());
        mode.getOnItemSelectedListener().onItemSelected(mode, null, mode.getSelectedItemPosition(), 0);

        // paid in cash: the agent signs, Budi confirms with the OTP sent to him; the receipt shows what was paid
        CounterJobsTest.slideAndSign(confirm, R.id.splSlide);
        waitUntil("the OTP dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.etOTP) != null);
        android.view.View otp = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((android.widget.TextView) otp.findViewById(R.id.etOTP)).setText(BackendStandIn.lastOtp("2001"));
        tap(otp.findViewById(R.id.btnSubmit));
        waitUntil("the success message", () -> alertMessage() != null && alertMessage().contains("Sari Dewi"));
        CounterJobsTest.press(android.content.DialogInterface.BUTTON_POSITIVE);
        ListView receipt = top(ReceiptFragment.class).getView().findViewById(R.id.listv);
        waitUntil("the receipt", () -> receipt.getAdapter() != null && HomeTiles.listText(receipt).startsWith("SGD 54.00\n"));
    }
}
