package com.obnomex.slide.agentapp.fragment.home.loan.overview;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.LoanTabsFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the overview tab. The pages it shows come from the shared
 * FragmentRegistry.loanOverviewTabFragments, which this class both resets and trims.
 */
public class LoanOverviewFragment extends SuperRootFragment {
    private View rootView;
    private final String tag = "OverviewTabFragment";
    private FragmentTransaction transaction;
    /**
     * This is a single-thread executor, so background tasks started here run one at a time in the
     * order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.overviewtabfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: resetToOverview resets the stack to one OverviewFragment before
        // restoreStack's task reads it.
        initViews();
        resetToOverview();
        restoreStack();
    }

    public void initViews() {

    }

    public void restoreStack() {
        AsyncTask<Void, Void, Void> taskThree = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // If the registry was set to null in the meantime, a stack with a single entry
                    // is rebuilt.
                    if (FragmentRegistry.loanOverviewTabFragments == null) {
                        FragmentRegistry.loanOverviewTabFragments = new ArrayList<>();
                        FragmentRegistry.loanOverviewTabFragments.add(AppUtils.attachParent(getActivity(), new OverviewFragment(), LoanOverviewFragment.this));
                    }
                    // Each entry's tag is the fixed tag plus its index, e.g.
                    // "OverviewTabFragment0" and then "OverviewTabFragment1".
                    for (int i = 0; i < FragmentRegistry.loanOverviewTabFragments.size(); i++) {
                        showFragment(FragmentRegistry.loanOverviewTabFragments.get(i), tag + i);
                    }
                    // transaction holds only the value from the last showFragment call. With an
                    // empty stack it keeps its old value, which is null on the first run, and the
                    // exception goes to logException.
                    transaction.commit();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
                AppUtils.hideKeyboard(getLoanActivity());
            }
        };
        taskThree.executeOnExecutor(executor);
    }

    public void showFragment(Fragment fragment, String tag) {
        try {
            transaction = getChildFragmentManager().beginTransaction().replace(R.id.flOverviewTab, fragment, tag);
            AppUtils.hideKeyboard(getActivity());
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    public void resetToOverview() {
        try {
            // Any existing stack is replaced, so each view creation starts from a single
            // OverviewFragment.
            FragmentRegistry.loanOverviewTabFragments = new ArrayList<>();

            FragmentRegistry.loanOverviewTabFragments.add(AppUtils.attachParent(getActivity(), new OverviewFragment(), LoanOverviewFragment.this));

            // If the current fragment is another type, a ClassCastException goes to
            // logException. The stack has already been reset by then.
            LoanTabsFragment lt = (LoanTabsFragment) getLoanActivity().getCurrentFragment();
            lt.refreshCurrentFragment();

        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    public void removeLastFragment() {
        try {
            // An empty or null stack throws here, and the exception is passed to logException.
            FragmentRegistry.loanOverviewTabFragments.remove(FragmentRegistry.loanOverviewTabFragments.size() - 1);
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    public Fragment getLastFragment() {
        // There is no guard here, so this throws on an empty or null stack.
        return FragmentRegistry.loanOverviewTabFragments.get(FragmentRegistry.loanOverviewTabFragments.size() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
