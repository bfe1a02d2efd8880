/*
 * Hosts a three-tab pager for the pending, verified and failed tabs; each tab is a
 * VerifyRecipientsFragment given status filter 0, 1 or 2. The setters for listener, user login,
 * remittance service and read-only mode must run before onViewCreated, because initViews copies
 * those values into the pages once. Selecting a tab sets that page's filter again, calls
 * dispatchRequest(21) on it and sets its verify-action flag. Toolbar back navigation goes to the
 * host activity, and showPendingPage can move to another tab after a delay.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.LoadingCompound;

/**
 * Recipient Verification Fragment
 * Provides an overview of recipients with tabs for Pending, Verified, and Failed statuses.
 */
public class RecipientVerifyFragment extends SuperRootFragment {
    // resources
    private final int layoutResId = R.layout.fragment_recipient_status_pager;
    // components
    private View rootView;
    private RelativeLayout rootLayout;
    private NonSwipeableViewPager viewPager;
    private Toolbar toolbar;
    private TextView titleView;
    private LoadingCompound loadingView;
    private SmartTabLayout tabLayout;
    private ViewGroup tabContainer;
    private FragmentPagerItemAdapter pagerAdapter;
    // props
    private int pendingPage = 0;
    /**
     * When true, the pending page gets setShowVerifyActions(true); when false, it gets false. The
     * verified and failed pages always get false.
     */
    private boolean readOnly = false;
    // external deps
    private HomeTabFragment listener;
    /**
     * Passed on to all three pages in initViews; a later call to the setter does not reach pages
     * that are already set up.
     */
    private UserLogin userLogin;
    private RemittanceService remittanceService;

    /**
     * The HomeTabFragment given here becomes each page's home navigator.
     */
    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setRemittanceService(RemittanceService remittanceService) {
        this.remittanceService = remittanceService;
    }

    /**
     * Must be set before the view is created; it is also read again each time the pending tab is
     * selected.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because initViews looks up every view through rootView.
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored rootView, which initViews needs.
        initViews();
    }

    private void initViews() {
        tabContainer = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        titleView = rootView.findViewById(R.id.tbTitle);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        rootLayout = rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        loadingView = rootView.findViewById(R.id.ld);
        AppUtils.trackScreen(getActivity(), "Screen: Remittance Verify Recipients By Agent");

        // Inflated with tabContainer as the parent for layout params, then added by hand because
        // attachToRoot is false.
        SmartTabLayout tabView = (SmartTabLayout) LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tabContainer, false);
        tabContainer.addView(tabView);

        // This lookup runs after addView, so views from the inflated layout can be reached under
        // rootView.
        tabLayout = rootView.findViewById(R.id.smarttab);
        // tab text keeps its case: stl_defaultTabTextAllCaps="false" in demo_distribute_evenly
        tabLayout.setSelectedIndicatorColors(getActivity().getResources().getColor(R.color.slide_primary_color));
        // The order of the adds below sets the tab indexes 0, 1 and 2 that onPageSelected and the
        // page setup depend on.
        FragmentPagerItems pages = new FragmentPagerItems(getActivity());

        pages.add(FragmentPagerItem.of(getString(R.string.recipient_verify_tab_pending), VerifyRecipientsFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.recipient_verify_tab_verified), VerifyRecipientsFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.recipient_verify_tab_failed), VerifyRecipientsFragment.class));

        // The listener reads pagerAdapter, which is assigned further down; this works because it
        // runs only when a page is selected, after setup has finished.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Each selection sets the filter and starts the reload with dispatchRequest(21)
                // before it sets the verify-action flag, so the flag changes after the request has
                // started.
                switch (position) {
                    case 0: // Pending
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).setStatusFilter(0);
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).dispatchRequest(21);
                        if (readOnly) {
                            ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).setShowVerifyActions(true);
                        } else {
                            ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).setShowVerifyActions(false);
                        }
                        break;
                    case 1: // Verified
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).setStatusFilter(1);
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).dispatchRequest(21);
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).setShowVerifyActions(false);
                        break;
                    case 2: // Failed
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).setStatusFilter(2);
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).dispatchRequest(21);
                        ((VerifyRecipientsFragment) pagerAdapter.getPage(position)).setShowVerifyActions(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers all three pages, so every page stays within the offscreen range
        // whichever tab is current.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        ((VerifyRecipientsFragment) pagerAdapter.getPage(0)).setHomeNavigator(listener);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(0)).setUserLogin(userLogin);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(0)).setStatusFilter(0);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(0)).setRemittanceService(remittanceService);
        // Uses the same readOnly mapping as onPageSelected, so the first bind and later
        // reselections agree.
        if (readOnly) {
            ((VerifyRecipientsFragment) pagerAdapter.getPage(0)).setShowVerifyActions(true);
        } else {
            ((VerifyRecipientsFragment) pagerAdapter.getPage(0)).setShowVerifyActions(false);
        }

        ((VerifyRecipientsFragment) pagerAdapter.getPage(1)).setHomeNavigator(listener);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(1)).setUserLogin(userLogin);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(1)).setStatusFilter(1);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(1)).setRemittanceService(remittanceService);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(1)).setShowVerifyActions(false);

        ((VerifyRecipientsFragment) pagerAdapter.getPage(2)).setHomeNavigator(listener);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(2)).setUserLogin(userLogin);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(2)).setStatusFilter(2);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(2)).setRemittanceService(remittanceService);
        ((VerifyRecipientsFragment) pagerAdapter.getPage(2)).setShowVerifyActions(false);

        showPendingPage();
    }

    /**
     * Does nothing while pendingPage is 0, because the pager already starts on tab 0. Otherwise it
     * shows the loading overlay, waits 1000 ms on a Handler bound to the calling thread's looper,
     * then switches tabs, hides the overlay and hides the soft keyboard. The tab switch runs
     * onPageSelected for that tab, which reloads its page.
     */
    private void showPendingPage() {
        if (pendingPage != 0) {
            loadingView.showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(pendingPage);
                    loadingView.hideLoading();
                    getBaseActivity().hideSoftKeyboard();
                }
            }, 1000L);
        }
    }
}
