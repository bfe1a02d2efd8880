package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tab;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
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
        // the agent's default wallet as the stand-in holds it (2,500.00 seeded, less what other jobs paid from it)
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith(String.format("%,.2f", defaultBalance())));
    }

    private static double defaultBalance() {
        for (JsonElement agent : JsonParser.parseString(BackendStandIn.table("agents")).getAsJsonArray()) {
            if (!"agent@example.com".equals(agent.getAsJsonObject().get("email").getAsString())) continue;
            for (JsonElement w : agent.getAsJsonObject().getAsJsonArray("wallets")) {
                if ("1".equals(w.getAsJsonObject().get("is_default").getAsString())) return w.getAsJsonObject().get("balance").getAsDouble();
            }
        }
        return -1;
    }
}
