/*
 * Hosts a two-page pay-bill screen: a bills page and a recent page in a pager whose tab strip is
 * hidden. Before the view is created, the caller sets the callback, mode and login objects;
 * initViews then passes these to both pages, choosing user or agent settings by mode. Later
 * selections from either country listener update the first page's country and make it fetch its
 * biller config again. The static startPage picks which page to open after a one-second delay.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.concurrent.ExecutorService;

import pasca.common.lib.helper.LoadingCompound;

public class PayBillFragment extends SuperRootFragment implements FirstCountryListener, SecondCountryListener {
    /**
     * Static, so it is shared by every instance and keeps its value across screens until set
     * again; a value above 0 makes showStartPage move the pager to that index.
     */
    public static int startPage = 0;
    private LoadingCompound loadingView;
    private View rootView;
    private RelativeLayout rootLayout;
    private SmartTabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private ViewGroup tabContainer;
    private FragmentPagerItemAdapter pagerAdapter;
    private HomeTabFragment callback;

    /**
     * Set this before the view is created. It is handed to both pages in initViews and
     * used by the status click.
     */
    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    private com.obnomex.slide.agentapp.model.agentlogin.AgentLogin agentLogin;
    private UserLogin userLogin;
    private TextView titleView;
    private ExecutorService executor = AppUtils.getExecutor();
    private Toolbar toolbar;
    private TextView statusView;
    /**
     * Both stay null until a country listener fires; initViews passes whatever they hold at that
     * time to the first page.
     */
    private Result selectedCountry;
    private CountryList countryList;
    private String countryCode;
    /**
     * 102 takes the user path in initViews and in the back click; any other value, including the
     * default 101, takes the agent path.
     */
    private int mode = 101;

    public void setAgentLogin(com.obnomex.slide.agentapp.model.agentlogin.AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void initViews() {

        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        statusView = (TextView) rootView.findViewById(R.id.tvStatus);
        AppUtils.setupToolbar(this.getActivity(), toolbar, backClickListener, this, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        // Read here because both country listeners look up the selected code in this list.
        countryList = SessionManager.getInstance(getActivity()).getCountryList();
        try {

            // The tab strip is inflated into the tab container and then found again through
            // rootView by the smarttab id, so that layout must carry that id.
            SmartTabLayout customTabLayout = (SmartTabLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.demo_distribute_evenly, tabContainer, false);
            tabContainer.addView(customTabLayout);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);
            // The strip stays hidden, so the user cannot pick a page by tapping a tab.
            tabLayout.setVisibility(View.GONE);

            FragmentPagerItems fragmentPagerItemss;
            fragmentPagerItemss = new FragmentPagerItems(this.getActivity());

            // Order matters: the casts below take page 0 as PayBillFragment2 and page 1 as
            // QuickBillDetailsFragment, so reordering these adds breaks them.
            fragmentPagerItemss.add(FragmentPagerItem.of(getString(R.string.Bills), PayBillFragment2.class));

            fragmentPagerItemss.add(FragmentPagerItem.of(getString(R.string.recent), QuickBillDetailsFragment.class));

            titleView.setText(getString(R.string.paybill));

            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), fragmentPagerItemss);

            viewPager.setAdapter(pagerAdapter);
            // With two pages, a limit of 2 keeps both pages alive while switching between them.
            viewPager.setOffscreenPageLimit(2);
            // Links the hidden strip to the pager so its selection follows setCurrentItem.
            tabLayout.setViewPager(viewPager);

            ((PayBillFragment2) pagerAdapter.getPage(0)).setNavigator(callback);
            ((PayBillFragment2) pagerAdapter.getPage(0)).setViewPager(viewPager);
            ((PayBillFragment2) pagerAdapter.getPage(0)).setAgentLogin(agentLogin);
            ((PayBillFragment2) pagerAdapter.getPage(0)).setCountryCode(countryCode);
            ((PayBillFragment2) pagerAdapter.getPage(0)).setSelectedResult(selectedCountry);
            // Mode 102 also gives the first page the user login; both branches set the country
            // fields again with the same values already set just above.
            if (this.mode == 102) {
                ((PayBillFragment2) pagerAdapter.getPage(0)).setMode(102);
                ((PayBillFragment2) pagerAdapter.getPage(0)).setUserLogin(userLogin);
                ((PayBillFragment2) pagerAdapter.getPage(0)).setCountryCode(countryCode);
                ((PayBillFragment2) pagerAdapter.getPage(0)).setSelectedResult(selectedCountry);
            } else {
                ((PayBillFragment2) pagerAdapter.getPage(0)).setMode(101);
                ((PayBillFragment2) pagerAdapter.getPage(0)).setAgentLogin(agentLogin);
                ((PayBillFragment2) pagerAdapter.getPage(0)).setCountryCode(countryCode);
                ((PayBillFragment2) pagerAdapter.getPage(0)).setSelectedResult(selectedCountry);
            }




            ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setHost(callback);
            ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setViewPager(viewPager);
            ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setAgentLogin(agentLogin);
            // The recent page gets the agent login in both modes and the user login only in mode
            // 102.
            if (this.mode == 102) {
                ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setUserType(102);
                ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setUserLogin(userLogin);
                ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setAgentLogin(agentLogin);
            } else {
                ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setUserType(101);
                ((QuickBillDetailsFragment) pagerAdapter.getPage(1)).setAgentLogin(agentLogin);
            }


            showStartPage();

            // In mode 102 the first page also gets setViewPagerHidden(true), after the start page
            // has been scheduled.
            if (this.mode == 102)
                ((PayBillFragment2) pagerAdapter.getPage(0)).setViewPagerHidden(true);

        } catch (Exception e) {

        }
    }

    public void showStartPage() {
        // Switch to the requested start page once the pager has settled
        if (startPage > 0) {

            // The loading view covers the one-second wait, and the keyboard is hidden once the
            // page has changed.
            loadingView.showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(startPage);
                    loadingView.hideLoading(true);
                    getBaseActivity().hideSoftKeyboard();
                }
            }, 1000L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.myslidebillfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This reads agentLogin from the session in the background. initViews below does
        // not wait for it, so the pages receive whatever agentLogin holds at that moment.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void[] params) {
                return loadAgentLogin(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                finishLoading(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void loadAgentLogin(Void... voids) {
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                return null;
            }

            protected void finishLoading(Void result) {
                super.onPostExecute(result);
            }


        });
        initViews();
        // Set after initViews because statusView is only found there; the status screen is pushed
        // through callback, so setCallback must have been called first.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillStatusFragment fragment = new BillStatusFragment();
                fragment.setHost(callback);
                callback.pushFragment(fragment);
                AppUtils.trackEvent(getActivity(), "Paybill", "Check Pay Bill Status", "");


            }
        });
    }

    /**
     * In the user flow this screen leaves the home stack first, so back also takes off the user sign-in below it.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mode == 102)
                callback.popFragment();
            getBaseActivity().onBackPressed();
        }
    };

    @Override
    public void onFirstCountrySelected(Country country) {
        // Example: an ISO code of "ab" gives countryCode "AB", and the loop picks the list entry
        // whose code equals "ab" ignoring case.
        countryCode = country.getIsoCode().toUpperCase();
        // The loop does not stop at a match, so with duplicate codes the last match wins; with no
        // match selectedCountry keeps its earlier value, which is null if never set.
        for (Result result : countryList.getResult()) {
            if (result.getCode().equalsIgnoreCase(country.getIsoCode())) {
                selectedCountry = result;
            }
        }
        ((PayBillFragment2) pagerAdapter.getPage(0)).setCountryCode(countryCode);
        ((PayBillFragment2) pagerAdapter.getPage(0)).setSelectedResult(selectedCountry);

        ((PayBillFragment2) pagerAdapter.getPage(0)).fetchBillerConfig();
    }

    @Override
    public void onSecondCountrySelected(Country country) {
        countryCode = country.getIsoCode().toUpperCase();
        // Same steps as the first listener, applied to the second country picker.
        for (Result result : countryList.getResult()) {
            if (result.getCode().equalsIgnoreCase(country.getIsoCode())) {
                selectedCountry = result;
            }
        }
        ((PayBillFragment2) pagerAdapter.getPage(0)).setCountryCode(countryCode);
        ((PayBillFragment2) pagerAdapter.getPage(0)).setSelectedResult(selectedCountry);
        ((PayBillFragment2) pagerAdapter.getPage(0)).fetchBillerConfig();
    }
}
