/*
 * Runs the loan section as a stack of pages kept in the shared list
 * FragmentRegistry.loanActivityFragments. pushFragment appends an entry and popFragment drops the
 * top one. syncFragmentStack then redraws by popping every indexed page and placing the entries in
 * turn, so the last entry is the one shown. onCreate empties the stack and pushes LoanTabsFragment
 * for a logged-in session, and finishes otherwise. A back press goes first to the shown page, then
 * to the inner stack of the open tab inside LoanTabsFragment, and last to this stack. Setting a
 * loan profile also sets AppConfig.debugMode from the loan type.
 */
package com.obnomex.slide.agentapp.activity.home.loan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.contract.FragmentContract;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.LoanTabsFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.ParametersTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.ProfileTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.overview.LoanOverviewFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerProfileDetailModel;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.fenroren.util.log.helper.LogUtils;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.PresenterView;

/**
 * Hosts the loan pages. The page stack is FragmentRegistry.loanActivityFragments, and each entry is shown
 * under tag + its index, e.g. the third page is "SuperLoanActivity2".
 */
public class SuperLoanActivity extends SuperMainActivity implements PresenterView {
    /**
     * Prefix for page tags. The stack index is appended, so names are recomputed from positions on
     * every redraw.
     */
    private final String tag = "SuperLoanActivity";
    private androidx.appcompat.widget.Toolbar toolbar2;
    /**
     * Holds the transaction built by the latest showFragment call. It stays uncommitted until
     * syncFragmentStack commits it.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentContract fragmentPresenter;
    private LoanOrganizerProfileDetailModel loanProfile;


    @Override
    public FragmentContract getContract() {
        return fragmentPresenter;
    }

    @Override
    public void setContract(FragmentContract fragmentListener) {
        this.fragmentPresenter = fragmentListener;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // Each call asks AppUtils for a client, and nothing is cached in this activity.
        return AppUtils.createOkHttpClient(this);
    }

    /**
     * debugMode follows the stored profile: a code of "CONVENTIONAL" gives false and any other
     * code gives true.
     */
    public void setLoanProfile(LoanOrganizerProfileDetailModel loanProfile) {
        this.loanProfile = loanProfile;
        boolean isDebugMode = connectSelectedDevice();
        AppConfig.debugMode = isDebugMode;
    }

    // True when the profile's loan type is anything other than "Conventional"
    public boolean connectSelectedDevice() {
        try {
            if (loanProfile != null) {
                // A null anywhere in this chain throws, is logged, and yields false, the same as a
                // null profile.
                return !loanProfile.getResult().getType().getCode().equalsIgnoreCase("Conventional");
            }
        } catch (Exception e) {
            AppUtils.logException(this, e);
        }
        return false;
    }

    @Override
    public void bindViews() {
        toolbar2 =  findViewById(R.id.toolbar);
        // The toolbar becomes the action bar and is then hidden straight away.
        setSupportActionBar(toolbar2);
        hideToolbar();
    }

