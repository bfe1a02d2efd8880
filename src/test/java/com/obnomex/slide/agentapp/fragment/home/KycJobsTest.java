package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.alertMessage;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.EmailVerificationFragment;
import com.obnomex.slide.agentapp.fragment.OtpFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.address.NewUserFragment;
import com.obnomex.slide.agentapp.fragment.home.address.ConfirmKycFragment;

import net.simonvt.datepicker.b_2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/** The customer jobs of [home] from the home tile "Verify user": verify a customer's KYC, register a new customer. */
@RunWith(RobolectricTestRunner.class)
public class KycJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** Job 5 (KYC): the agent checks Lina's KYC details as the stand-in has them and verifies her. */
    @Test
    public void verifiesAPendingCustomersKyc() {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 1);
        UserLoginFragment lookUp = top(UserLoginFragment.class);
        type(lookUp, R.id.etMobileNoOrEmail, "lina@example.com");
        type(lookUp, R.id.etAccountID, "CU0002091");
        type(lookUp, R.id.actDD, "21");
        type(lookUp, R.id.actMM, lookUp.getString(R.string.july));
        click(lookUp, R.id.btnNext);
        ConfirmKycFragment kyc = top(ConfirmKycFragment.class);
        waitUntil("Lina's KYC details", () -> text(kyc, R.id.etFullName).equals("Lina Hartati"));
        click(kyc, R.id.btnSubmit);
        top(HomeScreenFragment.class);
        waitUntil("the verification message", () -> alertMessage().equals("The customer has been verified."));
    }

    /** Job 5 (new customer): sign-up -> the stand-in's OTP -> the new customer's e-mail step. */
    @Test
    public void registersANewCustomerWithTheOtpSent() {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 1);
        click(top(UserLoginFragment.class), R.id.tvSignUp);
        NewUserFragment form = top(NewUserFragment.class);
        HomeTiles.pickCountry(form, R.id.spinner2, "SG");
        type(form, R.id.etDisplayName, "Rina Wati");
        type(form, R.id.etMobileNo, "87654321");
        type(form, R.id.etEmail, "rina@example.com");
        form.getView().findViewById(R.id.etDOB).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        b_2 picker = (b_2) ShadowDialog.getLatestDialog();
        picker.a().updateDate(1995, 2, 14);
        picker.getButton(b_2.BUTTON_POSITIVE).performClick();
        idle(50);
        click(form, R.id.btnSubmit);

        OtpFragment otp = top(OtpFragment.class);
        type(otp, R.id.etOTP, BackendStandIn.lastOtp("6587654321"));
        click(otp, R.id.btnSubmit);
        EmailVerificationFragment email = top(EmailVerificationFragment.class);
        assertEquals("rina@example.com", text(email, R.id.etEmail));
    }
}
