/*
 * Tests the organizer's Parameters tab, which is page 3 of the loan activity: its counts, the loan
 * category list, the business directory with its search and details, adding a business with a
 * logo, and the interest and fee rules of the new category form. Screens are pushed onto the
 * parameters registry and found with LoanTesting.top. viewAll opens a list from an overview row,
 * rows joins every list row's text so it can be checked with contains, and pick fires a chooser's
 * item listener directly. Two tests change shared state, a stored business's number and the
 * session lock, and restore or release it before they end.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.alertMessage;
import static com.obnomex.slide.agentapp.AppTesting.awaitRequests;
import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.dismissDialogs;
import static com.obnomex.slide.agentapp.AppTesting.shownRow;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.running;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.HomeTiles;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.BuyerSupplierDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.BuyerSupplierDetailFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.BuyerSupplierListFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.LoanCategoryFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.LoanCategoryFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.LoanParametersFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.ParametersTabFragment;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.quinny898.library.persistentsearch.SearchBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendStandIn;

/**
 * The Parameters tab counts the organizer's loan categories and business directory, and lists both;
 * a new loan category is added (its interest shared between platform, organizer and investors). The category is
 * added last (names in order), after the counts are checked.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoanParametersJobTest {

    /**
     * Starts and configures the back end once, before any test in the class, so every test works
     * against the same stored categories and businesses.
     */
    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void categoriesAndBusinessDirectory() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        // The overview is a child fragment of the Parameters tab page.
        LoanParametersFragment params = child(LoanTesting.page(loan, ParametersTabFragment.class, 3), LoanParametersFragment.class);
        String overview = rows(params);
        // Each overview row reads its label and then its count on the next line: 2 categories and
        // 3 businesses.
        assertTrue(overview, overview.contains("Loan category\n2\n") && overview.contains("Business directory\n3\n"));

        // "View all" on the categories row: each of the organizer's categories with its terms
        viewAll(params, 0);
        LoanCategoryFragment categories = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, LoanCategoryFragment.class);
        String listed = rows(categories);
        // Each category row lists its terms on separate lines under its name.
        assertTrue(listed, listed.contains("Working Capital\n") && listed.contains("12 months\n12%\n30 days"));
        assertTrue(listed, listed.contains("Farm Inputs\n") && listed.contains("6 months\n10%\n30 days"));

        // back, then the business directory, searched by name
        loan.onBackPressed();
        viewAll(LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, LoanParametersFragment.class), 1);
        BuyerSupplierListFragment directory = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierListFragment.class);
        // the tab redraws its stack after a push, so the list is looked up afresh each time
        waitUntil("the directory", () -> list(directory).getAdapter() != null && list(directory).getAdapter().getCount() == 3);
        ((SearchBox) directory.getView().findViewById(R.id.searchbox)).getSearch().setText("benih");
        waitUntil("the search", () -> list(directory).getAdapter().getCount() == 1
                && textOf(list(directory).getAdapter().getView(0, null, list(directory))).startsWith("Toko Benih Tani\n"));
        // the search cleared, the agent taps the supplier's row (rows sort by name: C, K, T)
        ((SearchBox) directory.getView().findViewById(R.id.searchbox)).getSearch().setText("");
        waitUntil("the whole directory", () -> list(directory).getAdapter().getCount() == 3);
        ListView list = list(directory);
        // With the three rows sorted by name, index 2 is the business starting with T.
        assertTrue(textOf(list.getAdapter().getView(2, null, list)).startsWith("Toko Benih Tani\n"));
        tapItem(list, 2);
        BuyerSupplierDetailFragment supplier = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierDetailFragment.class);
        // The idle lets the detail fill its fields before their text is read.
        idle(500);
        String detail = textOf(supplier.getView()).replaceAll("\n+", "\n"); // each value under its label, the input layouts' empty lines aside
        assertTrue(detail, detail.contains("Toko Benih Tani\n") && detail.contains("benih@example.com\nJl. Pasar Minggu 5\n12510"));
    }

    /** A business's detail left before its lists are read from the session: the directory shows again, nothing fails. */
    @Test
    public void businessLeftBeforeItsListsLoad() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        viewAll(child(LoanTesting.page(loan, ParametersTabFragment.class, 3), LoanParametersFragment.class), 1);
        BuyerSupplierListFragment directory = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierListFragment.class);
        waitUntil("the directory", () -> list(directory).getAdapter() != null && list(directory).getAdapter().getCount() == 3);
        // Holding the SessionManager class lock keeps the detail's session reads waiting. The tap,
        // the detail's arrival and the back press all happen inside the block, so the reads resume
        // only after the detail has been left.
        synchronized (SessionManager.class) { // the detail's lists wait for the session until the agent has left
            tapItem(list(directory), 1);
            LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierDetailFragment.class);
            loan.onBackPressed();
            LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierListFragment.class);
        }
        // Waits until no work registered under the detail class's name is still running, then
        // idles so any late callback runs within the test.
        waitUntil("the lists read", () -> !running(BuyerSupplierDetailFragment.class.getName()));
        idle(500);
    }

    /** A business listed with its dialing code but no number shows no telephone ("-"). */
    @Test
    public void businessWithoutANumberShowsNoTelephone() {
        // Uses reflection to call the store's find on table buyer_suppliers by name, then takes
        // that business's mobile_no object.
        com.google.gson.JsonObject mobile = ((com.google.gson.JsonObject) ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "find",
                ReflectionHelpers.ClassParameter.from(String.class, "buyer_suppliers"), ReflectionHelpers.ClassParameter.from(String.class, "name"),
                ReflectionHelpers.ClassParameter.from(String.class, "Koperasi Beras Makmur"))).getAsJsonObject("mobile_no");
        // The edit is made under the store's monitor, as the restore below is, so the back end
        // does not read the record halfway through a change.
        synchronized (BackendStandIn.store()) {
            mobile.remove("mobile_number");
        }
        // The finally block puts the number back whatever happens, so later tests see the stored
        // business unchanged.
        try {
            SuperLoanActivity loan = LoanTesting.openLoan();
            viewAll(child(LoanTesting.page(loan, ParametersTabFragment.class, 3), LoanParametersFragment.class), 1);
            BuyerSupplierListFragment directory = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierListFragment.class);
            waitUntil("the directory", () -> list(directory).getAdapter() != null && list(directory).getAdapter().getCount() == 3);
            // Index 1 is the business that was just edited.
            tapItem(list(directory), 1); // rows sort by name: C, K, T
            BuyerSupplierDetailFragment business = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierDetailFragment.class);
            waitUntil("the business shown", () -> text(business, R.id.etCompanyName).equals("Koperasi Beras Makmur"));
            assertEquals("-", text(business, R.id.etTelNo));
        } finally {
            synchronized (BackendStandIn.store()) {
                mobile.addProperty("mobile_number", "81277770003");
            }
        }
    }

    /** A business proposed for the directory, its logo uploaded from the gallery first, is stored and listed. */
    @Test
    public void directoryTakesANewBusiness() throws Exception {
        SuperLoanActivity loan = LoanTesting.openLoan();
        viewAll(child(LoanTesting.page(loan, ParametersTabFragment.class, 3), LoanParametersFragment.class), 1);
        // The directory's right-hand title opens the form for a new business.
        click(LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierListFragment.class), R.id.tvRightTitle);
        BuyerSupplierDetailFragment2 form = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierDetailFragment2.class);
        HomeTiles.pickFromPopup(form, R.id.actCountry, "Singapore"); // its one province and city follow
        type(form, R.id.etCompanyName, "Toko Pupuk Sejahtera");
        type(form, R.id.etCompanyRegistNo, "201912345K");
        type(form, R.id.etTelNo, "61234567");
        type(form, R.id.etEmail, "sejahtera@example.com");
        type(form, R.id.etAddress, "1 Jurong West Street");
        type(form, R.id.etPostalCode, "640001");
        click(form, R.id.RLAddImage);
        // Item 1 of the bottom sheet is the choice that leads to the gallery pick on the next
        // line.
        tapItem(ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview), 1);
        LoanTesting.pickFromGallery(loan, "logo");
        // Waits for the logo upload's requests, then closes any dialog they opened before the form
        // is submitted.
        awaitRequests();
        dismissDialogs();
        tap(form.getView().findViewById(R.id.btnAdd));
        // Checks the stored table directly, so the back end holding the record is proven before
        // the list is checked.
        waitUntil("the business stored", () -> BackendStandIn.table("buyer_suppliers").contains("sejahtera@example.com"));
        dismissDialogs();
        // Back returns to the directory, which must reload to show the new business.
        loan.onBackPressed();
        BuyerSupplierListFragment directory = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, BuyerSupplierListFragment.class);
        waitUntil("the business listed", () -> rows(directory).contains("Toko Pupuk Sejahtera\n"));
    }

    /** Opens the new loan category form from the categories list, once the shares of the interest are filled in. */
    private static LoanCategoryFragment2 newCategoryForm(SuperLoanActivity loan) {
        LoanParametersFragment params = child(LoanTesting.page(loan, ParametersTabFragment.class, 3), LoanParametersFragment.class);
        viewAll(params, 0);
        click(LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, LoanCategoryFragment.class), R.id.tvRightTitle);
        LoanCategoryFragment2 form = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, LoanCategoryFragment2.class);
        // The form fills in the platform's and organizer's shares, 2 and 3, itself; startsWith
        // allows for any formatting that follows the digit.
        waitUntil("the shares", () -> text(form, R.id.etSlidePlatform).startsWith("2") && text(form, R.id.etLoanOrganizer).startsWith("3"));
        // The idle lets the form finish its setup before the caller types into it.
        idle(200);
        return form;
    }

    /**
     * Calls the field's item listener with a null parent and view, passing row as both position
     * and id, so it relies on the listener reading only those.
     */
    static void pick(androidx.fragment.app.Fragment form, int id, int row) {
        AutoCompleteTextView field = form.getView().findViewById(id);
        field.getOnItemClickListener().onItemClick(null, null, row, row);
    }

    /**
     * Interest rate and fee rules: the investors get what the platform's and organizer's shares leave of the rate; a
     * new organizer share moves the rate (platform + organizer + investors); a fee in percent stays within 100%; a
     * rate below both shares is refused.
     */
    @Test
    public void interestRateAndFeeRules() {
        LoanCategoryFragment2 form = newCategoryForm(LoanTesting.openLoan());
        type(form, R.id.etInterestRate, "15");
        // 15 − 2 (platform) − 3 (organizer) = 10, shown as "10.0%".
        assertEquals("10.0%", text(form, R.id.etInvestorReturn));
        type(form, R.id.etLoanOrganizer, "4");
        // Raising the organizer's share to 4 keeps the investors' 10, so the rate becomes 2 + 4 +
        // 10 = 16.
        assertEquals("16%", text(form, R.id.etInterestRate));
        // a fee given in percent cannot pass 100%
        pick(form, R.id.actSecuredLoanFee, 0);
        type(form, R.id.etSecuredLoanFee, "150");
        android.view.View fee = form.getView().findViewById(R.id.etSecuredLoanFee);
        // The limit is checked when the field loses focus, so the focus listener is called by
        // hand.
        fee.getOnFocusChangeListener().onFocusChange(fee, false);
        assertEquals(form.getString(R.string.percen_cant_input_more_than_100), alertMessage());
        dismissDialogs();
        type(form, R.id.etName, "Too Cheap");
        // The shares are now 2 and 4, so a rate of 5 is below their sum of 6 and the save must be
        // refused.
        type(form, R.id.etInterestRate, "5");
        tap(form.getView().findViewById(R.id.Btn));
        assertEquals(form.getString(R.string.interest_rate_must_greater_than), alertMessage());
        dismissDialogs();
        // The refused category must not reach the back end's table.
        assertTrue(!BackendStandIn.table("loan_categories").contains("Too Cheap"));
    }

    @Test
    public void newLoanCategory() {
        SuperLoanActivity loan = LoanTesting.openLoan();
        LoanCategoryFragment2 form = newCategoryForm(loan);
        type(form, R.id.etName, "Modal Usaha Tani");
        // Row 0 of each chooser is used, except row 1 for the sector; these picks give the 3
        // months and 14 days checked at the end.
        pick(form, R.id.actSector, 1);
        pick(form, R.id.actLoanPeriod, 0);
        pick(form, R.id.actRepaymentType, 0);
        pick(form, R.id.actRepaymentFrequency, 0);
        pick(form, R.id.actFundraisingPeriod, 0);
        pick(form, R.id.actFrozenSavingDeposit, 0);
        pick(form, R.id.actSecuredLoanFee, 0);
        pick(form, R.id.actLoanAdministrationFee, 0);
        pick(form, R.id.actLoanLateFee, 0);
        pick(form, R.id.actDisbursementMode, 0);
        // Values for the deposit and the three fees, plus the minimum and maximum number of
        // borrowers.
        type(form, R.id.etFrozenSavingDeposit, "5");
        type(form, R.id.etSecuredLoanFee, "1");
        type(form, R.id.etAdministrationLoanFee, "2");
        type(form, R.id.etLatePaymentFee, "3");
        type(form, R.id.etMinimumBorrower, "1");
        type(form, R.id.etMaximumBorrower, "5");
        type(form, R.id.etInterestRate, "15");
        tap(form.getView().findViewById(R.id.Btn));
        waitUntil("the category saved", () -> BackendStandIn.table("loan_categories").contains("Modal Usaha Tani"));
        // the investors get what the platform (2%) and the organizer (3%) leave of the 15%
        String stored = BackendStandIn.table("loan_categories");
        // Either JSON spacing is accepted, since only the stored value matters.
        assertTrue(stored, stored.contains("\"investor_return\": \"10\"") || stored.contains("\"investor_return\":\"10\""));
        dismissDialogs();
        LoanCategoryFragment categories = LoanTesting.top(() -> FragmentRegistry.parametersTabFragments, LoanCategoryFragment.class);
        waitUntil("the new category listed", () -> rows(categories).contains("Modal Usaha Tani\n"));
        // The new category's row shows its period, its rate and the days picked above.
        assertTrue(rows(categories), rows(categories).contains("3 months\n15%\n14 days"));
    }

    /**
     * Looked up on every call because the list view is not kept from one call to the next.
     */
    private static ListView list(androidx.fragment.app.Fragment screen) {
        return screen.getView().findViewById(R.id.lv);
    }

    /**
     * Waits for both overview rows: 0 opens the categories and 1 opens the business directory,
     * each through its oval button.
     */
    private static void viewAll(LoanParametersFragment params, int row) {
        ListView list = params.getView().findViewById(R.id.lv);
        waitUntil("the parameters", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tap(shownRow(list, row).findViewById(R.id.btnOval));
    }

    /** The text of every row of the screen's list, once it has rows. */
    private static String rows(androidx.fragment.app.Fragment screen) {
        // Waits for at least one row, then idles so the rows hold their loaded text before it is
        // read.
        ListView list = screen.getView().findViewById(R.id.lv);
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        idle(200);
        StringBuilder out = new StringBuilder();
        // Builds each row from the adapter, so rows that are not on screen are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(textOf(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }
}
