/*
 * Runs the organizer's profile edit end to end against the BackendStandIn back end. LoanTesting
 * opens the loan section and selects pager page 4, and the profile screen inside it is read first.
 * The edit screen is then taken from the top of FragmentRegistry.profileTabFragments, filled in
 * and saved, and the profile now on top of that same stack is read back. Each step waits on what
 * the views show, so the order of open, edit, save and read must hold.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.LoanOrganizerEditFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.LoanOrganizerProfileFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.ProfileTabFragment;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The organizer's profile, edited and saved, shows what the back end stored. */
@RunWith(RobolectricTestRunner.class)
public class OrganizerProfileJobTest {

    /**
     * Runs once for the class, before any test, so that every sign-in and profile request below
     * gets an answer.
     */
    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void organizerEditsTheProfile() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        LoanOrganizerProfileFragment profile = child(LoanTesting.page(loan, ProfileTabFragment.class, 4), LoanOrganizerProfileFragment.class);
        // The company name showing also proves the profile's answer has arrived before the edit
        // button is tapped.
        waitUntil("the profile", () -> text(profile, R.id.tvCompanyName).equals("Demo Agent"));
        // the name stays (other screens show it); the story, mission, reason and company size change
        tap(profile.getView().findViewById(R.id.tvRightTitle));

        LoanOrganizerEditFragment edit = LoanTesting.top(() -> FragmentRegistry.profileTabFragments, LoanOrganizerEditFragment.class);
        // The spinner's four sizes must be loaded first, because setSelection(1) below can only
        // pick the second entry once it exists. That entry is the one the saved view must show as
        // 11-50.
        waitUntil("the company sizes", () -> sizes(edit).getAdapter() != null && sizes(edit).getAdapter().getCount() == 4);
        type(edit, R.id.etAlias, "Demo Agent");
        type(edit, R.id.etLoanOrganizerStory, "We lend to smallholder farmers.");
        type(edit, R.id.etMission, "Fair credit for every village.");
        type(edit, R.id.etReason, "Slide reaches our borrowers.");
        sizes(edit).setSelection(1);
        click(edit, R.id.tvRightTitle);

        // The profile is looked up again on the tab's stack instead of reusing profile, so the
        // checks read whichever profile screen is on top after saving.
        LoanOrganizerProfileFragment saved = LoanTesting.top(() -> FragmentRegistry.profileTabFragments, LoanOrganizerProfileFragment.class);
        waitUntil("the saved profile", () -> saved.getView() != null && text(saved, R.id.tvCompanySize).equals("11-50"));
        // The size check passes as soon as one field shows, and the full text below is read only
        // once without waiting, so the other fields get a short moment to be drawn.
        idle(500);
        // Runs of newlines are folded into one, so the expected headings and values match however
        // many empty text views lie between them.
        String shown = textOf(saved.getView()).replaceAll("\n+", "\n");
        assertTrue(shown, shown.contains("Demo Agent's Story\nWe lend to smallholder farmers.\nMission\nFair credit for every village.")
                && shown.contains("Why slide works with Demo Agent\nSlide reaches our borrowers."));
    }

    /**
     * The spinner is looked up on every call, so each poll above sees the edit screen's current
     * view.
     */
    private static Spinner sizes(LoanOrganizerEditFragment edit) {
        return edit.getView().findViewById(R.id.spCompanySize);
    }
}
