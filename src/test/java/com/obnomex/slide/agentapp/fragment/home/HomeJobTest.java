package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tab;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.pricing.PricingListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** After sign-in the home screen shows the menu's tiles and the default wallet's balance; and the home tab's quick add of a recipient. */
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
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith(String.format("%,.2f", BackendStandIn.balance("1001", ""))));
        // within three hours of that preload, a later home screen does not run it again
        pasca.common.lib.helper.LoadingCompound loading = org.robolectric.util.ReflectionHelpers.getField(home, "loadingView");
        waitUntil("the preload done", () -> !loading.isLoading());
        home.refreshIfStale();
        assertTrue(!loading.isLoading());
    }

    /** Quick add: from a quick remittance's recipient row, the home tab's quick add saves a recipient for
     * Budi by alias and mobile number; his recipients, as the stand-in lists them, then show her. */
    @Test
    public void quickAddsARecipientForTheCustomer() {
        com.obnomex.slide.agentapp.activity.SuperMainActivity activity = signIn();
        waitUntil("the remittance rates", () -> com.obnomex.slide.agentapp.helper.SessionManager.getInstance(activity).getCountryRate() != null);
        com.obnomex.slide.agentapp.AppTesting.openTile(activity, 4);
        ListView rows = QuickRemittanceJobTest.paymentFor("115000");
        tapItem(rows, 1); // the recipient row

        // the recipients' toolbar menu opens the quick add
        ActionMenuView menu = top(RecipientFragment.class).getView().findViewById(R.id.amv);
        ((MenuBuilder) menu.getMenu()).performItemAction(menu.getMenu().getItem(0), 0);
        AddRecipientFragment add = top(AddRecipientFragment.class);
        HomeTiles.pickCountry(add, R.id.spinner2, "ID");
        type(add, R.id.etAlias, "Tono");
        type(add, R.id.etMobileNo, "81377770001");
        click(add, R.id.btnAdd);
        ListView names = top(RecipientFragment.class).getView().findViewById(R.id.lv);
        waitUntil("Tono among Budi's recipients", () -> HomeTiles.listText(names).contains("Tono"));
    }

    /** The price-list tile (menu code agent_price_list): the billers' products by biller and transaction type,
     * each with its fee (S$3.00 service + S$1.00 payment mode) and the agent's commission (S$1). */
    @Test
    public void priceListShowsProductsByType() {
        com.obnomex.slide.agentapp.AppTesting.openTile(signIn(), 10);
        ListView list = ((com.applidium.headerlistview.HeaderListView) top(PricingListFragment.class).getView().findViewWithTag("hlv")).getListView();
        waitUntil("the price list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String shown = HomeTiles.listText(list);
        assertTrue(shown, shown.contains("Fee\nelectricity prepaid\n1\n4\nPLN Electricity\n"));
    }

    /** A search typed on the price list before its first answer is in waits for the list (it threw on the list not yet there). */
    @Test
    public void priceListSearchedBeforeItLoads() {
        com.obnomex.slide.agentapp.activity.SuperMainActivity activity = signIn();
        com.obnomex.slide.agentapp.AppTesting.answeredHome(activity);
        PricingListFragment prices;
        synchronized (BackendStandIn.store()) {
            com.obnomex.slide.agentapp.AppTesting.openTile(activity, 10);
            prices = top(PricingListFragment.class);
            ActionMenuView menu = prices.getView().findViewById(R.id.amvShare1);
            ((MenuBuilder) menu.getMenu()).performItemAction(menu.getMenu().findItem(R.id.search), 0);
            type(prices, R.id.etSearchbox, "PLN");
        }
        ListView list = ((com.applidium.headerlistview.HeaderListView) prices.getView().findViewWithTag("hlv")).getListView();
        waitUntil("the price list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** The price list left while its answer is on the way: the app carries on (the late answer threw on the screen gone). */
    @Test
    public void priceListLeftWhileItLoads() {
        com.obnomex.slide.agentapp.activity.SuperMainActivity activity = signIn();
        com.obnomex.slide.agentapp.AppTesting.answeredHome(activity);
        synchronized (BackendStandIn.store()) {
            com.obnomex.slide.agentapp.AppTesting.openTile(activity, 10);
            PricingListFragment prices = top(PricingListFragment.class);
            activity.onBackPressed();
            waitUntil("the price list gone", () -> !prices.isAdded());
        }
        com.obnomex.slide.agentapp.AppTesting.awaitRequests();
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("the list's grouping", () -> tasks.getTaskCount() == tasks.getCompletedTaskCount());
        idle(200);
        top(HomeScreenFragment.class);
    }
}
