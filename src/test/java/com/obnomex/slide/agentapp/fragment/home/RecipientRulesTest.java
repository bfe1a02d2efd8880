package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.closeAlert;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.CollectionInfoFormFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RecipientVerifyFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.VerifyRecipientsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The rules the recipient forms check before they send anything: the new recipient, the payout account. */
@RunWith(RobolectricTestRunner.class)
public class RecipientRulesTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** No leading 0; for dial code 65 exactly 8 digits starting with 8 or 9; a full name is required. */
    @Test
    public void mobileNumberAndRequiredFieldRulesHoldTheRecipientBack() {
        SuperMainActivity activity = signIn();
        AddRecipientFragment form = HomeTiles.newRecipientInJakarta(HomeTiles.sendOverseas(activity));
        // 081366660002 starts with 0, which trips the first rule; the form stays open for the
        // cases that follow.
        HomeTiles.fillRecipient(form, "Eko", "Eko Prasetyo", "081366660002");
        click(form, R.id.btnAdd);
        assertEquals(activity.getString(R.string.mobileno_cannot_have_leading_zero), closeAlert());

        // Switching the dial code to Singapore brings in the 8-digit rule; 7123456 has only 7
        // digits.
        HomeTiles.pickCountry(form, R.id.spinner2, "SG");
        type(form, R.id.etMobileNo, "7123456");
        click(form, R.id.btnAdd);
        // Compared with startsWith because the error begins with the min-length resource text,
        // whatever follows it.
        assertTrue(error(form, R.id.etMobileNo).startsWith(activity.getString(R.string.min_length_mobile_number_msg)));
        // Eight digits but starting with 7, so the length check passes and the leading-digit check
        // fails with a fixed message.
        type(form, R.id.etMobileNo, "71234567");
        click(form, R.id.btnAdd);
        assertEquals("Invalid mobile no.", error(form, R.id.etMobileNo));

        // With a valid number keyed, the cleared full name is the only error left, and the null
        // error on the number shows the earlier one is gone.
        type(form, R.id.etMobileNo, "91234567");
        type(form, R.id.etFullName, "");
        click(form, R.id.btnAdd);
        assertFalse(error(form, R.id.etFullName).isEmpty());
        assertNull(error(form, R.id.etMobileNo));
        assertFalse(BackendStandIn.table("recipients").contains("Eko"));
    }

    /**
     * Returns null when the field shows no error, so callers can use assertNull.
     */
    private static String error(AddRecipientFragment form, int id) {
        CharSequence error = ((TextView) form.getView().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static CollectionInfoFormFragment newBankAccountOfSariDewi(SuperMainActivity activity) {
        // Opens the approval screen and its second tab, where Sari Dewi's verified row is found,
        // then starts a new bank account for her.
        HomeTiles.tapMenu(HomeTiles.sendOverseas(activity), "Approve Recipient");
        RecipientVerifyFragment tabs = top(RecipientVerifyFragment.class);
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        VerifyRecipientsFragment verified = RemittanceJobsTest.page(tabs, 1);
        return HomeTiles.newBankAccount(verified, waitForRow(verified, R.id.recyclerview, R.id.tvFullName, "Sari Dewi"));
    }

    /** A payout account number must have the length its bank sets (the stand-in's BCA: 10 digits); the hint says so. */
    @Test
    public void aPayoutAccountNumberMustHaveItsBanksLength() {
        SuperMainActivity activity = signIn();
        CollectionInfoFormFragment account = newBankAccountOfSariDewi(activity);
        ViewGroup fields = account.getView().findViewById(R.id.LLHeader);
        // In the header, field 0 is the bank picker, field 1 the account number and field 2 the
        // holder name.
        HomeTiles.pickFromPopup(account, HomeTiles.fieldAt(fields, 0).getId(), "Bank Central Asia");
        HomeTiles.fieldAt(fields, 1).setText("55512");
        HomeTiles.fieldAt(fields, 2).setText("Sari Dewi");
        click(account, R.id.btnAdd);

        assertTrue(HomeTiles.fieldAt(fields, 1).getError().toString().startsWith(activity.getString(R.string.bank_account_number_length_mustbe)));
        // The form is still on top, so the add was not sent.
        assertTrue(top(CollectionInfoFormFragment.class) == account);
        assertFalse(BackendStandIn.table("recipients").contains("55512"));
    }

    /** A bank payout that asks only for the bank and the holder's name opens its form with both. */
    @Test
    public void aPayoutFormOfTwoFieldsOpens() {
        com.google.gson.JsonObject bank = org.robolectric.util.ReflectionHelpers.callInstanceMethod(BackendStandIn.store(), "find",
                from(String.class, "payment_modes"), from(String.class, "code"), from(String.class, "BANK"));
        com.google.gson.JsonArray all = bank.getAsJsonArray("attribute"), two = all.deepCopy();
        // Only the copy loses its second entry, while all keeps the full list for the restore in
        // the finally block.
        two.remove(1); // the account number
        synchronized (BackendStandIn.store()) {
            bank.add("attribute", two);
        }
        try {
            CollectionInfoFormFragment account = newBankAccountOfSariDewi(signIn());
            ViewGroup fields = account.getView().findViewById(R.id.LLHeader);
            // Even with two attributes, the header's child 2 is hinted as the holder name, so the
            // form was built.
            assertEquals("Account Holder Name", ((com.google.android.material.textfield.TextInputLayout) fields.getChildAt(2)).getHint().toString());
        } finally {
            synchronized (BackendStandIn.store()) {
                bank.add("attribute", all);
            }
        }
    }
}
