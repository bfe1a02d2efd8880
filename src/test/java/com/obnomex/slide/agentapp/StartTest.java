package com.obnomex.slide.agentapp;

import static com.obnomex.slide.agentapp.AppTesting.awaitRequests;
import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.closeAlert;
import static com.obnomex.slide.agentapp.AppTesting.dialogText;
import static com.obnomex.slide.agentapp.AppTesting.dismissDialogs;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.loginScreen;
import static com.obnomex.slide.agentapp.AppTesting.openTile;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.start;
import static com.obnomex.slide.agentapp.AppTesting.tab;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapListRow;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.iid.InstanceID;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvevik.countryflagsdemo.Country;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.AgentLoginFragment;
import com.obnomex.slide.agentapp.fragment.EmailVerificationFragment;
import com.obnomex.slide.agentapp.fragment.ForceUpdateFragment;
import com.obnomex.slide.agentapp.fragment.ForgotPasswordFragment;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.OtpFragment;
import com.obnomex.slide.agentapp.fragment.OtpVerificationFragment;
import com.obnomex.slide.agentapp.fragment.ResetPasswordFragment;
import com.obnomex.slide.agentapp.fragment.ResetPasswordFragment2;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.WebFragment;
import com.obnomex.slide.agentapp.fragment.account.ChangeEmailFragment;
import com.obnomex.slide.agentapp.fragment.account.ChangeMobileFragment;
import com.obnomex.slide.agentapp.fragment.account.EditAccountFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeScreenFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.address.NewUserFragment;
import com.obnomex.slide.agentapp.fragment.language.FontCheckerFragment;
import com.obnomex.slide.agentapp.fragment.language.LanguageFragment;
import com.obnomex.slide.agentapp.fragment.language.SettingsFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.obnomex.slide.agentapp.service.GcmService;
import com.obnomex.slide.agentapp.service.RegistrationIntentService;

