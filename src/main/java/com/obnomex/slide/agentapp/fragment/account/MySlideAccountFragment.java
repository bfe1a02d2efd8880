/*
 * Builds a two-page pager screen with a tab strip, a toolbar with back navigation and an edit
 * menu, and hands the navigator listeners to both pages. onCreateView inflates and keeps the root
 * view; onViewCreated then calls initViews, which binds every view, creates both pages up front
 * through the adapter so they can be configured directly, and picks their mode from startTabIndex.
 * The edit menu toggles select mode on the balance page and is hidden while any other page is
 * selected. Last, switchToStartTab may move the pager to the static startTab after a delay,
 * covering the wait with the loading view.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.LoadingCompound;

/**
 * Hosts two pages, balance and account statement. The setters below must be called before the view
 * is created, because initViews passes the listeners to the pages during onViewCreated.
 */
public class MySlideAccountFragment extends SuperRootFragment {

	private ViewGroup tabContainer;
	private NonSwipeableViewPager viewPager;
	/**
	 * This is static, so it is shared by every instance. Any value above 0 makes
	 * switchToStartTab jump to that page one second after setup.
	 */
	public static int startTab = 0;
	private TextView titleView;
	private ActionMenuView menuView;
	private Toolbar toolbar;
	private LoadingCompound loadingView;
	/**
	 * Mirrors the edit menu title: true once the item reads done, false once it reads edit again.
	 */
	private boolean editMode = false;
	private SmartTabLayout tabLayout;
	private View rootView;
	private FragmentPagerItemAdapter pagerAdapter;
	/**
	 * Used only in the home branch of initViews, where it goes to both pages.
	 */
	private HomeTabFragment primaryListener;
	/**
	 * Passed to both pages whatever startTabIndex is.
	 */
	private HomeTabFragment secondaryListener;
	/**
	 * Only the value 2 selects the home setup in initViews; the default 3, like any other value,
	 * selects the list setup with the MeTab navigator.
	 */
	private int startTabIndex = 3;
	/**
	 * Given to both pages in every branch of initViews.
	 */
	private MeTabFragment listener;
	private RelativeLayout rootLayout;

	public MySlideAccountFragment() {
	}

	public void setPrimaryListener(HomeTabFragment listener) {
		this.primaryListener = listener;
	}

	public void setMeTabNavigator(MeTabFragment listener) {
		this.listener = listener;
	}

	public void setSecondaryListener(HomeTabFragment listener) {
		this.secondaryListener = listener;
	}

	public void setStartTabIndex(int index)
	{
		this.startTabIndex = index;
	}

	/**
	 * Binds views and builds the pager, so rootView from onCreateView must already exist. Any
	 * exception inside the try is logged, which can still leave the pager partly wired.
	 */
	public void initViews() {

		tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
		viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
		titleView = (TextView) rootView.findViewById(R.id.tbTitle);
		menuView = (ActionMenuView) rootView.findViewById(R.id.amvShare);
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
		AppUtils.setupRootLayout(getActivity(), rootLayout);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		try {

			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			// Inflated with attachToRoot false and added by hand, so the tab layout ends up inside
			// tabContainer; the next lookup then finds it through rootView by its own id.
			SmartTabLayout view = (SmartTabLayout) layoutInflater.inflate(R.layout.demo_distribute_evenly, tabContainer, false);
			tabContainer.addView(view);

			tabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);

			FragmentPagerItems pages = new FragmentPagerItems(getActivity());

			pages.add(FragmentPagerItem.of(getString(R.string.Balance), BalanceFragment.class));
			pages.add(FragmentPagerItem.of(getString(R.string.account_statement), TransactionHistoryFragment.class));

			// The menu is cast to MenuBuilder so a callback can catch item taps; the callback is
			// set before the menu items are inflated into it.
			MenuBuilder menu = (MenuBuilder) menuView.getMenu();

			menu.setCallback(new MenuBuilder.Callback() {
				@Override
				public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
					// The item title holds the toggle state. Tapping while it reads edit switches
					// it to done and turns select mode on for page 0; tapping again reverses both.
					// The title is compared with the string from the activity's resources, so a
					// localised title still matches.
					if (item.getTitle().equals(getBaseActivity().getString(R.string.edit))) {
						item.setTitle(R.string.done);
						editMode = true;
						((BalanceFragment) pagerAdapter.getPage(0)).setSelectMode(editMode);
					} else {
						item.setTitle(R.string.edit);
						editMode = false;
						((BalanceFragment) pagerAdapter.getPage(0)).setSelectMode(editMode);
					}

					return onOptionsItemSelected(item);
				}

				@Override
				public void onMenuModeChange(MenuBuilder menu) {

				}
			});

