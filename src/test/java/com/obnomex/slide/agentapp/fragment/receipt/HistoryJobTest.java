/*
 * Signs the seeded agent in and drives the history tab against the BackendStandIn back end.
 * openRow selects the tab and taps a transaction's row until some other screen lies over the list
 * on FragmentRegistry.transactionsTabFragments, and the tests then read that receipt. The bill
 * test follows the share sheet twice: once to a text chooser intent, and once through
 * Robolectric's Bluetooth shadows to a paired printer, whose socket output is read back. The other
 * tests check the exchange, pick-up and remittance receipts, a list that reloads while a receipt
 * opens, and a 400-row history added to the store for that test only.
 */
package com.obnomex.slide.agentapp.fragment.receipt;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tab;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import com.applidium.headerlistview.HeaderListView;
import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.PayBillJobTest;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangeOrderFragment;
import com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpReceiptFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment;
import com.obnomex.slide.agentapp.printer.PrinterConnector;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Collections;

import stubs.server.BackendStandIn;

/**
 * The history tab lists the agent's transactions and each row opens the
 * receipt of its module: a bill's receipt, shared as text and printed on the paired Bluetooth
 * printer; a money exchange's order; a home pick-up's receipt; a remittance's receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void billRowOpensItsReceiptSharedAsTextAndPrinted() throws Exception {
        SuperMainActivity activity = signIn();
        openRow(activity, "TX90001");
        TransactionReceiptFragment receipt = top(() -> FragmentRegistry.transactionsTabFragments, TransactionReceiptFragment.class);
        ActionMenuView share = receipt.getView().findViewById(R.id.amvShare);
        // The share menu fills in after the receipt shows, so it is awaited before its first item
        // is used.
        waitUntil("the share menu", () -> share.getMenu().size() > 0);

        // "other apps" sends the biller's receipt as text
        shareVia((MenuBuilder) share.getMenu(), R.id.menuOther);
        // The share goes out as a chooser intent; the receipt text sits in the intent wrapped
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Transaction ID : TX90001\nCustomer ID : 7788990\n"));
        assertTrue(text, text.contains("Amount : SG-SGD 42.50"));

        // "print": the agent picks the paired printer, and the receipt goes out to it over Bluetooth
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // The shadow printer is named and bonded, then made the only entry in the adapter's bonded
        // set, so it is the device the print choice offers.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Counter printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        shareVia((MenuBuilder) share.getMenu(), R.id.menuPrint);
        // The positive button of the latest dialog confirms the chosen printer.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The connector the print used is read from the activity's printerConnection field by
        // reflection.
        java.lang.reflect.Field connection = SuperMainActivity.class.getDeclaredField("printerConnection");
        connection.setAccessible(true);
        PrinterConnector connector = (PrinterConnector) connection.get(activity);
        waitUntil("the printer connected", connector::isConnected);
        java.lang.reflect.Field socket = PrinterConnector.class.getDeclaredField("socket");
        socket.setAccessible(true);
        // Robolectric's shadow socket exposes, as an input stream, what the app wrote to the
        // socket's output: the paper the receipt came out on.
        InputStream paper = ((ShadowBluetoothSocket) Shadow.extract((BluetoothSocket) socket.get(connector))).getOutputStreamSink();
        // available turns an IOException into 0, so the wait keeps polling instead of failing.
        waitUntil("the receipt printed", () -> available(paper) > 0);
        byte[] printed = new byte[available(paper)];
        // A single read must return every byte that was reported available.
        assertEquals(printed.length, paper.read(printed));
        // ISO-8859-1 maps each byte to one char, so no byte sequence can fail to decode.
        String line = new String(printed, "ISO-8859-1");
        // The printed layout differs from the shared text: there is no space before the colon and
        // an empty line follows the transaction ID.
        assertTrue(line, line.contains("Transaction ID: TX90001\n\nCustomer ID: 7788990\n") && line.contains("Amount: SG-SGD 42.50"));
    }

    @Test
    public void exchangePickUpAndRemittanceRowsOpenTheirReceipts() {
        SuperMainActivity activity = signIn();
        // the money exchange's order: 50 SGD at the channel's 11500, the counter's fees 1.5% + 0.5% on it
        openRow(activity, "TX90003");
        MoneyExchangeOrderFragment order = top(() -> FragmentRegistry.transactionsTabFragments, MoneyExchangeOrderFragment.class);
        // 51.00 is 50.00 plus a 1.00 fee, since 1.5% + 0.5% = 2% of 50.
        waitUntil("the order", () -> text(order, R.id.tvTotalPayable).equals("SGD 51.00"));
        assertEquals("SGD 1.00", text(order, R.id.tvFee));
        assertEquals("SGD 50.00", text(order, R.id.tvChangeAmount));
        // 50 at 11500 is 575000. Every non-digit is stripped, so separators and decimals in the
        // shown amount do not matter and only the leading digits are compared.
        assertTrue(text(order, R.id.tvCollectAmount), text(order, R.id.tvCollectAmount).replaceAll("[^0-9]", "").startsWith("575000"));
        // Back returns to the list, so the next openRow starts from the history tab.
        activity.onBackPressed();

        // the pick-up's receipt: the delivery the customer paid 12.00 for
        openRow(activity, "TX90004");
        HomePickUpReceiptFragment pickUp = top(() -> FragmentRegistry.transactionsTabFragments, HomePickUpReceiptFragment.class);
        waitUntil("the pick-up receipt", () -> textOf(pickUp.getView()).contains("PD9"));
        String shown = textOf(pickUp.getView());
        assertTrue(shown, shown.contains("Budi Santoso") && shown.contains("Home pick-up PD9") && shown.contains("12.00"));
        activity.onBackPressed();

        // the remittance's receipt: 80 sent to Sari Dewi + the stand-in's service fee 3 and payment-mode fee 1
        openRow(activity, "TX90005");
        // The remittance receipt lists its fields as rows of the listv list, read as text by
        // PayBillJobTest.rows.
        ListView remittance = top(() -> FragmentRegistry.transactionsTabFragments, ReceiptFragment.class).getView().findViewById(R.id.listv);
        waitUntil("the remittance receipt", () -> remittance.getAdapter() != null);
        String sent = PayBillJobTest.rows(remittance);
        // 84.00 is 80 + 3 + 1, and the total charges are 3 + 1 = 4.00.
        assertTrue(sent, sent.startsWith("SGD 84.00\n") && sent.contains("Total charges\nSGD 4.00") && sent.contains("Sari Dewi\n"));

        // round after round the agent leaves the tab, comes back and opens a receipt while the list reloads (its
        // answer held back until the receipt stands): Back shows the list again, its rows drawn
        for (int round = 0; round < 3; round++) {
            // Back pops the receipt; the list must then be drawn again with its rows, TX90001
            // among them.
            activity.onBackPressed();
            ListView list = ((HeaderListView) top(() -> FragmentRegistry.transactionsTabFragments, TransactionsFragment.class).getView().findViewWithTag("hlv")).getListView();
            waitUntil("the list again", () -> PayBillJobTest.rows(list).contains("TX90001"));
            ((com.ashokvarma.bottomnavigation.BottomNavigationBar) AppTesting.screen(activity, MainTabFragment.class).getView().findViewById(R.id.bnb)).selectTab(0);
            // The store's monitor is held until openRow has seen a receipt pushed, so the reload
            // set off by reselecting the tab is answered only after the receipt stands.
            synchronized (BackendStandIn.store()) {
                openRow(activity, "TX90001");
            }
            // Lets the held-back reload finish before the next round presses Back.
            AppTesting.awaitRequests();
        }
    }

    @Test
    public void aLongHistoryListsEachDayOnceInOrderAfterSignIn() throws Exception {
        // the agent's longer history, for this test only: 400 more transactions over 80 days, built in the
        // background by each of the list's loads as the agent signs in
        com.google.gson.JsonArray transactions = org.robolectric.util.ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "table",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "transactions"));
        java.util.List<com.google.gson.JsonObject> added = new java.util.ArrayList<>();
        java.text.SimpleDateFormat at = new java.text.SimpleDateFormat("yyyy-MM-dd 12:00:00");
        for (int i = 0; i < 400; i++) {
            com.google.gson.JsonObject t = com.google.gson.JsonParser.parseString("{\"agent_id\": \"1001\", \"transaction_type\": \"Bill Payment\", \"type\": 1,"
                    + " \"module_code\": \"bill_payment\", \"description\": \"Water bill\", \"country_currency_code\": \"SG-SGD\","
                    + " \"transaction_amount\": \"1.00\", \"status\": \"completed\"}").getAsJsonObject();
            t.addProperty("transaction_id", "TXL" + i);
            t.addProperty("transactionID", "TXL" + i);
            // Day offsets run from 1 to 80 (1 + i % 80), so each of 80 past days gets 5 of the 400
            // rows, all at noon.
            t.addProperty("created_at", at.format(new java.util.Date(System.currentTimeMillis() - (1 + i % 80) * 86400000L)));
            added.add(t);
        }
        // The rows are added while holding the store's monitor, the same object the cleanup in the
        // finally block locks.
        synchronized (BackendStandIn.store()) {
            added.forEach(transactions::add);
        }
        try {
            SuperMainActivity activity = signIn();
            AppTesting.answeredHome(activity);
            TransactionsFragment history = child(tab(activity, TransactionsTabFragment.class, 1), TransactionsFragment.class);
            HeaderListView rows = history.getView().findViewWithTag("hlv");
            // every load has built its list and shown it: each day once, the newest first
            AppTesting.drawUntil("the history's loads done", rows,
                    () -> !AppTesting.running(TransactionsFragment.class.getName(), "pasca.common.lib.helper.AsyncRequestTask"));
            AppTesting.drawUntil("the history shown", rows, () -> rows.getListView().getAdapter() instanceof TransactionAdapter);
            TransactionAdapter adapter = (TransactionAdapter) rows.getListView().getAdapter();
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd MMM yyyy");
            java.util.List<String> days = new java.util.ArrayList<>();
            // Each section name must be strictly earlier than the one before it, so sections run
            // newest first and a repeated day fails the check.
            for (int g = 0; g < adapter.numberOfSections(); g++) {
                String name = adapter.getGroup(g).getName();
                assertTrue(days + " then " + name, days.isEmpty() || day.parse(name).before(day.parse(days.get(days.size() - 1))));
                days.add(name);
            }
            // There must be at least the 80 added days, plus any days the back end's own
            // transactions fall on.
            assertTrue(days.toString(), days.size() >= 80);
        } finally {
            synchronized (BackendStandIn.store()) {
                added.forEach(transactions::remove);
            }
        }
    }

    /** Opens the history tab (a tap on it reloads the list) and taps the row of the given transaction, as a finger on the list does. */
    public static void openRow(SuperMainActivity activity, String transactionId) {
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) AppTesting.screen(activity, MainTabFragment.class).getView().findViewById(R.id.bnb)).selectTab(1);
        // tab returns the history tab's fragment at index 1, and child finds the list screen
        // inside it.
        TransactionsFragment history = child(tab(activity, TransactionsTabFragment.class, 1), TransactionsFragment.class);
        HeaderListView rows = history.getView().findViewWithTag("hlv");
        // the tab loads its list more than once as it opens (a tap on a list being rebuilt opens
        // nothing): tap the row again until a receipt is pushed over the list
        waitUntil(transactionId + "'s receipt pushed", () -> {
            // The adapter is fetched on every poll, since a reload may replace it.
            TransactionAdapter adapter = (TransactionAdapter) rows.getListView().getAdapter();
            for (int g = 0; adapter != null && g < adapter.numberOfSections(); g++) {
                for (int c = 0; c < adapter.numberOfRows(g); c++) {
                    if (transactionId.equals(adapter.getTransactionItem(g, c).getId())) {
                        // The adapter's row click is called directly with the section and row
                        // indexes, just as the list's tap handler would call it.
                        adapter.onRowItemClick(rows.getListView(), null, g, c, 0);
                        idle(300);
                        // Success means the top of transactionsTabFragments is no longer the list.
                        // A tap during a rebuild leaves the list on top, and the wait then taps
                        // again.
                        return !(FragmentRegistry.transactionsTabFragments.get(FragmentRegistry.transactionsTabFragments.size() - 1) instanceof TransactionsFragment);
                    }
                }
            }
            // The row is not in the list yet, so the wait keeps polling.
            return false;
        });
    }

    /** Opens the receipt's share sheet and picks the given way of sharing. */
    private static void shareVia(MenuBuilder menu, int way) {
        // The share menu's first item opens the sheet of ways to share.
        menu.performItemAction(menu.getItem(0), 0);
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's choices are the first AdapterView found in its window's view tree.
        AdapterView<?> choices = findList(sheet.getWindow().getDecorView());
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Choices are matched by menu id, so the order of the sheet's entries does not matter.
            if (((MenuItem) choices.getAdapter().getItem(i)).getItemId() == way) {
                tapItem(choices, i);
            }
        }
        idle(100);
    }

    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /**
     * Searches depth first and returns the first AdapterView it meets, or null if the tree has
     * none.
     */
    private static AdapterView<?> findList(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
