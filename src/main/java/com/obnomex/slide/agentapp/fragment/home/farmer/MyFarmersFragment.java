/*
 * Presents the agent's farmers as two tab pages, added and unadded, under a toolbar with a back
 * icon and an "add" action. The AgentLogin and a HomeTabFragment reference are supplied through
 * setters. The login is passed to each child page when the adapter first creates it, and to the
 * AddFarmerFragment pushed from the add action. Each child page and the add screen also receive
 * this fragment, which gives them a way back to it. Views are bound in onCreateView, configured in
 * onViewCreated and released in onDestroyView.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

public class MyFarmersFragment extends SuperRootFragment implements TabLayout.OnTabSelectedListener {
    private View rootView;

    Unbinder unbinder;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    com.ogaclejapan.smarttablayout.NonSwipeableViewPager viewPager;
    private String[] tabTitles;
    /**
     * Built on first request by the pager adapter and then reused. Because they are fragment
     * fields, they survive view recreation.
     */
    AddedFarmersFragment addedFarmersFragment;
    UnaddedFarmersFragment unaddedFarmersFragment;
    private HomeTabFragment farmerListener;
    private AgentLogin agentLogin;

    public void setFarmerListener(HomeTabFragment farmerListener) {
        this.farmerListener = farmerListener;
    }

    /**
     * Call this before the pages are created, because the login is copied into each child only at
     * creation. The add screen reads the current value at click time.
     */
    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_my_farmers, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Unlike the farm tab screen, tvRight is visible here and acts as the add button.
     */
    private void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        tbTitle.setText(R.string.My_farmers);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.add);


        tabTitles = new String[]{
                getString(R.string.added_farmers),
                getString(R.string.unadded_farmers)
        };

        tabLayout.addOnTabSelectedListener(this);

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // Tab fragments are created on first request and reused afterwards.
            @Override
            public Fragment getItem(int i) {
                // Index 0 is the added-farmers page and any other index is the unadded one,
                // matching the two titles in tabTitles.
                if (i == 0) {
                    if (null == addedFarmersFragment) {
                        addedFarmersFragment = AddedFarmersFragment.newInstance();
                        addedFarmersFragment.setMyFarmersFragment(MyFarmersFragment.this);
                        addedFarmersFragment.setAgentLogin(agentLogin);
                    }
                    return addedFarmersFragment;
                } else {
                    if (null == unaddedFarmersFragment) {
                        unaddedFarmersFragment = UnaddedFarmersFragment.newInstance();
                        unaddedFarmersFragment.setFarmersFragment(MyFarmersFragment.this);
                        unaddedFarmersFragment.setAgentLogin(agentLogin);
                    }
                    return unaddedFarmersFragment;
                }
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // Builds one tab per adapter page from getPageTitle. Passing false means the tabs won't be
        // rebuilt if the adapter reports a data change.
        tabLayout.setupWithViewPager(viewPager, false);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never ran. Unbinding clears the bound fields and the
        // click listeners.
        if (unbinder != null) {
            unbinder.unbind();
        }
        rootView = null;
    }

    @OnClick({R.id.ivBack, R.id.tvRight})
    public void onViewClicked(View view) {
        // The add action creates a new AddFarmerFragment on every click and gives it this fragment
        // and the current login before pushing it.
        if (view.getId() == R.id.ivBack) {
            getActivity().onBackPressed();
        } else if (view.getId() == R.id.tvRight) {
            AddFarmerFragment fragment = AddFarmerFragment.newInstance();
            fragment.setMyFarmersFragment(MyFarmersFragment.this);
            fragment.setAgentLogin(agentLogin);
            getBaseActivity().pushFragment(fragment);
        }
    }
}
