package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.alertMessage;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.amount.EnterAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.confirmpay.QRCodeScanFragment;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;
import stubs.server.RemitRoutes;

/** The rules the QR jobs rest on: the POS keypad keys cents, and a scanned QR must carry a valid signature. */
@RunWith(RobolectricTestRunner.class)
public class QrRulesTest {

    // keypad positions: 7 8 9 / 4 5 6 / 1 2 3 / AC 0 back
    private static final int ONE = 6, TWO = 7, THREE = 8, FIVE = 4, CLEAR = 9, BACK = 11;

    @BeforeClass
    public static void startBackEnd() {
        // Started once for the class; both tests sign in and read its tables, so it must be up
        // before either runs.
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void keypadDigitsAreCentsAndNoQrIsMadeForZero() {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 14);
        EnterAmountFragment pos = top(EnterAmountFragment.class);
        // Snapshot taken before any key press; the final assertion compares the table against it.
        String before = BackendStandIn.table("qr_codes");
        press(pos, FIVE);
        assertEquals("0.05", text(pos, R.id.tvAmount));
        // Each digit shifts the ones already keyed one place left: 5, then 1, 2, 3 gives 5123
        // cents, shown as 51.23.
        press(pos, ONE, TWO, THREE);
        assertEquals("51.23", text(pos, R.id.tvAmount));
        // Back drops the last digit keyed, so 5123 cents becomes 512, shown as 5.12.
        press(pos, BACK);
        assertEquals("5.12", text(pos, R.id.tvAmount));
        press(pos, CLEAR);
        assertEquals("", text(pos, R.id.tvAmount));
        click(pos, R.id.btnCreateQRCode);
        assertEquals(activity.getString(R.string.please_inter_a_valid_amount), alertMessage());
        assertEquals(before, BackendStandIn.table("qr_codes"));
    }

    @Test
    public void aQrWhoseContentWasChangedAfterSigningIsIgnored() {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 15);
        QRCodeScanFragment scanner = top(QRCodeScanFragment.class);
        // The code is split into its dot-separated segments so that one segment can be swapped
        // while the others stay as signed.
        String[] parts = RemitRoutes.payeeQr("CU0002001", "Budi", 12.5, "SG-SGD").split("\\.");
        parts[3] = RemitRoutes.payeeQr("CU0002001", "Budi", 1.25, "SG-SGD").split("\\.")[3]; // another amount, old signature
        QrJobsTest.scan(scanner, String.join(".", parts));
        // Two seconds leaves time for the scan to be handled; an accepted code would put a payment
        // screen after the scanner.
        idle(2000);
        assertTrue(FragmentRegistry.homeTabFragments.get(FragmentRegistry.homeTabFragments.size() - 1) == scanner);
    }

    /**
     * Taps the keypad positions in the order given, using the position constants above.
     */
    private static void press(EnterAmountFragment pos, int... keys) {
        GridView keypad = pos.getView().findViewById(R.id.gv);
        // the keypad is wired once the screen's session data is read in the background
        waitUntil("the keypad", () -> keypad.getOnItemClickListener() != null);
        for (int key : keys) tapItem(keypad, key);
    }
}
