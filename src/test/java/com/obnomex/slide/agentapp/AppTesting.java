package com.obnomex.slide.agentapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.AgentLoginFragment;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeScreenFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.model.Home;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.fragment.home.farmer.MyFarmersFragment;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Drives the app from the start for job tests: the seeded agent signs in, then screens are used as an agent would. */
public final class AppTesting {

    private AppTesting() {
    }

    /** Starts the app signed out (the session store outlives a test in the sandbox), through the app's own logout. */
    public static ActivityController<SuperMainActivity> start() {
        settle();
        enableClicks();
        freshScreenStacks();
        // a new process has a new session manager and store, which hold this application's context and preferences
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obnomex.slide.agentapp.helper.SessionManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(SessionStore.class, "instance", null);
        android.app.Activity any = Robolectric.buildActivity(android.app.Activity.class).create().get();
        SessionStore.getInstance(any).logout(any);
        // as on a device where the agent allowed the camera, calls and location when the app first asked for them
        shadowOf(any.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SuperMainActivity> app = Robolectric.buildActivity(SuperMainActivity.class).setup();
        noPlayServices();
        return app;
    }

    /** This host has no Google Play services: the app's activity says so over its screen as it starts, and the agent taps OK. */
    public static void noPlayServices() {
        closeAlert();
    }

    /** Packages of the app's own code: a thread with one of them on its stack is doing the app's work. */
    private static final String[] APP_CODE = {"com.obnomex.", "pasca.", "com.welvevik.", "com.fenroren.", "com.app."};
    /** Threads that were still busy when a wait for them ran out; later tests do not wait for them again. */
    private static final java.util.Set<Thread> OVERDUE = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * As at a new process's start: the background work of an earlier test in this JVM (request threads,
     * AsyncTasks, fragments' executors) ends first (at most 15 s), its timers stop, and what it posted to the
     * main looper for that test's activity, including delayed posts, is dropped, so none of it runs in the
     * next test.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        List<Thread> busy = busyAppThreads();
        if (!busy.isEmpty()) {
            System.err.println("AppTesting.settle: waiting for " + busy);
        }
        for (; !busy.isEmpty(); busy = busyAppThreads()) {
            if (System.currentTimeMillis() > end) {
                for (Thread t : busy) {
                    System.err.println("AppTesting.settle: still running from an earlier test: " + t + " at "
                            + java.util.Arrays.toString(java.util.Arrays.copyOf(t.getStackTrace(), Math.min(12, t.getStackTrace().length))));
                }
                OVERDUE.addAll(busy);
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // timers (an OTP screen's countdown ticks for minutes on RxJava's threads) end with their threads
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            ((org.robolectric.shadows.ShadowMessageQueue) org.robolectric.shadow.api.Shadow.extract(queue)).reset();
        }
    }

    private static List<Thread> busyAppThreads() {
        List<Thread> busy = new ArrayList<>();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || OVERDUE.contains(thread.getKey())) {
                continue;
            }
            frames:
            for (StackTraceElement frame : thread.getValue()) {
                for (String app : APP_CODE) {
                    if (frame.getClassName().startsWith(app)) {
                        busy.add(thread.getKey());
                        break frames;
                    }
                }
            }
        }
        return busy;
    }

    /**
     * ButterKnife's click listeners ignore clicks until a runnable they post on the main looper has run; a
     * test that ends right after a click leaves it queued, Robolectric drops it, and every later test's
     * ButterKnife clicks in this JVM would be ignored. Lets clicks through again, as that runnable does.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The screen stacks in FragmentRegistry are static, so in a test JVM they would still hold the screens of
     * an earlier test's activity; as at a new process's start, each starts empty (null).
     */
    public static void freshScreenStacks() {
        try {
            for (java.lang.reflect.Field stack : FragmentRegistry.class.getFields()) {
                stack.set(null, null);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app signed out and signs the seeded agent in. */
    public static SuperMainActivity signIn() {
        return signIn(start().get(), "agent@example.com", "Passw0rd!");
    }

    /** Signs an agent in on the sign-in screen of the started app; returns once the main tabs show. */
    public static SuperMainActivity signIn(SuperMainActivity activity, String user, String password) {
        AgentLoginFragment login = loginScreen(activity);
        type(login, R.id.etMobileNoOrEmail, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnNext);
        screen(activity, MainTabFragment.class);
        return activity;
    }

    /** The sign-in screen, once its country list has loaded and a dial code is chosen (the form reads it). */
    public static AgentLoginFragment loginScreen(SuperMainActivity activity) {
        AgentLoginFragment login = screen(activity, AgentLoginFragment.class);
        waitUntil("the dial code", () -> ((Spinner) login.getView().findViewById(R.id.spinner2)).getSelectedItem() != null);
        idle(200);
        return login;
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

    /** Waits until the top of a tab's own stack (FragmentRegistry.homeTabFragments for the home tab) is a screen of the given class. */
    public static <T extends Fragment> T top(Class<T> type) {
        return top(() -> FragmentRegistry.homeTabFragments, type);
    }

    /** As top(type), for another tab's stack, e.g. () -> FragmentRegistry.meTabFragments for the "Me" tab. */
    public static <T extends Fragment> T top(Supplier<List<Fragment>> tabStack, Class<T> type) {
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            List<Fragment> stack = tabStack.get();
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

    /** Opens the farmer register as the home tile "My farmers" (code user_registration) does; returns once its lists have answered. */
    public static MyFarmersFragment openMyFarmers(SuperMainActivity activity) {
        MyFarmersFragment farmers = new MyFarmersFragment();
        farmers.setAgentLogin(SessionManager.getInstance(activity).getAgentLogin());
        activity.pushFragment(farmers);
        screen(activity, MyFarmersFragment.class);
        awaitRequests();
        return farmers;
    }

    /**
     * The home screen once it has its answers and shows nothing loading, as a finger finds it before it taps (the
     * home takes no tap on its wallet while it loads, its answers rebuild the tiles, and the tiles' screens read the
     * country currencies that it stores).
     */
    public static HomeScreenFragment answeredHome(SuperMainActivity activity) {
        HomeScreenFragment home = child(tab(activity, HomeTabFragment.class, 0), HomeScreenFragment.class);
        pasca.common.lib.helper.LoadingCompound loading = org.robolectric.util.ReflectionHelpers.getField(home, "loadingView");
        // an answer may start the next request: settled once the home is found quiet twice over
        for (int quiet = 0; quiet < 2; quiet++) {
            waitUntil("the home's answers", () -> SessionManager.getInstance(activity).getCountryCurrency() != null && !loading.isLoading());
            awaitRequests();
        }
        return home;
    }

    /** Opens the home tile with the given menu position (HomeFragment.openHomeItem), as a tap on it does. */
    public static void openTile(SuperMainActivity activity, int position) {
        HomeScreenFragment home = answeredHome(activity);
        GridView grid = home.getView().findViewById(R.id.gv);
        final Home[] tile = new Home[1];
        waitUntil("tile " + position, () -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                Home h = (Home) grid.getAdapter().getItem(i);
                if (h.getPosition() == position) tile[0] = h;
            }
            return tile[0] != null;
        });
        home.openHomeItem(tile[0]);
    }

    /** Taps a date field and picks the date in the date picker that opens. */
    public static void pickDate(Fragment screen, int id, int year, int month, int day) {
        click(screen, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    /** The text of a view in a row of a list, as the list's adapter binds the row. */
    public static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Waits until the app's requests have answered and a row of the list shows the text in the view with the given id; returns its position. */
    public static int waitForRow(Fragment screen, int listId, int id, String wanted) {
        awaitRequests();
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

    /** The texts of every row of a ListView, built through its adapter. */
    public static List<String> listRows(Fragment screen, int listId) {
        ListView list = screen.getView() == null ? null : screen.getView().findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(textOf(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Waits until a row of a ListView shows the title first, and taps it. */
    public static void tapListRow(Fragment screen, int listId, String title) {
        final int[] at = {-1};
        waitUntil("a row " + title, () -> {
            List<String> rows = listRows(screen, listId);
            at[0] = rows.indexOf(rows.stream().filter(r -> r.startsWith(title + "\n")).findFirst().orElse(null));
            return at[0] >= 0;
        });
        tapItem(screen.getView().findViewById(listId), at[0]);
        idle(150);
    }

    /** Taps a row of a list, scrolled on screen as a finger would. */
    public static void tapRow(Fragment screen, int listId, int position) {
        RecyclerView list = screen.getView().findViewById(listId);
        list.scrollToPosition(position);
        idle(50);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger's tap on the row at the position of a list or grid, scrolled on screen. */
    public static void tapItem(android.widget.AdapterView<?> list, int position) {
        View row = shownRow(list, position);
        reach(row);
        touch(row);
        // a list shows the row pressed for a moment before it hands on the click
        idle(android.view.ViewConfiguration.getPressedStateDuration() + 50);
    }

    /** The row at the position of a list or grid as it shows, once a finger's scroll has brought it on screen. */
    public static View shownRow(android.widget.AdapterView<?> list, int position) {
        idle(50);
        list.setSelection(position);
        View row = null;
        // the row once the list has stopped laying it out anew (a list that the screen fills again replaces its rows)
        for (int frame = 0; frame < 5 && (row == null || row != list.getChildAt(position - list.getFirstVisiblePosition())); frame++) {
            row = list.getChildAt(position - list.getFirstVisiblePosition());
            frames(list);
        }
        if (row == null) {
            fail("row " + position + " of " + name(list) + " doesn't show: the list is " + list.getWidth() + "x" + list.getHeight());
        }
        return row;
    }

    /**
     * A finger's tap: brings the view on screen as a finger's scroll would, fails unless it then shows, is at
     * least 1 px wide and high and has its centre inside the window, and touches it there.
     */
    public static void tap(View view) {
        reach(view);
        touch(view);
        idle(50);
    }

    /**
     * A finger's touch, down and up at the view's centre, dispatched to the view's window (its root view), so
     * that whatever covers the view or takes the touch on its way down stops it; fails, naming the view, when
     * another window shows over the view's window, or when the touch doesn't reach the view (it is neither
     * pressed nor handled by its touch listener).
     */
    private static void touch(View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View over = windowOver(window, x, y);
        if (over != null) {
            fail("a finger can't tap " + name(view) + ": another window shows over it: " + textOf(over).trim().replace('\n', ' '));
        }
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(view, "mListenerInfo");
        View.OnTouchListener listener = listeners == null ? null : org.robolectric.util.ReflectionHelpers.getField(listeners, "mOnTouchListener");
        boolean[] handled = {false};
        if (listener != null) {
            view.setOnTouchListener((v, event) -> handled[0] |= listener.onTouch(v, event));
        }
        // a touch puts the window in touch mode, as the window's input stage does on a finger's down
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(window.getViewRootImpl(), "ensureTouchModeLocally",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        long down = android.os.SystemClock.uptimeMillis();
        drag(window, down, down, android.view.MotionEvent.ACTION_DOWN, x, y);
        drag(window, down, down + 50, android.view.MotionEvent.ACTION_UP, x, y);
        if (listener != null) {
            view.setOnTouchListener(listener);
        }
        if (!view.isPressed() && !handled[0]) {
            fail("a finger's touch at " + (int) x + "," + (int) y + " doesn't reach " + name(view) + (view.isEnabled() ? "" : ", which is disabled"));
        }
    }

    /** The root views of the windows that the app shows, in the order they were added. */
    public static List<View> windows() {
        Object manager = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                org.robolectric.util.ReflectionHelpers.loadClass(AppTesting.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        return org.robolectric.util.ReflectionHelpers.getField(manager, "mViews");
    }

    /**
     * The root of a window that shows over the given window and takes a touch at x, y, or null. Windows added later
     * show over earlier ones, and an activity's dialogs over its own window, even those shown before that was added.
     */
    private static View windowOver(View window, float x, float y) {
        List<View> windows = windows();
        android.view.WindowManager.LayoutParams own = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
        int ownAt = windows.indexOf(window);
        for (View over : windows) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) over.getLayoutParams();
            boolean base = params.type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (params.token == own.token && base != (own.type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
                    ? base : windows.indexOf(over) <= ownAt) {
                continue;
            }
            int[] at = new int[2];
            over.getLocationOnScreen(at);
            boolean inside = new android.graphics.Rect(at[0], at[1], at[0] + over.getWidth(), at[1] + over.getHeight()).contains((int) x, (int) y);
            boolean modal = (params.flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
            if (over.isShown() && (params.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (modal || inside)) {
                return over;
            }
        }
        return null;
    }

    /** Brings the view on screen as a finger's scroll would; fails, naming it, unless a finger could then touch its centre. */
    public static void reach(View view) {
        frames(view);
        // a finger scrolls again while the screen is still moving what it scrolled to
        for (int scroll = 0; scroll < 3 && !reachable(view); scroll++) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            // a list scrolls only itself to its row: what holds the list scrolls to the row too
            for (android.view.ViewParent list = view.getParent(); list instanceof ViewGroup; list = list.getParent()) {
                if (list instanceof android.widget.AdapterView) {
                    android.graphics.Rect row = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
                    ((ViewGroup) list).offsetDescendantRectToMyCoords(view, row);
                    ((View) list).requestRectangleOnScreen(row, true);
                }
            }
            frames(view);
        }
        if (!reachable(view)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            fail("a finger can't tap " + name(view) + ": " + (view.isShown() ? "shown" : "not shown") + ", "
                    + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1] + " in a window of "
                    + view.getRootView().getWidth() + "x" + view.getRootView().getHeight());
        }
    }

    /** Whether the view shows, is at least 1 px wide and high, and has its centre inside the window. */
    private static boolean reachable(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        android.graphics.Rect shown = new android.graphics.Rect();
        View window = view.getRootView();
        return view.isShown() && view.getWidth() >= 1 && view.getHeight() >= 1 && view.getGlobalVisibleRect(shown)
                && shown.contains(x, y) && x < window.getWidth() && y < window.getHeight();
    }

    /**
     * Draws the view's window between idles, as the screen's frames would (the host draws none by itself), until
     * the view shows and stays where it is (at most a second).
     */
    private static void frames(View view) {
        View window = view.getRootView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(window.getWidth(), 1),
                Math.max(window.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        int[] was, at = new int[2];
        for (int i = 0; i < 60; i++) {
            was = at.clone();
            idle(16);
            window.draw(new android.graphics.Canvas(frame));
            view.getLocationInWindow(at);
            if (i >= 2 && at[0] == was[0] && at[1] == was[1] && view.isShown()) {
                break;
            }
        }
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : "id/" + view.getResources().getResourceEntryName(view.getId());
    }

    /**
     * A finger's drag across a slide-to-pay pane: down on its sliding pane, moves to the pane's far end, up,
     * then the window is drawn between idles (the host draws no frames by itself) until the pane reports to its
     * listener that it is open (a screen may close it again as it hears so).
     */
    public static void slide(View view) {
        androidx.slidingpanelayout.widget.SlidingPaneLayout pane = (androidx.slidingpanelayout.widget.SlidingPaneLayout) view;
        reach(pane);
        if (pane.getChildCount() != 2 || !pane.isSlideable()) {
            fail("nothing to slide in " + name(pane) + ": " + pane.getChildCount() + " panes");
        }
        androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener screen =
                org.robolectric.util.ReflectionHelpers.getField(pane, "mPanelSlideListener");
        boolean[] opened = {false};
        pane.setPanelSlideListener(new androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float offset) {
                if (screen != null) screen.onPanelSlide(panel, offset);
            }

            @Override
            public void onPanelOpened(View panel) {
                opened[0] = true;
                if (screen != null) screen.onPanelOpened(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
                if (screen != null) screen.onPanelClosed(panel);
            }
        });
        float y = pane.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        drag(pane, down, down, android.view.MotionEvent.ACTION_DOWN, 2, y);
        for (int step = 1; step <= 8; step++) {
            idle(16);
            drag(pane, down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, pane.getWidth() * step / 8f - 1, y);
        }
        idle(16);
        drag(pane, down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, pane.getWidth() - 1, y);
        drawUntil("the slide of " + name(pane) + " to open", pane, () -> opened[0]);
        pane.setPanelSlideListener(screen);
        idle(100);
    }

    /** Draws the view's window between idles (the host draws no frames by itself) until the condition holds. */
    public static void drawUntil(String what, View view, BooleanSupplier condition) {
        View window = view.getRootView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888));
        waitUntil(what, () -> {
            window.draw(frame);
            return condition.getAsBoolean();
        });
    }

    private static void drag(View pane, long down, long now, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, now, action, x, y, 0);
        pane.dispatchTouchEvent(event);
        event.recycle();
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

    /** A finger's tap on the view with the given id. */
    public static void click(Fragment screen, int id) {
        tap(screen.getView().findViewById(id));
    }

    /** The message of the alert shown last, or "" when none shows. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Closes the message alert that shows, as a finger does, by a tap on its one button (OK); returns its message. */
    public static String closeAlert() {
        String message = alertMessage();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        View ok = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
        tap(ok.getVisibility() == View.VISIBLE ? ok : alert.getButton(DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    /** Every text of the dialog shown last, or "" when none shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : textOf(dialog.getWindow().getDecorView());
    }

    /** Closes every dialog that shows (messages the screens show along the way). */
    public static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        idle(100);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until no request of the app is in flight and the answers have run. */
    public static void awaitRequests() {
        for (int quiet = 0; quiet < 2; quiet++) {
            waitUntil("the app's requests", () -> {
                idle(100);
                return !running("pasca.common.lib.helper.AsyncRequestTask");
            });
        }
    }

    /** Whether a thread runs code of a class whose name starts with one of the given. */
    public static boolean running(String... code) {
        return Thread.getAllStackTraces().values().stream().anyMatch(frames -> java.util.Arrays.stream(frames)
                .anyMatch(frame -> java.util.Arrays.stream(code).anyMatch(frame.getClassName()::startsWith)));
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
