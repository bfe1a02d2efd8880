package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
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

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangeConfirmFragment;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangeFragment;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangePeopleFragment;
import com.obnomex.slide.agentapp.model.Home;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/** Jobs opened from their home tiles: money exchange (new, and a customer's e-wallet order with OTP), home pick-up, credit line. */
@RunWith(RobolectricTestRunner.class)
public class CounterJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** Signs in and taps the home tile at the given menu position, as HomeFragment's grid does. */
    static SuperMainActivity openTile(int position) {
        SuperMainActivity activity = signIn();
        HomeScreenFragment home = com.obnomex.slide.agentapp.AppTesting.answeredHome(activity);
        // Only the position is set on the tile, because it is the only field this helper gives
        // openHomeItem to choose the job.
        Home tile = new Home();
        tile.setPosition(position);
        // openHomeItem runs on the UI thread, as it would from the grid; idle(100) then lets the
        // resulting screen change run before the caller looks it up with top(...).
        activity.runOnUiThread(() -> home.openHomeItem(tile));
        idle(100);
        return activity;
    }

    /** Slides the slide-to-pay pane open, then signs the PIN dialog with the agent's password. */
    static void slideAndSign(Fragment screen, int paneId) {
        // The order matters: the slide is what brings up the password dialog, so signing can only
        // follow it.
        slide(screen, paneId);
        signIfAsked();
    }

    /** Signs the password dialog with the agent's password when the app asks for it. */
    static void signIfAsked() {
        // Returns without doing anything unless the latest dialog is a showing MaterialDialog with
        // an etPassword field, so callers can use it whether or not the app asked for the
        // password.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        if (!(shown instanceof MaterialDialog) || !shown.isShowing()
                || ((MaterialDialog) shown).getCustomView().findViewById(R.id.etPassword) == null) return;
        ((TextView) ((MaterialDialog) shown).getCustomView().findViewById(R.id.etPassword)).setText("Passw0rd!");
        tap(((MaterialDialog) shown).getActionButton(DialogAction.POSITIVE));
        idle(100);
    }

    @Test
    public void customersEwalletExchangeOrderPaidWithOtp() throws Exception {
        // Starts from Budi's people screen, where his pending e-wallet orders are listed.
        MoneyExchangePeopleFragment people = exchangeCustomer();
        android.widget.ListView orders = people.getView().findViewById(R.id.elv);
        waitUntil("the customer's pending order", () -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        tapItem(orders, 0);

        MoneyExchangeConfirmFragment confirm = top(MoneyExchangeConfirmFragment.class);
        // the order's 20 SGD; its fee is what the customer's payment carries beyond it (20.40)
        waitUntil("the order's fee", () -> text(confirm, R.id.tvFee).contains("0.40"));
        // The actual text is the failure message, so a wrong total shows what was on screen.
        assertTrue(text(confirm, R.id.tvTotalPayable), text(confirm, R.id.tvTotalPayable).contains("20.40"));
        // Balances are read just before paying and checked later as differences, because earlier
        // tests may already have moved money in the shared store.
        double rupiah = BackendStandIn.balance("1001", "ID-IDR"), budi = BackendStandIn.balance("2001", "SG-SGD");
        slideAndSign(confirm, R.id.splSlide);
        // The etOTP field tells the OTP dialog apart from the password dialog, which is also a
        // MaterialDialog.
        waitUntil("the OTP dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.etOTP) != null);
        View otp = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((TextView) otp.findViewById(R.id.etOTP)).setText(BackendStandIn.lastOtp("2001"));
        tap(otp.findViewById(R.id.btnSubmit));
        // the stand-in stored order TXM5001 as paid: 20.40 from Budi's e-wallet, 230,000 IDR out of the agent's
        waitUntil("the exchange paid", () -> paidExchanges().contains("TXM5001 20.0 230000.0\n"));
        // A tolerance of 0.001 absorbs floating-point error in the 20.40 subtraction.
        assertEquals(budi - 20.40, BackendStandIn.balance("2001", "SG-SGD"), 0.001);
        assertEquals(rupiah - 230000, BackendStandIn.balance("1001", "ID-IDR"), 0.001);
        waitUntil("the success shown", () -> confirm.getView().findViewById(R.id.LLSuccess).isShown());
    }

    /** The money exchanges the stand-in stored as paid, one "transaction from_amount to_amount" a line. */
    static String paidExchanges() {
        StringBuilder out = new StringBuilder();
        // The transactions table is parsed as a JSON array; rows with any other module_code are
        // skipped.
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(BackendStandIn.table("transactions")).getAsJsonArray()) {
            com.google.gson.JsonObject t = e.getAsJsonObject();
            if (!"money_exchange".equals(t.get("module_code").getAsString())) continue;
            // The amounts are appended as their JSON text, so an exchange of 20 to 230000 gives
            // the line "TXM5001 20.0 230000.0".
            out.append(t.get("transaction_id").getAsString()).append(' ').append(t.getAsJsonObject("exchange").get("from_amount"))
                    .append(' ').append(t.getAsJsonObject("exchange").get("to_amount")).append('\n');
        }
        return out.toString();
    }

    /** Slides the slide-to-pay pane all the way open. */
    static void slide(Fragment screen, int paneId) {
        // Delegates to AppTesting.slide on the pane found in the screen's view.
        com.obnomex.slide.agentapp.AppTesting.slide(screen.getView().findViewById(paneId));
    }

    /** Presses the given button of the dialog shown last. */
    static void press(int which) {
        // Casts the latest dialog to android.app.AlertDialog, as the date and time pickers used
        // below are; any other dialog type throws ClassCastException.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
        idle(100);
    }

    /** The row of the pick-up list showing the given order, as [section, row]. */
    static int[] pickUpRow(com.applidium.headerlistview.HeaderListView list, String deliveryId) {
        // A one-slot array lets the lambda keep findRow's result while it polls, so the row is
        // returned without searching again.
        final int[][] at = new int[1][];
        waitUntil("order " + deliveryId + " listed", () -> (at[0] = findRow(list, deliveryId)) != null);
        return at[0];
    }

    static int[] findRow(com.applidium.headerlistview.HeaderListView list, String deliveryId) {
        com.obnomex.slide.agentapp.fragment.home.adapter.HomePickUpAdapter adapter =
                (com.obnomex.slide.agentapp.fragment.home.adapter.HomePickUpAdapter) list.getListView().getAdapter();
        // A missing adapter or a list not on screen ends the loop at once and yields null, so
        // pickUpRow keeps waiting.
        for (int s = 0; adapter != null && list.isShown() && s < adapter.numberOfSections(); s++) {
            for (int r = 0; r < adapter.numberOfRows(s); r++) {
                // Sections are walked in order, and within each section the rows; the first row
                // whose delivery id matches wins.
                if (deliveryId.equals(adapter.getResult(s, r).getDelivery().getId())) return new int[]{s, r};
            }
        }
        return null;
    }

    /** Taps a button (by id) in the list row showing the given order. */
    static void tapInRow(com.applidium.headerlistview.HeaderListView list, String deliveryId, int buttonId) {
        // pickUpRow has just found the order, so the scan below stops at that row.
        int[] at = pickUpRow(list, deliveryId);
        com.applidium.headerlistview.SectionAdapter rows = (com.applidium.headerlistview.SectionAdapter) list.getListView().getAdapter();
        int position = 0;
        while (rows.getItem(position) != rows.getRowItem(at[0], at[1])) position++;
        // shownRow gives the laid-out view at that position, so the tap reaches the real button
        // inside the row.
        tap(shownRow(list.getListView(), position).findViewById(buttonId));
        idle(100);
    }

    /** A page of a tab pager, once its view is made. */
    static Fragment page(androidx.viewpager.widget.ViewPager tabs, int i) {
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pages =
                (com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter) tabs.getAdapter();
        // The page and its view may not exist until the pager has made them, so both are waited
        // for.
        waitUntil("page " + i, () -> pages.getPage(i) != null && pages.getPage(i).getView() != null);
        return pages.getPage(i);
    }

    /** Every text in the rows of a list, whether laid out or not. */
    static String rows(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds every row anew, so rows scrolled off screen are
            // included; a missing adapter gives an empty string.
            out.append(textOf(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    static void done(Fragment screen, int id) {
        ((TextView) screen.getView().findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(50);
    }

    /** Opens the money-exchange tile and finds Budi by e-mail and birth date (5 May); returns his people screen. */
    static MoneyExchangePeopleFragment exchangeCustomer() {
        // Position 18 is the money-exchange tile.
        SuperMainActivity activity = openTile(18);
        MoneyExchangeFragment find = top(MoneyExchangeFragment.class);
        android.widget.Spinner dialCodes = find.getView().findViewById(R.id.spinner);
        // The dial codes must be loaded before the lookup form is filled in.
        waitUntil("the dial codes", () -> dialCodes.getAdapter() != null && dialCodes.getAdapter().getCount() > 0);
        click(find, R.id.LLFindUserBottom);
        type(find, R.id.etMobileNoOrEmail, "budi@example.com");
        type(find, R.id.actDD, "5");
        // The month is typed from the app's own string resource, so it matches whatever month name
        // the screen expects.
        type(find, R.id.actMM, activity.getString(R.string.may));
        click(find, R.id.btnNext);

        MoneyExchangePeopleFragment people = top(MoneyExchangePeopleFragment.class);
        waitUntil("the customer", () -> text(people, R.id.tvNameACC).contains("CU0002001"));
        return people;
    }

    @Test
    public void moneyExchangeForACustomerFoundByEmailAndBirthDate() throws Exception {
        // btnNew starts a fresh exchange instead of paying one of the customer's pending orders.
        click(exchangeCustomer(), R.id.btnNew);

        MoneyExchangeConfirmFragment confirm = top(MoneyExchangeConfirmFragment.class);
        waitUntil("the rate", () -> text(confirm, R.id.tvFTAmount).contains("IDR"));
        // The payment-mode spinner having an adapter marks the fees as loaded, so the amount typed
        // next is priced with them.
        waitUntil("the service fee", () -> ((android.widget.Spinner) confirm.getView().findViewById(R.id.spPaymentMode)).getAdapter() != null);
        type(confirm, R.id.edFrom, "12.34");
        done(confirm, R.id.edFrom);
        // 12.34 SGD x 11500 = 141910 IDR, counted out in 100s; fees 1.5% + 0.5% of 12.34 = 0.25
        waitUntil("the exchanged amount", () -> text(confirm, R.id.edTO).replaceAll("[^0-9]", "").startsWith("141900"));
        waitUntil("the fee", () -> text(confirm, R.id.tvFee).contains("0.25"));
        // 12.34 plus the 0.25 fee gives 12.59.
        assertTrue(text(confirm, R.id.tvTotalPayable), text(confirm, R.id.tvTotalPayable).contains("12.59"));
        assertFalse(confirm.getView().findViewById(R.id.LLSuccess).isShown());
        assertEquals("Cash", ((android.widget.Spinner) confirm.getView().findViewById(R.id.spPaymentMode)).getSelectedItem());

        // paid in cash: the stand-in stores the exchange, the agent's dollars take the 12.34 and 141,900 rupiah go out
        double dollars = BackendStandIn.balance("1001", "SG-SGD"), rupiah = BackendStandIn.balance("1001", "ID-IDR");
        slideAndSign(confirm, R.id.splSlide);
        waitUntil("the exchange paid", () -> paidExchanges().matches("(?s).*TX\\d+ 12.34 141900.0\n.*"));
        assertEquals(dollars + 12.34, BackendStandIn.balance("1001", "SG-SGD"), 0.001);
        assertEquals(rupiah - 141900, BackendStandIn.balance("1001", "ID-IDR"), 0.001);
        waitUntil("the success shown", () -> confirm.getView().findViewById(R.id.LLSuccess).isShown());
    }

    @Test
    public void homePickUpScheduledAndPaid() throws Exception {
        // Position 12 is the home pick-up tile.
        openTile(12);
        com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpFragment pickUp = top(com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpFragment.class);
        androidx.viewpager.widget.ViewPager tabs = pickUp.getView().findViewById(R.id.viewpager);
        com.applidium.headerlistview.HeaderListView list = page(tabs, 0).getView().findViewWithTag("hlv");

        // schedule PD1 for tomorrow 10:30 with the date and time pickers
        tapInRow(list, "PD1", R.id.cardArrange);
        // The schedule dialog is kept here because the date and time pickers replace it as the
        // latest dialog.
        MaterialDialog schedule = (MaterialDialog) ShadowDialog.getLatestDialog();
        tap(schedule.getCustomView().findViewById(R.id.etDate));
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so "tomorrow" stays valid on the last day
        // of a month.
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        ((net.simonvt.datepicker.DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(tomorrow.get(java.util.Calendar.YEAR),
                tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        tap(schedule.getCustomView().findViewById(R.id.etTime));
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 30);
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        tap(schedule.getCustomView().findViewById(R.id.cardSave));
        // Saving closes the schedule dialog, which is taken as the order leaving the new-orders
        // list.
        waitUntil("PD1 off the new orders", () -> !schedule.isShowing());

        // the schedule tab lists PD1 as arranged; the customer pays its fee from the e-wallet with an OTP
        tabs.setCurrentItem(1);
        com.applidium.headerlistview.HeaderListView mine = page(tabs, 1).getView().findViewWithTag("hlv");
        pickUpRow(mine, "PD1");
        tapInRow(mine, "PD1", R.id.cardArrange);
        com.obnomex.slide.agentapp.fragment.home.pickup.PickUpPaymentFragment pay = top(com.obnomex.slide.agentapp.fragment.home.pickup.PickUpPaymentFragment.class);
        // Budi's e-wallet balance as the stand-in holds it (tests before this one may have moved his money)
        waitUntil("the customer's balance", () -> text(pay, R.id.tvBalance).contains(String.format("%,.2f", BackendStandIn.balance("2001", "SG-SGD"))));
        assertTrue(text(pay, R.id.tvTotal), text(pay, R.id.tvTotal).contains("10.00"));
        slide(pay, R.id.splSlide);
        signIfAsked();
        // Unlike the exchange test, isShowing is not checked here; only the etOTP field marks the
        // dialog.
        waitUntil("the OTP dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.etOTP) != null);
        View otp = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((TextView) otp.findViewById(R.id.etOTP)).setText(BackendStandIn.lastOtp("2001"));
        tap(otp.findViewById(R.id.btnSubmit));

        com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpReceiptFragment receipt =
                top(com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpReceiptFragment.class);
        waitUntil("the receipt", () -> textOf(receipt.getView()).contains("Budi Santoso"));
        assertTrue(textOf(receipt.getView()), textOf(receipt.getView()).contains("10.00"));
    }

    /** A pick-up screen set to open on its schedule tab switches to it a second after it opens; left before then, the app carries on. */
    @Test
    public void homePickUpLeftBeforeItsDefaultPageShows() throws Exception {
        // defaultPage is static and outlives this test, so the finally block puts it back to 0 for
        // the tests that follow.
        com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpFragment.defaultPage = 1;
        try {
            SuperMainActivity activity = openTile(12);
            Fragment pickUp = top(com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpFragment.class);
            activity.onBackPressed();
            waitUntil("the pick-up screen gone", () -> !pickUp.isAdded());
            // Waits past the one-second delay after which the screen would switch pages, so that
            // switch comes due while the screen is already gone.
            idle(1500);
            // The home screen is expected on top once more after the delayed switch has come due.
            top(HomeScreenFragment.class);
        } finally {
            com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpFragment.defaultPage = 0;
        }
    }

    @Test
    public void creditLineRepaidInCash() throws Exception {
        // Position 19 is the credit-line tile.
        openTile(19);
        com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineListFragment lines = top(com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineListFragment.class);
        // limit 1000 less 150 spent
        waitUntil("the available credit", () -> text(lines, R.id.tvTotalAvailableCredit).contains("850"));
        android.widget.ListView list = lines.getView().findViewById(R.id.elv);
        tapItem(list, 0);

        com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineDetailFragment detail = top(com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineDetailFragment.class);
        android.widget.ListView history = detail.getView().findViewById(R.id.elv);
        // The adapter type and a known history entry show the spending history has loaded, not
        // just an empty list.
        waitUntil("the spending history", () -> history.getAdapter() instanceof com.obnomex.slide.agentapp.fragment.home.creditline.TransactionListAdapter
                && ((com.obnomex.slide.agentapp.fragment.home.creditline.TransactionListAdapter) history.getAdapter()).getItems().stream()
                .anyMatch(h -> "Supplies from Toko Maju".equals(h.getDescription2())));
        Fragment card = page(detail.getView().findViewById(R.id.viewpager), 0);
        // Pay Now is tapped only once the card's detail has loaded, which the next screen's
        // statement rows come from.
        waitUntil("the card's detail", () -> ((com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineInfoFragment) card).getCreditLine() != null
                && ((com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineInfoFragment) card).getCreditLine().getCardDetail().getResult() != null);
        click(card, R.id.btnPayNow);

        com.obnomex.slide.agentapp.fragment.home.creditline.CreditLinePaymentFragment2 options = top(com.obnomex.slide.agentapp.fragment.home.creditline.CreditLinePaymentFragment2.class);
        // the line's statement: 150 to pay, a tenth of it as the minimum payment
        waitUntil("the statement's rows", () -> text(options, R.id.tvAmtStatementBalance).contains("150.00")
                && text(options, R.id.tvAmtPreviousOutstanding).contains("15.00") && options.getView().findViewById(R.id.llMinimumPayment).isShown());
        // Chooses to pay the current outstanding balance, the full 150.
        click(options, R.id.llCurrentOutStanding);
        com.obnomex.slide.agentapp.fragment.home.creditline.CreditLinePaymentFragment repay = top(com.obnomex.slide.agentapp.fragment.home.creditline.CreditLinePaymentFragment.class);
        // paid in cash in the line's own currency: 150 x rate 1
        waitUntil("the amount to pay", () -> text(repay, R.id.tvTotalValue).contains("150.00"));
        slide(repay, R.id.splSlide);
        signIfAsked();

        com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment receipt = top(com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment.class);
        // rows() reads every row of the receipt list, so 150.00 is found even if its row is not
        // laid out.
        waitUntil("the repayment receipt", () -> rows(receipt.getView().findViewById(R.id.lv)).contains("150.00"));
    }
}

