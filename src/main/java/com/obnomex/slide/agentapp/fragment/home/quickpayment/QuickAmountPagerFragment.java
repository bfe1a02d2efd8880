/*
 * Holds a toolbar with a back action and a tab strip over a view pager with two pages,
 * QuickAmountFragment at index 0 and QuickOtherAmountFragment at index 1. Once initViews has wired
 * the pager, each page gets the navigator, the selected target, the view pager, this fragment as
 * its target or listener, and the source and target positions, and then starts its own data load.
 * The positions are static, so values set through setFromPosition and setToPosition are shared by
 * every instance and still apply to a pager created later.
 */
package com.obnomex.slide.agentapp.fragment.home.quickpayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countryrate.To;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import pasca.common.lib.helper.LoadingCompound;

public class QuickAmountPagerFragment extends SuperRootFragment {
    private View rootView;
    private ViewGroup tabContainer;
    private NonSwipeableViewPager viewPager;
    private SmartTabLayout smartTabLayout;
    private FragmentPagerItemAdapter pagerAdapter;
    private LoadingCompound loadingView;
    private RelativeLayout rootLayout;
    /**
     * Passed on unchanged to both pages and read nowhere else in this class.
     */
    private To selectedTo;
    private HomeTabFragment navigator;
    private static int fromPosition;
    private static int toPosition;
    private Toolbar toolbar;

    public QuickAmountPagerFragment() {

    }

    public void setSelectedTo(To to) {
        this.selectedTo = to;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setFromPosition(int i) {
        fromPosition=i;
    }

    public void setToPosition(int i) {
        toPosition=i;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickamountpagerfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void initViews() {
        tabContainer = (ViewGroup)rootView.findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        // The back press is handed to the base activity, so this fragment does not pop itself.
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        rootLayout = (RelativeLayout)rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);
        // Exceptions from here on are caught and dropped. Setup stops at the first failing step,
        // and onPagesConfigured is not reached.
        try {
            // The tab strip comes from a separate layout that is added into tabContainer. The
            // lookup of smartTabLayout through rootView runs after addView, so it can find views
            // from that added layout.
            SmartTabLayout tabLayout= (SmartTabLayout) LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly,
                    tabContainer, false);
            tabContainer.addView(tabLayout);
            smartTabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);

            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            // The order of these adds sets the page indexes that the getPage(0) and getPage(1)
            // casts below rely on; with a different order a cast throws into the catch.
            pages.add(FragmentPagerItem.of(getString(R.string.cash_vouchers), QuickAmountFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.others), QuickOtherAmountFragment.class));

            smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrolled(int i, float f1, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // The adapter uses the child fragment manager, so both pages belong to this fragment
            // rather than to the activity.
            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter (pagerAdapter);
            // A limit of 2 covers both pages, so the pager keeps each page alive once it is
            // created instead of destroying it when it goes off screen.
            viewPager.setOffscreenPageLimit(2);
            // The pages may be configured below before their views exist. That is why
            // QuickAmountFragment.loadDataWhenViewReady waits for its view.
            smartTabLayout.setViewPager(viewPager);

            ((QuickAmountFragment)pagerAdapter.getPage(0)).setSelectedTo(selectedTo);
            ((QuickAmountFragment)pagerAdapter.getPage(0)).setNavigator(navigator);
            ((QuickAmountFragment)pagerAdapter.getPage(0)).setViewPager(viewPager);
            ((QuickAmountFragment)pagerAdapter.getPage(0)).setPagerFragment(this);
            ((QuickAmountFragment)pagerAdapter.getPage(0)).setFromPosition(fromPosition);
            ((QuickAmountFragment)pagerAdapter.getPage(0)).setToPosition(toPosition);
            ((QuickAmountFragment)pagerAdapter.getPage(0)).loadDataWhenViewReady();

            ((QuickOtherAmountFragment)pagerAdapter.getPage(1)).setTo(selectedTo);
            ((QuickOtherAmountFragment)pagerAdapter.getPage(1)).setNavigator(navigator);
            ((QuickOtherAmountFragment)pagerAdapter.getPage(1)).setViewPager(viewPager);
            ((QuickOtherAmountFragment)pagerAdapter.getPage(1)).setFragmentListener(QuickAmountPagerFragment.this);
            ((QuickOtherAmountFragment)pagerAdapter.getPage(1)).setPosFrom(fromPosition);
            ((QuickOtherAmountFragment)pagerAdapter.getPage(1)).setPosTo(toPosition);
            ((QuickOtherAmountFragment)pagerAdapter.getPage(1)).loadDataWhenViewReady();

            onPagesConfigured();
        } catch (Exception e) {

        }
    }

    /**
     * Called only from initViews, and only when every page setup step before it has finished
     * without an exception.
     */
    public void onPagesConfigured() {

    }
}
