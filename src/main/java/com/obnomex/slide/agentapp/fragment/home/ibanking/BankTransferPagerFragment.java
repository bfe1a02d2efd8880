/*
 * Hosts a two-tab pager, with iBanking at index 0 and ATM at index 1. It passes the payment data
 * it got from its setters into both child pages. initViews, run from onViewCreated, sets up the
 * toolbar and info menu, formats the static topUpSummary, creates both pages at once and wires in
 * data and the navigator. It then may show the current tab's info dialog and may switch to the
 * static selectedTab. The session keeps one "show info" flag per tab, and closing a tab's dialog
 * clears that tab's flag.
 */
package com.obnomex.slide.agentapp.fragment.home.ibanking;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.InfoListAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.agentapp.model.topupchannel.TopUpChannel;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class BankTransferPagerFragment extends SuperRootFragment {
    private View rootView;
    /**
     * Set up as a NonSwipeableViewPager, so the tab strip and the delayed setCurrentItem are the
     * ways this code changes pages.
     */
    private NonSwipeableViewPager viewPager;
    /**
     * Static, so it is shared by every instance. Any value above 0 makes showSelectedTab
     * switch to that tab after a delay.
     */
    public static int selectedTab;
    private ViewGroup tabContainer;
    private FragmentPagerItemAdapter pagerAdapter;
    private TextView titleView;
    private SmartTabLayout tabLayout;
    private Toolbar toolbar;
    private ActionMenuView menuView;
    private RelativeLayout rootLayout;
    private LoadingCompound loadingView;
    private int pageCount = 3;
    private MeTabFragment screenNavigator;
    private HomeTabFragment homeScreenNavigator;
    /**
     * Index of the visible tab, which chooses the dialog content. It starts at 0, so the check
     * after setup can only open the iBanking dialog.
     */
    private int currentPage = 0;
    private PaymentMode paymentMode;
    private TopUpChannel topUpChannel;
    private Result countryCurrency;
    private Double amount;
    private ArrayList<Value> bankValues;
    private ArrayList<Value> bankAccounts;
    /**
     * Static, so the value written by the last initViews is shared by every instance and read
     * through getTopUpSummary.
     */
    public static String topUpSummary;

    /**
     * Clears the home navigator, so the MeTab branch is taken when children are wired.
     */
    public void setMeTabNavigator(MeTabFragment screensNavigator) {
        this.screenNavigator = screensNavigator;
        this.homeScreenNavigator = null;
    }

    /**
     * Passed to AppUtils.setupToolbar as its back handler; it forwards to the activity's back
     * handling.
     */
    OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();

        }
    };

    /**
     * Clears the MeTab navigator; the last call to either setter wins.
     */
    public void setHomeScreenNavigator(HomeTabFragment homeScreenNavigator) {
        this.homeScreenNavigator = homeScreenNavigator;
        this.screenNavigator = null;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setTopUpChannel(TopUpChannel topUpChannel) {
        this.topUpChannel = topUpChannel;
    }

    public void setCountryCurrency(Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Returns the shared topUpSummary.
     */
    public static String getTopUpSummary() {
        return topUpSummary;
    }

    public void setBankAccounts(ArrayList<Value> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    public void setBankValues(ArrayList<Value> bankValues) {
        this.bankValues = bankValues;
    }

    /**
     * Must run after all setters: countryCurrency, amount, the bank lists and the navigator are
     * all read here.
     */
    private void initViews() {
        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();

            }
        });
        menuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        // Any item in this menu opens the info dialog for the current page, then falls through to
        // the normal options handling.
        MenuBuilder menu = (MenuBuilder) menuView.getMenu();
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                showInfoDialog();
                return onOptionsItemSelected(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        getActivity().getMenuInflater().inflate(R.menu.menu_chat_info, menu);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        AppUtils.trackScreen(getActivity(), "Screen: Bank Transfer Top Up");
        // Outside the try block, so a null countryCurrency makes initViews throw before the tabs
        // are built.
        topUpSummary = AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), amount);
        try {
            // The tab strip is inflated into tabContainer by hand, and then found by id in
            // rootView.
            SmartTabLayout tabs = (SmartTabLayout) LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tabContainer, false);
            tabContainer.addView(tabs);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);
            // tab text keeps its case: stl_defaultTabTextAllCaps="false" in demo_distribute_evenly
            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            // Order fixes the indices: getPage(0) is cast to IbankingTransferFragment and
            // getPage(1) to AtmTransferFragment, and currentPage 0 or 1 picks the dialog.
            pages.add(FragmentPagerItem.of("iBanking", IbankingTransferFragment.class));
            pages.add(FragmentPagerItem.of("ATM", AtmTransferFragment.class));

            titleView.setText(R.string.slide_title_bank_transfer);
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    // Shows a tab's dialog only while that tab's session flag is still set. Once
                    // CLOSE clears it, switching back shows nothing.
                    if ((currentPage == 0 && SessionManager.getInstance(getActivity()).shouldShowIbankingInfo()) || (currentPage == 1 && SessionManager.getInstance(getActivity()).shouldShowAtmInfo())) {
                        showInfoDialog();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int position) {

                }
            });

            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps both pages from being destroyed while the other is shown, so the
            // data passed in below stays with them.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setViewPager(viewPager);
            // Adds both pages now, as the same instances the pager reuses later, so getPage below finds them.
            for (int i = 0; i < pages.size(); i++) {
                pagerAdapter.instantiateItem(viewPager, i);
            }
            // Completes the pending page adds started by instantiateItem.
            pagerAdapter.finishUpdate(viewPager);


            ((IbankingTransferFragment) pagerAdapter.getPage(0)).setBanks(bankValues);
            ((IbankingTransferFragment) pagerAdapter.getPage(0)).setBanksFrom(bankAccounts);
            ((IbankingTransferFragment) pagerAdapter.getPage(0)).setCountryCurrency(countryCurrency);
            ((IbankingTransferFragment) pagerAdapter.getPage(0)).setPaymentMode(paymentMode);
            ((IbankingTransferFragment) pagerAdapter.getPage(0)).setMaxAmount(amount);
            ((IbankingTransferFragment) pagerAdapter.getPage(0)).setTopUpChannel(topUpChannel);
            ((AtmTransferFragment) pagerAdapter.getPage(1)).setPaymentMode(paymentMode);
            ((AtmTransferFragment) pagerAdapter.getPage(1)).setAmount(amount);
            ((AtmTransferFragment) pagerAdapter.getPage(1)).setTopUpChannel(topUpChannel);
            ((AtmTransferFragment) pagerAdapter.getPage(1)).setCountryCurrency(countryCurrency);
            ((AtmTransferFragment) pagerAdapter.getPage(1)).setBankValues(bankValues);
            ((AtmTransferFragment) pagerAdapter.getPage(1)).setBankAccounts(bankAccounts);
            // Gives each child the navigator that matches this fragment's own. If neither is set,
            // the children get none and their submit does nothing.
            if (screenNavigator != null) {
                ((IbankingTransferFragment) pagerAdapter.getPage(0)).setFragmentCallback(screenNavigator);
                ((AtmTransferFragment) pagerAdapter.getPage(1)).setMeTabNavigator(screenNavigator);
            } else if (homeScreenNavigator != null) {
                ((IbankingTransferFragment) pagerAdapter.getPage(0)).setParentCallback(homeScreenNavigator);
                ((AtmTransferFragment) pagerAdapter.getPage(1)).setHomeScreenNavigator(homeScreenNavigator);
            }
            if ((currentPage == 0 && SessionManager.getInstance(getActivity()).shouldShowIbankingInfo()) || (currentPage == 1 && SessionManager.getInstance(getActivity()).shouldShowAtmInfo())) {
                showInfoDialog();
            }
            // Runs last, so the delayed switch happens after the data has been passed on and the
            // first dialog check is done.
            showSelectedTab();
        } catch (Exception e) {
            // ignore
        }
    }

    // Switches to the preselected tab after a short delay.
    public void showSelectedTab() {
        // 0 means stay on the first tab. Any higher value shows the loading overlay, then after
        // 1000 ms switches to that tab, hides the overlay and closes the soft keyboard.
        if (selectedTab > 0) {
            loadingView.showLoading();
            // The Handler is created on the calling thread, here the UI thread, so the Runnable
            // can touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(selectedTab);
                    loadingView.hideLoading(true);
                    getBaseActivity().hideSoftKeyboard();
                }
            }, 1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bank_transfer_pager, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    /**
     * Builds four steps: two that depend on the page, then "Wait for Approval" and the
     * notification step, which both tabs share.
     */
    private void showInfoDialog() {
        try {
            String title = "";
            String step1 = "";
            String step2 = "";
            int step1Icon = 0;
            int step2Icon = 0;
            int step3Icon = 0;
            int step4Icon = 0;

            ArrayList<String> stepTitles = new ArrayList<>();
            ArrayList<Integer> stepIconIds = new ArrayList<>();
            // For currentPage 1, the steps read ATM transfer, then submit request, then approval,
            // then notification, each with the icon at the same index. Any other page returns
            // without a dialog.
            if (currentPage == 0) {
                title = "iBanking Top Up";
                step1 = "Submit Top Up Request";
                step2 = "iBanking Transfer";
                step1Icon = R.drawable.topup_icn;
                step2Icon = R.drawable.ibanking_icn;
                step3Icon = R.drawable.approval_icn;
                step4Icon = R.drawable.pushnotificationss_icn;
            } else if (currentPage == 1) {
                title = "ATM Transfer Top Up";
                step1 = "ATM Transfer & Collect Receipt";
                step2 = "Submit Top Up Request";
                step1Icon = R.drawable.atm_icn;
                step2Icon = R.drawable.topup_icn;
                step3Icon = R.drawable.approval_icn;
                step4Icon = R.drawable.pushnotificationss_icn;
            } else {
                return;
            }
            stepTitles.add(step1);
            stepTitles.add(step2);
            stepTitles.add("Wait for Approval");
            stepTitles.add("Receive push notification or check status");

            stepIconIds.add(step1Icon);
            stepIconIds.add(step2Icon);
            stepIconIds.add(step3Icon);
            stepIconIds.add(step4Icon);
            final InfoListAdapter adapter = new InfoListAdapter(stepTitles, getActivity());
            adapter.setLayoutType(3);
            adapter.setIcons(stepIconIds);

            // Not cancelable, so only the CLOSE button dismisses it, and the CLOSE button is also
            // what clears the session flag.
            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(title)
                    .titleColor(getActivity().getResources().getColor(R.color.slide_primary_color))
                    .titleGravity(GravityEnum.CENTER)
                    .customView(R.layout.slide_info_listview, false)
                    .cancelable(false)
                    .build();

            View dialogView = dialog.getCustomView();
            ExpandedListView mlistView = (ExpandedListView) dialogView.findViewById(R.id.lv);
            AppCompatButton btnClose = (AppCompatButton) dialogView.findViewById(R.id.btnNext);
            btnClose.setText("CLOSE");
            mlistView.setAdapter(adapter);

            // Copied into a final local because currentPage can change while the dialog is open.
            final int dialogPage = currentPage;
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the page this dialog was built for and clears only that tab's flag, so the
                    // other tab's dialog can still appear.
                    if (dialogPage == 0) {
                        SessionManager.getInstance(getActivity()).setShowIbankingInfo(false);
                    } else if (dialogPage == 1) {
                        SessionManager.getInstance(getActivity()).setShowAtmInfo(false);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            //ignore
        }
    }
}
