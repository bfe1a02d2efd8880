package com.obnomex.slide.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.AgentLoginFragment;
import com.obnomex.slide.agentapp.fragment.ForgotPasswordFragment;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.OtpVerificationFragment;
import com.obnomex.slide.agentapp.fragment.ResetPasswordFragment;
import com.obnomex.slide.agentapp.fragment.ResetPasswordFragment2;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.language.SettingsFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.obnomex.slide.agentapp.service.GcmService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Job 1: the splash moves to sign-in; an empty field and a wrong password are refused; the seeded agent gets the main tabs. */
    @Test
    public void agentSignsInAndSeesTheMainTabs() {
        SuperMainActivity activity = start();
        AgentLoginFragment login = screen(activity, AgentLoginFragment.class);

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

    /** Job 3: forgot password -> OTP -> new password -> back to sign-in, where the new password works. */
    @Test
    public void forgotPasswordSetsANewPassword() {
        SuperMainActivity activity = start();
        AgentLoginFragment login = screen(activity, AgentLoginFragment.class);
        click(login, R.id.tvForgotPassword);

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

        AgentLoginFragment again = screen(activity, AgentLoginFragment.class);
        dismissDialogs();
        type(again, R.id.etMobileNoOrEmail, AGENT);
        type(again, R.id.etPassword, PASSWORD);
        click(again, R.id.btnNext);
        screen(activity, MainTabFragment.class);
    }

    /** Job 4: the signed-in agent changes the password from the "Me" tab. */
    @Test
    public void agentChangesPassword() {
        SuperMainActivity activity = signIn();
        MeTabFragment me = tab(activity, MeTabFragment.class, 4);

        ResetPasswordFragment change = new ResetPasswordFragment();
        change.createFingerprintHelper(me);
        me.pushFragment(change);
        waitUntil("the change-password screen", () -> change.isResumed());

        type(change, R.id.etOldPassword, PASSWORD);
        type(change, R.id.etNewPassword, PASSWORD);
        type(change, R.id.etConfirmNewPassword, PASSWORD);
        click(change, R.id.btnSubmit);
        waitUntil("the server's confirmation", () -> dialogText().contains("Your password has been changed."));
        waitUntil("the Me tab back at its root", () -> FragmentRegistry.fragmentListD.size() == 1);
    }

    /** Job 5: settings sits at the root of the "Me" tab; logging out there returns to sign-in. */
    @Test
    public void settingsLogsOut() {
        SuperMainActivity activity = signIn();
        MeTabFragment me = tab(activity, MeTabFragment.class, 4);
        SettingsFragment settings = (SettingsFragment) FragmentRegistry.fragmentListD.get(0);
        waitUntil("the settings list", () -> settings.isResumed()
                && ((ListView) settings.getView().findViewById(R.id.lv)).getAdapter() != null);

        ListView list = settings.getView().findViewById(R.id.lv);
        int logout = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(logout, null, list), logout, logout);
        idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        screen(activity, AgentLoginFragment.class);
        assertFalse(SessionStore.getInstance(activity).isLoggedIn(activity));
        assertNotNull(me);
    }

    /** Job 6: a customer is looked up before a service, and a transaction re-authenticates the agent. */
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
        waitUntil("the next step for the customer", () -> FragmentRegistry.fragmentListB.get(FragmentRegistry.fragmentListB.size() - 1) != lookUp);

        final List<String> tokens = new ArrayList<>();
        home.checkSessionExpiry(new SearchListener() {
            @Override public void onClear() { }
            @Override public void onTextChanged(String s) { tokens.add(s); }
            @Override public void onDismiss() { }
            @Override public void onSubmit(String query) { }
        });
        idle(200);
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) prompt.getCustomView().findViewById(R.id.etPassword)).setText(PASSWORD);
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("a transaction token", () -> !tokens.isEmpty());
    }

    /** Job 7: a push message becomes a notification that opens the app; the region lists sync on resume. */
    @Test
    public void pushNotificationAndRegionSync() {
        SuperMainActivity activity = signIn();

        Bundle data = new Bundle();
        data.putString("message", "You have a new message");
        data.putString("tag", "chat");
        Robolectric.setupService(GcmService.class).onMessageReceived("sender", data);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(SuperMainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        controller.pause().resume();
        waitUntil("the region sync", () -> !AppUtils.isEmpty(SessionManager.getInstance(activity).getLastSyncTime()));
    }

    // ------------------------------------------------------------------ helpers

    /** The session store outlives a test in the sandbox: each test starts signed out, through the app's logout. */
    @Before
    public void signedOut() {
        android.app.Activity any = Robolectric.buildActivity(android.app.Activity.class).create().get();
        SessionStore.getInstance(any).logout(any);
    }

    private static ActivityController<SuperMainActivity> controller;

    private static SuperMainActivity start() {
        controller = Robolectric.buildActivity(SuperMainActivity.class).setup();
        return controller.get();
    }

    private static SuperMainActivity signIn() {
        SuperMainActivity activity = start();
        AgentLoginFragment login = screen(activity, AgentLoginFragment.class);
        type(login, R.id.etMobileNoOrEmail, AGENT);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnNext);
        screen(activity, MainTabFragment.class);
        return activity;
    }

    /** Waits until the activity shows a screen of the given class, and returns it. */
    private static <T extends Fragment> T screen(SuperMainActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(activity.getCurrentFragment())
                && activity.getCurrentFragment().isResumed());
        return type.cast(activity.getCurrentFragment());
    }

    /** Selects a main tab and returns its fragment. */
    private static <T extends Fragment> T tab(SuperMainActivity activity, Class<T> type, int position) {
        MainTabFragment tabs = (MainTabFragment) activity.getCurrentFragment();
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName() + " tab", () -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    private static void type(Fragment screen, int id, String text) {
        ((TextView) screen.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets request threads work) until the condition holds. */
    private static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts of the dialog shown last. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        idle(100);
    }
}
