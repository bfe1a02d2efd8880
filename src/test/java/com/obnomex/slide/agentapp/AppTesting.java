package com.obnomex.slide.agentapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.AgentLoginFragment;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.fragment.home.farmer.MyFarmersFragment;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app from the start for job tests: the seeded agent signs in, then screens are used as an agent would. */
public final class AppTesting {

    private AppTesting() {
    }

    /** Starts the app signed out (the session store outlives a test, as in StartTest) and signs the seeded agent in. */
    public static SuperMainActivity signIn() {
        android.app.Activity any = Robolectric.buildActivity(android.app.Activity.class).create().get();
        SessionStore.getInstance(any).logout(any);
        SuperMainActivity activity = Robolectric.buildActivity(SuperMainActivity.class).setup().get();
        AgentLoginFragment login = screen(activity, AgentLoginFragment.class);
        type(login, R.id.etMobileNoOrEmail, "agent@example.com");
        type(login, R.id.etPassword, "Passw0rd!");
        click(login, R.id.btnNext);
        screen(activity, MainTabFragment.class);
        return activity;
    }

    /** The fragment of the given class among the main tabs' (or another screen's) child fragments, once resumed. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Selects a main tab and returns its fragment. */
    public static <T extends Fragment> T tab(SuperMainActivity activity, Class<T> type, int position) {
        MainTabFragment tabs = screen(activity, MainTabFragment.class);
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        return child(tabs, type);
    }

    /** Waits until the top of a tab's own stack (FragmentRegistry.fragmentListB for the home tab) is a screen of the given class. */
    public static <T extends Fragment> T top(Class<T> type) {
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            List<Fragment> stack = FragmentRegistry.fragmentListB;
            Fragment f = stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
            found[0] = f;
            return type.isInstance(f) && f.isResumed();
        });
        return type.cast(found[0]);
    }

    /** Every text shown under the view, one per line. */
    public static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the farmer register as the home tile "My farmers" (code user_registration) does. */
    public static MyFarmersFragment openMyFarmers(SuperMainActivity activity) {
        MyFarmersFragment farmers = new MyFarmersFragment();
        farmers.setAgentLogin(SessionManager.getInstance(activity).getAgentLogin());
        activity.pushFragment(farmers);
        return screen(activity, MyFarmersFragment.class);
    }

    /** Taps a date field and picks the date in the date picker that opens. */
    public static void pickDate(Fragment screen, int id, int year, int month, int day) {
        click(screen, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    /** The text of a view in a row of a list, once the list has laid its rows out. */
    public static String rowText(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Waits until a row of the list shows the text in the view with the given id; returns its position. */
    public static int waitForRow(Fragment screen, int listId, int id, String wanted) {
        final int[] found = {-1};
        waitUntil("a row showing " + wanted, () -> {
            RecyclerView list = screen.getView() == null ? null : screen.getView().findViewById(listId);
            int count = list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                if (wanted.equals(rowText(list, i, id))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps a row of a list. */
    public static void tapRow(Fragment screen, int listId, int position) {
        RecyclerView list = screen.getView().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(50);
    }

    /** Waits until the activity shows a screen of the given class, and returns it. */
    public static <T extends Fragment> T screen(SuperMainActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(activity.getCurrentFragment())
                && activity.getCurrentFragment().isResumed());
        return type.cast(activity.getCurrentFragment());
    }

    public static void type(Fragment screen, int id, String text) {
        ((TextView) screen.getView().findViewById(id)).setText(text);
    }

    public static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    public static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        idle(50);
    }

    /** The message of the alert shown last, or "" when none shows. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets request threads work) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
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
}
