package com.obnomex.slide.agentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeScreenFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubs.server.BackendStandIn;

/**
 * The start command's host (see README, "Start"): starts the back-end stand-in on loopback, then the
 * app as Android would, through the manifest's launcher activity, and saves a PNG of each screen it
 * shows under target/start/. It signs in with the seeded agent to reach the main tabs.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendStandIn.startAndConfigure();
        System.out.println("stand-in back end: " + BackendStandIn.apiUrl());

        // as on a device where the agent already allowed what the app asks for at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION");
        // The launcher intent is limited to this package, so only the app's own entry activity
        // matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first resolved activity is taken; with no match get(0) throws and the run stops.
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        FragmentActivity app = (FragmentActivity) Robolectric.buildActivity(main, launcher).setup().get();

        File dir = new File("target/start");
        dir.mkdirs();
        Fragment screen = null;
        int shot = 0;
        String[] login = {System.getProperty("start.user", "agent@example.com"), System.getProperty("start.password", "Passw0rd!")};
        // If the flow stalls, the deadline ends the loop without any assertion failing; only the
        // screens saved so far remain.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Fragment current = app.getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
            // A null, unchanged or not yet resumed fragment is not saved; 100 ms of looper time
            // plus a short real sleep let background answers post to the main thread.
            if (current == null || current == screen || !current.isResumed()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                continue;
            }
            screen = current;
            // Without this wait the main tabs would be drawn before the grid and the balance are
            // filled.
            if (screen instanceof MainTabFragment) { // saved once the home screen shows its tiles and the balance
                HomeScreenFragment home = AppTesting.child(AppTesting.child(screen, HomeTabFragment.class), HomeScreenFragment.class);
                GridView tiles = home.getView().findViewById(R.id.gv);
                TextView balance = home.getView().findViewById(R.id.tv2);
                // The balance counts as loaded once its text holds at least one digit.
                AppTesting.waitUntil("the home screen", () -> tiles.getAdapter() != null && tiles.getChildCount() > 0
                        && balance.getText().toString().matches(".*\\d.*"));
            }
            // The counter is incremented before use, so the first shot is numbered 1, for example
            // 1-SomeFragment.png.
            save(app, new File(dir, (++shot) + "-" + screen.getClass().getSimpleName() + ".png"));
            View user = screen.getView().findViewById(R.id.etMobileNoOrEmail);
            View password = screen.getView().findViewById(R.id.etPassword);
            // login is set to null after the one submission, so it also marks that the sign-in has
            // been sent.
            if (user != null && password != null && login != null) {
                ((TextView) user).setText(login[0]);
                ((TextView) password).setText(login[1]);
                screen.getView().findViewById(R.id.btnNext).performClick();
                login = null;
            } else if (login == null) {
                break;
            }
        }
        System.out.println("screens saved under " + dir.getAbsolutePath());
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
