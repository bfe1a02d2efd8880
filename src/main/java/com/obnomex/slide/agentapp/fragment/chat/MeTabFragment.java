/*
 * Hosts the chat tab as a stack of child fragments held in the static list
 * FragmentRegistry.chatTabFragments, shown in flChatTab. onViewCreated resets the list to a single
 * ChatListFragment and then replays it on a one-thread executor: every entry gets a new replace
 * transaction that overwrites the transaction field, and only the last is committed, so the top of
 * the stack is displayed. pushChildFragment adds an entry, asks the main tab to refresh and writes
 * a navigation log line; popChildFragment removes the top entry and getTopFragment reads it.
 */
package com.obnomex.slide.agentapp.fragment.chat;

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

public class MeTabFragment extends SuperRootFragment {
    final private String tag = "MeTabFragment";
    private View rootView;
    private FragmentTransaction transaction;
    /**
     * A single thread runs queued load tasks one at a time, in the order they were started.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public MeTabFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chattabfragment_layout, container, false);
        return rootView;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Order matters. initChildFragments replaces the registry list with one holding only
        // ChatListFragment before loadChildFragments reads it. On this path the null check
        // there therefore finds a list.
        initViews();
        initChildFragments();
        loadChildFragments();
	}

    public void initViews(){
    }

    public void loadChildFragments(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Unlike the contacts tab, this work runs in doInBackground, on the executor's
                // thread rather than the main thread.
                try {
                    if (FragmentRegistry.chatTabFragments == null) {
                        FragmentRegistry.chatTabFragments = new ArrayList<Fragment>();
                        FragmentRegistry.chatTabFragments.add(AppUtils.attachParent(getActivity(), new ChatListFragment(), MeTabFragment.this));
                        //First Child Fragment
                    }

                    for (int i = 0; i < FragmentRegistry.chatTabFragments.size(); i++) {
                        // Tags are tag plus position, e.g. "MeTabFragment0" for the root
                        // ChatListFragment.
                        showChildFragment(FragmentRegistry.chatTabFragments.get(i), tag + i);
                    }

                    // With an empty list and no earlier value, the transaction is null. The
                    // exception then goes to logException.
                    transaction.commit();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(),e);
                }
                return null;
            }
        }.executeOnExecutor(executor, new Void[0]);
    }

    public void showChildFragment(Fragment mFragment, String mFrag_Tag){
        try{
            // Beginning a new transaction here discards the previous uncommitted one, so only the
            // last entry's replace is applied when committed.
            transaction = getChildFragmentManager().beginTransaction().replace(R.id.flChatTab, mFragment, mFrag_Tag);
            AppUtils.prepareFragmentChange(getActivity());
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void pushChildFragment(Fragment mFragment){
        try{
            // This method builds no transaction itself; the new entry is displayed only when
            // loadChildFragments replays the list.
            FragmentRegistry.chatTabFragments.add(mFragment);
            ((MainTabFragment)getBaseActivity().getMainTabFragment()).refreshCurrentFragment();
            // Logs the pushed fragment's class name under "CHILD NAVIGATION"; it runs only if the
            // refresh above did not throw.
            LogUtils.saveChatLog(getActivity(), "CHILD NAVIGATION", mFragment.getClass().toString());
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void initChildFragments(){
        try{
            FragmentRegistry.chatTabFragments = new ArrayList<Fragment>();
            FragmentRegistry.chatTabFragments.add(AppUtils.attachParent(getActivity(), new ChatListFragment(), MeTabFragment.this));
            ((MainTabFragment)getBaseActivity().getMainTabFragment()).refreshCurrentFragment();
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void popChildFragment(){
        try{
            // Drops the top entry. An empty list gives index -1, and that exception goes to
            // logException.
            FragmentRegistry.chatTabFragments.remove(FragmentRegistry.chatTabFragments.size() - 1);
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public Fragment getTopFragment(){
        // Unlike popChildFragment this has no catch: an empty list throws
        // IndexOutOfBoundsException and a null list a NullPointerException to the caller.
        return FragmentRegistry.chatTabFragments.get(FragmentRegistry.chatTabFragments.size() - 1);
    }

}
