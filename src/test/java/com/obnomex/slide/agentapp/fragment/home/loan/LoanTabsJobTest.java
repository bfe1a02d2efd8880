/*
 * Drives the loan screens end to end under Robolectric against BackendStandIn, which is started
 * once for the class. LoanTesting.openLoan opens SuperLoanActivity and LoanTesting.page picks a
 * tab page by class and index (1 overview, 2 my loans). child and shownTab then reach the inner
 * fragment whose views are read or tapped. Data arrives asynchronously, so each check waits on
 * rendered text with waitUntil rather than asserting at once. The second test edits a shared menu
 * table and puts the row back in a finally block.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.overview.LoanOverviewFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.overview.OverviewFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendStandIn;

/** The loan tile opens the loan tabs; the overview cards and my loans by state. */
@RunWith(RobolectricTestRunner.class)
public class LoanTabsJobTest {

    @BeforeClass
    public static void startBackEnd() {
        // @BeforeClass runs once before the tests of this class, so both tests share one
        // configured back end and its data.
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void overviewAndMyLoansByState() {
        SuperLoanActivity loan = LoanTesting.openLoan();

        // overview: the closed card sums the organizer's repaid loans, then counts them
        OverviewFragment overview = child(LoanTesting.page(loan, LoanOverviewFragment.class, 1), OverviewFragment.class);
        // Both cards are child fragments of OverviewFragment, found by their container ids.
        Fragment closed = overview.getChildFragmentManager().findFragmentById(R.id.fragClosedLoans);
        Fragment fresh = overview.getChildFragmentManager().findFragmentById(R.id.fragNewLoans);
        // The wait also requires a non-zero height, so the card has been laid out and not only
        // filled in. By default the closed card shows an amount.
        waitUntil("the closed loans' total", () -> closed.getView().getHeight() > 0 && text(closed, R.id.tvApplicationNo).equals("SGD 800.00 SGD"));
        assertTrue(textOf(fresh.getView()).contains("Fundraising\nSGD 2,500.00 SGD"));
        // Switching the card to by-number replaces the amount with the count of closed loans, here
        // 1.
        click(closed, R.id.rdByNumber);
        waitUntil("the closed loans' count", () -> text(closed, R.id.tvApplicationNo).equals("1"));

        // my loans: the application tab lists the loans under review and the drafts (ones no other test moves on)
        MyLoansFragment mine = child(LoanTesting.page(loan, MyLoansTabFragment.class, 2), MyLoansFragment.class);
        // The tab that my loans shows first is the applications tab.
        MyLoansFragment2 applications = LoanTesting.shownTab(mine);
        // As the single-result check further down shows, each name in loanNames ends with "|".
        // Matching with the bar therefore matches the whole name.
        waitUntil("the application loans", () -> LoanTesting.loanNames(applications).contains("Toko Roti Melati|")
                && LoanTesting.loanNames(applications).contains("Bengkel Motor Jaya|"));

        // servicing: the row shows what the borrower repaid of the schedule and what is left
        SmartTabLayout strip = mine.getView().findViewById(R.id.smarttab);
        // Index 2 of the strip is the servicing tab.
        tap(strip.getTabAt(2));
        MyLoansFragment2 servicing = LoanTesting.shownTab(mine);
        // The lower-case "kopi" still finds Kedai Kopi Senja.
        type(servicing, R.id.etSearch, "kopi");
        ((TextView) servicing.getView().findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search runs on the keyboard search action, not on typing. Waiting on both the count
        // text and the list avoids reading a list from before the search.
        waitUntil("the search result", () -> text(servicing, R.id.tvSearchResultFound).equals("1 loans found")
                && LoanTesting.loanNames(servicing).equals("Kedai Kopi Senja|"));
        ListView list = servicing.getView().findViewById(R.id.lv);
        // The row is built straight from the adapter at position 0, so its text is read without
        // depending on the ListView having laid out its children.
        String row = textOf(list.getAdapter().getView(0, null, list));
        // The row text is the failure message, so a mismatch shows what was rendered. The row must
        // show 212.00 repaid and 424.00 outstanding.
        assertTrue(row, row.contains("SGD 212.00 SGD\nRepaid") && row.contains("SGD 424.00 SGD\nOutstanding"));
    }

    @Test
    public void withoutTheParametersTabTheFourthTabIsTheProfile() {
        // the menu access grants no parameters tab (show_param), for this test only
        com.google.gson.JsonArray menu = ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "table",
                ReflectionHelpers.ClassParameter.from(String.class, "access_control_menu"));
        // The table is reached by name through reflection; the show_param row is kept so it can be
        // put back afterwards.
        com.google.gson.JsonElement param = null;
        for (com.google.gson.JsonElement row : menu) if (row.getAsJsonObject().get("code").getAsString().equals("show_param")) param = row;
        // The shared table is changed while holding the store's monitor, so the change does not
        // interleave with other code that locks the same store.
        synchronized (BackendStandIn.store()) {
            menu.remove(param);
        }
        // The finally block restores the row even if opening the screen or the assertion fails,
        // since the table lives for the whole test class.
        try {
            SuperLoanActivity loan = LoanTesting.openLoan();
            SmartTabLayout strip = screen(loan, LoanTabsFragment.class).getView().findViewById(R.id.smarttab);
            // Index 3 is the fourth tab; without the parameters tab, Profile moves into that slot.
            assertEquals("Profile", ((TextView) strip.getTabAt(3).findViewById(R.id.tvTabName)).getText().toString());
        } finally {
            synchronized (BackendStandIn.store()) {
                menu.add(param);
            }
        }
    }
}
