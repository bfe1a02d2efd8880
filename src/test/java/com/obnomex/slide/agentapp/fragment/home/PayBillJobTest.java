package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.BillDetailsFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.BillPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.BillStatusFragment;
import com.applidium.headerlistview.HeaderListView;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PayBillFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.welvevik.countryflagsdemo.Country;

import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The pay-bill tile, for a customer, to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class PayBillJobTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void agentPaysACustomersBillToTheReceipt() throws Exception {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 5);
        PayBillFragment own = top(PayBillFragment.class);
        click(own, R.id.LLFindUser);
        UserLoginFragment lookUp = top(UserLoginFragment.class);
        type(lookUp, R.id.etMobileNoOrEmail, "budi@example.com");
        type(lookUp, R.id.etAccountID, "CU0002001");
        type(lookUp, R.id.actDD, "05");
        type(lookUp, R.id.actMM, activity.getString(R.string.may));
        click(lookUp, R.id.btnNext);

        // the customer's pay-bill screen: the agent picks Indonesia on the flags, then the first biller
        // (a new screen, pushed over the agent's own once the look-up is answered)
        waitUntil("the customer's pay-bill screen", () -> FragmentRegistry.homeTabFragments.get(FragmentRegistry.homeTabFragments.size() - 1) != own);
        PayBillFragment bills = top(PayBillFragment.class);
        Spinner flags = bills.getView().findViewById(R.id.spinner);
        GridView grid = bills.getView().findViewById(R.id.gv);
        // the screen first asks for its preselected country's billers; Indonesia is picked once they are answered
        waitUntil("the beneficiary countries", () -> flags.getAdapter() != null && flags.getAdapter().getCount() > 0 && grid.getAdapter() != null);
        AppTesting.awaitRequests();
        pick(flags, "ID");
        // (the agent's own billers show first); the biller types read as words
        waitUntil("the billers of Indonesia", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1
                && textOf(grid.getAdapter().getView(0, null, grid)).contains("Electricity") && textOf(grid.getAdapter().getView(1, null, grid)).contains("Mobile"));
        // the Philippines, then Indonesia again: its billers, answered first from the cache, show with no alert over them
        AppTesting.awaitRequests(); // Indonesia's own answer is in (a later one would put its billers back over the Philippines')
        pick(flags, "PH");
        waitUntil("the billers of the Philippines", () -> grid.getAdapter().getCount() == 1);
        AppTesting.awaitRequests(); // the Philippines' own answer is in (it may come after Indonesia's cached one)
        pick(flags, "ID");
        waitUntil("the billers of Indonesia again", () -> grid.getAdapter().getCount() == 2);
        AppTesting.awaitRequests();
        assertEquals("", AppTesting.alertMessage());
        tapItem(grid, 1);

        // the Mobile form asks for the mobile number: a Telkomsel top-up
        BillDetailsFragment details = top(BillDetailsFragment.class);
        idle(500);
        assertEquals(activity.getString(R.string.customer_id_mobile_no), String.valueOf(((com.google.android.material.textfield.TextInputLayout) details.getView().findViewById(R.id.tiID)).getHint()));
        type(details, R.id.etID, "81234567890");
        click(details, R.id.btnCheckBill);

        // the checked bill (the stand-in's inquiry "Customer ID: ...", in the list's rows under the toolbar, some
        // scrolled below the slide pane) with its fees 3 + 1 on the 50,000 top-up, in Indonesian format
        BillPaymentFragment payment = top(BillPaymentFragment.class);
        waitUntil("the checked bill", () -> rows(payment.getView().findViewById(R.id.lv)).contains("Customer ID\n81234567890"));
        String checkout = rows(payment.getView().findViewById(R.id.lv));
        assertTrue(checkout, checkout.contains("Fees\nIDR 4,00\nTotal payable\nIDR 50.004,00"));

        CustomerWalletJobsTest.slide(payment);
        TransactionReceiptFragment receipt = top(TransactionReceiptFragment.class);
        // the stand-in's receipt lines: the top-up 50,000, charges 3 + 1, the total it took from the agent's wallet
        waitUntil("the receipt's total", () -> rows(receipt.getView().findViewById(R.id.lv))
                .contains("Subtotal\nIDR 50.000,00\nCharges\nPayment mode\nE-Wallet\nTotal charges\nIDR 4,00\n\nTotal payable\nIDR 50.004,00"));
    }

    @Test
    public void agentChecksTheBillStatusList() {
        AppTesting.openTile(signIn(), 5);
        click(top(PayBillFragment.class), R.id.tvStatus);
        BillStatusFragment status = top(BillStatusFragment.class);
        // the seeded water bill, paid: listed as completed
        waitUntil("the paid bills", () -> status.getView().findViewWithTag("") != null
                && rows(((HeaderListView) status.getView().findViewWithTag("")).getListView())
                .matches("(?s).*Water bill 7788990\nRequest id TX90001\n7788990\n.*Completed\n42.50.*"));
    }

    /** The tile for the agent's own account: the bills page lists the billers it asks for (KH); one opens its bill form. */
    @Test
    public void agentsOwnBillsListTheirBillers() {
        AppTesting.openTile(signIn(), 5);
        GridView grid = top(PayBillFragment.class).getView().findViewById(R.id.gv);
        waitUntil("the billers", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        AppTesting.awaitRequests(); // the biller list's last answer is in (a later one lays the grid out anew)
        tapItem(grid, 0);
        top(BillDetailsFragment.class);
    }

    /** Picks a country on the flags, as its listener hears it. */
    private static void pick(Spinner flags, String isoCode) {
        for (int i = 0; i < flags.getAdapter().getCount(); i++) {
            if (isoCode.equalsIgnoreCase(((Country) flags.getAdapter().getItem(i)).getIsoCode())) {
                flags.getOnItemSelectedListener().onItemSelected(flags, null, i, i);
            }
        }
    }

    /** Every row's text of a list, including the rows scrolled out of sight. */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(textOf(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
