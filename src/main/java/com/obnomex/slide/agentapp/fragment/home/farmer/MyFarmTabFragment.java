/*
 * Shows one farmer's details as a toolbar above a two-page tab bar: a "my info" page and a "my
 * plots" page, hosted in a NonSwipeableViewPager. A caller creates it with newInstance and passes
 * the AgentLogin and FarmerProfile through the setters. The pager adapter copies these into each
 * child page the first time that page is requested, so later setter calls don't reach children
 * that already exist. Views are bound in onCreateView, configured in onViewCreated and released in
 * onDestroyView.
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
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

public class MyFarmTabFragment extends SuperRootFragment implements TabLayout.OnTabSelectedListener {
    private View rootView;
    /**
     * Set in onCreateView and used by onDestroyView; it is null before the first view is created.
     */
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
     * Child pages, filled lazily by the adapter. They are fields of this fragment, so a later
     * initViews reuses the same instances.
     */
    MyInfoFragment myInfoFragment;
    MyPlotsFragment myPlotsFragment;
    private MyFarmersFragment myFarmersFragment;
    private FarmerProfile farmerProfile;
    private AgentLogin agentLogin;

    /**
     * Must be called before the pager first asks for a page, because the value is handed to each
     * child only when that child is created.
     */
    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    public void setFarmerProfile(FarmerProfile farmerProfile) {
        this.farmerProfile = farmerProfile;
    }

    /**
     * The arguments Bundle is empty; all data arrives through the setters instead.
     */
    public static MyFarmTabFragment newInstance() {
        Bundle args = new Bundle();
        MyFarmTabFragment fragment = new MyFarmTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_my_farm_tab, container, false);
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
     * Runs on every view creation, so the tab listener and a new adapter are set each time the
     * layout is inflated. tvRight gets its "more" text but stays INVISIBLE, which also keeps it
     * from receiving taps.
     */
    private void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        tbTitle.setText(R.string.farmer_detail);
        tvRight.setText(R.string.more);
        tvRight.setVisibility(View.INVISIBLE);

        // Two titles mean two pages. getCount() and getPageTitle() read this array, so it must be
        // filled before the adapter is set.
        tabTitles = new String[]{
                getString(R.string.my_info),
                getString(R.string.my_plots)
        };

        tabLayout.addOnTabSelectedListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // Tab fragments are created on first request and reused afterwards.
            @Override
            public Fragment getItem(int i) {
                // Position 0 is the info page, and every other index falls to the plots page,
                // which matches the two titles. Before it is returned, each child gets this
                // fragment, the farmers fragment reference, the profile and the login.
                if (i == 0) {
                    if (null == myInfoFragment) {
                        myInfoFragment = MyInfoFragment.newInstance();
                        myInfoFragment.setFarmersFragment(myFarmersFragment);
                        myInfoFragment.setFarmTabFragment(MyFarmTabFragment.this);
                        myInfoFragment.setFarmerProfile(farmerProfile);
                        myInfoFragment.setAgentLogin(agentLogin);
                    }

                    return myInfoFragment;
                } else {
                    if (null == myPlotsFragment) {
                        myPlotsFragment = MyPlotsFragment.newInstance();
                        myPlotsFragment.setFarmersFragment(myFarmersFragment);
                        myPlotsFragment.setFarmTabFragment(MyFarmTabFragment.this);
                        myPlotsFragment.setFarmerProfile(farmerProfile);
                        myPlotsFragment.setAgentLogin(agentLogin);
                    }

                    return myPlotsFragment;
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
        // setupWithViewPager builds the tabs from getPageTitle. Passing false means later adapter
        // data changes won't refresh the tab titles.
        tabLayout.setupWithViewPager(viewPager, false);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab; for example, tapping the second tab gives position 1
        // and shows the plots page.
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
        // unbinder is null if onCreateView never ran. The views are released each time the view
        // tree is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        rootView = null;
    }

    @OnClick({R.id.ivBack, R.id.tvRight})
    public void onViewClicked(View view) {
        // Clicks come from the debounced listeners set during binding. ivBack defers to the
        // activity's back handling, and tvRight goes to onMoreClicked.
        switch (view.getId()) {
            case R.id.ivBack:
                getBaseActivity().onBackPressed();

                break;
            case R.id.tvRight:
                onMoreClicked();
                break;
            default:
                break;
        }
    }

    private void onMoreClicked() {


    }
}
