/*
 * Hosts the transactions tab. When its view is created it resets the shared child stack to a
 * single TransactionsFragment, then on a one-thread executor it builds a replace transaction for
 * the child container from the stack and commits it. Push and pop change only the stack: push also
 * asks the current MainTabFragment to refresh, while pop leaves any redraw to its caller. Every
 * read or write of the stack holds the FragmentRegistry class lock.
 */
package com.obnomex.slide.agentapp.fragment.receipt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.fenroren.util.log.helper.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tab host whose child stack lives in the static FragmentRegistry.transactionsTabFragments, shared outside
 * this instance. The last entry is the current child.
 */
public class TransactionsTabFragment extends SuperRootFragment
{
    private View rootView;
    private FragmentTransaction currentTransaction;

    /**
     * A single thread, so runs of loadChildFragments never overlap; it is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String TAG = "TransactionsTabFragment";



    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.transactionstabfragment_layout, container, false);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The stack is reset before loadChildFragments reads it, so the background null check
        // normally finds the fresh single-entry stack.
        initChildFragments();
        loadChildFragments();
    }
	 public void loadChildFragments(){
        new AsyncTask<Void, Void, Void>(){

            @Override protected Void doInBackground(Void... param) { synchronized (FragmentRegistry.class) { try {
                if (FragmentRegistry.transactionsTabFragments == null) {
                    FragmentRegistry.transactionsTabFragments = new ArrayList<>();
                    FragmentRegistry.transactionsTabFragments.add(AppUtils.attachParent(getActivity(), new TransactionsFragment(), TransactionsTabFragment.this));
                }

                // Each call begins a new replace transaction into flTransactionsTab and overwrites
                // currentTransaction, so only the last one begun is committed below and the top of
                // the stack is what gets shown; with three entries, the transactions for entries 0
                // and 1 are never committed.
                for (int i = 0; i < FragmentRegistry.transactionsTabFragments.size(); i++) {
                    addChildFragment(FragmentRegistry.transactionsTabFragments.get(i), TAG + i);
                }

                currentTransaction.commit();

            } catch (Exception e) { AppUtils.logException(getActivity(), e); } }

                return null; }


        }.executeOnExecutor(executor);
    }

    public void addChildFragment(Fragment fragment, String TAG) {
        try {
            synchronized (FragmentRegistry.class) {
                // The tag comes from the caller; loadChildFragments passes
                // "TransactionsTabFragment0" for the first stack entry, "TransactionsTabFragment1"
                // for the next, and so on.
                currentTransaction = getChildFragmentManager().beginTransaction().replace(R.id.flTransactionsTab, fragment, TAG);
            }
            AppUtils.prepareFragmentChange(getActivity());
        } catch (Exception e) { AppUtils.logException(getActivity(), e); }
    }
    
    public void pushChildFragment(Fragment fragment) {
        try {
            synchronized (FragmentRegistry.class) {
                FragmentRegistry.transactionsTabFragments.add(fragment);
            }

            ((MainTabFragment) getBaseActivity().getCurrentFragment()).refreshCurrentFragment();
            LogUtils.saveChatLog(getActivity(), "CHILD NAVIGATION", fragment.getClass().toString());
        } catch (Exception e) { AppUtils.logException(getActivity(), e); }
    }
    
    public void initChildFragments() {
        try {
            synchronized (FragmentRegistry.class) {
                FragmentRegistry.transactionsTabFragments = new ArrayList<>();
                FragmentRegistry.transactionsTabFragments.add(AppUtils.attachParent(getActivity(), new TransactionsFragment(), TransactionsTabFragment.this));
            }
            ((MainTabFragment) getBaseActivity().getCurrentFragment()).refreshCurrentFragment();
        } catch (Exception e) { AppUtils.logException(getActivity(), e); }
    }

    public Fragment getCurrentChildFragment() {
        synchronized (FragmentRegistry.class) {
            // Not wrapped in a try: an empty or null stack throws to the caller.
            return FragmentRegistry.transactionsTabFragments.get(FragmentRegistry.transactionsTabFragments.size() - 1);
        }
    }

    public void popChildFragment() {
        try {
            synchronized (FragmentRegistry.class) {
                // Removing from an empty stack throws and the exception is swallowed, so popping
                // with nothing left does nothing.
                FragmentRegistry.transactionsTabFragments.remove(FragmentRegistry.transactionsTabFragments.size() - 1);
            }
        } catch (Exception e) { }
    }

    @Override public void onDestroy() {
        // Stops the executor from accepting new tasks; a load that was already submitted still
        // runs.
        executor.shutdown();
        super.onDestroy();
    }

    public void initViews() {

    }
}
