/*
 * Builds the loan section's tabbed screen: a pager of pages (a blank page, overview, my loans, an
 * optional parameters page, and profile) that is driven by a strip of custom tabs, a row of five
 * layout tabs, a bottom navigation bar and broadcasts sent through the activity. onCreateView
 * inflates the layout, and onViewCreated then calls initViews. initViews asks SessionManager
 * whether the parameters page exists and renumbers tabParameters and tabProfile before any tab,
 * bar item or page is built, so every index lookup below agrees. Bottom bar positions equal page
 * indices because both lists hold the same items in the same order. Page changes refresh the tab
 * icons through updateTabIcon and resetTabIcons, and refreshCurrentFragment asks the current page
 * to restore its stack.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier.ParametersTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile.ProfileTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.overview.LoanOverviewFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

public class LoanTabsFragment extends SuperRootFragment{

	
	/**
	 * Set on each onCreateView; initViews finds every other view through it, so initViews must not
	 * run before onCreateView.
	 */
	private View rootView;
	
	/**
	 * Assigned in initViews; hideAllTabs, hideTopTabs and the receivers dereference these, so
	 * calling them before initViews throws NullPointerException.
	 */
	private BottomNavigationBar bottomNavigationBar;
	private ViewGroup tabContainer;
	private SmartTabLayout smartTabLayout;
	private LinearLayout slideImageLayout, rootTabLayout;
	
	/**
	 * Code in this class changes pages through setCurrentItem calls from the row tabs, the bottom
	 * bar, the broadcasts and refreshCurrentFragment; disableSwipe clears its swipe flag.
	 */
	private NonSwipeableViewPager viewPager;
	/**
	 * Built in initViews over the page list; getPage(index) is how other methods reach the
	 * fragment at a page index.
	 */
	private FragmentPagerItemAdapter pagerAdapter;
	
	/**
	 * Page indices into the pager; index 0 is the blank LoanEmptyFragment page. The first three are
	 * final constants, which the switch in setupCustomTabs can use as case labels. initViews sets the
	 * last two: without the parameters page, profile is page 3 and parameters is no page (-1).
	 */
	public final int tabHome = 0, tabOverview = 1, tabMyLoans = 2;
	public int tabParameters = 3, tabProfile = 4;
	/**
	 * Set from SessionManager in initViews; it decides the page list, the bar items, the broadcast
	 * filter and the two indices above.
	 */
	private boolean hasParametersTab = false;
	/**
	 * Starts at 1, so the bar first highlights overview; the bar listener updates it, and
	 * initViews sets it back to 1 once the pager is built.
	 */
	private int selectedTab = 1;
	
	private final int layoutId = R.layout.mainloantabfragment_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}
	
	/**
	 * Sets every tab control this class holds to GONE, which also frees their layout space, and
	 * stops swiping; only hideTopTabs makes the image and the bar visible again.
	 */
	public void hideAllTabs() {
		tabContainer.setVisibility(View.GONE);
		rootTabLayout.setVisibility(View.GONE);
		slideImageLayout.setVisibility(View.GONE);
		bottomNavigationBar.setVisibility(View.GONE);
		disableSwipe();
	}
	
	/**
	 * Same as hideAllTabs, except the slide image and the bottom bar stay visible.
	 */
	public void hideTopTabs(){
		tabContainer.setVisibility(View.GONE);
		rootTabLayout.setVisibility(View.GONE);
		slideImageLayout.setVisibility(View.VISIBLE);
		bottomNavigationBar.setVisibility(View.VISIBLE);
		disableSwipe();
	}
	
	
	public void disableSwipe(){
		viewPager.setEnableSwipe(false);
		viewPager.setEnableSwipe(false);
		
	}

	public void initViews() {
		tabContainer = rootView.findViewById(R.id.tab);
		
		bottomNavigationBar = rootView.findViewById(R.id.bnb);
		viewPager = rootView.findViewById(R.id.viewpager);
		
		LinearLayout llTab1 = rootView.findViewById(R.id.LLTab1);
		LinearLayout llTab2 = rootView.findViewById(R.id.LLTab2);
		LinearLayout llTab3 = rootView.findViewById(R.id.LLTab3);
		LinearLayout llTab4 = rootView.findViewById(R.id.LLTab4);
		LinearLayout llTab5 = rootView.findViewById(R.id.LLTab5);

		slideImageLayout = rootView.findViewById(R.id.LLSlideImage);
		rootTabLayout = rootView.findViewById(R.id.LLRootTab);
		
		// Read once per view creation; both indices must be fixed here, before setupCustomTabs,
		// the bar items and the page list use them below.
		hasParametersTab = SessionManager.getInstance(getActivity()).hasParametersTab();
		// With the parameters page, pages are 0 blank, 1 overview, 2 my loans, 3 parameters and 4
		// profile; without it, profile moves to 3 and tabParameters becomes -1, which no page
		// index equals, so every comparison against it fails.
		tabParameters = hasParametersTab ? 3 : -1;
		tabProfile = hasParametersTab ? 4 : 3;
		if(hasParametersTab){
			llTab4.setVisibility(View.VISIBLE);
		}
		
		// Each row tab moves the pager straight to its page, and onPageSelected then redraws the
		// icons; llTab1 opens blank page 0, which onPageSelected shows with overview icons.
		llTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(tabHome);

			}
		});
		
		llTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(tabOverview);

			}
		});
		
		llTab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(tabMyLoans);
			}
		});
		
		llTab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(tabParameters);
			}
		});

		llTab5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(tabProfile);
			}
		});

		// Bar positions equal page indices; position 0 is the transparent placeholder item, so
		// both it and position 1 open overview.
		bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				switch (position){
					case 0: {
						selectedTab = tabOverview;
						viewPager.setCurrentItem(tabOverview);
						break;
					}
					case 1:{
						selectedTab = tabOverview;
						viewPager.setCurrentItem(tabOverview);
						break;
					}
					case 2: {
						selectedTab = tabMyLoans;
						viewPager.setCurrentItem(tabMyLoans);
						break;
					}
					case 3:{
						// Without the parameters item, item 3 is profile.
						selectedTab = hasParametersTab ? tabParameters : tabProfile;
						viewPager.setCurrentItem(selectedTab);
						break;
					}
					// Position 4 exists only when the parameters item was added, and in that case
					// tabProfile is 4.
					case 4: {
						selectedTab = tabProfile;
						viewPager.setCurrentItem(tabProfile);
						break;
					}
				}
			}
			public void onTabUnselected(int position) {}
			public void onTabReselected(int position) {}

		});
		bottomNavigationBar.setMode(1);
		bottomNavigationBar.setBackgroundStyle(2);
		bottomNavigationBar.setBarBackgroundColor("#F3F3F3");

		bottomNavigationBar.setFadingEdgeLength(0);
		// View.setElevation exists from API 21, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomNavigationBar.setElevation(0);

		// The two chains differ only in the parameters item, and their item order must match the
		// page list built below. selectedTab is 1 on first creation, and it holds the last bar
		// choice when the view is rebuilt.
		if(hasParametersTab){
			bottomNavigationBar
					.addItem(new BottomNavigationItem(R.drawable.md_transparent, ""))
					.setActiveColor(R.color.transparent)
					.addItem(new BottomNavigationItem(R.drawable.slide_icon_overview, getString(R.string.overview)))
					.setActiveColor(R.color.slide_primary_color)
					.addItem(new BottomNavigationItem(R.drawable.slide_icon_myloan, getString(R.string.my_loans)))
					.setActiveColor(R.color.slide_primary_color)
					.addItem(new BottomNavigationItem(R.drawable.slide_icon_parameters, getString(R.string.parameters)))
					.setActiveColor(R.color.slide_primary_color)
					.addItem(new BottomNavigationItem(R.drawable.slide_tab_me_unselected, getString(R.string.profile)))
					.setActiveColor(R.color.slide_primary_color)
					.setFirstSelectedPosition(selectedTab)
					.initialise();
		} else {
			bottomNavigationBar
					.addItem(new BottomNavigationItem(R.drawable.md_transparent, ""))
					.setActiveColor(R.color.transparent)
					.addItem(new BottomNavigationItem(R.drawable.slide_icon_overview, getString(R.string.overview)))
					.setActiveColor(R.color.slide_primary_color)
					.addItem(new BottomNavigationItem(R.drawable.slide_icon_myloan, getString(R.string.my_loans)))
					.setActiveColor(R.color.slide_primary_color)
					.addItem(new BottomNavigationItem(R.drawable.slide_tab_me_unselected, getString(R.string.profile)))
					.setActiveColor(R.color.slide_primary_color)
					.setFirstSelectedPosition(selectedTab)
					.initialise();
		}
		

		// Any exception from here to the end of initViews is logged rather than thrown, and the
		// steps after the failing one do not run.
		try {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			SmartTabLayout tabLayout = (SmartTabLayout) inflater.inflate(R.layout.slide_profile_custom_tab_icons, tabContainer, false);
			// Gives the inflated tab strip its icon-and-text provider before it is added to
			// tabContainer.
			setupCustomTabs(tabLayout);
			tabContainer.addView(tabLayout);

			//set up smart tab
			smartTabLayout = rootView.findViewById(R.id.smarttab);
			// This order defines every index used in this class: blank, overview, my loans, then
			// parameters when enabled, then profile.
			FragmentPagerItems pages = new FragmentPagerItems(getActivity());
			pages.add(FragmentPagerItem.of("", LoanEmptyFragment.class));
			pages.add(FragmentPagerItem.of(getString(R.string.overview), LoanOverviewFragment.class));
			pages.add(FragmentPagerItem.of(getString(R.string.my_loans), MyLoansTabFragment.class));
			
			if(hasParametersTab){
				pages.add(FragmentPagerItem.of(getString(R.string.parameters), ParametersTabFragment.class));
			}

			pages.add(FragmentPagerItem.of(getString(R.string.profile), ProfileTabFragment.class));

			// Blank page 0 gets overview icons; selecting the profile page also casts it and
			// refreshes its current inner tab.
			smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					if(position == 0) updateTabIcon(tabOverview);
					else {
						updateTabIcon(position);
						if(position == tabProfile){
							((ProfileTabFragment) pagerAdapter.getPage(position)).refreshCurrentTab();
						}
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				@Override
				public void onPageScrollStateChanged(int state) { }
			});

			pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
			viewPager.setAdapter(pagerAdapter);
			// A limit of 5 covers every other page from any position, so the pager keeps all pages
			// attached instead of destroying distant ones.
			viewPager.setOffscreenPageLimit(5);

			smartTabLayout.setViewPager(viewPager);
			// Starts on overview: the icons first, then selectedTab and the pager, so all three
			// agree on index 1.
			updateTabIcon(1);
			selectedTab = 1;
			viewPager.setCurrentItem(1);
		} catch (Exception e){
			AppUtils.logException(getActivity(), e);
		}
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because it sets hasParametersTab, which decides whether the
		// parameters action is registered below.
		initViews();

		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("GO_TO_OVERVIEW_LOANS_TRIGGERED");
			intentFilter.addAction("GO_TO_MYLOANS_LOANS_TRIGGERED");
			if(hasParametersTab){
				intentFilter.addAction("GO_TO_PARAMETERS_LOANS_TRIGGERED");
			}
			intentFilter.addAction("GO_TO_PROFILE_LOANS_TRIGGERED");
			// Both receivers are registered with the activity, not this fragment, and onDestroy
			// unregisters them; a failure here is logged and skips the registrations after it.
			getActivity().registerReceiver(navigationReceiver, intentFilter);

			IntentFilter pushNotificationFilter = new IntentFilter();
			pushNotificationFilter.addAction("MESSAGE_LISTENER");
			getActivity().registerReceiver(messageReceiver, pushNotificationFilter);

		}catch (Exception e){
			AppUtils.logException(getActivity(), e);
		}
	}
	
	/**
	 * Moves both the pager and the bar to the page the action names, and the same number works for
	 * both because bar positions equal page indices. matches takes a regex, but these actions
	 * contain no regex metacharacters, so each test is an exact match. The parameters action
	 * arrives only when the filter included it.
	 */
	private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			if(intent.getAction().matches("GO_TO_OVERVIEW_LOANS_TRIGGERED")){
				viewPager.setCurrentItem(tabOverview);
				bottomNavigationBar.selectTab(tabOverview);
			} else if(intent.getAction().matches("GO_TO_MYLOANS_LOANS_TRIGGERED")){
				viewPager.setCurrentItem(tabMyLoans);
				bottomNavigationBar.selectTab(tabMyLoans);
			} else if(intent.getAction().matches("GO_TO_PARAMETERS_LOANS_TRIGGERED")){
				viewPager.setCurrentItem(tabParameters);
				bottomNavigationBar.selectTab(tabParameters);
			} else if(intent.getAction().matches("GO_TO_PROFILE_LOANS_TRIGGERED")){
				viewPager.setCurrentItem(tabProfile);
				bottomNavigationBar.selectTab(tabProfile);
			}
        }
    };

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// An unregistered receiver makes unregisterReceiver throw IllegalArgumentException; it
			// is logged here, and a throw from the first call also skips the second.
			getActivity().unregisterReceiver(navigationReceiver);
			getActivity().unregisterReceiver(messageReceiver);
		}catch(Exception e){
			AppUtils.logException(getActivity(),e);
		}
		
	}
	
	/**
	 * Has the page at the current index show its fragment stack again, cast to the class expected
	 * there. A different type throws ClassCastException, which is caught below. The page is then
	 * reselected, and the blank page 0 redirects to overview.
	 */
	public void refreshCurrentFragment(){
		try{
			// Without the parameters page, index 3 is profile and tabParameters is -1, so the
			// parameters branch never matches and index 3 reaches the profile cast.
			int currentPosition = viewPager.getCurrentItem();
			if(currentPosition == tabOverview){
				((LoanOverviewFragment)pagerAdapter.getPage(currentPosition)).restoreStack();
			} else if(currentPosition == tabMyLoans){
				((MyLoansTabFragment)pagerAdapter.getPage(currentPosition)).restoreStack();
			} else if(currentPosition == tabParameters){
				((ParametersTabFragment)pagerAdapter.getPage(currentPosition)).restoreStack();
			} else if(currentPosition == tabProfile){
				((ProfileTabFragment)pagerAdapter.getPage(currentPosition)).restoreStack();
			}

			// Setting the index the pager already shows does not fire onPageSelected, so the icons
			// are updated directly here.
			if(currentPosition == tabHome){
				updateTabIcon(tabOverview);
				viewPager.setCurrentItem(tabOverview);
			} else {
				updateTabIcon(currentPosition);
				viewPager.setCurrentItem(currentPosition);
			}
		}catch(Exception e){
			AppUtils.logException(getActivity(), e);
		}
	}
	
	
	/**
	 * Returns whatever the adapter holds at the current index, including the blank page 0; unlike
	 * the other methods, nothing here catches exceptions.
	 */
	public Fragment getCurrentFragment(){
		return pagerAdapter.getPage(viewPager.getCurrentItem());
	}

	/**
	 * resetTabIcons runs first, so the icon for currentPosition is the last one drawn. Any failure
	 * goes to logException instead of reaching the caller.
	 */
	public void updateTabIcon(int currentPosition){
		try{
			resetTabIcons();
			// An index outside the page count, such as -1, makes this lookup fail, and the failure
			// is logged below.
			View layout = smartTabLayout.getTabAt(currentPosition);
			ImageView ivTab = layout.findViewById(R.id.ivTab);
			if(currentPosition == tabOverview) ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_overview));
			else if(currentPosition == tabMyLoans) ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_myloan));
			else if(currentPosition == tabParameters) ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_parameters));
			else if(currentPosition == tabProfile) ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_me_unselected));

		}catch (Exception e){
			AppUtils.logException(getActivity(), e);
		}
	}
	
	public void resetTabIcons(){
		try{
			// Walks every page index the adapter has. Index 0 matches no branch and keeps the
			// transparent icon from createTabView, and without the parameters page, tabParameters
			// is -1, so no index takes that branch.
			for(int idx = 0; idx < pagerAdapter.getCount(); idx++){
				View layout1 = smartTabLayout.getTabAt(idx);
				ImageView ivTab1 = layout1.findViewById(R.id.ivTab);
				if(idx == tabOverview) ivTab1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_overview));
				else if(idx == tabMyLoans) ivTab1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_myloan));
				else if(idx == tabParameters) ivTab1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_parameters));
				else if(idx == tabProfile) ivTab1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_me_unselected));
			}
		}catch (Exception e){
			AppUtils.logException(getActivity(),e);
		}
	}
	
	
	/**
	 * Inflates an icon and text view for each tab. Positions 0 to 4 are accepted, the blank page 0
	 * getting an empty tab; any other position throws IllegalStateException with the invalid_position
	 * text and the position.
	 */
	public void setupCustomTabs(final SmartTabLayout tabLayout) {
		// The inflater uses the tab strip's context, while the strings and drawables come from the
		// activity, so getActivity must be non-null whenever tabs are created.
		final LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
		tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
			@Override
			public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
				// For example, without the parameters page tabProfile is 3, so position 3 is
				// switched on as 4 and becomes the profile tab; with it, position 3 stays 3
				// (parameters) and 4 is profile.
				LinearLayout tab = (LinearLayout) inflater.inflate(R.layout.slide_profile_tab_icon_and_text_style, container, false);

				ImageView ivTab = tab.findViewById(R.id.ivTab);
				TextView tvTabName = tab.findViewById(R.id.tvTabName);
				// Labels 3 and 4 are the parameters and profile tabs; profile is mapped to 4 wherever it sits.
				switch (position == tabProfile ? 4 : position) {
					case tabOverview:
						tvTabName.setText(getString(R.string.overview));
						ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_overview));
						break;
					case tabMyLoans:
						tvTabName.setText(getString(R.string.my_loans));
						ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_myloan));
						break;
					case 3:
						tvTabName.setText(getString(R.string.parameters));
						ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_icon_parameters));
						break;
					case 4:
						tvTabName.setText(getString(R.string.profile));
						ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_me_unselected));
						break;
					// The blank page 0 gets an empty label and a transparent icon, so it takes a
					// tab slot without showing anything.
					case tabHome:
						tvTabName.setText("");
						ivTab.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.md_transparent));
						break;
					default:
						throw new IllegalStateException(getString(R.string.invalid_position) + " " + position);
				}

				return tab;
			}
		});
	}
}
