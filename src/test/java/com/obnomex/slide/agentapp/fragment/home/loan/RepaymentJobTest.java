/*
 * Checks loan repayments in the my-loans tab against the BackendStandIn back end. Single-borrower
 * repayments go through the amount dialog and the slide-to-pay bar, group repayments are entered
 * per member, and the account statement must list each repayment. Every test opens the loan
 * section and selects pager page 2. It then pushes a LoanDetailFragment directly with
 * openServicing and follows each new screen as it becomes the last entry of
 * FragmentRegistry.myLoansTabFragments, found with top. Results are checked on screen and also in
 * the back end's list row for the loan, read by paid. The last test adds rows to the back end's
 * store under its lock and removes them in a finally block.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.*;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static org.junit.Assert.*;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BlurDialogFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanRepayScheduleFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanRepaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanAccountStatementFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanStatementFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.fragment.home.PayBillJobTest;
import com.applidium.headerlistview.HeaderListView;
import androidx.viewpager.widget.ViewPager;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanRepaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanRepaymentScheduleFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendStandIn;
import stubs.server.LoanActionRoutes;

/** The agent collects a borrower's repayment of a loan being repaid. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentJobTest {

    /**
     * Runs once for the class, so that every test's sign-in and loan requests are answered.
     */
    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void repayPartOfTheCurrentInstalment() throws Exception {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);
        // Loan "9102" is pushed straight onto the my-loans tab, the same way its list row would
        // open it.
        LoanDetailFragment detail = openServicing(mine, "9102");
        // 1,000 at 12% flat for 4 months: 1,040 to repay, the first 260 instalment already paid
        waitUntil("the loan's totals", () -> text(detail, R.id.tv_outstanding).contains("780"));

        // the schedule: four instalments of 260, a quarter repaid (once the screen's requests are answered: the last
        // one shows its content from the top)
        awaitRequests();
        // The schedule is opened only after awaitRequests, so the detail screen's own answers have
        // landed first.
        tap(detail.getView().findViewById(R.id.repayment_schedule));
        // top waits until the schedule is the last entry of the my-loans stack.
        // LoanDetailJobTest.shown is then applied to it.
        LoanRepaymentScheduleFragment schedule = LoanDetailJobTest.shown(top(LoanRepaymentScheduleFragment.class));
        ExpandableListView instalments = schedule.getView().findViewById(R.id.expendlv);
        waitUntil("the instalments", () -> instalments.getExpandableListAdapter() != null);
        assertEquals(4 + 1, instalments.getExpandableListAdapter().getGroupCount()); // and the total row
        // Group 3 is the fourth and last instalment. Like the others it is 260.00, that is 1,040
        // split over four months.
        assertTrue(textOf(instalments.getExpandableListAdapter().getGroupView(3, false, null, instalments)).contains("260.00"));
        // The seek bar's 25 is the share repaid, as a percentage: 260 of 1,040 is 25%.
        assertEquals(25, ((SeekBar) schedule.getView().findViewById(R.id.seekbar)).getProgress());
        // Back pops the schedule, so the detail screen still held in detail is on top again before
        // its pay button is tapped.
        loan.onBackPressed();
        LoanDetailJobTest.shown(detail);
        tap(detail.getView().findViewById(R.id.btnPay));

        LoanRepaymentFragment repay = LoanDetailJobTest.shown(top(LoanRepaymentFragment.class));
        waitUntil("the instalment due", () -> text(repay, R.id.tvTotal).contains("260"));
        // a repayment of nothing is refused before anything is sent
        enterAmount(repay, "0");
        // With 0 in the amount, sliding must stop at the alert; closeAlert dismisses it and
        // returns its message for the check below.
        slide(repay);
        assertEquals(loan.getString(R.string.please_enter_your_repayment_amount), closeAlert());
        // The back end still records only the first instalment, so the zero amount sent nothing.
        assertEquals("260.00", paid("9102"));
        enterAmount(repay, "100");
        // The total line follows the typed 100, which shows the dialog's value was taken before
        // the pay bar is slid.
        waitUntil("the amount", () -> text(repay, R.id.tvTotal).contains("100"));

        slide(repay);
        // 360.00 is the earlier 260.00 plus this 100, read from the back end's list row for the
        // loan.
        waitUntil("the repayment received", () -> paid("9102").equals("360.00"));
        // the receipt is the completed repayment as the account statement lists it
        TransactionReceiptFragment receipt = LoanDetailJobTest.shown(top(TransactionReceiptFragment.class));
        waitUntil("the receipt", () -> textOf(receipt.getView()).contains("100.00"));

        // the loan's detail shows what the back end now computes as outstanding: 1,040 - 360
        LoanDetailFragment after = openServicing(mine, "9102");
        waitUntil("the new outstanding", () -> text(after, R.id.tv_outstanding).contains("680"));
        // the borrower's account statement lists the repayment
        click(after, R.id.tvViewStatement);
        // The statement screen holds a pager; page 1, set on the next line, carries the account
        // statement whose rows are checked.
        LoanStatementFragment statement = LoanDetailJobTest.shown(top(LoanStatementFragment.class));
        ((ViewPager) statement.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // child finds the account statement fragment inside the statement screen after the pager
        // has moved to it.
        LoanAccountStatementFragment account = child(statement, LoanAccountStatementFragment.class);
        // The rows live in the ListView inside the HeaderListView tagged hlv; PayBillJobTest.rows
        // turns them into text.
        ListView rows = ((HeaderListView) account.getView().findViewWithTag("hlv")).getListView();
        waitUntil("the statement's rows", () -> PayBillJobTest.rows(rows).contains("Loan repayment\nSGD 100.00 SGD"));
    }

    @Test
    public void groupRepaymentCollectedPerMember() throws Exception {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);
        // Loan "9103" is the group loan with two members.
        LoanDetailFragment detail = openServicing(mine, "9103");
        // 600 and 400 at 12% flat for 4 months: instalments of 156 and 104
        waitUntil("the group's totals", () -> text(detail, R.id.tv_outstanding).contains("1,040"));
        // the group's schedule: four instalments of 156 + 104, and the total row
        awaitRequests();
        tap(detail.getView().findViewById(R.id.repayment_schedule));
        ExpandableListView plan = LoanDetailJobTest.shown(top(GroupLoanRepayScheduleFragment.class)).getView().findViewById(R.id.expendlv);
        waitUntil("the group's instalments", () -> plan.getExpandableListAdapter() != null);
        assertEquals(4 + 1, plan.getExpandableListAdapter().getGroupCount());
        // Group 0 shows 260.00, the combined first instalment: 156 + 104.
        assertTrue(textOf(plan.getExpandableListAdapter().getGroupView(0, false, null, plan)).contains("260.00"));
        loan.onBackPressed();
        LoanDetailJobTest.shown(detail);
        tap(detail.getView().findViewById(R.id.btnPay));

        GroupLoanRepaymentFragment collect = LoanDetailJobTest.shown(top(GroupLoanRepaymentFragment.class));
        ListView members = collect.getView().findViewById(R.id.elv);
        // At least two member rows must be built before their amount fields are fetched by
        // position.
        waitUntil("the members due", () -> members.getAdapter() != null && members.getAdapter().getCount() >= 2);
        EditText first = member(members, 0), second = member(members, 1);
        // more than a member owes is cut back to the instalment due
        first.setText("500");
        // After the keyboard's done action, the first member's 500 must have been cut to the 156
        // instalment due.
        first.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("156", first.getText().toString());
        // The second member's 50 is below the 104 due, so it stands as typed, and no done action
        // is sent for it.
        second.setText("50");
        click(collect, R.id.btnConfirm);

        GroupLoanPaymentFragment pay = LoanDetailJobTest.shown(top(GroupLoanPaymentFragment.class));
        // The total to collect is 206, that is 156 for the first member plus 50 for the second.
        waitUntil("the total to collect", () -> textOf(pay.getView()).contains("206"));
        slide(pay);
        // The back end's paid amount for the group loan must read 206.00, the sum of both members'
        // amounts.
        waitUntil("the group repayment received", () -> paid("9103").equals("206.00"));
        TransactionReceiptFragment receipt = LoanDetailJobTest.shown(top(TransactionReceiptFragment.class));
        // the group receipt: what the back end applied for each member, and their sum
        waitUntil("the group receipt", () -> PayBillJobTest.rows(receipt.getView().findViewById(R.id.lv))
                .contains("Group Repayment\nBudi Santoso\nSGD 156.00\nMaria Santos\nSGD 50.00\nSubtotal\nSGD 206.00"));
    }

    @Test
    public void groupRepaymentAmountDeletedCountsNothing() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        LoanDetailFragment detail = openServicing(LoanTesting.page(loan, MyLoansTabFragment.class, 2), "9103");
        // This test only needs some total to be shown; the loan's amounts are not what it checks.
        waitUntil("the group's totals", () -> !text(detail, R.id.tv_outstanding).isEmpty());
        awaitRequests();
        tap(detail.getView().findViewById(R.id.btnPay));
        GroupLoanRepaymentFragment collect = LoanDetailJobTest.shown(top(GroupLoanRepaymentFragment.class));
        ListView members = collect.getView().findViewById(R.id.elv);
        waitUntil("the members due", () -> members.getAdapter() != null && members.getAdapter().getCount() >= 2);
        EditText first = member(members, 0), second = member(members, 1);
        // 20 typed for the first member, then deleted digit by digit: the first pays nothing
        first.setText("20");
        // Each setText is a separate edit, as deleting one digit at a time gives. The final empty
        // field must count as zero and must not keep an earlier 2 or 20.
        first.setText("2");
        first.setText("");
        second.setText("30");
        click(collect, R.id.btnConfirm);

        GroupLoanPaymentFragment pay = LoanDetailJobTest.shown(top(GroupLoanPaymentFragment.class));
        waitUntil("the total to collect", () -> !text(pay, R.id.tvAmtStatementBalancePaymentAmount).isEmpty());
        // 30.00 is nothing for the emptied first member plus 30 for the second.
        assertEquals("30.00", text(pay, R.id.tvAmtStatementBalancePaymentAmount));
    }

    @Test
    public void statementListsTheFirstInstalmentRepaid() {
        // the first instalment (260) the loan's borrower has repaid, in cash as the repay screen sends it, for this test only
        JsonArray requests = ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "table",
                ReflectionHelpers.ClassParameter.from(String.class, "loan_repayments"));
        // Both tables are fetched through the store's table method by reflection: one for
        // repayment requests, one for statement lines.
        JsonArray lines = ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "table",
                ReflectionHelpers.ClassParameter.from(String.class, "loan_transactions"));
        // payment_info is itself a JSON string inside the row; the row marks 260 of loan 9102 as a
        // completed cash repayment.
        JsonObject request = JsonParser.parseString("{transaction_id: 'LR9102', loan_borrower_id: '9202', loan_id: '9102', amount: 260,"
                + " status: 'completed', payment_info: '{\"country_currency_code\":\"SG-SGD\",\"payment_code\":\"CA\",\"amount\":\"260\"}'}").getAsJsonObject();
        // created_at reuses the loan's disbursed_at value from LoanActionRoutes.
        JsonObject line = JsonParser.parseString("{transaction_id: 'LR9102', reference_id: '9202', loan_id: '9102', amount: 260,"
                + " description: 'Loan repayment', country_currency_code: 'SG-SGD', status: 'completed', created_at: '" + LoanActionRoutes.field("9102", "disbursed_at") + "'}").getAsJsonObject();
        // Both rows are added while holding the store's monitor, the same object that the removal
        // in the finally block locks.
        synchronized (BackendStandIn.store()) {
            requests.add(request);
            lines.add(line);
        }
        // Whatever the outcome, the finally block below takes both rows out again, so the extra
        // repayment reaches no other test.
        try {
            SuperLoanActivity loan = LoanTesting.openLoan();
            LoanDetailFragment detail = openServicing(LoanTesting.page(loan, MyLoansTabFragment.class, 2), "9102");
            waitUntil("the loan's totals", () -> !text(detail, R.id.tv_outstanding).isEmpty());
            awaitRequests();
            click(detail, R.id.tvViewStatement);
            LoanStatementFragment statement = LoanDetailJobTest.shown(top(LoanStatementFragment.class));
            ((ViewPager) statement.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
            ListView rows = ((HeaderListView) child(statement, LoanAccountStatementFragment.class).getView().findViewWithTag("hlv")).getListView();
            // The added 260.00 line is the row the account statement must list.
            waitUntil("the statement's row", () -> PayBillJobTest.rows(rows).contains("Loan repayment\nSGD 260.00 SGD"));
        } finally {
            synchronized (BackendStandIn.store()) {
                requests.remove(request);
                lines.remove(line);
            }
        }
    }

    /** Types a repayment amount in the amount dialog. */
    static void enterAmount(LoanRepaymentFragment repay, String value) {
        // Tapping the amount area brings up the BlurDialogFragment tagged blur_sample.
        tap(repay.getView().findViewById(R.id.LLRepaymentAmount));
        // The dialog is found by its tag in the repay screen's fragment manager.
        BlurDialogFragment amount = (BlurDialogFragment) repay.getFragmentManager().findFragmentByTag("blur_sample");
        // Both the dialog and its edit field must exist before the value can be set.
        waitUntil("the amount dialog", () -> amount != null && amount.getDialog() != null && amount.getName2Edit() != null);
        amount.getName2Edit().setText(value);
        tap(amount.getDialog().findViewById(R.id.btnCreate));
        // The pause lets the dialog close and the screen update its total before the caller goes
        // on.
        idle(300);
    }

    /**
     * Returns the amount field of the member row at the given position, taken from the row as
     * shown.
     */
    static EditText member(ListView list, int position) {
        return com.obnomex.slide.agentapp.AppTesting.shownRow(list, position).findViewById(R.id.etActual);
    }

    /** Drags the pay bar to its end as a finger does and gives the agent's password when asked. */
    static void slide(Fragment screen) {
        com.obnomex.slide.agentapp.AppTesting.slide(screen.getView().findViewById(R.id.splSlide));
        // Any password prompt that follows the slide is answered here, so callers need no separate
        // step.
        LoanDetailJobTest.signIfAsked();
    }

    /**
     * The value is read from the back end's current list row for the loan, so it includes every
     * repayment already applied there, for example 360.00 after 260 and then 100.
     */
    static String paid(String loanId) {
        return JsonParser.parseString(LoanActionRoutes.listRow(loanId)).getAsJsonObject().getAsJsonObject("loan").get("paid_amount").getAsString();
    }

    /** The screen of the given class once it is on top of the my-loans tab's stack. */
    static <T> T top(Class<T> type) {
        // Only the last entry of the shared my-loans stack counts; a matching screen lower down
        // does not end the wait.
        waitUntil(type.getSimpleName(), () -> type.isInstance(FragmentRegistry.myLoansTabFragments.get(FragmentRegistry.myLoansTabFragments.size() - 1)));
        // The screen is read again after the wait, so the one returned is the one found on top.
        return type.cast(FragmentRegistry.myLoansTabFragments.get(FragmentRegistry.myLoansTabFragments.size() - 1));
    }

    /** Opens a servicing loan's detail as its row in the my-loans list does. */
    static LoanDetailFragment openServicing(MyLoansTabFragment mine, String loanId) {
        // The detail screen is built the way a list row builds it. It gets its navigator, the
        // loan's row parsed from the back end's JSON into Result, and a selected index, and is
        // then pushed onto the my-loans tab.
        LoanDetailFragment fra = new LoanDetailFragment();
        fra.setNavigator(mine);
        fra.setLoanListItem(new Gson().fromJson(LoanActionRoutes.listRow(loanId), Result.class));
        fra.setSelectedIndex(9988003);
        mine.addFragment(fra);
        return LoanDetailJobTest.shown(fra);
    }
}
