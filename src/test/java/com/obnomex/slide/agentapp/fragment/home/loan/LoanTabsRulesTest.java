/*
 * Checks rules of the loan tabs through the UI under Robolectric, against BackendStandIn, which is
 * started once for the class. Each test opens SuperLoanActivity with LoanTesting.openLoan, reaches
 * a page fragment by class and tab index, and waits for asynchronous data before acting. The two
 * helpers at the end read the outer ViewPager of LoanTabsFragment and run a my-loans search by
 * typing text and then firing the keyboard search action. The profile test checks that a failed
 * validation leaves the edit fragment last in FragmentRegistry.profileTabFragments and writes
 * nothing to the agents table.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.LoanOrganizerEditFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.LoanOrganizerProfileFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.ProfileTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.overview.LoanOverviewFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.overview.OverviewFragment;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** Rules of the loan tabs: searching my loans by name, an overview card's "View all", the organizer profile's required fields. */
@RunWith(RobolectricTestRunner.class)
public class LoanTabsRulesTest {

    @BeforeClass
    public static void startBackEnd() {
        // Runs once for the class; all three tests read the same back-end data.
        BackendStandIn.startAndConfigure();
    }

    /** A search by loan name reports the stand-in's match count, or "0 result for" the text when nothing matches. */
    @Test
    public void myLoansSearchReportsMatchesOrNone() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansFragment mine = child(LoanTesting.page(loan, MyLoansTabFragment.class, 2), MyLoansFragment.class);
        MyLoansFragment2 applications = LoanTesting.shownTab(mine);
        waitUntil("the application loans", () -> LoanTesting.loanNames(applications).contains("Bengkel Motor Jaya|"));

        // zzz matches no loan name, so the result line reads "0 result for 'zzz'" and the list is
        // emptied.
        search(applications, "zzz");
        waitUntil("no match", () -> text(applications, R.id.tvSearchResultFound).equals("0 result for 'zzz'")
                && LoanTesting.loanNames(applications).isEmpty());
        // The result line stays visible when nothing is found.
        assertEquals(View.VISIBLE, applications.getView().findViewById(R.id.tvSearchResultFound).getVisibility());

        // The upper-case MOTOR matches Bengkel Motor Jaya; exactly one match gives "1 loans
        // found".
        search(applications, "MOTOR");
        waitUntil("one match", () -> text(applications, R.id.tvSearchResultFound).equals("1 loans found")
                && LoanTesting.loanNames(applications).equals("Bengkel Motor Jaya|"));
    }

    /** "View all" on an overview card switches to My loans and selects that card's tab (here: closed). */
    @Test
    public void viewAllOpensTheCardsTabOfMyLoans() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        OverviewFragment overview = child(LoanTesting.page(loan, LoanOverviewFragment.class, 1), OverviewFragment.class);
        Fragment closed = overview.getChildFragmentManager().findFragmentById(R.id.fragClosedLoans);
        // Waiting for an amount ending in SGD ensures the card has its data before View all is
        // pressed.
        waitUntil("the closed card", () -> text(closed, R.id.tvApplicationNo).endsWith("SGD"));
        MyLoansFragment mine = child(LoanTesting.page(loan, MyLoansTabFragment.class, 2), MyLoansFragment.class);
        // My loans is filled first, so its inner ViewPager exists when View all selects a tab in
        // it.
        waitUntil("the loan tabs", () -> LoanTesting.loanNames(LoanTesting.shownTab(mine)).length() > 0);
        // Starting on page 1 (overview) makes the move to page 2 observable.
        tabs(loan).setCurrentItem(1);

        click(closed, R.id.btnViewAll);
        // idle(500) lets both page switches finish before the current items are read.
        idle(500);
        assertEquals(2, tabs(loan).getCurrentItem());
        // Inside my loans, index 3 of the inner pager is the closed tab.
        assertEquals(3, ((ViewPager) mine.getView().findViewById(R.id.viewpager)).getCurrentItem());
        MyLoansFragment2 closedTab = LoanTesting.shownTab(mine);
        waitUntil("the closed loans", () -> LoanTesting.loanNames(closedTab).contains("Toko Kelontong Budi|"));
    }

    /** Save sends nothing while a field of the profile is blank; the blank field shows why. */
    @Test
    public void organizerProfileNeedsEveryField() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        // Profile is page index 4 of the loan tabs.
        LoanOrganizerProfileFragment profile = child(LoanTesting.page(loan, ProfileTabFragment.class, 4), LoanOrganizerProfileFragment.class);
        waitUntil("the profile", () -> text(profile, R.id.tvCompanyName).equals("Demo Agent"));
        // tvRightTitle opens the edit screen here and acts as Save on the edit screen below.
        click(profile, R.id.tvRightTitle);
        // LoanTesting.top finds the edit fragment through FragmentRegistry.profileTabFragments;
        // the last assertions check it is still that list's final entry.
        LoanOrganizerEditFragment edit = LoanTesting.top(() -> FragmentRegistry.profileTabFragments, LoanOrganizerEditFragment.class);
        // Fields are typed only after the company size spinner has an adapter, so the edit screen
        // has finished loading.
        waitUntil("the company sizes", () -> ((Spinner) edit.getView().findViewById(R.id.spCompanySize)).getAdapter() != null);
        type(edit, R.id.etAlias, "Demo Agent");
        type(edit, R.id.etLoanOrganizerStory, "A story never saved.");
        // Only the mission is left blank while the other fields get text, so the expected error
        // belongs to that field alone.
        type(edit, R.id.etMission, "");
        type(edit, R.id.etReason, "A reason never saved.");
        click(edit, R.id.tvRightTitle);
        // idle(1000) gives any save request time to run, so the agents check below would see it if
        // one were sent.
        idle(1000);

        assertNotNull(((TextView) edit.getView().findViewById(R.id.etMission)).getError());
        // The filled reason field carries no error, so only the blank field is marked.
        assertNull(((TextView) edit.getView().findViewById(R.id.etReason)).getError());
        // The edit fragment is still the last of profileTabFragments, so the failed save did not
        // close the screen.
        assertSame(edit, FragmentRegistry.profileTabFragments.get(FragmentRegistry.profileTabFragments.size() - 1));
        // The story text typed only in this test is absent from the agents table, so nothing was
        // saved.
        assertFalse(BackendStandIn.table("agents").contains("A story never saved."));
    }

    /**
     * Returns the outer pager of LoanTabsFragment, whose page indexes are used above: 1 overview,
     * 2 my loans, 4 profile.
     */
    private static ViewPager tabs(SuperLoanActivity loan) {
        return screen(loan, LoanTabsFragment.class).getView().findViewById(R.id.viewpager);
    }

    /**
     * Typing alone does not search; the IME search action on etSearch starts it, as the keyboard's
     * search key would.
     */
    private static void search(MyLoansFragment2 tab, String text) {
        type(tab, R.id.etSearch, text);
        ((TextView) tab.getView().findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
