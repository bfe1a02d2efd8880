/*
 * Drives the agent's whole loan workflow end to end under Robolectric against BackendStandIn,
 * which is started once for the class. The path runs from creating a draft project to its loan
 * information, the borrower's lookup, household finance, business plan, purchase order, personal
 * information, terms and submission. Each step reaches its screen from the one before, so the
 * steps must run in the order written. Every wait polls either a view or a BackendStandIn table
 * until the expected text shows. The static helpers find list rows by their text, fetch tagged
 * form fields, wait for fresh amount dialogs and check the saved borrower.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.*;
import static com.obnomex.slide.agentapp.AppTesting.shownRow;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static org.junit.Assert.*;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTiles;
import com.obnomex.slide.agentapp.fragment.home.address.AddressFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.AddBuyerFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BlurDialogFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BorrowerBusinessPlanFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BorrowerDetailsFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.HouseholdFinanceFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDetailFragment2;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanFormFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanTermsFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoanDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.MyLoanPersonalInfoViewPagerFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicImagePickerFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicNumericFieldFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.NewProjectDialog;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.PurchaseInformationFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import stubs.server.BackendStandIn;
import stubs.server.LoanActionRoutes;

/** The agent creates a loan project, describes it (loan category), adds its borrower with the household form, accepts the terms and submits it. */
@RunWith(RobolectricTestRunner.class)
public class CreateLoanJobTest {

