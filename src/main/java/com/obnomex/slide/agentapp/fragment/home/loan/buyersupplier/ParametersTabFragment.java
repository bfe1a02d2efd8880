/*
 * Hosts a child fragment stack shown in the flParametersTab container. onViewCreated replaces the
 * stack with a single LoanParametersFragment, then restoreStack builds a replace transaction for
 * each entry in order. Because each call overwrites the transaction field, only the last entry's
 * transaction is committed, and that fragment fills the container. pushFragment and
 * resetToParameters change the shared list, then call refreshCurrentFragment on the activity's
 * current LoanTabsFragment. popFragment and currentFragment read or shrink the same list without
 * any refresh.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier;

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
 * Hosts a stack of child fragments kept in FragmentRegistry.parametersTabFragments. The last entry is the
 * current one.
 */
public class ParametersTabFragment extends SuperRootFragment {
    /**
     * Holds only the most recent transaction built by showChildFragment. restoreStack commits it.
     */
    private FragmentTransaction transaction;

    /**
     * Runs restoreStack's task on one background thread; onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Prefix for child tags. The stack index is appended, so the first entry is tagged
     * "ParametersTabFragment0".
     */
    private final String tag = "ParametersTabFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parameterstabfragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // This resets the stack to a single LoanParametersFragment before restoreStack
        // walks it. That is why the null check there finds a list.
        resetToParameters();
        restoreStack();

    }

    public void initViews() {
    }

    /**
     * doInBackground does nothing. All the work runs in onPostExecute on the main thread once the
     * executor has run the task.
     */
    public void restoreStack() {

        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (FragmentRegistry.parametersTabFragments == null) {
                        FragmentRegistry.parametersTabFragments = new ArrayList<>();
                        FragmentRegistry.parametersTabFragments.add(AppUtils.attachParent(getActivity(), new LoanParametersFragment(), ParametersTabFragment.this));
                    }
                    for(int i=0;i<FragmentRegistry.parametersTabFragments.size();i++){
                        showChildFragment(FragmentRegistry.parametersTabFragments.get(i), tag+i);
                    }
                    // When the stack is empty, no transaction was built in this pass. The commit
                    // then acts on a stale or null transaction, and a resulting exception is
                    // logged.
                    transaction.commit();


                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
                // Runs even after a logged failure.
                AppUtils.refreshActivity(getLoanActivity());


            }
        }.executeOnExecutor(executor);
    }

    /**
     * Builds the replace transaction but does not commit it. The caller must commit the
     * transaction field.
     */
    public void showChildFragment(Fragment fragment, String tag) {
        try {
            transaction = getChildFragmentManager().beginTransaction().replace(R.id.flParametersTab, fragment, tag);
            AppUtils.refreshActivity(getActivity());
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    /**
     * Appends to the shared stack, then asks the current LoanTabsFragment to refresh. A failed
     * cast goes to logException.
     */
    public void pushFragment(Fragment fragment) {
        try {
            FragmentRegistry.parametersTabFragments.add(fragment);
            ((LoanTabsFragment) getLoanActivity().getCurrentFragment()).refreshCurrentFragment();
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }


    /**
     * Throws away the current stack and starts a new one holding only a LoanParametersFragment
     * attached to this fragment.
     */
    public void resetToParameters() {
        try {
            FragmentRegistry.parametersTabFragments = new ArrayList<>();
            FragmentRegistry.parametersTabFragments.add(AppUtils.attachParent(getActivity(), new LoanParametersFragment(), this));
            ((LoanTabsFragment) getLoanActivity().getCurrentFragment()).refreshCurrentFragment();
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    /**
     * On an empty stack the remove throws, and the exception goes to logException.
     */
    public void popFragment() {
        try {
            FragmentRegistry.parametersTabFragments.remove(FragmentRegistry.parametersTabFragments.size() - 1);
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    /**
     * Throws on an empty or null stack, and this method does not catch the exception.
     */
    public Fragment currentFragment() {

        return FragmentRegistry.parametersTabFragments.get(FragmentRegistry.parametersTabFragments.size() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }


}
