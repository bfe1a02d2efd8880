package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.fragment.home.HomeScreenFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansFragment2;
import com.obnomex.slide.agentapp.model.Home;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.robolectric.Robolectric;

/** Drives the loan section for job tests: the seeded agent signs in and taps the home screen's loan tile. */
public final class LoanTesting {

    private LoanTesting() {
    }

    /** Signs in, taps the loan tile (code agent_loan) on the home screen and starts the activity it asks for. */
    public static SuperLoanActivity openLoan() {
        SuperMainActivity main = signIn();
        HomeScreenFragment home = com.obnomex.slide.agentapp.AppTesting.answeredHome(main);
        GridView grid = home.getView().findViewById(R.id.gv);
        final int[] at = {-1};
        waitUntil("the loan tile", () -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if (((Home) grid.getAdapter().getItem(i)).getPosition() == 13) at[0] = i;
            }
            return at[0] >= 0;
        });
        tapItem(grid, at[0]);
        final Intent[] started = new Intent[1];
        waitUntil("the loan activity started", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        SuperLoanActivity loan = Robolectric.buildActivity(SuperLoanActivity.class, started[0]).setup().get();
        com.obnomex.slide.agentapp.AppTesting.noPlayServices();
        return loan;
    }

    /** Waits until the top of a loan tab's own stack (FragmentRegistry.myLoansTabFragments, parametersTabFragments, profileTabFragments) is a shown screen of the class. */
    public static <T extends Fragment> T top(java.util.function.Supplier<java.util.List<Fragment>> stack, Class<T> type) {
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            java.util.List<Fragment> list = stack.get();
            Fragment f = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
            found[0] = f;
            return type.isInstance(f) && f.isResumed() && f.getView() != null;
        });
        return type.cast(found[0]);
    }

    /** The loan tabs screen with the given page (LoanTabsFragment.tabOverview, tabMyLoans, ...) selected. */
    public static <T extends Fragment> T page(SuperLoanActivity loan, Class<T> type, int position) {
        LoanTabsFragment tabs = screen(loan, LoanTabsFragment.class);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        // the pager scrolls to its page as the window is drawn
        com.obnomex.slide.agentapp.AppTesting.drawUntil("the page shown", pager, () -> {
            Fragment shown = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position);
            return pager.getWidth() > 0 && shown != null && shown.getView() != null && shown.getView().getLeft() == pager.getScrollX();
        });
        return child(tabs, type);
    }

    /** The loan tab (application, new, servicing, closed) that my loans' pager shows, once its view is up. */
    public static MyLoansFragment2 shownTab(MyLoansFragment mine) {
        ViewPager pager = mine.getView().findViewById(R.id.viewpager);
        waitUntil("the loan tab", () -> pager.getAdapter() != null
                && ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()) != null
                && ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView() != null);
        return (MyLoansFragment2) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
    }

    /** Hands the loan screens' image picker a small file, as a photo that the agent picked from the gallery. */
    public static void pickFromGallery(SuperLoanActivity loan, String name) throws java.io.IOException {
        java.io.File photo = java.io.File.createTempFile(name, ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        loan.imagePickerCallback.onImagePicked(photo, pl.aprilapps.easyphotopicker.EasyImage.ImageSource.GALLERY, 0);
    }

    /** The names of the loans a loan tab's list holds, each followed by "|". */
    public static String loanNames(MyLoansFragment2 tab) {
        ListView list = tab.getView().findViewById(R.id.lv);
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(((Result) list.getAdapter().getItem(i)).getLoan().getLoanAlias()).append('|');
        }
        return out.toString();
    }
}