			getActivity().getMenuInflater().inflate(R.menu.menu_edit, menu);

			titleView.setText(getString(R.string.my_slide_account));

			tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int position) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				// The edit menu is only shown on the balance page
				@Override
				public void onPageSelected(int position) {
					if (position == 0)
						menuView.getMenu().setGroupVisible(0, true);
					else
						menuView.getMenu().setGroupVisible(0, false);

				}
			});
			// The child fragment manager makes the pages children of this fragment, so they follow
			// its lifecycle.
			pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
			viewPager.setAdapter(pagerAdapter);
			// Create both pages now so getPage returns them before the pager's first layout.
			pagerAdapter.startUpdate(viewPager);
			pagerAdapter.instantiateItem(viewPager, 0);
			pagerAdapter.instantiateItem(viewPager, 1);
			pagerAdapter.finishUpdate(viewPager);
			// With only two pages, a limit of 2 keeps both retained, so neither is destroyed while
			// the other is shown and the page references configured below stay attached.
			viewPager.setOffscreenPageLimit(2);
			tabLayout.setViewPager(viewPager);

			((BalanceFragment) pagerAdapter.getPage(0)).setMeTabNavigator(listener);
			((BalanceFragment) pagerAdapter.getPage(0)).setSecondaryNavigator(secondaryListener);
			((BalanceFragment) pagerAdapter.getPage(0)).setPager(viewPager);

			((TransactionHistoryFragment) pagerAdapter.getPage(1)).setMeTabNavigator(listener);
			((TransactionHistoryFragment) pagerAdapter.getPage(1)).setDetailNavigator(secondaryListener);


			if (startTabIndex == 2) //home tab
			{
				((BalanceFragment) pagerAdapter.getPage(0)).setViewType(BalanceFragment.VIEW_TYPE_DEFAULT);
				((BalanceFragment) pagerAdapter.getPage(0)).setPrimaryNavigator(primaryListener);

				((TransactionHistoryFragment) pagerAdapter.getPage(1)).setTabType(TransactionHistoryFragment.homeTabType);
				((TransactionHistoryFragment) pagerAdapter.getPage(1)).setHomeNavigator(primaryListener);
			} else {
				((BalanceFragment) pagerAdapter.getPage(0)).setViewType(BalanceFragment.VIEW_TYPE_LIST);
				((BalanceFragment) pagerAdapter.getPage(0)).setMeTabNavigator(listener);
				((TransactionHistoryFragment) pagerAdapter.getPage(1)).setTabType(TransactionHistoryFragment.defaultTabType);
				((TransactionHistoryFragment) pagerAdapter.getPage(1)).setMeTabNavigator(listener);
			}

			((BalanceFragment) pagerAdapter.getPage(0)).setPager(viewPager);

			((TransactionHistoryFragment) pagerAdapter.getPage(1)).setViewPager(viewPager);

			// Called last, so any jump happens only after the adapter and both pages are
			// configured.
			switchToStartTab();

		} catch (Exception e) {
			Log.e("MySlideAccountFragment", "Pager setup failed", e);
		}


	}

	/**
	 * Does nothing when startTab is 0 or less. Otherwise the loading view covers the pager for
	 * 1000 ms, then the runnable selects startTab and hides the loading view and the soft
	 * keyboard. For example, startTab 1 opens the account statement page after one second. The
	 * Handler binds to the calling thread's looper, which is the main thread when reached from
	 * onViewCreated.
	 */
	public void switchToStartTab() {

		// Switch to the requested tab after a short delay
		if (startTab > 0) {
			loadingView.showLoading();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(startTab);
					loadingView.hideLoading(true);
					getBaseActivity().hideSoftKeyboard();
				}
			}, 1000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because initViews looks up every view through it.
		rootView = inflater.inflate(R.layout.myslideaccountpagerfragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}


}
