package com.obnomex.slide.agentapp.fragment.home;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.welvevik.countryflagsdemo.Country;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.AgentLoginFragment;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.BillDetailsFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.BillPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PayBillFragment;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStandIn;

/** Job 1 of [payments]: PayBill -> find the customer -> PayBill2 -> BillDetails check bill -> BillPayment. */
@RunWith(RobolectricTestRunner.class)
public class PayBillJobTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Before
    public void signedOut() {
        android.app.Activity any = Robolectric.buildActivity(android.app.Activity.class).create().get();
        SessionStore.getInstance(any).logout(any);
    }

    @Test
    public void agentChecksABillForACustomer() {
        SuperMainActivity activity = Robolectric.buildActivity(SuperMainActivity.class).setup().get();
        waitUntil("sign-in", () -> activity.getCurrentFragment() instanceof AgentLoginFragment
                && activity.getCurrentFragment().isResumed());
        Fragment login = activity.getCurrentFragment();
        type(login, R.id.etMobileNoOrEmail, "agent@example.com");
        type(login, R.id.etPassword, "Passw0rd!");
        click(login, R.id.btnNext);
        waitUntil("main tabs", () -> activity.getCurrentFragment() instanceof MainTabFragment
                && activity.getCurrentFragment().isResumed());
        MainTabFragment tabs = (MainTabFragment) activity.getCurrentFragment();
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
        final HomeTabFragment[] home = new HomeTabFragment[1];
        waitUntil("home tab", () -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeTabFragment && f.isResumed()) home[0] = (HomeTabFragment) f;
            }
            return home[0] != null;
        });

        // the pay-bill tile's screen, as HomeFragment opens it
        PayBillFragment payBill = new PayBillFragment();
        payBill.setCallback(home[0]);
        home[0].pushFragment(payBill);
        Fragment bills = top(PayBillFragment.class);
        View findUser = bills.getView().findViewById(R.id.LLFindUser);
        waitUntil("find-user link", () -> findUser != null && findUser.isShown());
        findUser.performClick();

        UserLoginFragment lookUp = (UserLoginFragment) top(UserLoginFragment.class);
        type(lookUp, R.id.etMobileNoOrEmail, "budi@example.com");
        type(lookUp, R.id.etAccountID, "CU0002001");
        type(lookUp, R.id.actDD, "05");
        type(lookUp, R.id.actMM, activity.getString(R.string.may));
        click(lookUp, R.id.btnNext);

        Fragment customerBills = top(PayBillFragment.class);
        // the agent picks the bill country on the flag spinner
        final Spinner[] flags = new Spinner[1];
        waitUntil("the beneficiary countries", () -> {
            flags[0] = customerBills.getView().findViewById(R.id.spinner);
            return flags[0] != null && flags[0].getAdapter() != null && flags[0].getAdapter().getCount() > 0;
        });
        int pick = 0;
        for (int i = 0; i < flags[0].getAdapter().getCount(); i++) {
            if ("ID".equalsIgnoreCase(((Country) flags[0].getAdapter().getItem(i)).getIsoCode())) pick = i;
        }
        flags[0].getOnItemSelectedListener().onItemSelected(flags[0], null, pick, pick);
        final GridView[] grid = new GridView[1];
        waitUntil("the stand-in's billers", () -> {
            grid[0] = customerBills.getView().findViewById(R.id.gv);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
        });
        grid[0].performItemClick(grid[0].getAdapter().getView(0, null, grid[0]), 0, 0);

        BillDetailsFragment details = (BillDetailsFragment) top(BillDetailsFragment.class);
        idle(500);
        type(details, R.id.etID, "5551234");
        click(details, R.id.btnCheckBill);

        BillPaymentFragment payment = (BillPaymentFragment) top(BillPaymentFragment.class);
        // the stand-in's bill inquiry (screen_format "Customer ID: ...") is listed under the bill details
        waitUntil("the checked bill shown", () -> text(payment.getView()).contains("Customer ID\n5551234"));
        assertTrue(text(payment.getView()).contains("PLN Electricity"));
    }

    private static Fragment top(Class<? extends Fragment> type) {
        final Fragment[] found = new Fragment[1];
        waitUntil(type.getSimpleName(), () -> {
            List<Fragment> stack = FragmentRegistry.fragmentListB;
            Fragment f = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            found[0] = f;
            return type.isInstance(f) && f.isResumed();
        });
        return found[0];
    }

    private static void type(Fragment screen, int id, String text) {
        ((TextView) screen.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
