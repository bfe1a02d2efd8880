package com.obnomex.slide.agentapp.fragment.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnomex.slide.agentapp.fragment.home.billdetails.BillPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangeConfirmFragment;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * The rules the payment jobs rest on: bill fees with a selling-price markup or discount, the bill
 * inquiry's rows, the money exchange's rounding to the cash denomination, and the receipt text built
 * from the server's '|'-separated format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentRulesTest {

    @Test
    public void billFeesAndDiscounts() {
        // amount 100, service fee 1 + 1%, payment-mode fee 0 -> fee 2
        assertEquals(102, AppUtils.calculateTotalAmount(100, 1, 1, 0, 0), 1e-9);
        // selling price 105: the 5 markup is paid on top of the fee (fees row shows 7)
        assertEquals(2, AppUtils.calculateTotalFeeWithDiscount(100, 1, 1, 0, 0, 5), 1e-9);
        assertEquals(107, AppUtils.calculateTotalAmountWithDiscount(100, 1, 1, 0, 0, 5), 1e-9);
        // selling price 95: a discount of 5 comes off the total
        assertEquals(97, AppUtils.calculateTotalAmountWithDiscount(100, 1, 1, 0, 0, -5), 1e-9);
    }

    @Test
    public void exchangeRoundsToTheNearestDenomination() throws Exception {
        Method round = MoneyExchangeConfirmFragment.class.getDeclaredMethod("roundToDenomination", String.class, String.class);
        round.setAccessible(true);
        MoneyExchangeConfirmFragment screen = new MoneyExchangeConfirmFragment();
        assertEquals(15d, (double) round.invoke(screen, "17", "5"), 1e-9);
        assertEquals(20d, (double) round.invoke(screen, "18", "5"), 1e-9);
        assertEquals(20d, (double) round.invoke(screen, "20", "5"), 1e-9);
        // quotients that do not terminate (10/3, 11/3) round as well
        assertEquals(9d, (double) round.invoke(screen, "10", "3"), 1e-9);
        assertEquals(12d, (double) round.invoke(screen, "11", "3"), 1e-9);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void billInquirySplitsIntoLabelledRows() throws Exception {
        BillPaymentFragment checkout = new BillPaymentFragment();
        java.lang.reflect.Field items = BillPaymentFragment.class.getDeclaredField("paymentItems");
        items.setAccessible(true);
        items.set(checkout, new java.util.ArrayList<PaymentList>());
        // split at the first colon only; a segment without one is a label alone; text after the last '|' is no row
        String text = checkout.parseInquiryFormat("Name: Budi|Time: 10:30|Paid in full|Thank you");
        java.util.List<PaymentList> rows = (java.util.List<PaymentList>) items.get(checkout);
        assertEquals(3, rows.size());
        assertEquals("Name", rows.get(0).getDetailLeftSide());
        assertEquals("Budi", rows.get(0).getDetailRightSide());
        assertEquals("10:30", rows.get(1).getDetailRightSide());
        assertEquals("Paid in full", rows.get(2).getDetailLeftSide());
        assertEquals(null, rows.get(2).getDetailRightSide());
        assertEquals("Name: Budi\n\nTime: 10:30\n\nPaid in full\n\nThank you", text);
    }

    @Test
    public void receiptTextHasOneLinePerField() {
        String text = new TransactionReceiptFragment().formatReceipt("Biller: PLN|Time: 10:30|Thank you");
        assertEquals("Biller: PLN\n\nTime: 10:30\n\nThank you", text);
    }
}