import net.simonvt.datepicker.DatePickerDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/**
 * The start and the jobs of the start part, each driven through the app's own screens from
 * SuperMainActivity against the back-end stand-in (stubs.server) on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String AGENT = "agent@example.com";
    private static final String PASSWORD = "Passw0rd!";

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** The splash moves to sign-in; an empty field and a wrong password are refused; the seeded agent gets the main tabs. */
    @Test
    public void agentSignsInAndSeesTheMainTabs() {
        SuperMainActivity activity = start().get();
        AgentLoginFragment login = loginScreen(activity);

        click(login, R.id.btnNext);
        idle(500);
        assertSame(login, activity.getCurrentFragment());

        type(login, R.id.etMobileNoOrEmail, AGENT);
        type(login, R.id.etPassword, "not-the-password");
        click(login, R.id.btnNext);
        waitUntil("the server's message", () -> dialogText().contains("Invalid user ID or password."));
        assertSame(login, activity.getCurrentFragment());
        dismissDialogs();

        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnNext);
        MainTabFragment tabs = screen(activity, MainTabFragment.class);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(SessionStore.getInstance(activity).isLoggedIn(activity));
    }

    /** The app asks again for the one permission the agent took away; granting it shows no permission error. */
    @Test
    public void aPermissionGrantedAgainShowsNoError() {
        SuperMainActivity first = start().get();
        shadowOf(first.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SuperMainActivity activity = Robolectric.buildActivity(SuperMainActivity.class).setup().get();
        waitUntil("the app's request", () -> dialogText().contains(activity.getString(R.string.grant_access).trim()));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, asked.length);
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(101, asked, new int[]{0});
        idle(200);
        assertFalse(dialogText().contains(activity.getString(R.string.need_access_to_this_permission).trim()));
    }

    /** The agent turns fingerprint sign-in on in settings, signs out, mistypes the password once, and signs in by fingerprint. */
    @Test
    public void agentSignsInByFingerprint() {
        TestAndroidKeyStore.install();
        Context app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT); // as on install

        SuperMainActivity activity = signIn();
        // home offers fingerprint sign-in at once; the agent says no, and is told where to turn it on
        waitUntil("the fingerprint offer", () -> dialogText().contains(activity.getString(R.string.enable_now)));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));
        closeAlert();
        SettingsFragment settings = settings(activity);
        tapListRow(settings, R.id.lv, activity.getString(R.string.enable_fingerprint_login));
        assertTrue(SessionStore.getInstance(activity).canUseFingerprintLogin());
        tapListRow(settings, R.id.lv, activity.getString(R.string.logout));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        AgentLoginFragment login = loginScreen(activity);
        type(login, R.id.etMobileNoOrEmail, AGENT);
        type(login, R.id.etPassword, "not-the-password");
        click(login, R.id.btnNext);
        waitUntil("the server's message", () -> dialogText().contains("Invalid user ID or password."));
        dismissDialogs();
        click(login, R.id.btnFingerPrint);
        waitUntil("the fingerprint prompt", () -> dialogText().contains(activity.getString(R.string.cancel)));
        assertTrue(TestAndroidKeyStore.KEYS.containsKey("COM_OBNOMEX_SLIDE")); // the helper made its key
        sensor.authenticationSucceeds();
        screen(activity, MainTabFragment.class);
    }

    /** On a device with fingerprints the agent swipes the settings list up to its end, where the fingerprint row shows its switch. */
    @Test
    public void settingsSwipedToTheFingerprintSwitch() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT); // as on install
        SuperMainActivity activity = signIn();
        waitUntil("the fingerprint offer", () -> dialogText().contains(activity.getString(R.string.enable_now)));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));
        closeAlert();
        ListView list = settings(activity).getView().findViewById(R.id.lv);
        waitUntil("the settings", () -> list.getAdapter() != null && list.getChildCount() > 0);
        AppTesting.reach(list);

        // a finger's swift swipe from the list's foot to its head: rows leaving its head are reused for the rows coming in
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + list.getWidth() / 2f,
                    at[1] + list.getHeight() * (action == MotionEvent.ACTION_DOWN ? 0.95f : 0.05f), 0);
            list.getRootView().dispatchTouchEvent(event);
            event.recycle();
            idle(16);
        }
        idle(500);
        assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
        View row = list.getChildAt(list.getCount() - 2 - list.getFirstVisiblePosition());
        assertEquals(activity.getString(R.string.enable_fingerprint_login), ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(row.findViewById(R.id.mSwitch).isShown());
    }

    /** Forgot password -> OTP -> new password -> back to sign-in, where the new password works. */
    @Test
    public void forgotPasswordSetsANewPassword() {
        SuperMainActivity activity = start().get();
        click(loginScreen(activity), R.id.tvForgotPassword);

        ForgotPasswordFragment forgot = screen(activity, ForgotPasswordFragment.class);
        type(forgot, R.id.etUserID, AGENT);
        click(forgot, R.id.btnSubmit);

        OtpVerificationFragment otp = screen(activity, OtpVerificationFragment.class);
        dismissDialogs();
        type(otp, R.id.etOTP, BackendStandIn.lastOtp(AGENT));
        click(otp, R.id.btnSubmit);

        ResetPasswordFragment2 reset = screen(activity, ResetPasswordFragment2.class);
        dismissDialogs();
        type(reset, R.id.etNewPassword, PASSWORD);
        type(reset, R.id.etConfirmNewPassword, PASSWORD);
        click(reset, R.id.btnSubmit);

        screen(activity, AgentLoginFragment.class);
        dismissDialogs();
        signIn(activity, AGENT, PASSWORD);
    }

    /** From "My account" on the "Me" tab the agent changes the password. */
    @Test
    public void agentChangesPassword() {
        SuperMainActivity activity = signIn();
        ResetPasswordFragment change = accountRow(activity, R.string.password, ResetPasswordFragment.class);
        type(change, R.id.etOldPassword, PASSWORD);
        type(change, R.id.etNewPassword, PASSWORD);
        type(change, R.id.etConfirmNewPassword, PASSWORD);
        click(change, R.id.btnSubmit);
        waitUntil("the server's confirmation", () -> dialogText().contains("Your password has been changed."));
        waitUntil("the Me tab back at its root", () -> FragmentRegistry.meTabFragments.size() == 1);
    }

    /** The agent changes the mobile number, then the e-mail, each confirmed by OTP; the new e-mail then signs in. */
    @Test
    public void agentChangesMobileAndEmail() {
        SuperMainActivity activity = signIn(start().get(), "agent3@example.com", PASSWORD);
        ChangeMobileFragment mobile = accountRow(activity, R.string.mobile_no, ChangeMobileFragment.class);
        chooseSingapore(mobile.getView().findViewById(R.id.spinner));
        type(mobile, R.id.etMobileNo, "98765432");
        click(mobile, R.id.btnSubmit);
        OtpFragment otp = me(OtpFragment.class);
        dismissDialogs();
        type(otp, R.id.etOTP, BackendStandIn.lastOtp("98765432"));
        click(otp, R.id.btnSubmit);
        waitUntil("the confirmation", () -> dialogText().contains(activity.getString(R.string.mobile_no_changed_success)));
        dismissDialogs();

        ChangeEmailFragment email = accountRow(activity, R.string.email, ChangeEmailFragment.class);
        type(email, R.id.etEmail, "agent3.new@example.com");
        click(email, R.id.btnSubmit);
        otp = me(OtpFragment.class);
        dismissDialogs();
        type(otp, R.id.etOTP, BackendStandIn.lastOtp("agent3.new@example.com"));
        click(otp, R.id.btnSubmit);
        waitUntil("the confirmation", () -> dialogText().contains(activity.getString(R.string.email_changed_success)));
        dismissDialogs();

        signIn(start().get(), "agent3.new@example.com", PASSWORD); // the new e-mail signs the agent in
    }

    /** Settings sits at the root of the "Me" tab; logging out there returns to sign-in. */
    @Test
    public void settingsLogsOut() {
        SuperMainActivity activity = signIn();
        String token = SessionStore.getInstance(activity).getToken();
        assertTrue(BackendStandIn.acceptsToken(token));
        tapListRow(settings(activity), R.id.lv, activity.getString(R.string.logout));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        screen(activity, AgentLoginFragment.class);
        assertFalse(SessionStore.getInstance(activity).isLoggedIn(activity));
        waitUntil("the sign-in token revoked", () -> !BackendStandIn.acceptsToken(token));
    }

    /** A customer who signed up without an e-mail adds one after the sign-up OTP, confirmed by an OTP sent to it. */
    @Test
    public void newCustomerAddsEmail() {
        SuperMainActivity activity = signIn();
        EmailVerificationFragment email = signUpCustomer(activity, "97770001", "");
        type(email, R.id.etEmail, "new.customer@example.com");
        click(email, R.id.btnSubmit);
        OtpVerificationFragment otp = top(OtpVerificationFragment.class);
        dismissDialogs();
        type(otp, R.id.etOTP, BackendStandIn.lastOtp("new.customer@example.com"));
        click(otp, R.id.btnSubmit);
        waitUntil("the sign-up confirmation", () -> dialogText().contains(activity.getString(R.string.sign_up_success)));
        waitUntil("the home tab back at its root", () -> FragmentRegistry.homeTabFragments.size() == 1);
    }

    /** The e-mail given at sign-up shows locked; skipping the step ends the sign-up. */
    @Test
    public void newCustomerSkipsEmail() {
        SuperMainActivity activity = signIn();
        EmailVerificationFragment email = signUpCustomer(activity, "97770002", "given@example.com");
        assertEquals("given@example.com", text(email, R.id.etEmail));
        assertFalse(email.getView().findViewById(R.id.etEmail).isEnabled());
        click(email, R.id.tvSkip);
        waitUntil("the sign-up confirmation", () -> dialogText().contains(activity.getString(R.string.sign_up_success)));
        waitUntil("the home tab back at its root", () -> FragmentRegistry.homeTabFragments.size() == 1);
    }

    /** Settings open the terms and the FAQ as web pages, and change the language (Myanmar after its font is chosen). */
    @Test
    public void settingsShowTermsAndFaqAndChangeLanguage() {
        ActivityController<SuperMainActivity> app = start();
        SuperMainActivity activity = signIn(app.get(), AGENT, PASSWORD);
        tapListRow(settings(activity), R.id.lv, activity.getString(R.string.tnc));
        WebFragment page = me(WebFragment.class);
        assertEquals("https://acme.example/terms", shadowOf((WebView) page.getView().findViewById(R.id.wv)).getLastLoadedUrl());
        activity.onBackPressed();
        tapListRow(settings(activity), R.id.lv, activity.getString(R.string.faq));
        page = me(WebFragment.class);
        assertEquals("https://acme.example/faq", shadowOf((WebView) page.getView().findViewById(R.id.wv)).getLastLoadedUrl());
        activity.onBackPressed();

        tapListRow(settings(activity), R.id.lv, activity.getString(R.string.language));
        tapListRow(me(LanguageFragment.class), R.id.lv, "Myanmar");
        FontCheckerFragment font = me(FontCheckerFragment.class);
        click(font, R.id.rbUni);
        click(font, R.id.btnSelected);
        assertEquals("my", SessionManager.getInstance(activity).getLanguage());
        assertEquals("unicode", SessionStore.getInstance(activity).getPreference("font"));

        SuperMainActivity recreated = app.get(); // in Myanmar now; English applies at once
        AppTesting.noPlayServices();
        tapListRow(settings(recreated), R.id.lv, recreated.getString(R.string.language));
        tapListRow(me(LanguageFragment.class), R.id.lv, "English");
        assertEquals("en", SessionManager.getInstance(recreated).getLanguage());
        assertEquals("en", recreated.getCurrentLanguage().getLanguage());
    }

    /** A customer is looked up before a service, and a transaction re-authenticates the agent. */
    @Test
    public void customerLookUpAndTransactionReAuthentication() {
        SuperMainActivity activity = signIn();
        HomeTabFragment home = tab(activity, HomeTabFragment.class, 0);

        UserLoginFragment lookUp = new UserLoginFragment();
        lookUp.setHomeCallback(home);
        lookUp.setCurrentAction(lookUp.ACTION_USER_PROFILE_GET);
        home.pushFragment(lookUp);
        waitUntil("the customer look-up", () -> lookUp.isResumed());
        type(lookUp, R.id.etMobileNoOrEmail, "budi@example.com");
        type(lookUp, R.id.etAccountID, "CU0002001");
        type(lookUp, R.id.actDD, "05");
        type(lookUp, R.id.actMM, activity.getString(R.string.may));
        click(lookUp, R.id.btnNext);
        waitUntil("the next step for the customer", () -> FragmentRegistry.homeTabFragments.get(FragmentRegistry.homeTabFragments.size() - 1) != lookUp);

        final List<String> tokens = new ArrayList<>();
        reAuthenticate(home, tokens, PASSWORD);
        waitUntil("a transaction token", () -> !tokens.isEmpty());
    }

    /** Starts a transaction's re-authentication on the screen and answers its password prompt; tokens gets the token. */
    private static MaterialDialog reAuthenticate(HomeTabFragment home, List<String> tokens, String password) {
        home.checkSessionExpiry(new SearchListener() {
            @Override public void onClear() { }
            @Override public void onTextChanged(String s) { tokens.add(s); }
            @Override public void onDismiss() { }
            @Override public void onSubmit(String query) { }
        });
        idle(200);
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) prompt.getCustomView().findViewById(R.id.etPassword)).setText(password);
        tap(prompt.getActionButton(DialogAction.POSITIVE));
        return prompt;
    }

    /** A push message becomes a notification that opens the app; the region lists sync on resume. */
    @Test
    public void pushNotificationAndRegionSync() throws Exception {
        ActivityController<SuperMainActivity> controller = start();
        SuperMainActivity activity = signIn(controller.get(), AGENT, PASSWORD);

        Bundle data = new Bundle();
        data.putString("message", "You have a new message");
        data.putString("tag", "chat");
        Robolectric.setupService(GcmService.class).onMessageReceived("sender", data);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(SuperMainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 12 and later refuse to make a pending intent that is neither mutable nor immutable
        assertTrue(shadowOf(posted.get(0).contentIntent).isImmutable());
        // Android 8 and later show no notification that names no channel they know
        assertTrue(nm.getNotificationChannel(posted.get(0).getChannelId()) != null);

        controller.pause().resume();
        waitUntil("the region sync", () -> !AppUtils.isEmpty(SessionManager.getInstance(activity).getLastSyncTime()));

        // the push token that the sign-in registers is stored on the signed-in agent
        Intent started;
        while (!(started = shadowOf(activity.getApplication()).getNextStartedService()).getComponent().getClassName().equals(RegistrationIntentService.class.getName())) { }
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        String token = InstanceID.getInstance(activity).getToken("", "GCM", null);
        waitUntil("the push token on the agent", () -> BackendStandIn.table("agents").contains("\"device_token\":\"" + token + "\""));
    }

    /** Every request speaks for the agent who signed in: a second agent sees its own wallet, and only its own password re-authenticates it. */
    @Test
    public void aSecondAgentIsServedAsItself() {
        SuperMainActivity activity = signIn(start().get(), "agent2@example.com", "Second2pw!");
        TextView balance = child(tab(activity, HomeTabFragment.class, 0), HomeScreenFragment.class).getView().findViewById(R.id.tv2);
        waitUntil("its own balance", () -> balance.getText().toString().endsWith("800.00"));

        final List<String> tokens = new ArrayList<>();
        reAuthenticate(tab(activity, HomeTabFragment.class, 0), tokens, PASSWORD);
        waitUntil("the first agent's password refused", () -> dialogText().contains("Invalid password."));
        assertTrue(tokens.isEmpty());
        dismissDialogs();
        reAuthenticate(tab(activity, HomeTabFragment.class, 0), tokens, "Second2pw!");
        waitUntil("a transaction token", () -> !tokens.isEmpty());
    }

    /** A forced update: the stand-in answers 426, the update screen shows, and its button opens the download. */
    @Test
    public void aForcedUpdateShowsTheUpdateScreen() {
        ActivityController<SuperMainActivity> controller = start();
        SuperMainActivity activity = signIn(controller.get(), AGENT, PASSWORD);
        BackendStandIn.forceUpdate("https://downloads.example/agent.apk");
        try {
            controller.pause().resume();
            awaitRequests(); // each request answered 426 puts the update screen up anew: the agent taps the last
            ForceUpdateFragment update = screen(activity, ForceUpdateFragment.class);
            click(update, R.id.btnUpdate);
            assertEquals("https://downloads.example/agent.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            BackendStandIn.forceUpdate(null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The settings list at the root of the "Me" tab. */
    private static SettingsFragment settings(SuperMainActivity activity) {
        tab(activity, MeTabFragment.class, 4);
        return me(SettingsFragment.class);
    }

    /** The screen of the given class on top of the "Me" tab's stack. */
    private static <T extends Fragment> T me(Class<T> type) {
        return top(() -> FragmentRegistry.meTabFragments, type);
    }

    /** Opens "My account" on the "Me" tab and taps its row with the title; returns the screen it opens. */
    private static <T extends Fragment> T accountRow(SuperMainActivity activity, int title, Class<T> type) {
        click(tab(activity, MeTabFragment.class, 4), R.id.tvMyAccount);
        tapListRow(me(EditAccountFragment.class), R.id.lv, activity.getString(title));
        return me(type);
    }

    /** Signs a new customer up from the home tile "Verify user" (its "sign up" link) up to the e-mail step. */
    private static EmailVerificationFragment signUpCustomer(SuperMainActivity activity, String mobile, String email) {
        openTile(activity, 1);
        click(top(UserLoginFragment.class), R.id.tvSignUp);
        NewUserFragment form = top(NewUserFragment.class);
        chooseSingapore(form.getView().findViewById(R.id.spinner2));
        type(form, R.id.etDisplayName, "New Customer");
        type(form, R.id.etMobileNo, mobile);
        type(form, R.id.etEmail, email);
        form.getView().findViewById(R.id.etDOB).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(1990, 4, 5);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        idle(100);
        click(form, R.id.btnSubmit);
        OtpFragment otp = top(OtpFragment.class);
        dismissDialogs();
        type(otp, R.id.etOTP, BackendStandIn.lastOtp("65" + mobile));
        click(otp, R.id.btnSubmit);
        return top(EmailVerificationFragment.class);
    }

    /** Chooses Singapore (+65) in a screen's country picker, once its countries have loaded. */
    private static void chooseSingapore(Spinner countries) {
        waitUntil("the countries", () -> countries.getSelectedItem() != null);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("SG".equalsIgnoreCase(((Country) countries.getItemAtPosition(i)).getIsoCode())) countries.setSelection(i);
        }
        idle(200);
    }
}
