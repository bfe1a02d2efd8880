/*
 * Shows the contacts tab as a stack of child fragments kept in the static list
 * FragmentRegistry.contactTabFragments. On view creation the list is reset to a single
 * ContactsFragment, then loadChildFragments replays it on the main thread after an empty
 * background step on a one-thread executor. Each entry gets a new replace transaction on
 * flContactTab that overwrites the transaction field, and only the last one is committed, so the
 * fragment on top of the stack is what appears. pushChildFragment and popChildFragment edit the
 * list, and push also asks the main tab to refresh.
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

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactTabFragment extends SuperRootFragment {
    final private String tag = "ContactTabFragment";
    private View rootView;
    private FragmentTransaction transaction;
    /**
     * One thread, so queued load tasks run one after another in the order they were started.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public ContactTabFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacttabfragment_layout, container, false);
        return rootView;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        initViews();
        // Must run before loadChildFragments. It resets the shared list to just
        // ContactsFragment, and the loop there then shows that list.
        initChildFragments();
        loadChildFragments();
	}

    @Override
    public void onDestroy() {
        // The executor takes no new tasks after this, so a load started later would be rejected.
        executor.shutdown();
        super.onDestroy();
    }

    public void initViews(){
    }

    public void loadChildFragments(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the main thread, so the fragment transactions below are
                // built there.
                try {
                    if (FragmentRegistry.contactTabFragments == null) {
                        FragmentRegistry.contactTabFragments = new ArrayList<Fragment>();
                        FragmentRegistry.contactTabFragments.add(AppUtils.attachParent(getActivity(), new ContactsFragment(), ContactTabFragment.this));
                        //First Child Fragment
                    }

                    for (int i = 0; i < FragmentRegistry.contactTabFragments.size(); i++) {
                        // Tags are tag plus position, e.g. "ContactTabFragment0" for the root
                        // entry and "ContactTabFragment1" for the first pushed one.
                        showChildFragment(FragmentRegistry.contactTabFragments.get(i), tag + i);
                    }

                    // If the list is empty and no earlier value exists, the transaction is null.
                    // That exception is passed to logException.
                    transaction.commit();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(),e);
                }
            }
        }.executeOnExecutor(executor, new Void[0]);
    }

    public void showChildFragment(Fragment mFragment, String mFrag_Tag){
        try{
            // Each call starts a fresh transaction and drops the previous uncommitted one, so only
            // the last call's replace takes effect on commit.
            transaction = getChildFragmentManager().beginTransaction().replace(R.id.flContactTab, mFragment, mFrag_Tag);
            AppUtils.prepareFragmentChange(getActivity());
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void pushChildFragment(Fragment mFragment){
        try{
            // This method builds no transaction itself; the new entry is displayed only when
            // loadChildFragments replays the list.
            FragmentRegistry.contactTabFragments.add(mFragment);
            ((MainTabFragment)getBaseActivity().getMainTabFragment()).refreshCurrentFragment();
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void initChildFragments(){
        try{
            FragmentRegistry.contactTabFragments = new ArrayList<Fragment>();
            FragmentRegistry.contactTabFragments.add(AppUtils.attachParent(getActivity(), new ContactsFragment(), ContactTabFragment.this));
            ((MainTabFragment)getBaseActivity().getMainTabFragment()).refreshCurrentFragment();
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void popChildFragment(){
        try{
            // Removes the top entry without building a transaction; an empty list gives index -1
            // and a null list a NullPointerException, both passed to logException.
            FragmentRegistry.contactTabFragments.remove(FragmentRegistry.contactTabFragments.size() - 1);
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }
}
