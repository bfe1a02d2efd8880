package com.obnomex.slide.agentapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.language.SettingsFragment;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;

import java.util.ArrayList;

/**
 * The "Me" tab of MainTabFragment: a tab host whose screen stack lives in
 * FragmentRegistry.meTabFragments (the list SuperMainActivity pops on back for this tab) and is shown
 * in flMeTab. Its root is the settings list; the account row below it opens the agent's account
 * (password, mobile, e-mail).
 */
public class MeTabFragment extends SuperRootFragment {

    private final String tag = "MeTabFragment";
    private View rootView;
    private View accountRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.metabfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountRow = rootView.findViewById(R.id.tvMyAccount);
        accountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditAccountFragment editAccountFragment = new EditAccountFragment();
                editAccountFragment.setLogin(SessionManager.getInstance(getActivity()).getAgentLogin());
                editAccountFragment.setMeTabNavigator(MeTabFragment.this);
                pushFragment(editAccountFragment);
            }
        });
        resetToRoot();
    }

    /**
     * Drops every pushed screen and shows the tab's root, the settings list.
     */
    public void resetToRoot() {
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setNavigator(this);
        FragmentRegistry.meTabFragments = new ArrayList<>();
        FragmentRegistry.meTabFragments.add(settingsFragment);
        showTopFragment();
    }

    public void pushFragment(Fragment fragment) {
        if (FragmentRegistry.meTabFragments == null) {
            resetToRoot();
        }
        FragmentRegistry.meTabFragments.add(fragment);
        showTopFragment();
    }

    /**
     * Removes the top screen; the caller shows the new top through showTopFragment.
     */
    public void popFragment() {
        if (FragmentRegistry.meTabFragments != null && FragmentRegistry.meTabFragments.size() > 1) {
            FragmentRegistry.meTabFragments.remove(FragmentRegistry.meTabFragments.size() - 1);
        }
    }

    /**
     * Shows the top of the stack in flMeTab; the account row is shown only over the root.
     */
    public void showTopFragment() {
        if (!isAdded() || FragmentRegistry.meTabFragments == null || FragmentRegistry.meTabFragments.isEmpty()) {
            return;
        }
        int top = FragmentRegistry.meTabFragments.size() - 1;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flMeTab, FragmentRegistry.meTabFragments.get(top), tag + top)
                .commitAllowingStateLoss();
        accountRow.setVisibility(top == 0 ? View.VISIBLE : View.GONE);
    }
}
