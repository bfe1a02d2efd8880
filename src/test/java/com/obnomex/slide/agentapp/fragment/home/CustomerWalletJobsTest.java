package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.topup.TopUpCompleteFragment;
import com.obnomex.slide.agentapp.fragment.home.topup.TopUpReceiptFragment;
import com.obnomex.slide.agentapp.fragment.home.topup.TopUpRequestFragment;
import com.obnomex.slide.agentapp.fragment.home.withdrawal.WithdrawPasscodeFragment;
import com.obnomex.slide.agentapp.fragment.home.withdrawal.WithdrawalConfirmFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/** A customer's e-wallet topped up at the counter, and cashed out with the customer's passcode. */
@RunWith(RobolectricTestRunner.class)
public class CustomerWalletJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** Slides the slide-to-pay pane open, signing with the agent's password when asked. */
    public static void slide(Fragment screen) {
        com.obnomex.slide.agentapp.AppTesting.slide(screen.getView().findViewById(R.id.splSlide));
        signIfAsked();
    }

    /** Types the agent's password into the password dialog, when the app shows one. */
    public static void signIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getCustomView() != null
                && ((MaterialDialog) dialog).getCustomView().findViewById(R.id.etPassword) != null) {
            ((TextView) ((MaterialDialog) dialog).getCustomView().findViewById(R.id.etPassword)).setText("Passw0rd!");
            tap(((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE));
            idle(100);
        }
    }

    @Test
    public void agentTopsUpACustomersWalletToTheReceipt() throws Exception {
        SuperMainActivity activity = signIn();
        TopUpRequestFragment request = topUpForBudi(activity);
        GridView modes = request.getView().findViewById(R.id.gv);
        // an amount above the agent's balance (4000 against his SGD 2,500 or so) is held at that balance, the maximum the screen names
        enterAmount(request, "4000");
        assertTrue(AppTesting.text(request, R.id.tvInfo), AppTesting.text(request, R.id.tvInfo).startsWith(activity.getString(R.string.maximum_amount)));
        assertFalse(AppTesting.text(request, R.id.actAmount), AppTesting.text(request, R.id.actAmount).contains("4,000"));
        // the amount typed, paid as typed (the dollar moves by 1)
        enterAmount(request, "37");
        // cash at the counter: the channel's fees 3 + 1 on 37
        String cash = textOf(modes.getAdapter().getView(0, null, modes));
        assertTrue(cash, cash.contains("4.00"));
        tapItem(modes, 0);

        TopUpCompleteFragment complete = top(TopUpCompleteFragment.class);
        String summary = PayBillJobTest.rows(complete.getView().findViewById(R.id.lv));
        assertTrue(summary, summary.contains("41.00"));
        slide(complete);

        TopUpReceiptFragment receipt = top(TopUpReceiptFragment.class);
        assertEquals("The top-up of SGD 37.00 is successful. SGD 37.00 has been added to the customer's e-wallet.", AppTesting.alertMessage());
        // the total the stand-in charged for the request: 37 plus the cash fee it quotes
        waitUntil("the receipt", () -> PayBillJobTest.rows(receipt.getView().findViewById(R.id.lv))
                .contains("Top up amount\nSGD 37.00\nPayment mode\nCash\nTransaction fee\nSGD 4.00\nTotal payable\nSGD 41.00"));
    }

    @Test
    public void agentCashesOutACustomersWithdrawalWithThePasscode() throws Exception {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 3);
        HomeTiles.enterBudi();
        // the customer confirms with the OTP the stand-in sent him
        waitUntil("the OTP dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog otp = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) otp.getCustomView().findViewById(R.id.etOTP)).setText(BackendStandIn.lastOtp("budi@example.com"));
        tap(otp.getCustomView().findViewById(R.id.btnSubmit));

        // Budi's own withdrawal request WD0002 (SGD 100), opened with his passcode
        WithdrawPasscodeFragment passcode = top(WithdrawPasscodeFragment.class);
        idle(500);
        type(passcode, R.id.etPasscode, "654321");
        type(passcode, R.id.etTrxID, "WD0002");
        click(passcode, R.id.LLNext);
        signIfAsked();

        // the stand-in's items: 100 out of the wallet, fees 3 + 1, 96 to hand out
        WithdrawalConfirmFragment confirm = top(WithdrawalConfirmFragment.class);
        waitUntil("the withdrawal's items", () -> PayBillJobTest.rows(confirm.getView().findViewById(R.id.lv))
                .contains("SGD 100.00\nPayment mode\nCash\nTotal Charges\nSGD 4.00\nTotal amount receivable\nSGD 96.00"));
        double agent = BackendStandIn.balance("1001", "SG-SGD");
        slide(confirm);
        TopUpReceiptFragment receipt = top(TopUpReceiptFragment.class);
        // the agent is credited what the app says, the 96 he hands out
        assertTrue(AppTesting.alertMessage(), AppTesting.alertMessage().contains("SGD 96.00 has been credited to your account. Please issue SGD 96.00 to customer"));
        assertEquals(agent + 96, BackendStandIn.balance("1001", "SG-SGD"), 0.001);
        waitUntil("the cash-out receipt", () -> PayBillJobTest.rows(receipt.getView().findViewById(R.id.lv)).contains("Top up amount\nSGD 100.00\nPayment mode\nCash\nTransaction fee\nSGD 4.00\nTotal payable\nSGD 96.00"));

        // the receipt saved to the photo library from its share menu
        AppTesting.closeAlert();
        saveToPhotoLibrary(receipt);
        waitUntil("the saved receipt's message", () -> AppTesting.alertMessage().startsWith(activity.getString(R.string.imagesuccesssave)));
    }

    /** Opens the top-up tile for Budi, once its channel's payment modes show. */
    static TopUpRequestFragment topUpForBudi(SuperMainActivity activity) {
        AppTesting.openTile(activity, 2);
        HomeTiles.enterBudi();
        TopUpRequestFragment request = top(TopUpRequestFragment.class);
        GridView modes = request.getView().findViewById(R.id.gv);
        waitUntil("the channel's payment modes", () -> modes.getAdapter() != null && modes.getAdapter().getCount() > 0);
        return request;
    }

    /** Types the amount and ends it with the keyboard's Done. */
    static void enterAmount(TopUpRequestFragment request, String amount) {
        type(request, R.id.actAmount, amount);
        ((TextView) request.getView().findViewById(R.id.actAmount)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(100);
    }

    /** Taps Save to photo library in the receipt's share menu. */
    static void saveToPhotoLibrary(TopUpReceiptFragment receipt) {
        MenuBuilder share = (MenuBuilder) ((ActionMenuView) receipt.getView().findViewById(R.id.amvShare)).getMenu();
        share.performItemAction(share.getItem(0), 0);
        idle(100);
        AdapterView<?> choices = HomeTiles.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class);
        assertEquals(R.id.menuSaveToPhotoLibrary, ((android.view.MenuItem) choices.getAdapter().getItem(0)).getItemId());
        tapItem(choices, 0);
    }

    /** A top-up's receipt that cannot be written (the phone's storage out of reach) is not reported saved. */
    @Test
    public void aReceiptThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        SuperMainActivity activity = signIn();
        TopUpRequestFragment request = topUpForBudi(activity);
        GridView modes = request.getView().findViewById(R.id.gv);
        enterAmount(request, "5");
        tapItem(modes, 0);
        slide(top(TopUpCompleteFragment.class));
        TopUpReceiptFragment receipt = top(TopUpReceiptFragment.class);
        AppTesting.closeAlert();

        // the storage's folder lies under a file, where no folder can be made
        java.io.File file = java.io.File.createTempFile("storage", "");
        file.deleteOnExit();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(file.toPath().resolve("sdcard"));
        saveToPhotoLibrary(receipt);
        waitUntil("the save's message", () -> !AppTesting.alertMessage().isEmpty());
        assertEquals(activity.getString(R.string.show_error), AppTesting.alertMessage());
    }
}