    /**
     * Runs once before either test, so both tests share one backend whose tables keep what the
     * earlier test stored; each test creates its project under its own name to keep the projects
     * apart.
     */
    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** Taps the row of a list screen that shows the given text. */
    static void tapRowWith(Fragment screen, String text) {
        // Each row is built through the adapter's getView with no recycled view, so the match
        // works even for rows scrolled out of sight.
        ListView rows = screen.getView().findViewById(R.id.lv);
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The index is overwritten on every match, so the last row containing the text is the
            // one tapped, and a text that also occurs in a later row picks that later row.
            if (textOf(rows.getAdapter().getView(i, null, rows)).contains(text)) at = i;
        }
        tapItem(rows, at);
        // The pause after the tap gives the next screen time to appear before callers look for it.
        idle(100);
    }

    /** From the borrower's sections, once they show, opens personal information. */
    private static MyLoanPersonalInfoViewPagerFragment openPersonalInformation(SuperLoanActivity loan) {
        // The sections screen may still be loading its rows, so the wait below must finish before
        // the tap or tapRowWith would find no row with the text.
        BorrowerDetailsFragment sections = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerDetailsFragment.class));
        waitUntil("the sections", () -> rows(sections).contains(loan.getString(R.string.personal_information)));
        tapRowWith(sections, loan.getString(R.string.personal_information));
        return LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanPersonalInfoViewPagerFragment.class));
    }

    /** The texts of every row of a list screen's list. */
    static String rows(Fragment screen) {
        // Used inside waitUntil conditions, so it must not throw while the list is still loading.
        ListView rows = screen.getView().findViewById(R.id.lv);
        StringBuilder out = new StringBuilder();
        // The adapter is rechecked on every pass, so a list with no adapter yet yields an empty
        // string, the condition stays false and polling continues.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Row texts are joined with no separator, so callers test only with contains and never
            // for an exact sequence.
            out.append(textOf(rows.getAdapter().getView(i, null, rows)));
        }
        return out.toString();
    }

    /** A field of a borrower's form page (the fragment with the tag), once shown. */
    static Fragment field(SuperLoanActivity loan, String tag) {
        // A fragment can be registered under the tag before its view exists, so the wait needs
        // both conditions before a caller reaches into its view.
        waitUntil("the field " + tag, () -> loan.getSupportFragmentManager().findFragmentByTag(tag) != null
                && loan.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return loan.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a field, as a finger does before it types, and types the text into it. */
    static void fill(Fragment screen, int id, String text) {
        // Clicking first focuses the field the way a finger does before typing, which some fields
        // need before they accept text.
        click(screen, id);
        type(screen, id, text);
    }

    /** Whether the stand-in holds each of the values among the new loan's borrowers. */
    static boolean saved(String... values) {
        // Reads the borrowers field of the project named "Toko Beras Makmur", so only the first
        // test can use this check; with no values given, allMatch over an empty stream returns
        // true.
        String borrowers = LoanActionRoutes.field("Toko Beras Makmur", "borrowers");
        return java.util.Arrays.stream(values).allMatch(borrowers::contains);
    }

    /** Waits for the business plan's amount dialog that opens after the one given. */
    static BlurDialogFragment amountDialog(Fragment plan, BlurDialogFragment before) {
        // Every amount dialog reuses the tag "blur_sample", so the identity check against the
        // earlier dialog stops the wait from returning an old one. Callers pass null the first
        // time, and the dialog must already exist because callers read its edit fields right away.
        waitUntil("the amount dialog", () -> plan.getFragmentManager().findFragmentByTag("blur_sample") instanceof BlurDialogFragment
                && plan.getFragmentManager().findFragmentByTag("blur_sample") != before
                && ((BlurDialogFragment) plan.getFragmentManager().findFragmentByTag("blur_sample")).getDialog() != null);
        return (BlurDialogFragment) plan.getFragmentManager().findFragmentByTag("blur_sample");
    }

    @Test
    public void createFillAndSubmitALoan() throws Exception {
        // Opens the loan activity, then creates a draft named "Toko Beras Makmur", which later
        // lookups in LoanActionRoutes use as their key.
        SuperLoanActivity loan = LoanTesting.openLoan();
        createProject(loan, "Toko Beras Makmur");
        idle(100);

        MyLoanDetailFragment draft = LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));
        waitUntil("the new loan from the back end", () -> textOf(draft.getView()).contains("Toko Beras Makmur"));
        // A project created from the dialog starts in the "draft" status, which the last step
        // turns into "pending_publish".
        assertEquals("draft", LoanActionRoutes.field("Toko Beras Makmur", "status"));
        assertEquals(loan.getString(R.string.delete), text(draft, R.id.btnDelete)); // beside Submit, a draft's Delete

        // loan information: one of the organizer's loan categories (the form shows its sector) and the loan described
        tapRowWith(draft, loan.getString(R.string.loan_information));
        LoanFormFragment info = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanFormFragment.class));
        AutoCompleteTextView category = info.getView().findViewById(R.id.actLoanCategory);
        waitUntil("the loan categories", () -> category.getAdapter() != null && category.getAdapter().getCount() >= 2);
        // Calls the dropdown's listener directly with position 1, the second category, so the wait
        // above needs at least two entries. Picking it also fills the sector field from the
        // category.
        category.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Farm Inputs", text(info, R.id.actLoanCategory));
        assertEquals("Agriculture", text(info, R.id.etSector));
        type(info, R.id.etSubSector, "Rice");
        type(info, R.id.etArea, "Bogor");
        type(info, R.id.etShortDescription, "Rice stock for the shop");
        type(info, R.id.etBorrowerStory, "Budi has sold rice for ten years");
        tap(info.getView().findViewById(R.id.tvSave));
        // The wait checks the stored JSON for the category's id, which proves the pick reached the
        // back end and not only the form.
        waitUntil("the information saved", () -> LoanActionRoutes.field("Toko Beras Makmur", "loan_information").contains("\"loan_category_id\":\"8002\""));
        MyLoanDetailFragment saved = LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));
        // closeAlert returns the alert's message and closes it, so the next wait sees the project
        // list without the alert over it.
        assertEquals("The loan information has been saved.", closeAlert());

        // reopened, the form shows what was saved; a photo picked from the gallery shows in it once uploaded
        waitUntil("the project's rows", () -> rows(saved).contains(loan.getString(R.string.loan_information)));
        tapRowWith(saved, loan.getString(R.string.loan_information));
        LoanFormFragment again = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanFormFragment.class));
        // The reopened form loads its values asynchronously, so both fields are awaited before the
        // sub sector is read.
        waitUntil("the saved information", () -> text(again, R.id.etArea).equals("Bogor") && text(again, R.id.actLoanCategory).equals("Farm Inputs"));
        assertEquals("Rice", text(again, R.id.etSubSector));
        tap(again.getView().findViewById(R.id.RLAddImage));
        // Item 1 of the image source dialog opens the gallery, which pickFromGallery then answers.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        LoanTesting.pickFromGallery(loan, "shop");
        androidx.viewpager.widget.ViewPager photos = again.getView().findViewById(R.id.viewpager);
        // The photo pager gets one page only once the upload completes, so a count of exactly 1
        // also shows there is no duplicate.
        waitUntil("the photo in the form", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        loan.onBackPressed();
        MyLoanDetailFragment described = LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));

        // the borrowers row: no borrower yet, so the agent looks one up
        waitUntil("the project's rows", () -> rows(described).contains(loan.getString(R.string.borrower)));
        tapRowWith(described, loan.getString(R.string.borrower));
        // With no borrower on the project, the borrower row opens the customer lookup. The email,
        // account id, day and month below identify the customer.
        UserLoginFragment lookUp = LoanDetailJobTest.shown(RepaymentJobTest.top(UserLoginFragment.class));
        type(lookUp, R.id.etMobileNoOrEmail, "budi@example.com");
        type(lookUp, R.id.etAccountID, "CU0002001");
        type(lookUp, R.id.actDD, "05");
        type(lookUp, R.id.actMM, loan.getString(R.string.may));
        click(lookUp, R.id.btnNext);

        // the customer found becomes the loan's borrower, whose plan sections are listed
        BorrowerDetailsFragment borrower = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerDetailsFragment.class));
        waitUntil("the borrower's sections", () -> textOf(borrower.getView()).contains(loan.getString(R.string.household_finance)));

        // household finance: the form's fields come from the back end; the agent fills them and saves
        tapRowWith(borrower, loan.getString(R.string.household_finance));
        HouseholdFinanceFragment household = LoanDetailJobTest.shown(RepaymentJobTest.top(HouseholdFinanceFragment.class));
        List<DynamicNumericFieldFragment> fields = new ArrayList<>();
        // Fields come from the back end, so the list is cleared and rebuilt on each poll to avoid
        // counting a field twice, and only fragments with views are taken.
        waitUntil("the form's fields", () -> {
            fields.clear();
            for (Fragment f : loan.getSupportFragmentManager().getFragments()) {
                if (f instanceof DynamicNumericFieldFragment && f.getView() != null) fields.add((DynamicNumericFieldFragment) f);
            }
            // Exactly two fields are expected; their order follows the activity's fragment
            // manager, so the first receives 3 and the second 450.
            return fields.size() == 2;
        });
        fill(fields.get(0), R.id.et, "3");
        fill(fields.get(1), R.id.et, "450");
        click(household, R.id.tvSave);
        BorrowerDetailsFragment sections = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerDetailsFragment.class));
        // The check looks only for the second field's value of 450 stored as the monthly household
        // expense.
        waitUntil("the page saved", () -> BackendStandIn.table("loans").contains("\"monthly_household_expense\":\"450\""));

        // business plan: 250 of the loan goes to paying bills
        waitUntil("the business plan row", () -> rows(sections).contains(loan.getString(R.string.business_plan)));
        tapRowWith(sections, loan.getString(R.string.business_plan));
        BorrowerBusinessPlanFragment plan = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerBusinessPlanFragment.class));
        // The plan's uses load behind a loading view, so the wait needs both the list adapter and
        // the hidden indicator before Add is tapped.
        waitUntil("the plan's uses", () -> ((android.widget.ListView) plan.getView().findViewById(R.id.lvFunds)).getAdapter() != null
                && !((pasca.common.lib.helper.LoadingCompound) plan.getView().findViewById(R.id.ld)).isShowing());
        click(plan, R.id.btnFundsAdd);
        // Index 2 of the use-type list is the pay-bill use, which the later wait finds listed as
        // "Pay bill".
        tapItem(((android.widget.ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()), 2);
        BlurDialogFragment amount = amountDialog(plan, null);
        // A bill use takes only the second amount field, here 250.
        amount.getName2Edit().setText("250");
        tap(amount.getDialog().findViewById(R.id.btnCreate));
        waitUntil("the plan saved", () -> BackendStandIn.table("loan_usages").contains("\"amount_limit\":\"250\""));
        waitUntil("the plan listed", () -> textOf(plan.getView().findViewById(R.id.lvFunds)).contains("Pay bill"));

        // a monthly withdrawal of 640 in all, 160 each; its row's dialog makes it 800 and keeps it monthly, and the loan amount follows
        click(plan, R.id.btnFundsAdd);
        // Index 3 picks the withdrawal, whose dialog takes a total in the first field and an
        // amount per withdrawal in the second.
        tapItem(((android.widget.ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()), 3);
        // The pay-bill dialog is passed as the earlier one, so the wait returns only the new
        // withdrawal dialog.
        BlurDialogFragment withdraw = amountDialog(plan, amount);
        withdraw.getNameEdit().setText("640");
        withdraw.getName2Edit().setText("160");
        ((AutoCompleteTextView) withdraw.getDialog().findViewById(R.id.dropDown)).getOnItemClickListener().onItemClick(null, null, 1, 1);
        tap(withdraw.getDialog().findViewById(R.id.btnCreate));
        waitUntil("the withdrawal saved", () -> BackendStandIn.table("loan_usages").contains("\"frequency\":{\"id\":\"wf2\"}"));
        // The loan amount sums the plan's uses: 250 for bills plus the 640 total gives 890.00.
        waitUntil("the loan amount", () -> text(plan, R.id.tvLoanAmount).contains("890.00"));
        ListView funds = plan.getView().findViewById(R.id.lvFunds);
        waitUntil("the withdrawal listed", () -> funds.getAdapter().getCount() == 2);
        android.view.View row = shownRow(funds, 1);
        assertTrue(textOf(row), textOf(row).contains("Withdraw"));
        // Tapping the swipe layout's surface view, not its hidden actions, opens the row's edit
        // dialog with its saved values.
        tap(((com.daimajia.swipe.SwipeLayout) row.findViewById(R.id.swipeLayout)).getSurfaceView());
        BlurDialogFragment edit = amountDialog(plan, withdraw);
        String amounts = edit.getNameEdit().getText() + " " + edit.getName2Edit().getText();
        // The two amounts are joined and checked with contains, since the test does not require a
        // fixed field order for the 640 and the 160.
        assertTrue(amounts, amounts.contains("640") && amounts.contains("160"));
        assertEquals("Monthly", ((AutoCompleteTextView) edit.getDialog().findViewById(R.id.dropDown)).getText().toString());
        edit.getNameEdit().setText("800");
        tap(edit.getDialog().findViewById(R.id.btnCreate));
        // With the total raised to 800, the sum becomes 250 plus 800, shown as 1,050.00 with its
        // thousands separator.
        waitUntil("the loan amount changed", () -> text(plan, R.id.tvLoanAmount).contains("1,050.00"));
        // The edit keeps the monthly frequency: "wf2" stays and "wf1" appears nowhere in the
        // table.
        assertTrue(BackendStandIn.table("loan_usages"), BackendStandIn.table("loan_usages").contains("\"frequency\":{\"id\":\"wf2\"}")
                && !BackendStandIn.table("loan_usages").contains("wf1"));

        // a buyer from the directory: its purchase order (product, price, quantity, metric) with a photo from the gallery, uploaded
        // as the request's file; Done stores the order and goes back to the plan
        click(plan, R.id.btnBuyersAdd);
        AddBuyerFragment buyers = LoanDetailJobTest.shown(RepaymentJobTest.top(AddBuyerFragment.class));
        waitUntil("the directory", () -> rows(buyers).contains("Koperasi Beras Makmur"));
        tapRowWith(buyers, "Koperasi Beras Makmur");
        PurchaseInformationFragment order = LoanDetailJobTest.shown(RepaymentJobTest.top(PurchaseInformationFragment.class));
        waitUntil("the metrics", () -> order.getView().findViewById(R.id.actMetrics) != null
                && ((AutoCompleteTextView) order.getView().findViewById(R.id.actMetrics)).getAdapter() != null);
        // Waits for pending requests after the metrics load, so typing does not race the screen's
        // own loading.
        awaitRequests();
        type(order, R.id.etProductName, "Beras Pandan Wangi");
        type(order, R.id.etPriceAmount, "12");
        // Price 12 times quantity 40 gives the 480.00 revenue awaited in the stored order.
        type(order, R.id.etQuantity, "40");
        LoanParametersJobTest.pick(order, R.id.actMetrics, 0);
        click(order, R.id.ivCamera);
        // Item 1 of the bottom sheet's grid is the gallery choice.
        tapItem(ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview), 1);
        java.io.File rice = java.io.File.createTempFile("rice", ".jpg");
        // Writes a real 64 by 48 JPEG to a temp file, so the upload has a decodable image to send.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", rice);
        // Feeds the file straight to the activity's image picker callback as a gallery pick at
        // index 0, as the picker would on return.
        loan.imagePickerCallback.onImagePicked(rice, pl.aprilapps.easyphotopicker.EasyImage.ImageSource.GALLERY, 0);
        // Reads the fragment's private photoName field by reflection; it is set only after the
        // photo is uploaded.
        waitUntil("the photo uploaded", () -> org.robolectric.util.ReflectionHelpers.getField(order, "photoName") != null);
        // Closes any dialog still open, so the Done click reaches the order screen.
        dismissDialogs();
        click(order, R.id.btnDone);
        waitUntil("the order stored", () -> BackendStandIn.table("purchase_orders").contains("\"product_name\":\"Beras Pandan Wangi\"")
                && BackendStandIn.table("purchase_orders").contains("\"revenue\":\"480.00\""));
        // An empty photo URL would mean the order was stored without the uploaded file.
        assertFalse(BackendStandIn.table("purchase_orders").contains("\"photo_image_url\":\"\""));
        // assertSame checks that Done returned to the same plan instance rather than opening a new
        // one.
        assertSame(plan, LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerBusinessPlanFragment.class)));
        loan.onBackPressed();

        // personal information: Me, Family, Finance and ID, each saved by Next (Done on ID) in the toolbar
        MyLoanPersonalInfoViewPagerFragment personal = openPersonalInformation(loan);
        assertEquals(loan.getString(R.string.personal_information), text(personal, R.id.tbTitle));

        // the residing address as the customer holds it, moved by finger to Jakarta, whose postal codes have 5 digits
        Fragment residing = field(loan, "ME5");
        waitUntil("the borrower's address", () -> text(residing, R.id.et).equals("3 Demo Street, Central, Singapore, Singapore 018991"));
        click(residing, R.id.et);
        AddressFragment address = LoanDetailJobTest.shown(RepaymentJobTest.top(AddressFragment.class));
        // Picking the country and then the province fills the city, which the reopened form shows
        // as "Jakarta Pusat" without being typed.
        HomeTiles.pickFromPopup(address, R.id.etIDCountry, "Indonesia");
        HomeTiles.pickFromPopup(address, R.id.etIDProvince, "DKI Jakarta");
        fill(address, R.id.etIDAddress, "Jl. Sudirman 2");
        fill(address, R.id.etIDPostalcode, "11530");
        click(address, R.id.btnDone);
        LoanDetailJobTest.shown(personal);
        // reopened, only its postal code changed: the address keeps its city, which Me saves with it
        click(field(loan, "ME5"), R.id.et);
        AddressFragment reopened = LoanDetailJobTest.shown(RepaymentJobTest.top(AddressFragment.class));
        waitUntil("the address", () -> text(reopened, R.id.etIDPostalcode).equals("11530"));
        assertEquals("Jakarta Pusat", text(reopened, R.id.etIDCity));
        // Only the postal code changes, from 11530 to 11540, which the Me save must carry along
        // with the city.
        fill(reopened, R.id.etIDPostalcode, "11540");
        click(reopened, R.id.btnDone);
        LoanDetailJobTest.shown(personal);
        androidx.viewpager.widget.ViewPager pages = personal.getView().findViewById(R.id.viewpager);

        // Me: the selfie, then the name emptied is refused with its message
        Fragment selfie = field(loan, "ME0"), fullName = field(loan, "ME1");
        waitUntil("the borrower's name", () -> text(fullName, R.id.et).equals("Budi Santoso"));
        click(selfie, R.id.LLPhoto);
        LoanTesting.pickFromGallery(loan, "selfie");
        waitUntil("the selfie uploaded", () -> ((DynamicImagePickerFragment) selfie).getUploadedImage() != null);
        fill(fullName, R.id.et, "");
        click(personal, R.id.tvRightTitle);
        // Next on an empty required name sets the field's error and does not advance the pager.
        assertEquals("This field is required", String.valueOf(((TextView) fullName.getView().findViewById(R.id.et)).getError()));
        assertEquals(0, pages.getCurrentItem());
        // Nothing is stored for the full name while the page is refused.
        assertFalse(saved("\"full_name\""));
        idle(300); // the page scrolls to the refused field before a finger taps it again

        // filled: the name, nationality, gender, address and marital status are saved, and Family shows
        fill(fullName, R.id.et, "Budi Santoso");
        HomeTiles.pickFromPopup(field(loan, "ME2"), R.id.act, "Indonesian");
        android.view.ViewGroup genders = field(loan, "ME4").getView().findViewById(R.id.flowLayout);
        // Exactly two gender choices must show; the loop below taps only the one whose text is the
        // male label.
        assertEquals(2, genders.getChildCount()); // each once, though the borrower's earlier answers redraw the field
        for (int i = 0; i < genders.getChildCount(); i++) {
            if (loan.getString(R.string.male).contentEquals(((TextView) genders.getChildAt(i)).getText())) tap(genders.getChildAt(i));
        }
        fill(field(loan, "ME6"), R.id.et, "Married");
        click(personal, R.id.tvRightTitle);
        // Next saves Me and moves the pager to page 1. The stored borrower must hold the gender
        // code "M" and the address codes from the Jakarta pick.
        waitUntil("Me saved", () -> pages.getCurrentItem() == 1 && saved("\"full_name\":\"Budi Santoso\"", "\"gender\":\"M\"",
                "\"nationality\":\"Indonesian\"", "\"marital_status\":\"Married\"", "\"country_code\":\"ID\"", "\"city_code\":\"ID-JK-01\"", "\"postal_code\":\"11540\""));

        // Family: the spouse's name
        fill(field(loan, "FamilyPersonalInformationFragment0"), R.id.et, "Siti Aminah");
        click(personal, R.id.tvRightTitle);
        // Family's Next moves the pager to page 2 once the spouse's name is stored.
        waitUntil("Family saved", () -> pages.getCurrentItem() == 2 && saved("\"spouse_name\":\"Siti Aminah\""));

        // Finance: a business of his own (its nature picked from the list) and what it earns him
        Fragment finance = personal.getFinanceFragment();
        // Choosing own business as the income source makes the nature of business field usable, so
        // the two picks run in this order.
        HomeTiles.pickFromPopup(finance, R.id.actSourceOfIncome, loan.getString(R.string.nature_business));
        HomeTiles.pickFromPopup(finance, R.id.actNatureBusiness, "Retail");
        fill(finance, R.id.etSalary, "2500");
        click(personal, R.id.tvRightTitle);
        // The salary is stored as the number 2500.0, not as the typed text.
        waitUntil("Finance saved", () -> pages.getCurrentItem() == 3 && saved("\"nature_business\":\"Retail\"", "\"salary\":\"2500.0\""));

        // ID: the identity's dates as the customer holds them, its front and back photographed and the tax number; Done saves the section
        Fragment identity = personal.getIdFragment();
        // The ID page is prefilled with the customer's issue and expiry dates, stored later as
        // "2020-01-01".
        waitUntil("the identity's dates", () -> text(identity, R.id.etIssueDate).equals("01 Jan 2020") && text(identity, R.id.etValidUntil).equals("01 Jan 2030"));
        for (String side : new String[]{"IDPersonalInformationFragment1", "IDPersonalInformationFragment2"}) {
            click(field(loan, side), R.id.LLPhoto);
            LoanTesting.pickFromGallery(loan, side);
            // Each photo field is looked up again by tag on every poll, in case the page rebuilt
            // it.
            waitUntil("the photo uploaded", () -> ((DynamicImagePickerFragment) field(loan, side)).getUploadedImage() != null);
        }
        HomeTiles.pickFromPopup(identity, R.id.actIdType, "KTP"); // the ID types of where he lives
        fill(identity, R.id.etTaxNo, "09.254.294.3-407.000");
        // On the last page, the toolbar's right title reads Done instead of Next.
        assertEquals(loan.getString(R.string.done), text(personal, R.id.tvRightTitle));
        click(personal, R.id.tvRightTitle);
        // A personal_information object in the borrowers JSON shows the whole section was saved.
        waitUntil("ID saved", () -> saved("\"tax_no\":\"09.254.294.3-407.000\"", "\"identity_issue\":\"2020-01-01\"", "\"id_type\":\"KTP\"",
                "\"personal_information\":{"));
        // reopened, Finance shows his business as the income source, as saved
        MyLoanPersonalInfoViewPagerFragment reopenedPages = openPersonalInformation(loan);
        waitUntil("the finance page", () -> ((androidx.viewpager.widget.ViewPager) reopenedPages.getView().findViewById(R.id.viewpager)).getAdapter() != null
                && reopenedPages.getFinanceFragment() != null);
        Fragment reopenedFinance = reopenedPages.getFinanceFragment();
        // The reopened Finance page shows the salary formatted with a separator, as "2,500".
        waitUntil("the saved finance", () -> text(reopenedFinance, R.id.etSalary).contains("2,500"));
        assertEquals(loan.getString(R.string.nature_business), text(reopenedFinance, R.id.actSourceOfIncome));
        assertEquals("Retail", text(reopenedFinance, R.id.actNatureBusiness));
        loan.onBackPressed();

        // back on the project: the organizer's terms are accepted, then the loan is submitted
        for (int i = 0; i < 4 && !(FragmentRegistry.myLoansTabFragments.get(FragmentRegistry.myLoansTabFragments.size() - 1) instanceof MyLoanDetailFragment); i++) {
            loan.onBackPressed();
            idle(300);
        }
        MyLoanDetailFragment project = LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));

        // the loan's terms: the category's period and the amount the plan's uses add up to, with the agent's rate, repayment, fees and disbursement mode
        waitUntil("the project's rows", () -> rows(project).contains(loan.getString(R.string.loan_term)));
        tapRowWith(project, loan.getString(R.string.loan_term));
        LoanDetailFragment2 form = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanDetailFragment2.class));
        // The period comes from the chosen category and the amount from the plan's uses, the
        // 1,050.00 left after the edit.
        waitUntil("the category's terms", () -> text(form, R.id.actLoanPeriod).equals("6 months") && text(form, R.id.tvLoanAmount).contains("1,050.00"));
        for (int id : new int[]{R.id.actRepaymentType, R.id.actRepaymentFrequency, R.id.actFrozenSavingDeposit, R.id.actDisbursementMode}) {
            // Each of the four dropdowns takes its first entry.
            LoanParametersJobTest.pick(form, id, 0);
        }
        type(form, R.id.etFrozenSavingDeposit, "5");
        type(form, R.id.etInterestRate, "14");
        click(form, R.id.tvSave);
        // The rate typed as 14 is stored with two decimals as "14.00"; the first disbursement mode
        // stored is "Equal".
        waitUntil("the terms stored", () -> LoanActionRoutes.field("Toko Beras Makmur", "terms").contains("\"interest_rate\":\"14.00\"")
                && LoanActionRoutes.field("Toko Beras Makmur", "terms").contains("\"disbursement_mode\":\"Equal\""));
        LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));
        waitUntil("the project's rows", () -> rows(project).contains(loan.getString(R.string.terms_and_conditions)));
        tapRowWith(project, loan.getString(R.string.terms_and_conditions));
        LoanTermsFragment terms = LoanDetailJobTest.shown(RepaymentJobTest.top(LoanTermsFragment.class));
        ((CheckBox) terms.getView().findViewById(R.id.checkbox1)).setChecked(true);
        ((CheckBox) terms.getView().findViewById(R.id.checkbox2)).setChecked(true);
        // Both checkboxes must be ticked before Accept stores tnc_accepted as "1".
        click(terms, R.id.btnAccept);
        MyLoanDetailFragment accepted = LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));
        waitUntil("the terms accepted", () -> "1".equals(LoanActionRoutes.field("Toko Beras Makmur", "tnc_accepted"))
                && accepted.getView().findViewById(R.id.btnSubmit).isShown());
        // The Submit button shows only after the terms are accepted, which the wait above checks.
        click(accepted, R.id.btnSubmit);
        // Confirms the submit dialog, after which the status becomes "pending_publish".
        LoanDetailJobTest.yes();
        waitUntil("the loan submitted", () -> "pending_publish".equals(LoanActionRoutes.field("Toko Beras Makmur", "status")));
    }

    /** A pay-supplier use added after an unsaved withdrawal is saved without the withdrawal's total as its name. */
    @Test
    public void aSupplierPaymentAfterAWithdrawal() throws Exception {
        // Uses a project name of its own, so its lookups in LoanActionRoutes stay apart from the
        // first test's project.
        SuperLoanActivity loan = LoanTesting.openLoan();
        createProject(loan, "Warung Sayur Segar");
        MyLoanDetailFragment draft = LoanDetailJobTest.shown(RepaymentJobTest.top(MyLoanDetailFragment.class));
        waitUntil("the project's rows", () -> rows(draft).contains(loan.getString(R.string.borrower)));
        tapRowWith(draft, loan.getString(R.string.borrower));
        // Runs the same customer lookup as the first test, by email, account id, day and month.
        LoanProjectJobTest.lookUp(loan, "budi@example.com", "CU0002001", "05", R.string.may);
        BorrowerDetailsFragment sections = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerDetailsFragment.class));
        waitUntil("the business plan row", () -> rows(sections).contains(loan.getString(R.string.business_plan)));
        tapRowWith(sections, loan.getString(R.string.business_plan));
        BorrowerBusinessPlanFragment plan = LoanDetailJobTest.shown(RepaymentJobTest.top(BorrowerBusinessPlanFragment.class));
        waitUntil("the plan's uses", () -> ((ListView) plan.getView().findViewById(R.id.lvFunds)).getAdapter() != null
                && !((pasca.common.lib.helper.LoadingCompound) plan.getView().findViewById(R.id.ld)).isShowing());

        // a withdrawal of 640 in all, refused as it lacks its amount per withdrawal and left with Back, then 300 for a supplier
        click(plan, R.id.btnFundsAdd);
        tapItem(((ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()), 3);
        BlurDialogFragment withdraw = amountDialog(plan, null);
        withdraw.getNameEdit().setText("640");
        // With only the total filled, Create is refused with a toast and the dialog stays open.
        tap(withdraw.getDialog().findViewById(R.id.btnCreate));
        assertEquals(loan.getString(R.string.please_enter_amount), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Back closes the refused dialog without saving, so the withdrawal's 640 is never stored.
        withdraw.getDialog().onBackPressed();
        idle(300);
        click(plan, R.id.btnFundsAdd);
        // Index 0 of the use-type list is the pay-supplier use.
        tapItem(((ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()), 0);
        // The dismissed withdrawal dialog is passed as the earlier one, so only the new supplier
        // dialog is returned.
        BlurDialogFragment supplier = amountDialog(plan, withdraw);
        supplier.getName2Edit().setText("300");
        tap(supplier.getDialog().findViewById(R.id.btnCreate));
        waitUntil("the supplier payment saved", () -> BackendStandIn.table("loan_usages").contains("\"rule_code\":\"pay_supplier\""));
        // The table is parsed as a JSON array, and every pay-supplier use in it, from either
        // project, must not carry "640" as its name.
        for (com.google.gson.JsonElement use : com.google.gson.JsonParser.parseString(BackendStandIn.table("loan_usages")).getAsJsonArray()) {
            if ("pay_supplier".equals(use.getAsJsonObject().get("rule_code").getAsString())) {
                assertFalse(use.toString(), use.toString().contains("\"name\":\"640\""));
            }
        }
    }

    /** Opens my loans and creates a project with the given name through the new project dialog. */
    private static void createProject(SuperLoanActivity loan, String title) {
        // Shows page 2 of the my loans tabs, where the project list sits.
        LoanTesting.page(loan, MyLoansTabFragment.class, 2);
        MyLoansFragment list = RepaymentJobTest.top(MyLoansFragment.class);
        waitUntil("my loans", () -> list.isResumed() && list.getView() != null);
        // Waits for the list's own loading before its toolbar title is clicked.
        idle(1500);
        click(list, R.id.tvRightTitle);
        // The new project dialog sits in the list's child fragment manager under the shared
        // "blur_sample" tag.
        NewProjectDialog name = (NewProjectDialog) list.getChildFragmentManager().findFragmentByTag("blur_sample");
        waitUntil("the new project dialog", () -> name.getDialog() != null && name.getNameEditText() != null);
        // A further pause lets the dialog finish its setup before the name is written into it.
        idle(800);
        name.getNameEditText().setText(title);
        tap(name.getDialog().findViewById(R.id.btnCreate));
    }
}
