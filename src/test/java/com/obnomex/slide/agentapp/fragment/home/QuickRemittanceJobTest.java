package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.openTile;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickAmountPagerFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickOtherAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickReceiptFragment;
import com.obnomex.slide.agentapp.helper.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** A quick remittance from the exchange-rate tile, priced with the channel's fees. */
@RunWith(RobolectricTestRunner.class)
public class QuickRemittanceJobTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /**
     * 345,000 IDR at the stand-in's 11,500 IDR per SGD is S$30.00 sent; the channel's fees are the
     * S$3.00 cash-in fee and the S$1.00 fee of the default cash-in mode, so the customer pays S$34.00;
     * paid out to a bank account (S$1.00 more) it is S$35.00, which the stand-in accepts and receipts.
     */
    @Test
    public void theCustomerPaysTheSentAmountPlusTheChannelFees() throws Exception {
        SuperMainActivity activity = signIn();
        waitUntil("the remittance rates", () -> SessionManager.getInstance(activity).getCountryRate() != null);
        openTile(activity, 4);
        QuickAmountPagerFragment pager = top(QuickAmountPagerFragment.class);
        ((ViewPager) pager.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        QuickOtherAmountFragment other = child(pager, QuickOtherAmountFragment.class);
        waitUntil("the receiver amounts", () -> !text(other, R.id.actReceiver).isEmpty());
        type(other, R.id.actReceiver, "345000");
        assertTrue(text(other, R.id.etDownCurrency), text(other, R.id.etDownCurrency).contains("30.00"));
        click(other, R.id.btnSend);

        HomeTiles.findBudi();
        QuickPaymentFragment payment = top(QuickPaymentFragment.class);
        ListView rows = payment.getView().findViewById(R.id.lv);
        waitUntil("the channel's fees", () -> rows.getAdapter() != null);
        String shown = HomeTiles.listText(rows);
        assertTrue(shown, shown.contains("4.00"));
        assertTrue(text(payment, R.id.tvSLide), text(payment, R.id.tvSLide).contains("34.00"));
        // scrolled to its end, the page's last row shows the total (rows scrolled out are reused for the rows scrolled in)
        int last = rows.getCount() - rows.getFooterViewsCount() - 1;
        rows.setSelection(last);
        idle(100);
        String total = textOf(rows.getChildAt(last - rows.getFirstVisiblePosition()));
        assertTrue(total, total.startsWith("Your total\n") && total.contains("34.00"));

        // paid out to a bank account: the channel's S$1.00 fee of that cash-out mode is added
        payOutToBank(rows, "Bank Central Asia", "1234567890", "Rina Wijaya");
        waitUntil("the bank account's fee", () -> text(top(QuickPaymentFragment.class), R.id.tvSLide).contains("35.00"));

        // to the recipient Sari Dewi; the stand-in checks the total against its rate and fees
        QuickReceiptFragment receipt = sendToSari();
        String shownReceipt = textOf(receipt.getView());
        assertTrue(shownReceipt, shownReceipt.contains("TX") && shownReceipt.contains("35.00") && shownReceipt.contains("1234567890"));
        // the date cell shows the transaction's date
        assertTrue(shownReceipt, text(receipt, R.id.tvDate).matches("\\d{2} \\w{3} \\d{4}, \\d{1,2}:\\d{2} [AP]M"));
    }

    /** Sent from the rupiah: S$37 at the rate list's 0.000087 SGD per IDR, paid out to a BNI account; the stand-in prices
     * it at the same rate, so the payment ends on its receipt. */
    @Test
    public void aPaymentFromTheRupiahReachesItsReceipt() throws Exception {
        SuperMainActivity activity = signIn();
        waitUntil("the remittance rates", () -> SessionManager.getInstance(activity).getCountryRate() != null);
        openTile(activity, 4);
        pickSource(1);
        payOutToBank(paymentFor("37"), "Bank Negara Indonesia", "9876543210", "Sari Dewi");
        String receipt = textOf(sendToSari().getView());
        assertTrue(receipt, receipt.contains("TX") && receipt.contains("9876543210"));
    }

    /** On the amounts page's other-amount tab, keys what the receiver gets and sends it for Budi: the payment screen's rows, once listed. */
    static ListView paymentFor(String receiverAmount) {
        QuickAmountPagerFragment pager = top(QuickAmountPagerFragment.class);
        ((ViewPager) pager.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        QuickOtherAmountFragment other = child(pager, QuickOtherAmountFragment.class);
        waitUntil("the receiver amounts", () -> !text(other, R.id.actReceiver).isEmpty());
        type(other, R.id.actReceiver, receiverAmount);
        click(other, R.id.btnSend);
        HomeTiles.findBudi();
        ListView rows = top(QuickPaymentFragment.class).getView().findViewById(R.id.lv);
        waitUntil("the payment rows", () -> rows.getAdapter() != null);
        return rows;
    }

    /** On the payment screen's list of fees, picks the bank-account payout and fills it in. */
    private static void payOutToBank(ListView rows, String bank, String accountNo, String holder) {
        tapItem(rows, 3);
        CollectionFragment collection = top(CollectionFragment.class);
        GridView modes = collection.getView().findViewById(R.id.gv);
        tapItem(modes, 0);
        waitUntil("the banks", () -> ((AutoCompleteTextView) collection.getView().findViewById(R.id.actBankAccount)).getAdapter() != null);
        HomeTiles.pickFromPopup(collection, R.id.actBankAccount, bank);
        type(collection, R.id.etBankAccountNo, accountNo);
        type(collection, R.id.etHolderName, holder);
        click(collection, R.id.btnDone);
    }

    /** Picks Budi's recipient Sari Dewi and slides to pay; the receipt that the payment ends on. */
    private static QuickReceiptFragment sendToSari() throws Exception {
        waitUntil("the priced channel", () -> ((ListView) top(QuickPaymentFragment.class).getView().findViewById(R.id.lv)).getAdapter() != null);
        ListView priced = top(QuickPaymentFragment.class).getView().findViewById(R.id.lv);
        tapItem(priced, 1);
        ListView names = top(RecipientFragment.class).getView().findViewById(R.id.lv);
        waitUntil("Budi's recipients", () -> names.getAdapter() != null && names.getAdapter().getCount() > 0);
        int sari = 0;
        while (!textOf(names.getAdapter().getView(sari, null, names)).contains("Sari Dewi")) sari++;
        tapItem(names, sari);
        CustomerWalletJobsTest.slide(top(QuickPaymentFragment.class));
        return top(QuickReceiptFragment.class);
    }

    /** The amounts page's "More rates" link lists the rates from the shown currency: the rupiah picked as the
     * source lists Singapore's, the Singapore dollar picked back the stand-in's 11,500 IDR per SGD. */
    @Test
    public void moreRatesListsTheRatesFromTheShownCurrency() {
        SuperMainActivity activity = signIn();
        waitUntil("the remittance rates", () -> SessionManager.getInstance(activity).getCountryRate() != null);
        openTile(activity, 4);
        String rates = moreRatesFrom(1);
        assertTrue(rates, rates.contains("Singapore"));
        activity.onBackPressed();
        rates = moreRatesFrom(0);
        assertTrue(rates, rates.contains("Rp 11,500.00\nIndonesia"));
    }

    /** Picks the source currency at the picker's position, then opens "More rates" (a link that shows its words). */
    private static String moreRatesFrom(int source) {
        pickSource(source);
        QuickAmountFragment amounts = child(top(QuickAmountPagerFragment.class), QuickAmountFragment.class);
        assertFalse(text(amounts, R.id.tvMoreRates).isEmpty());
        click(amounts, R.id.tvMoreRates);
        return HomeTiles.listText(top(MoreRatesFragment.class).getView().findViewById(R.id.lv));
    }

    /** Picks the source currency at the picker's position on the amounts page. */
    private static void pickSource(int source) {
        QuickAmountFragment shown = child(top(QuickAmountPagerFragment.class), QuickAmountFragment.class);
        waitUntil("the page's rate", () -> !text(shown, R.id.tvDownCurrency).isEmpty()); // its rates read in the background
        click(shown, R.id.ivFlagLeftSide);
        GridView sources = top(SelectCountryFragment.class).getView().findViewById(R.id.gv);
        tapItem(sources, source);
    }
}
