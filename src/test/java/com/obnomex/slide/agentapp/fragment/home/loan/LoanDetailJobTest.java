package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.*;
import static com.obnomex.slide.agentapp.AppTesting.shownRow;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BlurDialogFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.DefaultLoanDialog;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDisbursementFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.SuccessfulDisburseDialog;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.RateBorrowerDialog;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.RateBorrowerFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoanDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.RejectLoanDialogFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStandIn;
import stubs.server.LoanActionRoutes;

/** A loan a borrower applied for is approved, then disbursed with the organizer's admin fee. */
@RunWith(RobolectricTestRunner.class)
public class LoanDetailJobTest {

    /**
     * Runs once for the class, before any test, so every test below reads and changes loan records
     * in a back end that is already configured.
     */
    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void approveThenDisburseWithAdminFee() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        // Page index 2 of the loan activity is the my-loans tab; each detail screen in this test
        // is added to it.
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);

        // Loan 9101 starts as an application, so its detail offers approval.
        MyLoanDetailFragment detail = openDetail(mine, "9101");
        // The button's label is set only after the screen has its loan, so the test waits for the
        // label instead of reading it at once.
        waitUntil("the approve button", () -> text(detail, R.id.btnSubmit).equals(loan.getString(R.string.slide_status_approve)));
        assertTrue(textOf(detail.getView()), textOf(detail.getView()).contains("Warung Sari Rasa"));
        click(detail, R.id.btnSubmit);
        yes();
        // Both conditions must hold: the back end has recorded the approval, and the app has
        // removed the detail screen from the registry.
        waitUntil("the loan approved", () -> "approved".equals(LoanActionRoutes.field("9101", "status"))
                && !FragmentRegistry.myLoansTabFragments.contains(detail));

        // A new detail screen built from the list row, which now reflects the approved status, so
        // the same button reads disburse.
        MyLoanDetailFragment approved = openDetail(mine, "9101");
        waitUntil("the disburse button", () -> text(approved, R.id.btnSubmit).equals(loan.getString(R.string.disburse)));
        click(approved, R.id.btnSubmit);
        // The fee dialog is whatever dialog was shown last after the click; "2" goes into its
        // other-fee field.
        android.app.Dialog fees = ShadowDialog.getLatestDialog();
        ((TextView) fees.findViewById(R.id.etOtherFee)).setText("2");
        tap(fees.findViewById(R.id.btnSubmit));
        // The short idle lets the fee submission run before the confirmation is answered;
        // signIfAsked then handles a password prompt if the app shows one.
        idle(100);
        yes();
        signIfAsked();
        // 2% of the loan's 1,200 is set as the admin fee and the loan waits for disbursement
        waitUntil("the fee set", () -> "pending_disburse".equals(LoanActionRoutes.field("9101", "status")));
        // 1,200 × 2 / 100 = 24, kept with two decimals as "24.00".
        assertEquals("24.00", LoanActionRoutes.field("9101", "admin_fee"));
        // The toast is the back end's reply, so finding the amount in it shows the reply reached
        // the screen.
        waitUntil("the back end's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("24.00"));

        // the summary row of a loan pending disbursement opens the disbursement screen
        MyLoanDetailFragment pending = openDetail(mine, "9101");
        ListView rows = pending.getView().findViewById(R.id.lv);
        // A row is built from the adapter first, to check it carries btnDisburse, before the row
        // actually shown on screen is tapped.
        waitUntil("the disburse row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                && rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnDisburse) != null);
        tap(shownRow(rows, 0).findViewById(R.id.btnDisburse));
        // RepaymentJobTest.top finds the disbursement screen, and shown waits until it is resumed
        // and on top of the tab.
        LoanDisbursementFragment disburse = shown(RepaymentJobTest.top(LoanDisbursementFragment.class));
        waitUntil("the borrower's share", () -> textOf(disburse.getView()).contains("Warung Sari Rasa"));
        click(disburse, R.id.btnConfirm);
        // The success dialog is added to the disbursement screen's child fragment manager under
        // this exact tag, so the lookup fails if the tag changes.
        waitUntil("the loan disbursed", () -> disburse.getChildFragmentManager().findFragmentByTag("SuccessfulDisburseDialogFragment") != null);
        SuccessfulDisburseDialog done = (SuccessfulDisburseDialog) disburse.getChildFragmentManager().findFragmentByTag("SuccessfulDisburseDialogFragment");
        waitUntil("the success dialog", () -> done.getDialog() != null && done.getDialog().isShowing());
        assertEquals("current", LoanActionRoutes.field("9101", "status"));
        tap(done.getDialog().findViewById(R.id.btnConfirm));
        // being repaid now: 1,200 at 12% flat over 6 months, 1,272 outstanding
        LoanDetailFragment servicing = RepaymentJobTest.openServicing(mine, "9101");
        waitUntil("the schedule's total", () -> text(servicing, R.id.tv_outstanding).contains("1,272"));
    }

    @Test
    public void rejectAnApplicationAndDefaultALateLoan() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);

        // Loan 9105 is an application, and its reject action sits on btnDelete.
        MyLoanDetailFragment detail = openDetail(mine, "9105");
        waitUntil("the reject button", () -> text(detail, R.id.btnDelete).equals(loan.getString(R.string.slide_status_reject)));
        click(detail, R.id.btnDelete);
        // The reject dialog is a child of the detail screen under this tag; it is looked up right
        // after the click, before its dialog exists.
        RejectLoanDialogFragment reject = (RejectLoanDialogFragment) detail.getChildFragmentManager().findFragmentByTag("MyLoanRejectProjectDialogFragment");
        waitUntil("the reject dialog", () -> reject.getDialog() != null);
        ((CheckBox) reject.getDialog().findViewById(R.id.cbLoanInfo)).setChecked(true);
        // Leading, trailing and repeated spaces are typed on purpose; the remark asserted below
        // shows them collapsed to single spaces and trimmed.
        reject.getLoanInfoInput().setText("  The   shop's stock   is not listed. ");
        tap(reject.getDialog().findViewById(R.id.btnConfirm));
        waitUntil("the loan rejected", () -> "rejected".equals(LoanActionRoutes.field("9105", "status"))
                && !FragmentRegistry.myLoansTabFragments.contains(detail));
        // the reason goes out tidied under its section's header
        assertEquals(loan.getString(R.string.loan_information) + "\n\nThe shop's stock is not listed.", LoanActionRoutes.field("9105", "remarks"));

        LoanDetailFragment late = RepaymentJobTest.openServicing(mine, "9104");
        // On late loan 9104 the statement button is relabelled as the default action.
        waitUntil("the default button", () -> text(late, R.id.btnViewStatement).equals(loan.getString(R.string.default_)));
        click(late, R.id.btnViewStatement);
        // Unlike the reject dialog, this dialog is on the detail's own fragment manager, under the
        // tag "blur_sample".
        DefaultLoanDialog sure = (DefaultLoanDialog) late.getFragmentManager().findFragmentByTag("blur_sample");
        waitUntil("the default dialog", () -> sure.getDialog() != null);
        ((CheckBox) sure.getDialog().findViewById(R.id.cbInfo)).setChecked(true);
        sure.getMessageInput().setText("Borrower moved away");
        tap(sure.getDialog().findViewById(R.id.btnCreate));
        waitUntil("the loan defaulted", () -> "defaulted".equals(LoanActionRoutes.field("9104", "status")));
        // The alert must contain the defaulted_at value the back end stored, so the date shown
        // comes from the back end's answer.
        waitUntil("the back end's date", () -> alertMessage().contains(LoanActionRoutes.field("9104", "defaulted_at")));
        // back on my loans, the app turns to its closed tab (a pending turn would otherwise move a later test's tabs)
        MyLoansFragment list = LoanTesting.top(() -> FragmentRegistry.myLoansTabFragments, MyLoansFragment.class);
        // Both the static pendingNavigation flag being cleared and page 3 being current must hold
        // before the test ends.
        waitUntil("the closed tab", () -> !MyLoansFragment.pendingNavigation
                && ((ViewPager) list.getView().findViewById(R.id.viewpager)).getCurrentItem() == 3);
    }

    @Test
    public void rateTheBorrowerOfARepaidLoan() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);
        LoanDetailFragment repaid = RepaymentJobTest.openServicing(mine, "9112");
        String title = loan.getString(R.string.rate_borrowers);
        // A one-element array lets the polling lambda keep the row index it found.
        final int[] at = {-1};
        // The assignment inside the condition records the index on every poll, so at[0] holds the
        // last match when the wait ends.
        waitUntil("the rate row", () -> (at[0] = indexOf(listRows(repaid, R.id.lv2), title)) >= 0);
        ListView rows = repaid.getView().findViewById(R.id.lv2);
        tapItem(rows, at[0]);

        // no rating yet: the app asks for stars and a remark (once more when a cached answer came first: the last shows on top)
        awaitRequests();
        waitUntil("the rating dialog", () -> repaid.getChildFragmentManager().findFragmentByTag("blur_sample") instanceof RateBorrowerDialog
                && ((RateBorrowerDialog) repaid.getChildFragmentManager().findFragmentByTag("blur_sample")).getDialog() != null);
        RateBorrowerDialog rate = (RateBorrowerDialog) repaid.getChildFragmentManager().findFragmentByTag("blur_sample");
        // Child 3 of the rating bar is the fourth star, so the rating sent is 4 and the average
        // over this one loan is 4.0.
        tap(rate.getRatingBar().getChildAt(3));
        rate.getMessageInput().setText("Repaid every instalment on time");
        tap(rate.getDialog().findViewById(R.id.btnCreate));
        // the back end keeps the rating and averages the borrower's ratings
        waitUntil("the back end's average", () -> alertMessage().contains("averages 4.0 stars over 1 loan"));
        // After the rating, the app shows the list of ratings, and the new remark must appear in
        // it.
        RateBorrowerFragment ratings = shown(RepaymentJobTest.top(RateBorrowerFragment.class));
        waitUntil("the rating listed", () -> indexOf(listRows(ratings, R.id.lv), "Repaid every instalment on time") >= 0);
    }

    @Test
    public void fundraiseRowTellsTheBackEndsInfo() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoanDetailFragment detail = openDetail(LoanTesting.page(loan, MyLoansTabFragment.class, 2), "9111");
        final int[] at = {-1};
        // The fundraise row is the one whose text contains the raised amount "1,000.00".
        waitUntil("the fundraise row", () -> (at[0] = indexOf(listRows(detail, R.id.lv), "1,000.00")) >= 0);
        // Pending requests finish before the tap, so a late answer cannot redraw the list under
        // it.
        awaitRequests();
        tapItem(detail.getView().findViewById(R.id.lv), at[0]);
        // the info's message is a JSON object: its content's HTML is the dialog's text
        waitUntil("the fundraise details", () -> detail.getFragmentManager().findFragmentByTag("blur_sample") instanceof BlurDialogFragment
                && ((BlurDialogFragment) detail.getFragmentManager().findFragmentByTag("blur_sample")).getDialog() != null);
        BlurDialogFragment info = (BlurDialogFragment) detail.getFragmentManager().findFragmentByTag("blur_sample");
        // The text is read from the dialog's whole window, so it is found wherever the dialog lays
        // it out.
        assertTrue(textOf(info.getDialog().getWindow().getDecorView()).contains("of your loans are raising funds"));
    }

    /**
     * Returns the index of the first row whose text contains part, or -1 when none does, including
     * for an empty list; a substring match, so a title also matches longer row text.
     */
    static int indexOf(java.util.List<String> rows, String part) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(part)) return i;
        return -1;
    }

    /** Opens a loan's detail as its row in the my-loans list does. */
    static MyLoanDetailFragment openDetail(MyLoansTabFragment mine, String loanId) {
        // Built the way a list row builds it: navigator, the loan parsed from the back end's list
        // row JSON, and a fixed source id, before it is added to the tab.
        MyLoanDetailFragment fra = new MyLoanDetailFragment();
        fra.setNavigator(mine);
        fra.setMyLoanResult(new Gson().fromJson(LoanActionRoutes.listRow(loanId), Result.class));
        fra.setSourceId(998802);
        mine.addFragment(fra);
        return shown(fra);
    }

    static <T extends Fragment> T shown(T screen) {
        // Shown means resumed, with a view, and the last entry in the my-loans registry, that is,
        // the top of the tab.
        waitUntil(screen.getClass().getSimpleName(), () -> screen.isResumed() && screen.getView() != null
                && FragmentRegistry.myLoansTabFragments.get(FragmentRegistry.myLoansTabFragments.size() - 1) == screen);
        // The idle after the wait gives the screen's first loads time to run before the caller
        // reads it.
        idle(300);
        return screen;
    }

    /** Types the agent's password when the app asks for it before a money action. */
    static void signIfAsked() {
        // The idle comes first because the password prompt may open only after the preceding
        // action is processed.
        idle(300);
        // Acts only when the latest dialog is a showing MaterialDialog; otherwise nothing is typed
        // or tapped.
        if (ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()) {
            MaterialDialog pin = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((TextView) pin.getCustomView().findViewById(R.id.etPassword)).setText("Passw0rd!");
            tap(pin.getActionButton(DialogAction.POSITIVE));
            idle(100);
        }
    }

    static void yes() {
        // Waits for a showing alert, then taps its positive button and idles so the handler runs
        // before the caller goes on.
        waitUntil("a confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Button b = d.getButton(DialogInterface.BUTTON_POSITIVE);
        tap(b);
        idle(100);
    }
}
