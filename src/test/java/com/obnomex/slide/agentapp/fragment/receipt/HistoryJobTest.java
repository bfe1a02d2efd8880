package com.obnomex.slide.agentapp.fragment.receipt;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tab;
import static com.obnomex.slide.agentapp.AppTesting.textOf;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;

import com.applidium.headerlistview.HeaderListView;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/** Job 9 of [payments]: the history tab lists the agent's transactions; a bill row opens its receipt, shared as text. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    @Test
    public void billRowOpensItsReceiptSharedAsText() {
        SuperMainActivity activity = signIn();
        TransactionsFragment history = child(tab(activity, TransactionsTabFragment.class, 1), TransactionsFragment.class);
        HeaderListView rows = history.getView().findViewWithTag("hlv");
        final int[] at = {-1, -1};
        // the tab loads its list more than once as it opens: tap the row in the list that stays
        waitUntil("the history loaded", () -> rows.getListView().getAdapter() != null);
        idle(2000);
        waitUntil("the seeded bill in the history", () -> {
            TransactionAdapter adapter = (TransactionAdapter) rows.getListView().getAdapter();
            for (int g = 0; adapter != null && g < adapter.numberOfSections(); g++) {
                for (int c = 0; c < adapter.numberOfRows(g); c++) {
                    if ("TX90001".equals(adapter.getTransactionItem(g, c).getId())) {
                        at[0] = g;
                        at[1] = c;
                    }
                }
            }
            return at[0] >= 0;
        });
        ((TransactionAdapter) rows.getListView().getAdapter()).onRowItemClick(rows.getListView(), null, at[0], at[1], 0);

        final TransactionReceiptFragment[] receipt = new TransactionReceiptFragment[1];
        waitUntil("the bill receipt", () -> {
            Fragment top = FragmentRegistry.fragmentListC.get(FragmentRegistry.fragmentListC.size() - 1);
            receipt[0] = top instanceof TransactionReceiptFragment && top.getView() != null ? (TransactionReceiptFragment) top : null;
            return receipt[0] != null;
        });
        ActionMenuView share = receipt[0].getView().findViewById(R.id.amvShare);
        waitUntil("the share menu", () -> share.getMenu().size() > 0);
        MenuBuilder menu = (MenuBuilder) share.getMenu();
        menu.performItemAction(menu.getItem(0), 0);
        idle(100);

        // the share sheet: "other apps" sends the biller's receipt as text
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> choices = findList(sheet.getWindow().getDecorView());
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (((MenuItem) choices.getAdapter().getItem(i)).getItemId() == R.id.menuOther) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            }
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Transaction ID : TX90001\nCustomer ID : 7788990\n"));
        assertTrue(text, text.contains("Amount : SG-SGD 42.50"));
    }

    private static AdapterView<?> findList(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
