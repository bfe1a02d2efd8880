/*
 * Opens a loan category from the Parameters tab and changes its interest rate against
 * BackendStandIn. The overview list's first row leads to the category list, whose "Farm Inputs"
 * row opens the form. The test then checks the alert and the stored row to confirm the update.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.*;
import static com.obnomex.slide.agentapp.AppTesting.shownRow;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.LoanCategoryFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.LoanCategoryFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.LoanParametersFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.ParametersTabFragment;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The organizer opens a loan category from the Parameters tab and changes its terms. */
@RunWith(RobolectricTestRunner.class)
public class LoanCategoryEditJobTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void editALoanCategory() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        LoanParametersFragment params = child(LoanTesting.page(loan, ParametersTabFragment.class, 3), LoanParametersFragment.class);
        ListView overview = params.getView().findViewById(R.id.lv);
        // The overview must show exactly two rows before the first row's oval button is tapped.
        waitUntil("the parameters", () -> overview.getAdapter() != null && overview.getAdapter().getCount() == 2);
        tap(shownRow(overview, 0).findViewById(R.id.btnOval));
        LoanCategoryFragment categories = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, LoanCategoryFragment.class);
        final int[] at = {-1};
        // A one-element array carries the index out of the lambda; the trailing newline keeps a
        // longer category name starting with the same words from matching.
        waitUntil("the category's row", () -> (at[0] = LoanDetailJobTest.indexOf(listRows(categories, R.id.lv), "Farm Inputs\n")) >= 0);
        ListView rows = categories.getView().findViewById(R.id.lv);
        tapItem(rows, at[0]);

        // the form opens with the category as the back end keeps it, every term filled: only its rate changes, to 12%
        LoanCategoryFragment2 form = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, LoanCategoryFragment2.class);
        // All four prefilled terms are awaited so the form is fully loaded before the rate changes
        // from 10% to 12.
        waitUntil("the category's terms", () -> text(form, R.id.etName).equals("Farm Inputs") && text(form, R.id.etInterestRate).equals("10%")
                && text(form, R.id.actLoanPeriod).equals("6 months") && text(form, R.id.actFundraisingPeriod).equals("30 days"));
        idle(200);
        CreateLoanJobTest.fill(form, R.id.etInterestRate, "12");
        click(form, R.id.tvRightTitle);

        // changed in place: the investors get what the platform (2%) and the organizer (3%) leave of the 12%
        waitUntil("the category updated", () -> alertMessage().equals("Loan category Farm Inputs has been updated: investors earn 7%."));
        // Spaces are removed so the JSON checks do not depend on how the table is spaced.
        String stored = BackendStandIn.table("loan_categories").replace(" ", "");
        // The unchanged maximum borrower count and repayment type show that the other terms were
        // kept.
        assertTrue(stored, stored.contains("\"interest_rate\":\"12\"") && stored.contains("\"max_borrower\":\"5\"")
                && stored.contains("\"loan_repayment_type_id\":\"rt1\""));
        dismissDialogs();
    }
}
