/*
 * Builds a two-tab pickup screen. onCreateView inflates the layout, then onViewCreated calls
 * initViews, which wires toolbar back navigation, adds a SmartTabLayout strip and binds a
 * non-swipeable pager to two list pages of the same class, told apart by mode. The setters for
 * listener, openSchedule and filter must be called before the view is created, because initViews
 * reads them only once. The static defaultPage, shared by every instance, selects a page after a
 * one-second delay, and each tab selection asks that page to reload.
 */
package com.obnomex.slide.agentapp.fragment.home.pickup;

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
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import pasca.common.lib.helper.LoadingCompound;

public class HomePickUpFragment extends SuperRootFragment {

    /**
     * Static, so a value set for one instance applies to all. Only values above 0 act: 1 switches
     * to the schedule tab after the delay, while 0 leaves the first tab shown.
     */
    public static int defaultPage;

    private View rootView;
    private ViewGroup tabContainer;
    private SmartTabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private FragmentPagerItemAdapter pagerAdapter;
    private TextView titleView;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;

    private LoadingCompound loadingView;

    private int tabCount = 3;
    /**
     * Written by the page-change listener and used there to fetch the selected page.
     */
    private int currentPage=0;
    private HomeTabFragment listener;
    /**
     * When true, the schedule tab gets setHighlightTrx and becomes the shown page.
     */
    private boolean openSchedule = false;
    /**
     * Passed to the schedule tab as a transaction id. Null skips that call.
     */
    private String filter;

    /**
     * Read in initViews and handed to both list pages. A listener set after the view exists never
     * reaches them.
     */
    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    public void setOpenSchedule(boolean openSchedule) {
        this.openSchedule = openSchedule;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_pick_up_pager, container, false);
        return rootView;
    }

    private void initViews() {
        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        // Receives navClickListener, which also goes back. Field initializers run at construction,
        // so it is non-null by this point.
        AppUtils.setupToolbar(getActivity(), toolbar, navClickListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        AppUtils.trackScreen(getActivity(), "Screen: Home Pickup");
        try {
            // The strip comes from its own layout, so after addView it is part of rootView's
            // hierarchy. That is why the findViewById lookup for smarttab finds it.
            SmartTabLayout view_tabs = (SmartTabLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.demo_distribute_evenly, tabContainer, false);
            tabContainer.addView(view_tabs);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);
            // tab text keeps its case: stl_defaultTabTextAllCaps="false" in demo_distribute_evenly
            tabLayout.setSelectedIndicatorColors(getActivity().getResources().getColor(R.color.slide_primary_color));

            // Both entries use HomePickUpListFragment. Only the setMode calls below make them
            // behave differently.
            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            pages.add(FragmentPagerItem.of(getString(R.string.new_orders), HomePickUpListFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.my_schedule), HomePickUpListFragment.class));

            titleView.setText(R.string.home_pickup);
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    currentPage = i;
                    // Relies on the adapter returning the instance for the selected index. The
                    // cast assumes every page is a HomePickUpListFragment, which holds because
                    // both entries use that class.
                    HomePickUpListFragment current = (HomePickUpListFragment) pagerAdapter.getPage(currentPage);
                    current.requestData(88007701);
                }
            });
            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            // With only two pages, a limit of 2 keeps both alive, so switching tabs does not
            // recreate them and lose the listener and mode set below.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setViewPager(viewPager);

            ((HomePickUpListFragment)pagerAdapter.getPage(0)).setListener(listener);
            ((HomePickUpListFragment)pagerAdapter.getPage(0)).setMode(1001);
            ((HomePickUpListFragment)pagerAdapter.getPage(1)).setListener(listener);
            ((HomePickUpListFragment)pagerAdapter.getPage(1)).setMode(1002);

            if (openSchedule) {
                ((HomePickUpListFragment)pagerAdapter.getPage(1)).setHighlightTrx(openSchedule);
            }

            if (filter != null) {
                ((HomePickUpListFragment)pagerAdapter.getPage(1)).setTrxId(filter);
            }

            // Order matters. With openSchedule, page 1 is shown at once, but a pending defaultPage
            // switch still fires one second later and overrides it. For example, defaultPage 0
            // with openSchedule ends on page 1, while defaultPage 2 ends on whatever index 2
            // resolves to.
            showDefaultPage();
            if(openSchedule){
                viewPager.setCurrentItem(1);
            }
        } catch (Exception e) {
            // setup errors are ignored
        }

    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

    }

    /**
     * Public and not guarded, so each call with defaultPage above 0 shows the loader and posts
     * another delayed switch.
     */
    public void showDefaultPage() {
        if(defaultPage>0) {
            loadingView.showLoading();
            // switch to the requested page after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return; // the screen was left within the second
                    viewPager.setCurrentItem(defaultPage);
                    // Hides the loader shown before posting, once the switch is done.
                    loadingView.hideLoading(true);
                    getBaseActivity().hideSoftKeyboard();
                }
            }, 1000);
        }
    }

    /**
     * Used only as the toolbar click handler passed to setupToolbar, and it behaves like the
     * navigation listener set in initViews.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };
}
