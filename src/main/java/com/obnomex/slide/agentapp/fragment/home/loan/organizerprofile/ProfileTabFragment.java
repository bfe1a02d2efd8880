package com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile;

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
 * Hosts tabs kept in the shared static FragmentRegistry.profileTabFragments. The last entry in that list
 * is treated as the current tab.
 */
public class ProfileTabFragment extends SuperRootFragment {
    private final String tag="ProfileTabFragment";

    private FragmentTransaction transaction;
    private View rootView;
    /**
     * A single thread runs each background tab setup one at a time, in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.profiletabfragment_layout, container,false);
        return rootView;
    }

    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: resetToProfile replaces the list before restoreStack reads
        // it, so that method's null check is false on this path.
        initViews();

        resetToProfile();

        restoreStack();

    }
    /* (non-Javadoc)
     * Shows every fragment of the profile tab stack.
     */
    public void restoreStack(){
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try{
                    // Create the tab list on first use, then show every tab and commit
                    if(FragmentRegistry.profileTabFragments==null){
                        FragmentRegistry.profileTabFragments = new ArrayList<Fragment>();
                        FragmentRegistry.profileTabFragments.add(AppUtils.attachParent(getActivity(), new LoanOrganizerProfileFragment(),ProfileTabFragment.this));
                    }

                    for(int i=0;i<FragmentRegistry.profileTabFragments.size();i++){
                        // Each tab's tag is the base tag plus its index, for example
                        // "ProfileTabFragment0", so tags differ within one list.
                        showTab(FragmentRegistry.profileTabFragments.get(i), tag+i);

                    }
                    transaction.commit();
                }catch(Exception e){
                    AppUtils.logException(getActivity(), e);
                }
                // Runs on the main thread after doInBackground returns, including when an
                // exception was caught above.
                AppUtils.hideKeyboard(getLoanActivity());
            }
        }.executeOnExecutor(executor);
    }

    /* (non-Javadoc)
     * Empty; onViewCreated calls it before the stack is set up.
     */
    public void initViews(){

    }

    public void showTab(Fragment subFragment, String tag){
        try{
            transaction=getChildFragmentManager().beginTransaction()
                    .replace(R.id.flProfileTab, subFragment,tag);
            AppUtils.hideKeyboard(getActivity());
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void addTab(Fragment subFragment){
        try{
            // The new tab is appended, so it becomes the one getCurrentTab returns. A cast failure
            // on the next line is caught and handled.
            FragmentRegistry.profileTabFragments.add(subFragment);
            ((LoanTabsFragment)getLoanActivity().getCurrentFragment()).refreshCurrentFragment();
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    public void resetToProfile(){
        try{
            // Always starts a fresh list, discarding any earlier tabs.
            FragmentRegistry.profileTabFragments = new ArrayList<Fragment>();
            FragmentRegistry.profileTabFragments.add(AppUtils.attachParent(getActivity(), new LoanOrganizerProfileFragment(),ProfileTabFragment.this));
            ((LoanTabsFragment)getLoanActivity().getCurrentFragment()).refreshCurrentFragment();
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }

    // Removes the last tab from the list
    public void removeLastFragment(){
        try{
            // On an empty list the index is -1 and remove throws. That error, like a null list,
            // goes to logException.
            FragmentRegistry.profileTabFragments.remove(FragmentRegistry.profileTabFragments.size()-1);
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }
    }


    public Fragment getCurrentTab(){
        // There is no guard here: this throws on an empty or null list.
        return FragmentRegistry.profileTabFragments.get(FragmentRegistry.profileTabFragments.size()-1);
    }

    public void refreshCurrentTab(){
        // Only LoanOrganizerProfileFragment tabs are refreshed; other tab types are ignored.
        if(getCurrentTab()instanceof LoanOrganizerProfileFragment){
            ((LoanOrganizerProfileFragment)getCurrentTab()).scrollToTop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

}