    @Override
    public void hideToolbar() {
        toolbar2.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        bindViews();
        try {
            // The stack list lives in FragmentRegistry, so it can outlast this activity. Clearing
            // it first makes LoanTabsFragment entry 0.
            clearFragmentStack();
            SessionStore sessionStore = SessionStore.getInstance(this);
            if (sessionStore.isLoggedIn(this)) {
                pushFragment(new LoanTabsFragment());
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        // The current page is whatever sits in the layoutFragment container, and it can be null.
        return getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
    }

    @Override
    public void syncFragmentStack() {
        // Each showFragment call overwrites fragmentTransaction, so only the one built for the
        // last entry reaches commit(). The top of the list is the page that ends up shown.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // No background work is done. The task only defers onPostExecute to a later turn
                // of the main thread.
                return null;
            }

            // The list and the fragment manager are touched on the main thread, where pushes and
            // pops change the list.
            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (FragmentRegistry.loanActivityFragments == null) {
                        FragmentRegistry.loanActivityFragments = new ArrayList<>();
                    }
                    // For example, with three entries the tags are SuperLoanActivity0, 1 and 2,
                    // and the replace for entry 2 is the one committed.
                    for (int u = 0; u < FragmentRegistry.loanActivityFragments.size(); u++) {
                        Fragment f = FragmentRegistry.loanActivityFragments.get(u);
                        showFragment(f, tag + u);
                    }
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public void showFragment(Fragment fragment, String tag) {
        try {
            // Every fragment tagged with a stack index is popped, inclusively, before the new one
            // is placed. The loop uses this.tag, not the tag parameter.
            for (int z = 0; z < FragmentRegistry.loanActivityFragments.size(); z++) {
                // Only tags that the fragment manager currently knows are popped.
                if (getSupportFragmentManager().findFragmentByTag(this.tag + z) != null) {
                    getSupportFragmentManager().popBackStack(this.tag + z, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
            // The replace is built here but not committed. Committing is left to
            // syncFragmentStack.
            fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.layoutFragment, fragment, tag);
            AppUtils.hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pushFragment(Fragment fragment) {
        // The helper, when present, is told before every push.
        if (helper != null) {
            helper.onNavigate();
        }
        try {
            if (FragmentRegistry.loanActivityFragments == null) {
                FragmentRegistry.loanActivityFragments = new ArrayList<>();
            }
            // The new page becomes the top entry, and the asynchronous sync then shows it.
            FragmentRegistry.loanActivityFragments.add(fragment);
            syncFragmentStack();
            LogUtils.saveChatLog(this, "PARENT NAVIGATION", fragment.getClass().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetAndPushFragment(Fragment fragment) {
        // Clearing comes first, so the new page ends up as the only entry, at index 0.
        clearFragmentStack();
        pushFragment(fragment);
    }

    @Override
    public void clearFragmentStack() {
        try {
            if (FragmentRegistry.loanActivityFragments != null) {
                for (int u = 0; u < FragmentRegistry.loanActivityFragments.size(); u++) {
                    if (getSupportFragmentManager().findFragmentByTag(tag + u) != null) {
                        getSupportFragmentManager().popBackStack(tag + u, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
            // A new list replaces the old one even when the old one was null. Entries are not
            // removed from the old list object.
            FragmentRegistry.loanActivityFragments = new ArrayList<Fragment>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHome() {
        resetAndPushFragment(new LoanTabsFragment());
    }

    @Override
    public void refreshCurrentFragment() {
        // Only a LoanTabsFragment page is refreshed, and any other page is left as it is.
        if (getCurrentFragment() instanceof LoanTabsFragment) {
            ((LoanTabsFragment) getCurrentFragment()).refreshCurrentFragment();
        }
    }

    @Override
    public void reloadCurrentFragment() {
        try {
            // Same as refreshCurrentFragment, except that exceptions are caught and ignored.
            if (getCurrentFragment() instanceof LoanTabsFragment) {
                ((LoanTabsFragment) getCurrentFragment()).refreshCurrentFragment();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the shown page with animationState 3 and sets backPressed. If the page is null or
        // not a SuperRootFragment, the exception stops this before backPressed is set.
        try {
            ((SuperRootFragment) getCurrentFragment()).animationState = 3;
            backPressed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.hideKeyboard(this);
        try {
            // A page with handlesBackPress set takes the back press through its own onBackPressed and nothing
            // else happens. A null or non-SuperRootFragment page falls through.
            if (((SuperRootFragment) getCurrentFragment()).handlesBackPress) {
                ((SuperRootFragment) getCurrentFragment()).onBackPressed();
                return;
            }
        } catch (Exception e) {
        }
        // When the tabs page is shown, back first walks the inner stack of its open tab.
        if (getCurrentFragment() instanceof LoanTabsFragment) {
            final LoanTabsFragment tabs = (LoanTabsFragment) getCurrentFragment();
            final Fragment current = tabs.getCurrentFragment();
            if (current instanceof LoanOverviewFragment) {
                final LoanOverviewFragment lof = (LoanOverviewFragment) current;
                // The last page of the overview tab can take the back press itself.
                if (((SuperRootFragment) lof.getLastFragment()).handlesBackPress) {
                    ((SuperRootFragment) lof.getLastFragment()).onBackPressed();
                    return;
                }
                AppUtils.hideKeyboard(this);
                // With more than one inner page, the top page is marked, removed, the new top is
                // marked while backPressed is still set, and the tabs refresh. With one page,
                // control falls through to the activity stack.
                if (FragmentRegistry.loanOverviewTabFragments != null && FragmentRegistry.loanOverviewTabFragments.size() > 1) {
                    try {
                        ((SuperRootFragment) FragmentRegistry.loanOverviewTabFragments.get(FragmentRegistry.loanOverviewTabFragments.size() - 1)).animationState = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lof.removeLastFragment();
                    try {
                        if (backPressed) {
                            ((SuperRootFragment) FragmentRegistry.loanOverviewTabFragments.get(FragmentRegistry.loanOverviewTabFragments.size() - 1)).animationState = 3;
                            // Clearing the flag here stops popFragment from marking again during
                            // the same press.
                            backPressed = false;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    tabs.refreshCurrentFragment();
                    return;
                }
            } else if (current instanceof MyLoansTabFragment) {
                // The My Loans tab follows the same steps as the overview tab, using its own
                // registry list.
                final MyLoansTabFragment mlf = (MyLoansTabFragment) current;
                if (((SuperRootFragment) mlf.getLastFragment()).handlesBackPress) {
                    ((SuperRootFragment) mlf.getLastFragment()).onBackPressed();
                    return;
                }
                AppUtils.hideKeyboard(this);
                if (FragmentRegistry.myLoansTabFragments != null && FragmentRegistry.myLoansTabFragments.size() > 1) {
                    try {
                        ((SuperRootFragment) FragmentRegistry.myLoansTabFragments.get(FragmentRegistry.myLoansTabFragments.size() - 1)).animationState = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mlf.removeLastFragment();
                    try {
                        if (backPressed) {
                            ((SuperRootFragment) FragmentRegistry.myLoansTabFragments.get(FragmentRegistry.myLoansTabFragments.size() - 1)).animationState = 3;
                            backPressed = false;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    tabs.refreshCurrentFragment();
                    return;
                }
            } else if (current instanceof ParametersTabFragment) {
                // The parameters tab uses currentFragment() and popFragment instead of
                // getLastFragment and removeLastFragment, but the steps are otherwise the same.
                final ParametersTabFragment ptf = (ParametersTabFragment) current;
                if (((SuperRootFragment) ptf.currentFragment()).handlesBackPress) {
                    ((SuperRootFragment) ptf.currentFragment()).onBackPressed();
                    return;
                }
                AppUtils.hideKeyboard(this);
                if (FragmentRegistry.parametersTabFragments != null && FragmentRegistry.parametersTabFragments.size() > 1) {
                    try {
                        ((SuperRootFragment) FragmentRegistry.parametersTabFragments.get(FragmentRegistry.parametersTabFragments.size() - 1)).animationState = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ptf.popFragment();
                    try {
                        if (backPressed) {
                            ((SuperRootFragment) FragmentRegistry.parametersTabFragments.get(FragmentRegistry.parametersTabFragments.size() - 1)).animationState = 3;
                            backPressed = false;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    tabs.refreshCurrentFragment();
                    return;
                }
            } else if (current instanceof ProfileTabFragment) {
                // The profile tab checks getCurrentTab for its own back handling before trimming
                // profileTabFragments.
                final ProfileTabFragment pf = (ProfileTabFragment) current;
                if (((SuperRootFragment) pf.getCurrentTab()).handlesBackPress) {
                    ((SuperRootFragment) pf.getCurrentTab()).onBackPressed();
                    return;
                }
                AppUtils.hideKeyboard(this);
                if (FragmentRegistry.profileTabFragments != null && FragmentRegistry.profileTabFragments.size() > 1) {
                    try {
                        ((SuperRootFragment) FragmentRegistry.profileTabFragments.get(FragmentRegistry.profileTabFragments.size() - 1)).animationState = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pf.removeLastFragment();
                    try {
                        if (backPressed) {
                            ((SuperRootFragment) FragmentRegistry.profileTabFragments.get(FragmentRegistry.profileTabFragments.size() - 1)).animationState = 3;
                            backPressed = false;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    tabs.refreshCurrentFragment();
                    return;
                }
            }
        }
        AppUtils.hideKeyboard(this);
        try {
            // When loanActivityFragments holds at most one entry, back closes the activity. Otherwise the
            // top page is dropped and the stack redrawn. Any exception falls back to default back
            // handling.
            if (FragmentRegistry.loanActivityFragments.size() <= 1) {
                finish();
            } else {
                // The top entry is dropped first, so the sync redraws the stack with the previous
                // page on top.
                popFragment();
                syncFragmentStack();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void popFragment() {
        try {
            // On an empty list the index is -1, so remove throws and the exception is caught.
            FragmentRegistry.loanActivityFragments.remove(FragmentRegistry.loanActivityFragments.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When the pop came from a back press, the new top is marked with animationState 3 and
            // the flag is reset.
            if (backPressed) {
                ((SuperRootFragment) FragmentRegistry.loanActivityFragments.get(FragmentRegistry.loanActivityFragments.size() - 1)).animationState = 3;
                backPressed = false;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        try {
            // Results go to every attached fragment and then to every fragment in homeTabFragments. A
            // fragment in both gets the result twice, and a null homeTabFragments is caught.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                f.onActivityResult(reqCode, resCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // homeTabFragments is read here and never changed by this activity.
            for (Fragment f2 : FragmentRegistry.homeTabFragments) {
                f2.onActivityResult(reqCode, resCode, data);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
