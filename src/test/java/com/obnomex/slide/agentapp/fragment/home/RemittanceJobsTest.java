package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitForRow;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import android.widget.ExpandableListView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.address.AddressFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.CollectionInfoFormFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.CollectionModeFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RecipientVerifyFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemitLandingFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemittanceFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.VerifyRecipientsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/**
 * The send-overseas jobs, each from the home tile "Send overseas": the agent finds the customer Budi,
 * confirms his ID and works on the landing menu (orders, recipients); the back-end stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RemittanceJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    private static RemitLandingFragment sendOverseas() {
        return HomeTiles.sendOverseas(HomeTiles.signInHomeAgent());
    }

    /** A new order to Budi's verified recipient, paid from the agent's wallet, ends on its receipt. */
    @Test
    public void sendsANewOrderToAVerifiedRecipient() {
        String shown = orderTo(sendOverseas(), "Sari Dewi");
        // 100 sent + the stand-in's service fee 3 + payment-mode fee 1, to the recipient's bank account
        assertTrue(shown, shown.startsWith("SGD 104.00\n") && shown.contains("Total charges\nSGD 4.00"));
        assertTrue(shown, shown.contains("Sari Dewi\n") && shown.contains("Bank Central Asia ******7890"));
        // the order's rate and what she gets (11,500 IDR per SGD), her relationship and purpose by name
        assertTrue(shown, shown.contains("Exchange rate\n1 SGD = 11,500.00 IDR") && shown.contains("Amount received\nIDR 1,150,000.00")
                && shown.contains("Relationship to sender Spouse") && shown.contains("Purpose: Family Support"));
    }

    /** The agent approves one pending recipient and rejects another; each moves to its tab. */
    @Test
    public void approvesAndRejectsPendingRecipients() {
        HomeTiles.tapMenu(sendOverseas(), "Approve Recipient");
        RecipientVerifyFragment tabs = top(RecipientVerifyFragment.class);
        VerifyRecipientsFragment pending = page(tabs, 0);
        rowButton(pending, waitForRow(pending, R.id.recyclerview, R.id.tvFullName, "Andi Wijaya"), R.id.btnApprove);
        rowButton(pending, waitForRow(pending, R.id.recyclerview, R.id.tvFullName, "Joko Susilo"), R.id.btnCheck);
        waitUntil("both leave the pending tab", () -> !HomeTiles.rows(pending).contains("Andi Wijaya")
                && !HomeTiles.rows(pending).contains("Joko Susilo"));

        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForRow(page(tabs, 1), R.id.recyclerview, R.id.tvFullName, "Andi Wijaya");
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        waitForRow(page(tabs, 2), R.id.recyclerview, R.id.tvFullName, "Joko Susilo");
    }

    /** A recipient typed into the new-recipient form (address picked on the address screen) waits for
     * approval; the agent then gives her a payout bank account, which her bank-transfer mode lists and, once she
     * is approved, her order's receipt names as its collection mode. */
    @Test
    public void addsARecipientAndHerPayoutAccount() {
        AddRecipientFragment form = HomeTiles.newRecipientInJakarta(sendOverseas());
        HomeTiles.fillRecipient(form, "Dewi", "Dewi Lestari", "81366660001");
        click(form, R.id.btnAdd);

        HomeTiles.tapMenu(top(RemitLandingFragment.class), "Approve Recipient");
        VerifyRecipientsFragment pending = page(top(RecipientVerifyFragment.class), 0);
        int dewi = waitForRow(pending, R.id.recyclerview, R.id.tvFullName, "Dewi");

        // her payout account: edit -> collection mode -> the bank transfer's new-account form
        CollectionInfoFormFragment account = HomeTiles.newBankAccount(pending, dewi);
        ViewGroup fields = account.getView().findViewById(R.id.LLHeader);
        HomeTiles.pickFromPopup(account, HomeTiles.fieldAt(fields, 0).getId(), "Bank Central Asia");
        HomeTiles.fieldAt(fields, 1).setText("9876543210");
        HomeTiles.fieldAt(fields, 2).setText("Dewi Lestari");
        click(account, R.id.btnAdd);
        ExpandableListView groups = top(CollectionModeFragment.class).getView().findViewById(R.id.exlv);
        waitUntil("the saved account listed", () -> HomeTiles.childTexts(groups, HomeTiles.bankGroup(groups)).contains("Bank Central Asia 9876543210"));

        top(CollectionModeFragment.class).getBaseActivity().onBackPressed();
        VerifyRecipientsFragment again = page(top(RecipientVerifyFragment.class), 0);
        rowButton(again, waitForRow(again, R.id.recyclerview, R.id.tvFullName, "Dewi"), R.id.btnApprove);
        top(RecipientVerifyFragment.class).getBaseActivity().onBackPressed();
        String shown = orderTo(top(RemitLandingFragment.class), "Dewi");
        assertTrue(shown, shown.contains("Collection mode Bank Transfer"));
    }

    /** Address: on a new recipient's address screen the agent types a street and a postal code, then
     * leaves by the toolbar's back; the new-recipient form shows again. */
    @Test
    public void leavesANewAddressByTheToolbarsBack() {
        HomeTiles.tapMenu(sendOverseas(), "New Recipient");
        AddRecipientFragment form = top(AddRecipientFragment.class);
        HomeTiles.pickCountry(form, R.id.spinner2, "ID");
        click(form, R.id.etResidentialAddress);
        AddressFragment address = top(AddressFragment.class);
        idle(1000); // the address screen reads the session's countries
        type(address, R.id.etIDAddress, "Jl. Sudirman 2");
        type(address, R.id.etIDPostalcode, "10220");
        Toolbar toolbar = address.getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i));
        }
        top(AddRecipientFragment.class);
    }

    /** A new order of 100 to the verified recipient of that alias, paid from the agent's wallet: its receipt's rows. */
    private static String orderTo(RemitLandingFragment landing, String alias) {
        HomeTiles.tapMenu(landing, "New Order");
        RemittanceFragment order = top(RemittanceFragment.class);
        ListView recipients = order.getView().findViewById(R.id.lvRecipients);
        waitUntil("the verified recipients", () -> recipients.getAdapter() != null && recipients.getAdapter().getCount() > 0);
        int row = 0;
        while (!textOf(recipients.getAdapter().getView(row, null, recipients)).equals(alias + "\n")) row++;
        tapItem(recipients, row);
        type(order, R.id.etSendAmount, "100");
        click(order, R.id.btnSendOrder);
        ListView receipt = top(ReceiptFragment.class).getView().findViewById(R.id.listv);
        waitUntil("the receipt", () -> receipt.getAdapter() != null);
        return HomeTiles.listText(receipt);
    }

    /** Edit: the agent opens a pending recipient's basic details, filled from her stored ones, and
     * changes her alias; the stand-in stores it and the pending list shows her by it. */
    @Test
    public void editsARecipientsBasicDetails() {
        HomeTiles.tapMenu(sendOverseas(), "Approve Recipient");
        VerifyRecipientsFragment pending = page(top(RecipientVerifyFragment.class), 0);
        rowButton(pending, waitForRow(pending, R.id.recyclerview, R.id.tvFullName, "Rina"), R.id.btnEdit);
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        AddRecipientFragment form = top(AddRecipientFragment.class);
        waitUntil("her stored details", () -> text(form, R.id.etFullName).equals("Rina Kartika")
                && text(form, R.id.actRelationship).equals("Sibling") && text(form, R.id.etMobileNo).equals("81355550005"));
        HomeTiles.pickCountry(form, R.id.spinner2, "ID");
        type(form, R.id.etAlias, "Kak Rina");
        click(form, R.id.btnAdd);

        VerifyRecipientsFragment back = page(top(RecipientVerifyFragment.class), 0);
        waitForRow(back, R.id.recyclerview, R.id.tvFullName, "Kak Rina");
    }

    static VerifyRecipientsFragment page(RecipientVerifyFragment tabs, int position) {
        idle(100);
        return (VerifyRecipientsFragment) tabs.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    static void rowButton(VerifyRecipientsFragment page, int position, int button) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        com.obnomex.slide.agentapp.AppTesting.reach(list); // its tab settles, and the list it reloads then is set again
        com.obnomex.slide.agentapp.AppTesting.awaitRequests();
        list.scrollToPosition(position);
        idle(50);
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(button));
        idle(50);
    }
}
