/*
 * Shows an orders screen: once the view exists, it sets up the toolbar, schedules an activity
 * refresh one second later, and builds a two-tab pager. The HomeTabFragment given through
 * setListener is passed on to both tab pages after the pager's first layout.
 */
package com.obnomex.slide.agentapp.fragment.home.orders;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class OrdersFragment extends SuperRootFragment {

    private int layoutId;
    /**
     * Must be set before the runnable posted in setUpTabs runs, because that copies the current
     * value into the tab pages, and a later change does not reach them.
     */
    private HomeTabFragment listener;
    private View rootView;
    private NonSwipeableViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItems pages;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;


    public OrdersFragment() {
        layoutId = R.layout.orders_fragment_main;

    }

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here because setUpViews finds its children through rootView, which holds the
        // inflated layout only from this point on.
        setUpViews();
    }

    /* sets up the toolbar and the views, then the tabs */
    private void setUpViews() {

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.smarttab);

        // A Handler built with no Looper argument binds to the calling thread's looper, here the
        // main thread, so the refresh runs on the UI thread about 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.refreshActivity(getActivity());

            }
        }, 1000);

        // Must follow the findViewById calls above, since setUpTabs uses viewPager and tabLayout.
        setUpTabs();
    }


    private void setUpTabs() {
        try {
            pages = new FragmentPagerItems(getActivity());
            // The order of these adds sets the adapter indices, pending at 0 and completed at 1,
            // which the casts in the posted runnable rely on.
            pages.add(FragmentPagerItem.of(getString(R.string.slide_pending_payment), PendingPaymentFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.completed_payment), CompletedPaymentFragment.class));

            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getChildFragmentManager(), pages);


        viewPager.setAdapter(pagerAdapter);
        // With only two pages, this keeps both pages attached whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        // Bound after the adapter is set, since SmartTabLayout builds its tab views from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);

        // Pages are only instantiated once the pager lays out, so hand over the listener afterwards.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                PendingPaymentFragment pendingPage = (PendingPaymentFragment) pagerAdapter.getPage(0);
                CompletedPaymentFragment completedPage = (CompletedPaymentFragment) pagerAdapter.getPage(1);
                // getPage gives null for a page the adapter has not created yet, and such a page
                // then keeps a null listener.
                if (pendingPage != null) {
                    pendingPage.setListener(listener);
                }
                if (completedPage != null) {
                    completedPage.setListener(listener);
                }
            }
        });
    }
}
