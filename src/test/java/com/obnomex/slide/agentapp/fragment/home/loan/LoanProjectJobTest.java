/*
 * Covers the project screens reached from a loan: a servicing loan's investors and project
 * account, a group's read-only detail, the group terms form with its borrower picker, the ratings
 * of a defaulted group's members, and building a draft group's business profile, second member,
 * name and rules. Screens are opened through RepaymentJobTest.openServicing or
 * LoanDetailJobTest.openDetail, found with RepaymentJobTest.top and waited on with
 * LoanDetailJobTest.shown. Results are checked in screen text and in the loan's fields in
 * LoanActionRoutes. lookUp fills the customer look-up screen, and tapProjectRow taps a row of a
 * loan's project list by its title.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.applidium.headerlistview.HeaderListView;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.PayBillJobTest;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BorrowerDetailsFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BusinessProfileFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanProjectDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupRulesFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDetailFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanInvestorFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanRatingFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanStatementFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoanDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoanStatementFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.RateBorrowerFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicImagePickerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;
import stubs.server.LoanActionRoutes;

/** A loan's investors and project account; a group's project detail, rules and ratings. */
@RunWith(RobolectricTestRunner.class)
public class LoanProjectJobTest {

    /**
     * Starts and configures the back end once, before any test in the class, so every test reads
     * the same stored loans.
     */
    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void investorsAndProjectAccount() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);
        // Loan 9114 is a servicing loan, so its detail lists its project rows.
        LoanDetailFragment detail = RepaymentJobTest.openServicing(mine, "9114");
        tapProjectRow(detail, loan.getString(R.string.loan_information));

        // three investments by two investors from two countries
        LoanInvestorFragment investors = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanInvestorFragment.class));
        waitUntil("the investors", () -> text(investors, R.id.tvNumInvestors).equals("2"));
        assertEquals("2", text(investors, R.id.tvNumCountries));
        // Back must return to the same detail, which shown confirms by waiting until it is on top
        // again.
        loan.onBackPressed();
        LoanDetailJobTest.shown(detail);

        // the project account: the investors' money in, the disbursement out, the borrower's repayments in
        click(detail, R.id.tvViewStatement);
        LoanStatementFragment statement = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanStatementFragment.class));
        MyLoanStatementFragment project = child(statement, MyLoanStatementFragment.class);
        // The account's rows sit in a HeaderListView tagged "hlv", whose inner ListView holds the
        // rows.
        ListView rows = ((HeaderListView) project.getView().findViewWithTag("hlv")).getListView();
        // Waiting for the disbursement row means the account's rows have loaded before they are
        // read.
        waitUntil("the project account", () -> PayBillJobTest.rows(rows).contains("Disbursement to borrowers"));
        String shown = PayBillJobTest.rows(rows);
        assertTrue(shown, shown.contains("Investment by Ana Reyes\nSGD 200.00 SGD"));
        // Money leaving the account shows with a minus sign, while investments show without one.
        assertTrue(shown, shown.contains("Disbursement to borrowers\n-SGD 600.00 SGD"));
    }

    @Test
    public void aServicingGroupsDetailIsReadOnly() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);
        // Loan 9103 belongs to a group, so its borrowers row opens the group's detail.
        LoanDetailFragment detail = RepaymentJobTest.openServicing(mine, "9103");
        tapProjectRow(detail, loan.getString(R.string.borrowers));

        // the group's members and what they borrowed together (600 + 400)
        GroupLoanProjectDetailFragment group = LoanDetailJobTest.shown(RepaymentJobTest.top(GroupLoanProjectDetailFragment.class));
        // The member count text begins with the number, here 2.
        waitUntil("the group", () -> text(group, R.id.tvMember).startsWith("2 "));
        assertEquals("Kelompok Tani Maju", text(group, R.id.etName));
        // The total is 600 + 400 = 1,000.00.
        assertTrue(text(group, R.id.tvTotalLoanAmountValue), text(group, R.id.tvTotalLoanAmountValue).contains("1,000.00"));
        String members = PayBillJobTest.rows(group.getView().findViewById(R.id.elv));
        assertTrue(members, members.contains("Budi Santoso") && members.contains("Maria Santos"));

        // a servicing loan's group is read only: no Rules action, and its name and meeting point are locked
        assertEquals(android.view.View.GONE, group.getView().findViewById(R.id.tvRightTitle).getVisibility());
        assertFalse(group.getView().findViewById(R.id.etName).isEnabled() || group.getView().findViewById(R.id.etMeetingPoint).isEnabled());
    }

    @Test
    public void theGroupsTermsListEachMember() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        // openDetail gives the project rows of loan 9103, which include its loan term row.
        MyLoanDetailFragment project = LoanDetailJobTest.openDetail(LoanTesting.page(loan, MyLoansTabFragment.class, 2), "9103");
        waitUntil("the project's rows", () -> CreateLoanJobTest.rows(project).contains(loan.getString(R.string.loan_term)));
        CreateLoanJobTest.tapRowWith(project, loan.getString(R.string.loan_term));

        // the terms form of a group: its borrower picker holds the overview and each member
        LoanDetailFragment2 terms = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanDetailFragment2.class));
        // The picker is a private field of the terms screen, so it is read by reflection.
        ListView picker = ReflectionHelpers.getField(terms, "borrowerListView2");
        // Three entries: the group's overview and its two members, so index 2 is the second
        // member.
        waitUntil("the group's members", () -> picker.getAdapter() != null && picker.getAdapter().getCount() == 3);
        assertTrue(textOf(picker.getAdapter().getView(2, null, picker)).contains("Maria Santos"));
    }

    @Test
    public void theGroupsTermsOpenOnTheOverviewSchedule() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoanDetailFragment project = LoanDetailJobTest.openDetail(LoanTesting.page(loan, MyLoansTabFragment.class, 2), "9103");
        waitUntil("the project's rows", () -> CreateLoanJobTest.rows(project).contains(loan.getString(R.string.loan_term)));
        CreateLoanJobTest.tapRowWith(project, loan.getString(R.string.loan_term));

        // the picker starts on the group's overview, and the group's schedule is shown under it
        LoanDetailFragment2 terms = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanDetailFragment2.class));
        android.widget.ExpandableListView schedule = terms.getView().findViewById(R.id.expendlv);
        waitUntil("the group's schedule", () -> schedule.getExpandableListAdapter() != null && schedule.getExpandableListAdapter().getGroupCount() > 0);
        // The currently chosen borrower's label is a private field, read by reflection.
        assertEquals(loan.getString(R.string.group_overview), ((TextView) ReflectionHelpers.getField(terms, "currentBorrowerText")).getText().toString());
    }

    @Test
    public void ratingsOfADefaultedGroupsMembers() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        MyLoansTabFragment mine = LoanTesting.page(loan, MyLoansTabFragment.class, 2);
        // Loan 9115 is a defaulted group loan, shown by the project balance reading the defaulted
        // label.
        LoanDetailFragment detail = RepaymentJobTest.openServicing(mine, "9115");
        waitUntil("the defaulted group", () -> text(detail, R.id.tvProjectBalance).equals(loan.getString(R.string.defaulted)));
        awaitRequests(); // the screen's last answer shows its content from the top
        click(detail, R.id.btnGroupRateBorrower);

        // every member is listed: the one rated with her stars and remark, the other not yet rated
        RateBorrowerFragment2 ratings = LoanDetailJobTest.shown(RepaymentJobTest.top(RateBorrowerFragment2.class));
        // Rows are read again on each check, and two rows mean both members are listed.
        waitUntil("the members' ratings", () -> listRows(ratings, R.id.lv).size() == 2);
        assertTrue(listRows(ratings, R.id.lv).get(0), listRows(ratings, R.id.lv).get(0)
                .startsWith("Maria Santos\nStopped repaying after the harvest failed\n"));
        assertTrue(listRows(ratings, R.id.lv).get(1), listRows(ratings, R.id.lv).get(1).startsWith("Budi Santoso\n"));
    }

    @Test
    public void rateTheMembersOfAnUnratedGroup() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        // Loan 9117 is a defaulted group that has no ratings yet.
        LoanDetailFragment detail = RepaymentJobTest.openServicing(LoanTesting.page(loan, MyLoansTabFragment.class, 2), "9117");
        waitUntil("the defaulted group", () -> text(detail, R.id.tvProjectBalance).equals(loan.getString(R.string.defaulted)));
        awaitRequests(); // the screen's last answer shows its content from the top
        click(detail, R.id.btnGroupRateBorrower);

        // nobody is rated yet: each member gets stars (4 and 5) and a remark, sent together
        LoanRatingFragment rate = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanRatingFragment.class));
        ListView rows = rate.getView().findViewById(R.id.lv);
        waitUntil("the members", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            android.view.View row = shownRow(rows, i);
            // Child 3 + i of each rating bar: row 0 gets the fourth star (rating 4) and row 1 gets
            // the fifth (rating 5), matching the stored ratings checked below.
            tap(((com.hedgehog.ratingbar.RatingBar) row.findViewById(R.id.rbBorrower)).getChildAt(3 + i));
            ((android.widget.TextView) row.findViewById(R.id.etMessage)).setText("Member " + i);
        }
        // A single action sends both members' ratings.
        click(rate, R.id.tvRightTitle);
        // The borrowers field is stored JSON, in which each rating is kept as a string.
        waitUntil("the ratings stored", () -> LoanActionRoutes.field("9117", "borrowers").contains("\"rating\":\"4\"")
                && LoanActionRoutes.field("9117", "borrowers").contains("\"rating\":\"5\""));
        // After the ratings are saved, the app shows the ratings list.
        LoanDetailJobTest.shown(RepaymentJobTest.top(RateBorrowerFragment2.class));
    }

    /**
     * A draft's first borrower (looked up) gets a business profile, its photo uploaded first, that is saved and shown
     * again; a second member added from the borrower's screen (its group rules, then a look-up) joins the group.
     */
    @Test
    public void aBorrowersBusinessProfileAndASecondMember() throws Exception {
        SuperLoanActivity loan = LoanTesting.openLoan();
        // Loan 9113 is a draft with no borrowers yet, so its borrower row leads to the look-up
        // screen.
        MyLoanDetailFragment project = LoanDetailJobTest.openDetail(LoanTesting.page(loan, MyLoansTabFragment.class, 2), "9113");
        waitUntil("the project's rows", () -> CreateLoanJobTest.rows(project).contains(loan.getString(R.string.borrower)));
        CreateLoanJobTest.tapRowWith(project, loan.getString(R.string.borrower));
        // Clearing the toasts first means the null check below sees only toasts raised during the
        // look-up.
        org.robolectric.shadows.ShadowToast.reset();
        lookUp(loan, "budi@example.com", "CU0002001", "05", R.string.may);
        BorrowerDetailsFragment borrower = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerDetailsFragment.class));
        waitUntil("the borrower's sections", () -> CreateLoanJobTest.rows(borrower).contains(loan.getString(R.string.business_profile)));
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the loan had no borrower list yet: no error
        CreateLoanJobTest.tapRowWith(borrower, loan.getString(R.string.business_profile));

        // the business profile: its photo, its name and the form's fields
        BusinessProfileFragment profile = LoanDetailJobTest.shown(RepaymentJobTest.top(BusinessProfileFragment.class));
        List<Fragment> fields = new ArrayList<>();
        // The list is rebuilt on each poll from the fragments that have a view and a tag starting
        // with BUSINESS_PROFILE, until there are six.
        waitUntil("the profile's fields", () -> {
            fields.clear();
            for (Fragment f : loan.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && String.valueOf(f.getTag()).startsWith("BUSINESS_PROFILE")) fields.add(f);
            }
            return fields.size() == 6;
        });
        // Field 0 is the image picker, as the cast below relies on.
        click(fields.get(0), R.id.LLPhoto);
        LoanTesting.pickFromGallery(loan, "shop");
        waitUntil("the photo uploaded", () -> ((DynamicImagePickerFragment) fields.get(0)).getUploadedImage() != null);
        // Fields 2 to 4 take the name, the type and a number; fields 1 and 5 are left as they are.
        CreateLoanJobTest.fill(fields.get(2), R.id.et, "Warung Budi");
        CreateLoanJobTest.fill(fields.get(3), R.id.et, "Retail");
        CreateLoanJobTest.fill(fields.get(4), R.id.et, "7");
        click(profile, R.id.tvSave);
        BorrowerDetailsFragment back = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerDetailsFragment.class));
        // Checked right after the borrower screen returns, so the saved profile must already be in
        // the loan's stored borrowers by then.
        assertTrue(LoanActionRoutes.field("9113", "borrowers"), LoanActionRoutes.field("9113", "borrowers").contains("\"business_name\":\"Warung Budi\""));
        waitUntil("the borrower's sections", () -> CreateLoanJobTest.rows(back).contains(loan.getString(R.string.business_profile)));
        CreateLoanJobTest.tapRowWith(back, loan.getString(R.string.business_profile));
        BusinessProfileFragment again = LoanDetailJobTest.shown(RepaymentJobTest.top(BusinessProfileFragment.class));
        waitUntil("the saved profile", () -> textOf(again.getView()).contains("Warung Budi\n") && textOf(again.getView()).contains("Retail\n"));
        loan.onBackPressed();

        // a second member: the group's rules are saved, then the member is looked up
        BorrowerDetailsFragment first = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerDetailsFragment.class));
        waitUntil("the borrower's sections", () -> CreateLoanJobTest.rows(first).contains(loan.getString(R.string.business_profile)));
        // On the borrower screen the right-hand title opens the group's rules, and the same action
        // on the rules screen saves them and leads to the look-up.
        click(first, R.id.tvRightTitle);
        click(LoanDetailJobTest.shown(RepaymentJobTest.top(GroupRulesFragment.class)), R.id.tvRightTitle);
        lookUp(loan, "maria@example.com", "CU0002002", "09", R.string.sept);
        GroupLoanProjectDetailFragment group = LoanDetailJobTest.shown(RepaymentJobTest.top(GroupLoanProjectDetailFragment.class));
        waitUntil("the group's members", () -> text(group, R.id.tvMember).startsWith("2 ")
                && PayBillJobTest.rows(group.getView().findViewById(R.id.elv)).contains("Maria Santos"));

        // the group's new name is saved as its field is done with, and the answer reads as saved: no error shows
        dismissDialogs();
        type(group, R.id.etName, "Bengkel Motor Jaya Bersama");
        ((TextView) group.getView().findViewById(R.id.etName)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the group's name saved", () -> LoanActionRoutes.field("9113", "loan_alias").equals("Bengkel Motor Jaya Bersama"));
        awaitRequests();
        assertEquals("", alertMessage());
        // the group's rules, from its Rules action, as the back end keeps them: under the group's new name
        click(group, R.id.tvRightTitle);
        GroupRulesFragment rules = LoanDetailJobTest.shown(RepaymentJobTest.top(GroupRulesFragment.class));
        WebView page = rules.getView().findViewById(R.id.wv);
        waitUntil("the rules page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The rules page is loaded as a URL that carries the HTML, so it is decoded before its
        // text is checked.
        String html = URLDecoder.decode(shadowOf(page).getLastLoadedUrl(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h3>Bengkel Motor Jaya Bersama</h3>"));
        loan.onBackPressed();
        LoanDetailJobTest.shown(RepaymentJobTest.top(GroupLoanProjectDetailFragment.class));
        // The second back press returns to the loan's detail, whose rows must now count two
        // members.
        loan.onBackPressed();
        MyLoanDetailFragment theLoan = LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));
        waitUntil("the loan's two members", () -> CreateLoanJobTest.rows(theLoan).contains("2 " + loan.getString(R.string.members)));
    }

    /** Looks a customer up on the look-up screen on top of the loan's stack. */
    static void lookUp(SuperLoanActivity loan, String email, String accountId, String day, int month) {
        // The look-up screen must be on top of the loan's stack when this is called.
        UserLoginFragment lookUp = LoanDetailJobTest.shown(RepaymentJobTest.top(UserLoginFragment.class));
        type(lookUp, R.id.etMobileNoOrEmail, email);
        type(lookUp, R.id.etAccountID, accountId);
        type(lookUp, R.id.actDD, day);
        // The month is given as a string resource, and its text is typed into the field.
        type(lookUp, R.id.actMM, loan.getString(month));
        click(lookUp, R.id.btnNext);
    }

    /** Taps the row of the loan's project list (Loan information, Borrowers, ...) with the title. */
    static void tapProjectRow(LoanDetailFragment detail, String title) {
        // A one-element array keeps the index found inside the polling lambda.
        final int[] at = {-1};
        waitUntil("the row " + title, () -> (at[0] = LoanDetailJobTest.indexOf(listRows(detail, R.id.lv2), title)) >= 0);
        ListView rows = detail.getView().findViewById(R.id.lv2);
        // The tap uses the index found on the last poll.
        tapItem(rows, at[0]);
    }
}
