/*
 * Shows the signed-in user's saved recipients, fetched from the server, and handles a tap
 * according to mode. Inside the send-money pager, a tap moves the pager to page 2. In quick
 * payment, it hands the chosen recipient's data to the QuickPaymentFragment listener and goes
 * back. The setters must be called before the fragment resumes: loadRecipients does nothing while
 * user is null, and the click handler dereferences viewPager or recipientListener. Each resume
 * starts a new RecipientLoader once the root view exists; the loader shows the loading view,
 * checks and parses the JSON response, then sets an adapter or shows an error.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickPaymentFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.Recipient;
import com.obnomex.slide.agentapp.model.recipientlist.RecipientList;
import com.obnomex.slide.agentapp.model.recipientlist.Result;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class RecipientFragment extends SuperRootFragment {

    /**
     * Set in onCreateView; loadRecipientsWhenReady polls on it as the sign that the layout exists.
     */
    private View rootView;
    private HomeTabFragment navigator;
    private UserLogin user;
    private boolean loaded = false;
    private NonSwipeableViewPager viewPager;
    private AppBarLayout appBar;

    private Toolbar toolbar;
    private ActionMenuView actionMenuView;
    private LoadingCompound loadingView;
    private ImageView addButton;
    private ListView listView;
    // 102: step of the send-money pager, 101: picking a recipient for quick payment
    private int mode = 102;
    private QuickPaymentFragment recipientListener;

    public void initViews() {
        appBar = rootView.findViewById(R.id.apl);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        // INVISIBLE rather than GONE, so inside the pager the app bar is hidden but still takes
        // its space in the layout.
        if (mode == 102) {
            appBar.setVisibility(View.INVISIBLE);
        }

        loadingView = rootView.findViewById(R.id.ld);


        addButton = rootView.findViewById(R.id.ivAddRecipient);
        listView = rootView.findViewById(R.id.lv);
        actionMenuView = rootView.findViewById(
                R.id.amv);
        // The callback is set before the menu is inflated. Any item selected, whatever its id,
        // opens AddRecipientFragment for the current user and then returns whatever
        // onOptionsItemSelected returns.
        Menu menu = actionMenuView.getMenu();
        ((MenuBuilder) menu).setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                AddRecipientFragment addRecipientFragment = new AddRecipientFragment();
                addRecipientFragment.setUserLogin(user);
                addRecipientFragment.setNavigator(navigator);
                navigator.pushFragment(addRecipientFragment);

                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_add_recipient, (MenuBuilder) menu);
        menu.getItem(0).setIcon(AppUtils.getAddIcon(getActivity()));

    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUser(UserLogin login) {

        this.user = login;
    }

    public void setNavigator(HomeTabFragment navigator) {

        this.navigator = navigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setRecipientListener(QuickPaymentFragment recipientListener) {
        this.recipientListener = recipientListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.recipientfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecipientsWhenReady();

    }

    // Waits until the view exists before loading the recipients
    public void loadRecipientsWhenReady() {

        // onResume can run before the view exists. While rootView is null, the check repeats every
        // 250 ms on a Handler, with no limit on tries. Each call therefore runs loadRecipients
        // once, and only after onCreateView has set rootView.
        if (rootView == null) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    if (rootView != null) {

                        loadRecipients();
                    } else {

                        loadRecipientsWhenReady();

                    }
                }
            }, 250);

        }else{


            loadRecipients();
        }


    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Recipient");


        // The button is hidden, so adding a recipient goes through the action menu. Its listener
        // opens the same AddRecipientFragment as the menu callback.
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddRecipientFragment addRecipientFragment = new AddRecipientFragment();
                addRecipientFragment.setUserLogin(user);
                addRecipientFragment.setNavigator(navigator);
                navigator.pushFragment(addRecipientFragment);
            }
        });

    }

    public void loadRecipients() {

        // Without a user, no request is made and the list keeps whatever it showed before.
        if (user != null) {
            RecipientFragment.RecipientLoader recipientLoader = new RecipientFragment.RecipientLoader();
            recipientLoader
                    .setUrl(this.getApiManager().getRecipientListUrl(), this.getBaseActivity());
            recipientLoader.setContext(this.getActivity());
            recipientLoader.setMethod("post");
            recipientLoader.setHeaders(AppUtils.getHeaders((Context) this.getActivity()));
            recipientLoader.addParam("user_profile_id", user.getResult().getId());
            recipientLoader.execute();
        }
    }

    /**
     * A new task is built for each load. Its callbacks use loadingView and listView, which
     * initViews assigns, so they expect the fragment's views to be set up.
     */
    private class RecipientLoader extends AsyncRequestTask {
        /**
         * Filled only on the success status. The item click listener reads from this same list, so
         * a tapped position indexes exactly the list the adapter shows.
         */
        private ArrayList<Recipient> recipients;


        @Override
        protected void onRequestStart() {

            loadingView.showLoading();

        }

        @Override
        protected void onResponse(JsonResponse response) {


            loadingView.hideLoading(true);
            AppUtils.handleResponse(getActivity(), response);
            // Stays null unless the server sends a non-empty message. The catch prefers it over
            // the generic show_error text; the messages of the thrown exceptions themselves are
            // never read.
            String errorMessage = null;

            try {

                // A failed check throws into the catch. The user then sees a general error
                // message.
                if (AppUtils.isValidResponse(
                        response, getActivity(), RecipientFragment.this) == false) {

                    throw new Exception(getResources().getString(
                            R.string.show_error));
                }
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();


                // A malformed body makes Gson throw, which also ends in the catch with the generic
                // message.
                RecipientList loginResult = gson.fromJson(response.body, RecipientList.class);


                // Only status 4302 is treated as a recipient list; any other code goes to the else
                // branch.
                if (loginResult.getStatusCode() == 4302) {

                    recipients = new ArrayList<>();
                    // Each server Result becomes a Recipient named by its alias, with an empty
                    // description and the placeholder drawable as its fallback image. The Result
                    // itself is kept so a tap can pass it on.
                    for (Result data : loginResult.getResult()) {

                        Recipient recipient = new Recipient();
                        recipient.setName(data.getRecipientAlias());
                        recipient.setDesc("");
                        recipient.setImgres(R.drawable.slide_icn_user_placeholder);
                        recipient.setRecipientdata(data);
                        recipients.add(recipient);

                    }
                    // An empty result shows no_recipient_found in the loading view and sets no
                    // adapter.
                    if (recipients.size() == 0) {
                        loadingView.showError("", getString(R.string.no_recipient_found));
                    } else {

                        RecipientAdapter recipientAdapter = new RecipientAdapter(getActivity(), recipients);
                        listView.setAdapter(recipientAdapter);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // Mode 102 stores 2 in the shared RemitPagerFragment.selectedPage
                                // as well as moving the pager. As a result, showSelectedPage of a
                                // pager set up later also opens on page 2.
                                if (mode == 102) {

                                   RemitPagerFragment.selectedPage = 2;
                                    viewPager.setCurrentItem(2);
                                }
                                else if(mode == 101){


                                    recipientListener.setRecipient(recipients.get(position).getRecipientdata());
                                    getBaseActivity().onBackPressed();

                                }
                            }
                        });

                    }

                }else{

                    // A null message makes toString() throw, which skips setting errorMessage and
                    // lands in the catch with the generic text.
                    if(!AppHelper.isEmpty(loginResult.getMessage().toString()))
                        errorMessage = loginResult.getMessage().toString();

                    throw new Exception(getResources().getString(
                            R.string.show_error));
                }


            } catch (Exception e) {

                // Example: a status other than 4302 with the message "X" shows "X"; with an empty
                // message, it shows show_error.
                loadingView.showError("", errorMessage != null ? errorMessage : getString(R.string.show_error));
            }

        }

    }
}
