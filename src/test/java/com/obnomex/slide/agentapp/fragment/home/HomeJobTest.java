package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tab;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** Job 1: after sign-in the home screen shows the menu's tiles and the default wallet's balance. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void homeShowsMenuTilesAndBalance() {
        HomeScreenFragment home = child(tab(signIn(), HomeTabFragment.class, 0), HomeScreenFragment.class);
        GridView grid = home.getView().findViewById(R.id.gv);
        TextView balance = home.getView().findViewById(R.id.tv2);
        waitUntil("tiles and balance", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && balance.getText().toString().matches(".*\\d.*"));
        // the tiles and the header are laid out inside the visible home screen
        assertTrue(grid.getChildCount() > 0 && grid.getTop() < home.getView().getHeight());
        assertTrue(balance.getHeight() > 0);
        assertTrue(balance.getText().toString(), balance.getText().toString().matches(".*2[,.]?500.*"));
    }
}
