package com.obnomex.slide.agentapp.fragment.home.farmer;

import static com.obnomex.slide.agentapp.AppTesting.closeAlert;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.openMyFarmers;
import static com.obnomex.slide.agentapp.AppTesting.pickDate;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import stubs.server.BackendStandIn;

/** The rules the register-a-farmer job rests on: the form checks and the SMS countdown text. */
@RunWith(RobolectricTestRunner.class)
public class AddFarmerRulesTest {

    /**
     * Virtual time moves only when a test calls triggerActions or advanceTimeBy, so the
     * countdown's ticks happen exactly when the test asks for them. JUnit builds a new instance
     * for each test, so every test starts this clock at zero.
     */
    private final TestScheduler clock = new TestScheduler();

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Before
    public void controlTheClock() {
        // From here on, every request for the computation scheduler gets the test clock. Advancing
        // the clock is what changes the button text, which shows the countdown is scheduled there.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs main-thread work immediately on the caller, so the text set by a tick is
        // already visible when advanceTimeBy returns.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void releaseTheClock() {
        // Both hooks are cleared so later tests in the same JVM get real schedulers instead of a
        // frozen clock.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static AddFarmerFragment openAddFarmer(SuperMainActivity activity) {
        click(openMyFarmers(activity), R.id.tvRight);
        return screen(activity, AddFarmerFragment.class);
    }

    /**
     * Taps the SMS button and returns the text that closeAlert gives back, which the test compares
     * with the expected error string. This is how each validation failure below is read.
     */
    private static String sendSms(AddFarmerFragment form) {
        click(form, R.id.btnSendSMS);
        return closeAlert();
    }

    @Test
    public void sendSmsChecksNameMobileBirthDateAndPasswordsInThatOrder() {
        AddFarmerFragment form = openAddFarmer(signIn());

        assertEquals(form.getString(R.string.error_name_empty), sendSms(form));
        type(form, R.id.etName, "Budi Santoso");
        assertEquals(form.getString(R.string.error_mobile_num), sendSms(form));
        type(form, R.id.etMobileNo, "81234");
        // "81234" has only five digits, and it gets the same message as an empty number.
        assertEquals("fewer than 6 digits", form.getString(R.string.error_mobile_num), sendSms(form));
        type(form, R.id.etMobileNo, "812345678");
        assertEquals(form.getString(R.string.error_dob_empty), sendSms(form));
        // The month argument is zero-based, so 2 means March, and the field shows the date as
        // day/month/year.
        pickDate(form, R.id.etDateBirth, 2001, 2, 7);
        assertEquals("07/03/2001", text(form, R.id.etDateBirth));

        // "Abc123" has six characters, below the eight the message asks for. The error is shown on
        // the layout as soon as the text is typed, before any send.
        type(form, R.id.etPwd, "Abc123");
        assertEquals(form.getString(R.string.password_should_be_min_eight_alphanumeric),
                String.valueOf(((TextInputLayout) form.getView().findViewById(R.id.tiPassword)).getError()));
        assertEquals(form.getString(R.string.password_should_be_min_eight_alphanumeric), sendSms(form));
        type(form, R.id.etPwd, "Passw0rd1");
        type(form, R.id.etRePwd, "Passw0rd2");
        assertEquals(form.getString(R.string.passwords_do_not_match),
                String.valueOf(((TextInputLayout) form.getView().findViewById(R.id.tiRePassword)).getError()));
        // The two passwords differ by their last character. The live error on the re-password
        // layout and the message from the SMS button are compared with two different string
        // resources.
        assertEquals(form.getString(R.string.error_password_same), sendSms(form));
    }

    @Test
    public void addWithACodeTypedBeforeAnySmsWasSentStaysOnTheForm() {
        SuperMainActivity activity = signIn();
        AddFarmerFragment form = openAddFarmer(activity);
        // An OTP is typed, but the SMS button was never pressed, so no code has been issued for
        // this form.
        type(form, R.id.etOtp, "123456");
        click(form, R.id.btnAdd);
        // The same form instance is still the top screen, which shows that the add press neither
        // navigated nor replaced it.
        assertEquals(form, screen(activity, AddFarmerFragment.class));
    }

    @Test
    public void afterTheSmsIsSentTheButtonCountsFiveMinutesDownThenSendsAgain() {
        AddFarmerFragment form = openAddFarmer(signIn());
        type(form, R.id.etName, "Dewi Lestari");
        type(form, R.id.etMobileNo, "812000777");
        pickDate(form, R.id.etDateBirth, 1990, 0, 15);
        type(form, R.id.etPwd, "Passw0rd1");
        type(form, R.id.etRePwd, "Passw0rd1");
        View send = form.getView().findViewById(R.id.btnSendSMS);
        click(form, R.id.btnSendSMS);
        // A disabled button is the sign that the send finished and the countdown started.
        waitUntil("the SMS to be sent", () -> !send.isEnabled());

        // Only actions due at time zero run here, and the first tick already shows 299 seconds
        // left, 04 : 59.
        clock.triggerActions();
        assertEquals("04 : 59", text(form, R.id.btnSendSMS));
        // After 244 more seconds the text is 299 − 244 = 55 seconds, "00 : 55", and the button
        // stays disabled.
        clock.advanceTimeBy(244, TimeUnit.SECONDS);
        assertEquals("00 : 55", text(form, R.id.btnSendSMS));
        assertFalse(send.isEnabled());
        // 55 more seconds bring the total to 299 and the count to zero. The button then shows the
        // send label again and is enabled.
        clock.advanceTimeBy(55, TimeUnit.SECONDS);
        assertEquals(form.getString(R.string.send), text(form, R.id.btnSendSMS));
        assertTrue(send.isEnabled());
    }
}
