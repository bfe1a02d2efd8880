/*
 * Manages the home tab's navigation stack, which is kept in the static
 * FragmentRegistry.homeTabFragments list, and shows it inside the flHomeTab container. Stack
 * changes run under a lock on the FragmentRegistry class. Every change except popFragment then
 * asks the main tab fragment to refresh. When the view is created, the stack is reset and then
 * replayed onto the child fragment manager on a background executor. Each replayed entry replaces
 * the previous one in the container. peekFragment returns the top entry.
 */
package com.obnomex.slide.agentapp.fragment.home;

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

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the home tab's screen stack, which lives in the shared FragmentRegistry.homeTabFragments
 * list. After any reset, index 0 is the home item fragment and pushed screens follow it.
 */
public class HomeTabFragment extends SuperRootFragment {

    private View rootView;
    private FragmentTransaction fragmentTransaction;
    /**
     * Prefix for fragment tags; restoreStack appends the stack index, giving HomeTabFragment0,
     * HomeTabFragment1 and so on.
     */
    private final String tag = "HomeTabFragment";
    /**
     * Single-thread executor, so repeated restoreStack runs on this instance execute one
     * after another, never in parallel.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hometabfragment_layout,container,false);
        // Installs a presenter only if none exists. This presenter returns a new
        // HomeScreenFragment for every position, which the reset methods fetch at position 0 and
        // cast to HomeFragment.
        if (getBaseActivity().getPresenter() == null) getBaseActivity().setPresenter(position -> new HomeScreenFragment());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: resetToHome resets the stack to the home item before
        // restoreStack walks the stack.
        initViews();
        resetToHome();
        restoreStack();
    }

    @Override
    public void onDestroy() {
        // Stops the executor from taking new tasks; a restoreStack task that is already queued
        // still runs.
        executor.shutdown();
        super.onDestroy();
    }

    public void initViews(){

    }

    public void resetToHome(){
        try {
            synchronized (FragmentRegistry.class) {
                // A fresh list replaces the old one rather than clearing it, so code still holding
                // the previous list keeps its contents.
                FragmentRegistry.homeTabFragments = new ArrayList<>();
                FragmentRegistry.homeTabFragments.add(AppUtils.attachParent(getActivity()
                        , (HomeFragment)getBaseActivity().getPresenter().getFragment(0)
                        , this));
            }
            ((MainTabFragment)getBaseActivity().getMainTabFragment()).refreshCurrentFragment();
        } catch (Exception ex){
            // If fetching, casting or attaching the home fragment throws, the registry already
            // points at the new empty list and stays that way; the error is only logged.
            AppUtils.logException(getActivity(),ex);
        }
    }

    public void restoreStack(){
        // Re-adds every stacked fragment to the home tab container off the main thread
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    synchronized (FragmentRegistry.class) {
                        // Rebuilds the home-only stack when no list exists yet, for example when
                        // restoreStack runs without a prior reset.
                        if (FragmentRegistry.homeTabFragments == null) {
                            FragmentRegistry.homeTabFragments = new ArrayList<>();
                            FragmentRegistry.homeTabFragments.add(
                                    AppUtils.attachParent(getActivity()
                                            , (HomeFragment)getBaseActivity()
                                                    .getPresenter().getFragment(0)
                                            , HomeTabFragment.this));
                        }

                        for (int i = 0; i < FragmentRegistry.homeTabFragments.size(); i++) {
                            // addTab begins a new transaction on each call and overwrites
                            // fragmentTransaction. With three entries, only the transaction for
                            // index 2 reaches commit, so the container shows the top of the stack.
                            addTab(FragmentRegistry.homeTabFragments.get(i), tag + i);
                        }
                    }

                    fragmentTransaction.commit();
                } catch (Exception ex){
                    AppUtils.logException(getActivity(),ex);
                }
                return null;
            }
        }.executeOnExecutor(executor);
    }

    public void resetWithFragment(Fragment fragment){
        try{
            synchronized (FragmentRegistry.class) {
                // Leaves a two-entry stack: the home fragment at index 0 and the given fragment on
                // top.
                FragmentRegistry.homeTabFragments = new ArrayList<>();
                FragmentRegistry.homeTabFragments.add(AppUtils.attachParent(getActivity()
                        , (HomeFragment)getBaseActivity().getPresenter().getFragment(0)
                        , this));
                FragmentRegistry.homeTabFragments.add(fragment);
            }
            ((MainTabFragment)getBaseActivity().getMainTabFragment()).refreshCurrentFragment();
        } catch (Exception ex){
            AppUtils.logException(getActivity(),ex);
        }
    }

    public void addTab(Fragment fragment, String tag){
        try {
            // Each call begins its own transaction on the child fragment manager. Nothing is
            // committed here, so the caller must commit fragmentTransaction.
            this.fragmentTransaction = getChildFragmentManager().beginTransaction();
            this.fragmentTransaction = fragmentTransaction
                    .replace(R.id.flHomeTab,fragment, tag);
            AppUtils.prepareFragmentChange(getActivity());
        } catch (Exception ex){
            AppUtils.logException(getActivity(),ex);
        }
    }

    public void pushFragment(Fragment fragment){
        try {
            synchronized (FragmentRegistry.class) {
                // The new fragment becomes the top entry that peekFragment returns.
                FragmentRegistry.homeTabFragments.add(fragment);
            }
            ((MainTabFragment)getBaseActivity().getMainTabFragment()).refreshCurrentFragment();
        } catch (Exception ex){
            AppUtils.logException(getActivity(),ex);
        }
    }

    public void popFragment(){
        try {
            synchronized (FragmentRegistry.class) {
                // Removes the top entry without refreshing the main tab. On an empty stack,
                // remove(-1) throws and the exception is only logged.
                FragmentRegistry.homeTabFragments
                        .remove(FragmentRegistry.homeTabFragments.size() - 1);
            }
        } catch (Exception ex){
            AppUtils.logException(getActivity(),ex);
        }
    }

    public Fragment peekFragment(){
        // Precondition: the stack holds at least one entry. An empty list makes get(-1) throw to
        // the caller, since there is no catch here. The read also takes no lock.
        return FragmentRegistry.homeTabFragments
                .get(FragmentRegistry.homeTabFragments.size()-1);
    }

}
