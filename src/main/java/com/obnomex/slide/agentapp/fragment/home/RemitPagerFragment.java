/*
 * Hosts the four-step send-money flow (Amount, Recipient, Collection and Payment) in a
 * NonSwipeableViewPager, which the steps advance with setCurrentItem. After the view is created,
 * initViews builds the custom tab strip and the pages, then hands the navigator and pager to each
 * page fragment; only the Recipient page receives user. Each page change swaps the title, the info
 * icon, the toolbar back handler and the tab bar background. The static selectedPage lets a step
 * request the page a pager opens on. On steps 1 to 3, the toolbar back arrow calls onBackPressed,
 * which asks for confirmation before resetting to home.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

public class RemitPagerFragment extends SuperRootFragment {

    /**
     * Shared by every instance and written by child pages; RecipientFragment, for example, sets it
     * to 2. showSelectedPage reads it but nothing here clears it, so the last stored value decides
     * where the next pager built opens.
     */
    public static int selectedPage = 0;
    private NonSwipeableViewPager viewPager;
    private FragmentPagerItemAdapter pagerAdapter;
    private LoadingCompound loadingView;
    private Toolbar toolbar;
    private SmartTabLayout smartTabLayout;
    private ViewGroup tabContainer;
    private TextView titleText;
    private ImageView infoIcon;
    private UserLogin user;
    private View rootView;
   private PaymentSetUp paymentSetUp;
    private RelativeLayout rootLayout;

    public void setUser(UserLogin login) {

        this.user = login;
    }


    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {

        this.paymentSetUp = paymentSetUp;
    }


    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    private HomeTabFragment navigator;

    public void initViews() {
        AppUtils.trackScreen(getActivity(), "Screen: Send Money");

        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        // slide_bar1 to slide_bar4 track the step: 1 for page 0 up to 4 for page 3. onPageSelected
        // swaps them as the page changes.
        tabContainer.setBackgroundResource(R.drawable.slide_bar1);

        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);

        titleText = rootView.findViewById(R.id.tbTitle);

        infoIcon = rootView.findViewById(R.id.ivInfo);
        toolbar = rootView.findViewById(R.id.toolbar);


        // The last argument is false here and on page 0, and true on pages 1 to 3, each time
        // paired with a different back listener.
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(this.getActivity(),
                rootLayout);



        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        // Any exception in tab or page setup, including a failed cast below, is printed. It also
        // skips the remaining steps, showSelectedPage among them, leaving the screen partly built.
        try {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            SmartTabLayout tabLayout = (SmartTabLayout) inflater.inflate(R.layout.remit_distribute_evenly, tabContainer, false);

            // setupTabs installs the custom tab provider before the strip is added to the
            // container. smartTabLayout is then looked up by id from rootView, and that is the one
            // bound to the pager below.
            setupTabs(tabLayout);
            tabContainer.addView(tabLayout);

            smartTabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);
            // The order of pages fixes the indices the casts below rely on: 0 AmountPagerFragment,
            // 1 RecipientFragment, 2 CollectionFragment, 3 PaymentFragment. Reordering them also
            // means changing setupTabs, onPageSelected and those casts.
            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            pages.add(FragmentPagerItem.of(getString(R.string.Amount), AmountPagerFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.Recipient), RecipientFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.Collection), CollectionFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.Payment), PaymentFragment.class));

            titleText.setText(getString(R.string.Send_money));
            infoIcon.setVisibility(View.VISIBLE);


            // Attached before setViewPager. Each branch repeats the toolbar setup so the back
            // arrow's listener follows the page: activityBackListener on page 0, and backListener,
            // which asks before leaving, on pages 1 to 3.
            smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    if (position == 0) {

                        titleText.setText(getString(R.string.Send_money));
                        infoIcon.setVisibility(View.VISIBLE);

                        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, RemitPagerFragment.this, false);
                        tabContainer.setBackgroundResource(R.drawable.slide_bar1);

                    } else if (position == 1) {

                        titleText.setText(getString(R.string.select_recipient));
                        infoIcon.setVisibility(View.GONE);
                        AppUtils.setupToolbar(getActivity(), toolbar, backListener, RemitPagerFragment.this, true);
                        tabContainer.setBackgroundResource(R.drawable.slide_bar2);

                    } else if (position == 2) {

                        titleText.setText(getString(R.string.collection_mode));
                        infoIcon.setVisibility(View.GONE);
                        AppUtils.setupToolbar(getActivity(), toolbar, backListener, RemitPagerFragment.this, true);
                        tabContainer.setBackgroundResource(R.drawable.slide_bar3);

                    } else if (position == 3) {

                        titleText.setText(getString(R.string.Payment));
                        infoIcon.setVisibility(View.GONE);
                        AppUtils.setupToolbar(getActivity(), toolbar, backListener, RemitPagerFragment.this, true);
                        tabContainer.setBackgroundResource(R.drawable.slide_bar4);

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            pagerAdapter = new FragmentPagerItemAdapter(this.getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);

            // With four pages, none is more than 3 positions from another, so a limit of 5 keeps
            // all of them in place alongside the current one.
            viewPager.setOffscreenPageLimit(5);

            smartTabLayout.setViewPager(viewPager);

            ((AmountPagerFragment) pagerAdapter.getPage(0)).setNavigator(navigator);
            ((AmountPagerFragment) pagerAdapter.getPage(0)).setViewPager(viewPager);

            ((RecipientFragment) pagerAdapter.getPage(1)).setNavigator(navigator);
            ((RecipientFragment) pagerAdapter.getPage(1)).setViewPager(viewPager);

            ((RecipientFragment) pagerAdapter.getPage(1)).setUser(user);

            ((CollectionFragment) pagerAdapter.getPage(2)).setListener(navigator);
            ((CollectionFragment) pagerAdapter.getPage(2)).setViewPager(viewPager);

            ((PaymentFragment) pagerAdapter.getPage(3)).setHomeFragment(navigator);
            ((PaymentFragment) pagerAdapter.getPage(3)).setViewPager(viewPager);

            // Runs only after the pages have their navigator, pager and user.
            this.showSelectedPage();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public void setupTabs(SmartTabLayout smartTabLayout) {


        final LayoutInflater inflater = LayoutInflater.from(smartTabLayout.getContext());

        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LinearLayout tab;

                tab = (LinearLayout) inflater.inflate(
                        R.layout.slide_tab_just_text_style, container, false);
                TextView tvTabName =
                        tab.findViewById(R.id.tvTabName);

                // Tab labels match the page titles by position. Any position beyond 3 throws, so a
                // fifth page needs its own case here.
                switch (position) {

                    case 0:

                        tvTabName.setText(getString(R.string.Amount));
                        break;
                    case 1:


                        tvTabName.setText(getString(R.string.Recipient));

                        break;
                    case 2:

                        tvTabName.setText(getString(R.string.Collection));

                        break;
                    case 3:

                        tvTabName.setText(getString(R.string.Payment));

                        break;

                    default:
                        throw new IllegalStateException(getString(R.string.invalid_position) + " " + position);
                }
                return tab;
            }
        });
    }


    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Routes the back arrow of pages 1 to 3 to this fragment's confirmation dialog.
            onBackPressed();
        }
    };

    // Jumps to the page requested from a child page once the pager is ready
    public void showSelectedPage() {


        // Zero or less means no jump. Example: with selectedPage at 2, the pager shows page 2
        // (CollectionFragment) 1000 ms after setup, and the soft keyboard is hidden.
        if (this.selectedPage > 0) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    viewPager.setCurrentItem(selectedPage);
                    getBaseActivity().hideSoftKeyboard();
                }
            }, 1000);
        }
    }


    @Override
    public void onBackPressed() {

        // Only a confirmation continues, to navigator.resetToHome.
        AppHelper.showConfirmDialogRes(this.getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {

                navigator.resetToHome();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.remitpagerfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // infoIcon is assigned in initViews, so that call must come first.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The info page is pushed onto the same navigator's stack, so navigator must be
                // set before the icon is tapped.
                InfoFragment infoFragment = new InfoFragment();
                infoFragment.setHomeTab(navigator);
                navigator.pushFragment(infoFragment);
            }
        });
    }


}
