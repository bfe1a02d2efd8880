package com.obnomex.slide.agentapp.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.chat.ChatListFragment;
import com.obnomex.slide.agentapp.fragment.chat.ContactTabFragment;
import com.obnomex.slide.agentapp.fragment.chat.ChatConversationFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.app.slide.util.DebugLog;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

/**
 * Hosts the five main tabs. The same index selects a page in viewPager, an item in the bottom bar
 * and a custom tab view, so all three lists must keep the order home, transactions, chat,
 * contacts, me.
 */
public class MainTabFragment extends SuperRootFragment {

    com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private ViewGroup tabContainer;
    private NonSwipeableViewPager viewPager;
    private LinearLayout tabHomeLayout;
    private LinearLayout tabTransactionsLayout;
    private LinearLayout tabChatLayout;
    private LinearLayout tabContactsLayout;
    private LinearLayout tabMeLayout;
    private LinearLayout rootTabLayout;
    private SmartTabLayout smartTabLayout;
    private BottomNavigationBar bottomNavigationBar;
    private com.ashokvarma.bottomnavigation.TextBadgeItem chatBadge;
    private com.ashokvarma.bottomnavigation.TextBadgeItem contactsBadge;

    private View rootView;

    /**
     * These indices double as switch labels and positions. Changing one means reordering the pages
     * at 216, the bar items at 193 and the cases in setupTabLayout together.
     */
    public final int TAB_HOME = 0;
    public final int TAB_TRANSACTIONS = 1;
    public final int TAB_CHAT = 2;
    public final int TAB_CONTACTS = 3;
    public final int TAB_ME = 4;
    /**
     * Passed into the bottom bar builder chain below, so the bar is built on whatever tab this
     * holds when initViews runs.
     */
    private int currentTab = TAB_HOME;

    /**
     * Hides the top tab container and tab row along with the bottom bar. showBottomBarOnly
     * differs only in leaving the bottom bar visible.
     */
    public void hideTabBars(){
        tabContainer.setVisibility(View.GONE);
        rootTabLayout.setVisibility(View.GONE);
        bottomNavigationBar.setVisibility(View.GONE);
        disableSwipe();
    }

    public void showBottomBarOnly(){
        tabContainer.setVisibility(View.GONE);
        rootTabLayout.setVisibility(View.GONE);
        bottomNavigationBar.setVisibility(View.VISIBLE);
        disableSwipe();
    }

    /**
     * Turns swiping off through both pager references. smartTabLayout is only assigned inside
     * initViews, so calling this earlier throws a NullPointerException.
     */
    public void disableSwipe(){
        viewPager.setEnableSwipe(false);
        viewPager.setEnableSwipe(false);
    }

    /**
     * Needs rootView from onCreateView, which is why it runs from onViewCreated.
     */
    public void initViews(){
        tabContainer = rootView.findViewById(R.id.tab);
        bottomNavigationBar = rootView.findViewById(R.id.bnb);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);

        tabHomeLayout = (LinearLayout) rootView.findViewById(R.id.LLTab1);
        tabTransactionsLayout = (LinearLayout) rootView.findViewById(R.id.LLTab2);
        tabChatLayout = (LinearLayout) rootView.findViewById(R.id.LLTab3);
        tabContactsLayout = (LinearLayout) rootView.findViewById(R.id.LLTab4);
        tabMeLayout = (LinearLayout) rootView.findViewById(R.id.LLTab5);

        rootTabLayout = (LinearLayout) rootView.findViewById(R.id.LLRootTab);

        tabHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_HOME);
            }
        });

        tabTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_TRANSACTIONS);
            }
        });

        // The count is cleared before updateBadges so the chat badge disappears on the same tap.
        tabChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_CHAT);

                getBaseActivity().unreadChatCount = 0;
                updateBadges();
            }
        });

        tabContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_CONTACTS);
                getBaseActivity().unreadContactCount = 0;
                updateBadges();
            }
        });

        tabMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(TAB_ME);
            }
        });

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                switch (position){
                    case TAB_HOME:
                        currentTab = TAB_HOME;
                        viewPager.setCurrentItem(TAB_HOME);
                        break;
                    case TAB_TRANSACTIONS:
                        currentTab = TAB_TRANSACTIONS;
                        viewPager.setCurrentItem(TAB_TRANSACTIONS);
                        // getActivity() returns null once the fragment is detached; the catch
                        // keeps that from crashing the tab switch.
                        try {//transaction history triggered
                            Intent intent = new Intent("TRANSACTION_HISTORY_TRIGGERED");
                            getActivity().sendBroadcast(intent);
                        }catch (Exception e){}
                        break;
                    case TAB_CHAT:
                        currentTab = TAB_CHAT;
                        viewPager.setCurrentItem(TAB_CHAT);
                        getBaseActivity().unreadChatCount = 0;
                        break;
                    case TAB_CONTACTS:
                        currentTab = TAB_CONTACTS;
                        viewPager.setCurrentItem(TAB_CONTACTS);
                        getBaseActivity().unreadContactCount = 0;
                        break;
                    case TAB_ME:
                        currentTab = TAB_ME;
                        viewPager.setCurrentItem(TAB_ME);
                        break;
                }

                updateBadges();
            }

            @Override public void onTabUnselected(int value) {
            }

            @Override public void onTabReselected(int position) {

            }
        });

        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);
        // Forces the bar background to #F3F3F3.
        bottomNavigationBar.setBarBackgroundColor("#F3F3F3");
        // setElevation exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomNavigationBar.setElevation(0);
        }
        bottomNavigationBar.setFadingEdgeLength(0);

        // Both badges are built the same way, so chat and contacts badges look identical.
        chatBadge = new com.ashokvarma.bottomnavigation.TextBadgeItem().setBorderWidth(4).setBackgroundColorResource(R.color.red).setHideOnSelect(true).hide();
        contactsBadge = new com.ashokvarma.bottomnavigation.TextBadgeItem().setBorderWidth(4).setBackgroundColorResource(R.color.red).setHideOnSelect(true).hide();

        bottomNavigationBar.addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.drawable.slide_tab_home_unselected, getString(R.string.Home)))
                .setActiveColor(R.color.pink)
                .addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.drawable.slide_tab_transactions_unselected, getString(R.string.History)))
                .setActiveColor(R.color.pink)
                .addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.drawable.slide_tab_chat_unselected, getString(R.string.Chat)).setBadgeItem(chatBadge))
                .setActiveColor(R.color.pink)
                .addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.drawable.icn_contacts_unselected, getString(R.string.contact)).setBadgeItem(contactsBadge))
                .setActiveColor(R.color.pink)
                .addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.drawable.slide_tab_me_unselected, getString(R.string.Me)))
                .setActiveColor(R.color.pink)
                .setFirstSelectedPosition(currentTab)
                .initialise();

        // Both badges start in the same state updateBadges gives them when a count is 0.
        chatBadge.hide();
        contactsBadge.hide();

        // Any exception while building the pager is dropped. pagerAdapter and smartTabLayout may
        // then stay null, and later methods depend on their own catch blocks.
        try {
            // Inflated with attachToRoot false and added by hand at 212. setupTabLayout runs first
            // because SmartTabLayout builds its tab views when it is given a pager.
            SmartTabLayout topCustomTabIcons = (SmartTabLayout) LayoutInflater.from(getActivity()).inflate(R.layout.slide_profile_custom_tab_icons, tabContainer, false);
            setupTabLayout(topCustomTabIcons);
            tabContainer.addView(topCustomTabIcons);

            smartTabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);
            // Page order here fixes the meaning of TAB_HOME through TAB_ME and the casts in
            // refreshCurrentFragment.
            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(R.string.Home), HomeTabFragment.class));
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(R.string.History), TransactionsTabFragment.class));
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(R.string.Chat), ChatListFragment.class));
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(R.string.contact), ContactTabFragment.class));
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(R.string.Me), MeTabFragment.class));

            // Only the page-selected callback acts; it keeps the selected icon in step when the
            // page changes.
            smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                   @Override
                                                   public void onPageScrolled(int i, float v, int i1) {

                                                   }

                                                   @Override
                                                   public void onPageSelected(int position) {
                                                       selectTab(position);
                                                   }

                                                   @Override
                                                   public void onPageScrollStateChanged(int i) {

                                                   }
                                               });

            pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            // With five pages, a limit of 5 keeps every tab's fragment alive instead of destroying
            // it off screen. A limit of 4 would already cover all other pages.
            viewPager.setOffscreenPageLimit(5);
            smartTabLayout.setViewPager(viewPager);

            // Gives the home tab its selected icon at start, since setupTabLayout inflates every
            // tab unselected.
            selectTab(0);

        }catch(Exception e) {

        }



    }

    /**
     * Asks the visible tab fragment to show its fingerprint prompt, then reselects the same
     * position. Any failure, such as a cast mismatch after reordering pages, is silently ignored.
     */
    public void refreshCurrentFragment(){

        try {
            int position = viewPager.getCurrentItem();
            // Each branch casts to the class added at that index at 216–220; a mismatch throws
            // ClassCastException into the catch.
            if (position == 0) {

                HomeTabFragment r = (HomeTabFragment) pagerAdapter.getPage(position);
                r.restoreStack();

            } else if (position == 2) {

                ChatListFragment r = (ChatListFragment) pagerAdapter.getPage(position);
                r.loadChats();

            } else if (position == 1) {

                TransactionsTabFragment r = (TransactionsTabFragment) pagerAdapter.getPage(position);
                r.loadChildFragments();

            } else if (position == 4) {

                MeTabFragment r = (MeTabFragment) pagerAdapter.getPage(position);
                r.showTopFragment();

            } else if (position == 3) {

                ContactTabFragment r = (ContactTabFragment) pagerAdapter.getPage(position);
                r.loadChildFragments();

            }

            selectTab(position);

            //Refresh current tab
            viewPager.setCurrentItem(position);

        } catch (Exception e) {

        }
    }

    public Fragment getCurrentFragment(){
        return pagerAdapter.getPage(viewPager.getCurrentItem());
    }

    /**
     * Resets all icons, then sets the selected drawable only for indices 0–4. Another position
     * sets no icon, or throws into the catch when no tab view exists there.
     */
    public void selectTab(int position){
        try {
            resetTabIcons();

            final View page = smartTabLayout.getTabAt(position);
            final ImageView iv = (ImageView) page.findViewById(R.id.ivTab);

            if(position == TAB_HOME){
                iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_home_selected));

            }else if(position == TAB_CHAT) {

                iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_chat_selected));

                // Opening chat or contacts clears its unread count, so the badge hides for the tab
                // being viewed.
                getBaseActivity().unreadChatCount = 0;
                updateBadges();
            }else if(position == TAB_TRANSACTIONS){
                iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_transactions_selected));

            }else if(position == TAB_ME) {

                iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_me_selected));
            }else if(position == TAB_CONTACTS){
                iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icn_contacts_selected));
                getBaseActivity().unreadContactCount = 0;
                updateBadges();
            }

        }catch (Exception e){}
    }

    /**
     * Walks every page the adapter reports. Indices above 4 match no branch and keep their current
     * drawable.
     */
    public void resetTabIcons(){
        try {
            for (int x = 0; x < pagerAdapter.getCount(); x++) {
                ImageView iv = (ImageView) smartTabLayout.getTabAt(x).findViewById(R.id.ivTab);

                if(x == TAB_HOME){
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_home_unselected));
                }else if(x == TAB_CHAT){
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_chat_unselected));
                }else if(x == TAB_TRANSACTIONS){
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_transactions_unselected));
                }else if(x == TAB_ME){
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_me_unselected));
                }else if(x == TAB_CONTACTS){
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icn_contacts_unselected));
                }
            }
        }catch (Exception e){}
    }

    /**
     * Supplies one inflated icon-and-text view per tab position.
     */
    public void setupTabLayout(SmartTabLayout topCustomTabIcons){
        final LayoutInflater inflater = LayoutInflater.from(topCustomTabIcons.getContext());
        topCustomTabIcons.setCustomTabView(new com.ogaclejapan.smarttablayout.SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {

                LinearLayout customTabIconAndTextStyle = (LinearLayout) inflater.inflate(R.layout.slide_profile_tab_icon_and_text_style, container, false);
                ImageView customTabIcon = (ImageView) customTabIconAndTextStyle.findViewById(R.id.ivTab);
                TextView customTabText = (TextView) customTabIconAndTextStyle.findViewById(R.id.tvTabName);
                switch (position) {
                    case TAB_HOME:
                        customTabText.setText(getString(R.string.Home));
                        customTabIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_home_unselected));
                        break;
                    case TAB_TRANSACTIONS:
                        // This tab's label reads Transactions here, while the bottom bar and page
                        // title use History.
                        customTabText.setText(getString(R.string.Transactions));
                        customTabIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_transactions_unselected));

                        break;
                    case TAB_CHAT:
                        customTabText.setText(getString(R.string.Chat));
                        customTabIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_chat_unselected));
                        break;
                    case TAB_CONTACTS:
                        customTabText.setText(getString(R.string.contact));
                        customTabIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icn_contacts_unselected));
                        break;
                    case TAB_ME:
                        customTabText.setText(getString(R.string.Me));
                        customTabIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.slide_tab_me_unselected));
                        break;
                    // A sixth page would reach this throw, so any new tab needs its own case.
                    default:
                        throw new IllegalStateException(getString(R.string.invalid_position) + " " + position);
                }

                return customTabIconAndTextStyle;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so initViews can look up its views.
        rootView = inflater.inflate(R.layout.maintabfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before the receivers are registered, because both receivers use
        // viewPager, bottomNavigationBar and the badges.
        initViews();

        try {
            IntentFilter navigateFilter = new IntentFilter();
            navigateFilter.addAction("GO_TO_TRANSACTIONS_TRIGGERED");
            navigateFilter.addAction("GO_TO_CHAT_TRIGGERED");
            navigateFilter.addAction("GO_TO_CONTACT_TRIGGERED");
            navigateFilter.addAction("GO_TO_CHAT_LIST_TRIGGERED");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(getActivity(), navigationReceiver, navigateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter messageFilter = new IntentFilter();
            messageFilter.addAction("MESSAGE_LISTENER");
            ContextCompat.registerReceiver(getActivity(), messageReceiver, messageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        }catch (Exception e){}

        fetchFcmToken();
    }
    /******************************Push Notification**************************************/
    private void fetchFcmToken(){
        // A failed token request is only logged; nothing is uploaded and no retry follows.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull com.google.android.gms.tasks.Task<com.google.firebase.iid.InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    DebugLog.logDebug("getInstanceId failed:" + task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();
                // An empty token is never sent to the server.
                if(!AppUtils.isEmpty(token)) {
                    DebugLog.logDebug("fcm token received");
                    uploadDeviceToken(token);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as happens when registration at 402 failed; the catch swallows it.
        try{
            getActivity().unregisterReceiver(navigationReceiver);
            getActivity().unregisterReceiver(messageReceiver);
        }catch (Exception e){}
    }

    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // matches() takes a regular expression. These action names hold no regex
            // metacharacters, so it acts as an equality test.
            if (intent.getAction().matches("GO_TO_TRANSACTIONS_TRIGGERED")) {
                viewPager.setCurrentItem(TAB_TRANSACTIONS);
                bottomNavigationBar.selectTab(TAB_TRANSACTIONS);
            } else if (intent.getAction().matches("GO_TO_CONTACT_TRIGGERED")) {
                viewPager.setCurrentItem(TAB_CONTACTS);
                bottomNavigationBar.selectTab(TAB_CONTACTS);
            } else if(intent.getAction().matches("GO_TO_CHAT_TRIGGERED")){
                viewPager.setCurrentItem(TAB_CHAT);
                bottomNavigationBar.selectTab(TAB_CHAT);

                // A missing dbChannelId becomes 0L, and missing string extras come back as null;
                // all of them pass straight into the conversation.
                long dbChannelId = intent.getLongExtra("dbChannelId", 0L);
                String channel = intent.getStringExtra("channel");
                String channelId = intent.getStringExtra("channelId");
                String friendId = intent.getStringExtra("friendId");
                String chatName = intent.getStringExtra("chatName");

                ChatConversationFragment conversationFragment = new ChatConversationFragment();
                conversationFragment.setGroupId(dbChannelId);
                conversationFragment.setType(channel);
                conversationFragment.setChannelId(channelId);
                conversationFragment.setPeerId(friendId);
                conversationFragment.setChatName(chatName);

                conversationFragment.setChatListFragment(((MainTabFragment) getBaseActivity().getMainTabFragment()).getChatListFragment());
                ((MainTabFragment) getBaseActivity().getMainTabFragment()).getChatListFragment().showConversation(conversationFragment);

            }else if(intent.getAction().matches("GO_TO_CHAT_LIST_TRIGGERED")){
                viewPager.setCurrentItem(TAB_CHAT);
                bottomNavigationBar.selectTab(TAB_CHAT);
            }
        }
    };

    /**
     * Reacts only to the "message" and "offline_message_res" commands, redrawing badges from the
     * counts held on the base activity.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String cmd = intent.getStringExtra("cmd");

            if (cmd.equals("message") || cmd.equals("offline_message_res")){
                updateBadges();
            }
        }
    };

    public ChatListFragment getChatListFragment(){
        return (ChatListFragment) pagerAdapter.getPage(TAB_CHAT);
    }

    /**
     * The tab being viewed has its count forced to 0 first, so the open tab never shows a badge.
     * Other counts show as text, e.g. unreadChatCount 3 gives "3".
     */
    private void updateBadges(){
        // Read outside the try, so viewPager must be set; with no adapter this returns 0.
        int position = viewPager.getCurrentItem();
        if(position == TAB_CHAT){
            getBaseActivity().unreadChatCount = 0;
        }else if(position == TAB_CONTACTS){
            getBaseActivity().unreadContactCount = 0;
        }

        try {
            if (getBaseActivity().unreadChatCount == 0) {
                chatBadge.hide();
            } else {
                chatBadge.show();
                chatBadge.setText("" + getBaseActivity().unreadChatCount);
            }

            if (getBaseActivity().unreadContactCount == 0) {
                contactsBadge.hide();
            } else {
                contactsBadge.show();
                contactsBadge.setText("" + getBaseActivity().unreadContactCount);
            }
        }catch (Exception e){}
    }

    /******************************Server Connections**************************************/
    private class DeviceTokenTask extends AsyncRequestTask{
        @Override
        protected void onRequestStart() {}

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                DebugLog.logDebug(response.body);
                new com.google.gson.GsonBuilder().create();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /******************************Server API**************************************/
    private void uploadDeviceToken(String token){
        // Sends the FCM token by POST with device_token and platform "Android", using the app's
        // request headers.
        DeviceTokenTask deviceTokenTask = new DeviceTokenTask();
        deviceTokenTask.setUrl(getApiManager().getDeviceTokenUrl(), getBaseActivity());
        deviceTokenTask.setContext(getActivity());
        deviceTokenTask.setMethod("post");
        deviceTokenTask.addParam("device_token", token);
        deviceTokenTask.addParam("platform", "Android");
        deviceTokenTask.setHeaders(AppUtils.getHeaders(getActivity()));
        deviceTokenTask.execute();
    }
}
