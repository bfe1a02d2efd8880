/*
 * Hosts two tabs, cash vouchers and other amounts, in a non-swipeable pager under a SmartTabLayout
 * strip. initViews runs from onViewCreated and builds the pager adapter. It then gives each page
 * the navigator, the pager, this fragment as callback target and the stored currency-pair indices,
 * and asks each page to load rates. The indices live in static fields, so a value set through
 * setFromIndex or setToIndex is shared by every instance and survives recreating this fragment.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import pasca.common.lib.helper.LoadingCompound;

public class AmountPagerFragment extends SuperRootFragment {
    private NonSwipeableViewPager pager;

    private RelativeLayout rootLayout;

    private HomeTabFragment navigator;

    private View rootView;

    private ViewGroup tabContainer;
    private SmartTabLayout smartTab;
    private FragmentPagerItemAdapter pagerAdapter;
    private NonSwipeableViewPager viewPager;

    private LoadingCompound loadingView;

    /**
     * Static, so a pair chosen through a picker is still used when a new pager fragment is built;
     * both start at 0, the first pair.
     */
    private static int selectedFromIndex, selectedToIndex;

    public AmountPagerFragment() {
        super();
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.pager = viewPager;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setFromIndex(int index) {
        selectedFromIndex = index;
    }

    public void setToIndex(int index) {
        selectedToIndex = index;
    }

    public void initViews() {
        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);

        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        try  {

            // The tab strip is inflated from its own layout and attached to the container before
            // smarttab is looked up through rootView.
            SmartTabLayout pagerTabs = (SmartTabLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.demo_distribute_evenly, tabContainer, false);

            tabContainer.addView(pagerTabs);

            smartTab = (SmartTabLayout) rootView.findViewById(R.id.smarttab);

            FragmentPagerItems pages = new FragmentPagerItems(getActivity());

            pages.add(FragmentPagerItem.of(getString(R.string.cash_vouchers), AmountFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.others), OtherAmountFragment.class));

            // All three callbacks are empty, so page changes trigger no extra work here.
            ViewPager.OnPageChangeListener smartTabListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            smartTab.setOnPageChangeListener(smartTabListener);

            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps both pages alive, so switching tabs destroys neither page nor its
            // loaded rates.
            viewPager.setOffscreenPageLimit(2);
            smartTab.setViewPager(viewPager);

            ((AmountFragment)pagerAdapter.getPage(0)).setNavigator(navigator);
            ((AmountFragment)pagerAdapter.getPage(0)).setViewPager(viewPager);
            ((AmountFragment)pagerAdapter.getPage(0)).setTabHost(this);
            ((AmountFragment)pagerAdapter.getPage(0)).setFromIndex(selectedFromIndex);
            ((AmountFragment)pagerAdapter.getPage(0)).setToIndex(selectedToIndex);

            ((AmountFragment)pagerAdapter.getPage(0)).loadRatesWhenReady();

            ((OtherAmountFragment)pagerAdapter.getPage(1)).setHomeFragment(navigator);
            ((OtherAmountFragment)pagerAdapter.getPage(1)).setViewPager(viewPager);
            ((OtherAmountFragment)pagerAdapter.getPage(1)).setRateSelection(this);
            ((OtherAmountFragment)pagerAdapter.getPage(1)).setFromIndex(selectedFromIndex);
            ((OtherAmountFragment)pagerAdapter.getPage(1)).setToIndex(selectedToIndex);

            ((OtherAmountFragment)pagerAdapter.getPage(1)).loadRatesWhenReady();

            // Called only after both pages have received their setters and load requests.
            onTabsReady();
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing here; it marks the point where the pages are fully configured.
     */
    public void onTabsReady() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.amountpagerfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

}
