/*
 * Shows the agent's loans in four tabs (application, new, servicing, closed) and lets the agent
 * start a new loan. Once the view exists, the stored agent login is read on a background thread
 * and the organizer profile is requested. If that succeeds, loanOrganizerId is stored and the
 * header request starts. A successful header response builds the tab pages, hands each one the
 * navigator and this fragment, and binds each page to its header result. The add button opens
 * NewProjectDialog, and a valid name posts a create-loan request that pushes a detail page through
 * createLoanListener. A receiver registered in onViewCreated and removed in onDestroy switches
 * tabs when named actions are broadcast.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.loan.myloan.createloan.CreateLoanModel;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.MyListModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerProfileDetailModel;
import com.obnomex.slide.agentapp.model.myloan.header.MyloanHeader;
import com.obnomex.slide.agentapp.model.myloan.header.Result;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class MyLoansFragment extends SuperRootFragment {

    /**
     * Public per-tab state, one set each for application, new, servicing and closed: saved list
     * state, loaded list, page counter, total and search text. Each page receives this fragment
     * through setState. This class itself reads none of these fields.
     */
    public Parcelable applicationListState;
    public Parcelable newListState;
    public Parcelable servicingListState;
    public Parcelable closedListState;
    public MyListModel applicationLoans;
    public MyListModel newLoans;
    public MyListModel servicingLoans;
    public MyListModel closedLoans;
    /**
     * Static, so a value set before this fragment exists still applies. The header task clears it
     * after a successful bind and then fires the delayed tab navigation.
     */
    public static boolean pendingNavigation = false;
    public String applicationSearchText;
    public int applicationPage = 0;
    public int newPage = 0;
    public int servicingPage = 0;
    public int closedPage = 0;
    public int applicationTotal = 0;
    public int newTotal = 0;
    public int servicingTotal = 0;
    public int closedTotal = 0;
    /**
     * Raised when a loan is created and cleared by the next successful header load.
     */
    public boolean loanCreatedPending = false;
    public String newSearchText, servicingSearchText, closedSearchText;
    /**
     * Scroll position and offset slots for the four tabs, exposed for the pages and not read in
     * this class.
     */
    public int firstTabPosition, secondTabPosition, thirdTabPosition, fourthTabPosition;
    public int firstTabOffset, secondTabOffset, thirdTabOffset, fourthTabOffset;
    //=================//
    private final static int layoutRes = R.layout.myloans_viewpager;
    //
    private static final int taskCode_getOrganizerProfile = 454;
    /**
     * executeRequest switches on these codes together with the one above, and it does nothing for
     * any other value.
     */
    private static final int taskCode_getMyLoanHeaders = 455;
    private static final int taskCode_postCreateLoan = 619;
    //
    private View rootView;
    private ViewGroup tabContainer;
    private TextView addButton;
    private LoadingCompound loadingView;
    private NonSwipeableViewPager viewPager;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Updated by both tab listeners and reapplied after each header load, so rebuilding the pages
     * keeps the same tab selected.
     */
    private int currentTabIndex = 0;
    /**
     * Null until the organizer profile request succeeds. Creating a loan is refused while it is
     * null, and both the header and create requests send it.
     */
    private String loanOrganizerId;
    /**
     * The dialog's name after AppUtils.formatName. executeRequest reads it when posting the
     * create-loan request.
     */
    private String loanAlias;
    /**
     * Loaded in the background after the view is created. The profile request reads the user id
     * from it, so that request must not run before it is set.
     */
    private AgentLogin agentLogin;
    //
    private MyLoansTabFragment createLoanListener;

    /**
     * Used as the navigator for every tab page and for the detail page pushed after a loan is
     * created, so it must be set before the header or create responses arrive.
     */
    public void setCreateLoanListener(MyLoansTabFragment createLoanListener) {
        this.createLoanListener = createLoanListener;
    }

    /**
     * Looks up every view through rootView, so it must run after onCreateView has stored rootView.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(
                getActivity(),
                toolbar,
                activityBackListener,
                this,
                false);

        RelativeLayout rlRoot = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rlRoot);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        // init view
        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        addButton = (TextView) rootView.findViewById(R.id.tvRightTitle);
        addButton.setText(getString(R.string.add));
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Blur radius 4, down-scale factor 5, dimming on and debug off travel to the
                // dialog through its arguments.
                final NewProjectDialog dialog = NewProjectDialog.newInstance(4, 5, true, false);
                dialog.setCreateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The typed name is formatted before it is checked. An empty result keeps
                        // the dialog open with a prompt. A non-empty one either posts the request
                        // or, when no organizer id is known, shows a toast, and the dialog closes
                        // in both cases.
                        loanAlias = AppUtils.formatName(dialog.getNameEditText().getText().toString());

                        if (loanAlias != null) {

                            if (!AppUtils.isEmpty(loanAlias)) {

                                if (loanOrganizerId != null) {
                                    executeRequest(taskCode_postCreateLoan);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.you_dont_have_loan_organizer), Toast.LENGTH_SHORT).show();
                                }

                                dialog.dismiss();

                            } else {
                                Toast.makeText(getActivity(), getString(R.string.please_enter_project_name), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (!AppUtils.isEmpty(loanAlias)) {

                                if (loanOrganizerId != null) {
                                    executeRequest(taskCode_postCreateLoan);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.you_dont_have_loan_organizer), Toast.LENGTH_SHORT).show();
                                }

                                dialog.dismiss();

                            } else {
                                Toast.makeText(getActivity(), getString(R.string.please_enter_project_name), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

                // The dialog's views, including the name field, are created only when this show
                // transaction runs.
                dialog.show(getChildFragmentManager(), "blur_sample");

                // Focusing the name field and raising the keyboard wait 700 ms, so getNameEditText
                // has had time to be created by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, and the keyboard
                        // service needs an activity.
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.getNameEditText().requestFocus();
                        ((InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE)).showSoftInput(
                                dialog.getNameEditText(),
                                InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 700);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container, because the fragment
        // framework adds it itself.
        View view = inflater.inflate(layoutRes, container, false);

        // Kept because initViews and the header task look up views through rootView.
        return rootView = view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs before the background task, so the loading view and tabs that the later
        // requests touch already exist.
        initViews();

        // The session read runs off the main thread. onPostExecute then starts the profile
        // request, which begins the chain of profile, then headers, then pages.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void doInBackground(Void... params) {
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();

                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    executeRequest(taskCode_getOrganizerProfile);

                    // restore selected tab //
                    viewPager.setCurrentItem(currentTabIndex);
                    // Before the headers arrive the tabs may not exist yet. In that case getTabAt
                    // returns null, and the resulting exception is caught and printed. The header
                    // task repeats this restore after building the tabs.
                    tabLayout.getTabAt(currentTabIndex).select();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // tab navigation listener
        try {
            // Registers on the activity for the four tab actions that navigationReceiver handles.
            // This is paired with the unregister call in onDestroy, and registration failures are
            // ignored.
            IntentFilter filter = new IntentFilter();
            filter.addAction("GO_TO_MYLOANS_APPLICATION_TRIGGERED");
            filter.addAction("GO_TO_MYLOANS_NEWS_TRIGGERED");
            filter.addAction("GO_TO_MYLOANS_SERVICING_TRIGGERED");
            filter.addAction("GO_TO_MYLOANS_CLOSED_TRIGGERED");
            getActivity().registerReceiver(navigationReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregister nav broadcast
        try {
            // unregisterReceiver throws if the receiver was never registered, and that exception
            // is swallowed here.
            getActivity().unregisterReceiver(navigationReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Builds and starts one POST request for the given code, each carrying the session access
     * token in its headers. Any other code is ignored.
     */
    public void executeRequest(int taskCode) {

        switch (taskCode) {
            case taskCode_getOrganizerProfile:

                GetLoanOrganizerProfileTask getLoanOrganizerProfileTask = new GetLoanOrganizerProfileTask();
                getLoanOrganizerProfileTask.setContext(getActivity());
                getLoanOrganizerProfileTask.setUrl(
                        getApiManager().getOrganizerProfileUrl(),
                        getBaseActivity());
                getLoanOrganizerProfileTask.setMethod("post");
                // Reads the user id from agentLogin, so this case only works after the background
                // session read has finished.
                getLoanOrganizerProfileTask.addParam("loan_organizer_id", agentLogin.getResult().getUser().getId());
                getLoanOrganizerProfileTask.setHeaders(
                        AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken())
                );
                getLoanOrganizerProfileTask.execute();

                break;

            case taskCode_getMyLoanHeaders:

                PostMyLoanHeaderTask postMyLoanHeaderTask = new PostMyLoanHeaderTask();
                postMyLoanHeaderTask.setContext(getActivity());
                postMyLoanHeaderTask.setUrl(
                        getApiManager().getMyLoanHeaderUrl(),
                        getLoanActivity());
                postMyLoanHeaderTask.setMethod("post");
                // Sends the organizer id that the profile response stored.
                postMyLoanHeaderTask.addParam("loan_organizer_id", loanOrganizerId);
                postMyLoanHeaderTask.setHeaders(
                        AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken())
                );
                postMyLoanHeaderTask.execute();

                break;
            case taskCode_postCreateLoan:

                PostCreateLoanTask postCreateLoanTask = new PostCreateLoanTask();
                postCreateLoanTask.setContext(getActivity());
                postCreateLoanTask.setUrl(
                        getApiManager().getCreateLoanUrl(),
                        getLoanActivity());
                postCreateLoanTask.setMethod("post");
                // The organizer id is sent under the agent_id key, and loan_alias is added only
                // when the name is non-empty.
                postCreateLoanTask.addParam("agent_id", loanOrganizerId);
                if (!AppUtils.isEmpty(loanAlias)) {
                    postCreateLoanTask.addParam("loan_alias", loanAlias);
                }
                postCreateLoanTask.setHeaders(
                        AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken())
                );
                postCreateLoanTask.execute();

                break;
            default:
        }
    }

    /**
     * Fetches the organizer profile. On success it stores the profile in the loan activity,
     * records loanOrganizerId and the app-wide time zone, then starts the header request.
     */
    private class GetLoanOrganizerProfileTask extends AsyncRequestTask {

        public GetLoanOrganizerProfileTask() {
            super();
        }

        @Override
        protected void onRequestStart() {

            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            // hide loader //
            loadingView.hideLoading();

            // The server's error message is read before parsing, so the catch block can show it
            // and offer a retry.
            String details = null;
            try {
                details = AppUtils.getErrorMessage(getActivity(), response);
                // When isValidResponse returns false nothing more happens here, and the loader has
                // already been hidden.
                if (AppUtils.isValidResponse(response, getActivity(), MyLoansFragment.this)) {

                    LoanOrganizerProfileDetailModel loanOrganizerProfileDetailModel;
                    Gson gsonBuilder = new GsonBuilder().create();
                    loanOrganizerProfileDetailModel = gsonBuilder.fromJson(
                            response.body,
                            LoanOrganizerProfileDetailModel.class);

                    // Only a status code equal to 16506 continues. Any other code becomes an
                    // exception and follows the same error path as a parse failure.
                    if (loanOrganizerProfileDetailModel.getStatusCode() == 16506l) {

                        getLoanActivity().setLoanProfile(loanOrganizerProfileDetailModel);
                        // Must be set before the header request below, because that request sends
                        // it.
                        loanOrganizerId = loanOrganizerProfileDetailModel.getResult().getId();
                        com.obnomex.slide.agentapp.config.AppConfig.timeZone = loanOrganizerProfileDetailModel.getResult().getTimezone();

                        executeRequest(taskCode_getMyLoanHeaders);
                    } else {

                        throw (new Exception(getString(R.string.show_error)));
                    }
                }
            } catch (Exception e) {

                // If the fragment is detached, nothing is logged or shown.
                if (getActivity() == null) {
                    return;
                }

                AppUtils.logError(
                        getActivity(),
                        "GetLoanOrganizerProfileTask",
                        "Exception - " + AppUtils.getErrorMessage(e));

                // The loading view is reset to a clean state before the error is shown. A retry
                // that re-runs the profile request is offered only when the server supplied a
                // message. For example, a reply with message text and an unexpected status ends
                // with that text and a retry button; a reply without text ends with no retry at
                // all.
                if (loadingView != null) {
                    loadingView.showError();
                    loadingView.reset();
                    loadingView.hideLoading();
                    loadingView.reset();
                    // show error
                    if (!AppUtils.isEmpty(details)) {

                        loadingView.setRetryEnabled(true);
                        loadingView.showError("", details);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                executeRequest(taskCode_getOrganizerProfile);
                            }
                        });
                    }
                }
            }
        }
    }

    // get myloan headers
    private class PostMyLoanHeaderTask extends AsyncRequestTask {

        public PostMyLoanHeaderTask() {
            super();
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        /**
         * On status 16502 it builds the tab strip and four pages, wires them to this fragment and
         * binds each page to its header result. Any other status follows the same error path as
         * the profile task, but the retry re-runs the header request instead.
         */
        @Override
        protected void onResponse(JsonResponse response) {

            // hide loader //
            loadingView.hideLoading();

            String details = null;
            try {
                details = AppUtils.getErrorMessage(getActivity(), response);

                if (AppUtils.isValidResponse(response, getActivity(), MyLoansFragment.this)) {

                    MyloanHeader myloanHeader;
                    Gson gsonBuilder = new GsonBuilder().create();
                    myloanHeader = gsonBuilder.fromJson(
                            response.body,
                            MyloanHeader.class);

                    if (myloanHeader.getStatusCode() == 16502) {

                        // Each successful response inflates another SmartTabLayout into
                        // tabContainer. The strip used for paging is then looked up by its id in
                        // rootView.
                        SmartTabLayout viewPagerTab = (SmartTabLayout) LayoutInflater.from(getActivity()).
                                inflate(R.layout.demo_distribute_evenly, tabContainer, false);

                        tabContainer.addView(viewPagerTab);
                        SmartTabLayout viewPagerTab2 = (SmartTabLayout) rootView.
                                findViewById(R.id.smarttab);
                        // tab text keeps its case: stl_defaultTabTextAllCaps="false" in demo_distribute_evenly
                        viewPagerTab2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Keeps currentTabIndex in step when the pager changes page.
                                currentTabIndex = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });


                        // Selecting a tab moves the pager and records the index. Because the
                        // navigation receiver selects tabs, its broadcasts also change the page.
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                                viewPager.setCurrentItem(tab.getPosition());
                                currentTabIndex = tab.getPosition();

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });

                        // Four pages of the same fragment class, in the order application, new,
                        // servicing, closed. The page indexes below and the receiver's tab indexes
                        // both depend on this order.
                        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
                        pages.add(FragmentPagerItem.
                                of(getString(R.string.application), MyLoansFragment2.class));
                        pages.add(FragmentPagerItem.
                                of(getString(R.string.new_), MyLoansFragment2.class));
                        pages.add(FragmentPagerItem.
                                of(getString(R.string.servicing), MyLoansFragment2.class));
                        pages.add(FragmentPagerItem.
                                of(getString(R.string.closed), MyLoansFragment2.class));

                        // Both branches create a fresh adapter from the new page list and attach
                        // it, so a reload replaces all four pages.
                        if (pagerAdapter == null) {
                            pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(
                                    getChildFragmentManager(),
                                    pages);
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setOffscreenPageLimit(5);
                            viewPagerTab2.setViewPager(viewPager);
                        } else {
                            pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(
                                    getChildFragmentManager(),
                                    pages);

                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setOffscreenPageLimit(5);
                            viewPagerTab2.setViewPager(viewPager);
                        }

                        ((MyLoansFragment2) pagerAdapter.getPage(0)).setNavigator(createLoanListener);
                        ((MyLoansFragment2) pagerAdapter.getPage(0)).setTabType(9988001);
                        ((MyLoansFragment2) pagerAdapter.getPage(1)).setNavigator(createLoanListener);
                        ((MyLoansFragment2) pagerAdapter.getPage(1)).setTabType(998802);
                        ((MyLoansFragment2) pagerAdapter.getPage(2)).setNavigator(createLoanListener);
                        ((MyLoansFragment2) pagerAdapter.getPage(2)).setTabType(9988003);
                        ((MyLoansFragment2) pagerAdapter.getPage(3)).setNavigator(createLoanListener);
                        ((MyLoansFragment2) pagerAdapter.getPage(3)).setTabType(9988004);

                        ((MyLoansFragment2) pagerAdapter.getPage(0)).setState(MyLoansFragment.this);
                        ((MyLoansFragment2) pagerAdapter.getPage(1)).setState(MyLoansFragment.this);
                        ((MyLoansFragment2) pagerAdapter.getPage(2)).setState(MyLoansFragment.this);
                        ((MyLoansFragment2) pagerAdapter.getPage(3)).setState(MyLoansFragment.this);

                        // Routes each header result to its page by code, ignoring case, and binds
                        // it: application to 0, new to 1, servicing to 2 and closed to 3. Other
                        // codes are skipped, and the order of results does not matter. For
                        // example, a result with code "Closed" binds page 3.
                        for (Result result : myloanHeader.getResult()) {
                            if (result.getCode().equalsIgnoreCase("application")) {

                                // set header result //
                                ((MyLoansFragment2) pagerAdapter.getPage(0)).setHeaderResult(result);
                                ((MyLoansFragment2) pagerAdapter.getPage(0)).bindTab();

                            } else if (result.getCode().equalsIgnoreCase("closed")) {

                                // set header result //
                                ((MyLoansFragment2) pagerAdapter.getPage(3)).setHeaderResult(result);
                                ((MyLoansFragment2) pagerAdapter.getPage(3)).bindTab();

                            } else if (result.getCode().equalsIgnoreCase("new")) {

                                // set header result //
                                ((MyLoansFragment2) pagerAdapter.getPage(1)).setHeaderResult(result);
                                ((MyLoansFragment2) pagerAdapter.getPage(1)).bindTab();

                            } else if (result.getCode().equalsIgnoreCase("servicing")) {

                                // set header result //
                                ((MyLoansFragment2) pagerAdapter.getPage(2)).setHeaderResult(result);
                                ((MyLoansFragment2) pagerAdapter.getPage(2)).bindTab();
                            }
                            // Runs once per result, so the pager ends with the total from the
                            // header response instead of the earlier limit of 5.
                            viewPager.setOffscreenPageLimit(myloanHeader.getTotal());
                        }

                        // restore selected tab //
                        viewPager.setCurrentItem(currentTabIndex);
                        // Reapplies the tab that was selected before the reload.
                        tabLayout.getTabAt(currentTabIndex).select();

                        // reset loan-created flag
                        if (loanCreatedPending) {
                            loanCreatedPending = false;

                        }

                        // hide loader //
                        loadingView.hideLoading();

                        // A pending navigation request is consumed once. After 1250 ms two actions
                        // are broadcast. The closed action is one that navigationReceiver
                        // registered, so tab 3 ends up selected.
                        if (pendingNavigation) {
                            pendingNavigation = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent intent = new Intent("GO_TO_MYLOANS_LOANS_TRIGGERED");
                                        getLoanActivity().sendBroadcast(intent);
                                        Intent intent2 = new Intent("GO_TO_MYLOANS_CLOSED_TRIGGERED");
                                        getLoanActivity().sendBroadcast(intent2);
                                    } catch (Exception e) {
                                        // Failures are logged only while the fragment is still
                                        // attached.
                                        if (getActivity() != null) {
                                            AppUtils.logException(getActivity(), e);
                                        }
                                    }
                                }
                            }, 1250);
                        }
                    } else {

                        // details may be null here, and in that case the catch block offers no
                        // retry.
                        throw (new Exception(details));
                    }
                }
            } catch (Exception e) {

                if (getActivity() == null) {
                    return;
                }

                AppUtils.logError(
                        getActivity(),
                        "PostMyLoanHeaderTask",
                        "Exception - " + AppUtils.getErrorMessage(e));

                if (loadingView != null) {
                    loadingView.showError();
                    loadingView.reset();
                    loadingView.hideLoading();
                    loadingView.reset();
                    // show error
                    if (!AppUtils.isEmpty(details)) {

                        loadingView.setRetryEnabled(true);
                        loadingView.showError("", details);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                executeRequest(taskCode_getMyLoanHeaders);
                            }
                        });
                    }
                }
            }
        }
    }


    //post create loan//
    private class PostCreateLoanTask extends AsyncRequestTask{

        /**
         * Holds the parsed create-loan response that is handed to the detail page.
         */
        private CreateLoanModel createLoanModel;

        public PostCreateLoanTask(){
            super();
        }

        @Override
        protected void onRequestStart() {
            // Disables the add button while the request runs. onResponse re-enables it on every
            // path.
            loadingView.showLoading();
            addButton.setClickable(false);
        }

        @Override
        protected void onResponse(JsonResponse response) {

            // hide loader //
            loadingView.hideLoading();
            addButton.setClickable(true);

            String details = null;
            try {
                details = AppUtils.getErrorMessage(getActivity(), response);
                // A missing response skips validation and goes straight to the error path.
                if(response==null) {
                    throw (new Exception(details));
                }
                if (AppUtils.isValidResponse(response, getActivity(), MyLoansFragment.this)) {

                    Gson gsonBuilder = new GsonBuilder().create();
                    createLoanModel = gsonBuilder.fromJson(
                            response.body,
                            CreateLoanModel.class);

                    // On status 16004 the created loan opens in a detail page pushed through
                    // createLoanListener, and loanCreatedPending is raised. Any other status goes
                    // to the error path.
                    if(createLoanModel.getStatusCode() == 16004) {

                        //set navigator first
                        MyLoanDetailFragment myLoanDetailFragment = new MyLoanDetailFragment();
                        // The model and navigator are set before the page is added, so the page
                        // has both when it is shown.
                        myLoanDetailFragment.setCreateLoanModel(createLoanModel);
                        myLoanDetailFragment.setNavigator(createLoanListener);
                        createLoanListener.addFragment(myLoanDetailFragment);
                        loanCreatedPending = true;

                    } else {

                        throw (new Exception(details));

                    }
                }
            } catch (Exception e) {

                // hide loader //
                loadingView.hideLoading();
                addButton.setClickable(true);

                if (getActivity() == null) {
                    return;
                }

                AppUtils.logError(
                        getActivity(),
                        "PostCreateLoanTask",
                        "Exception - " + AppUtils.getErrorMessage(e));

                // The error dialog appears only when the server supplied a message. Otherwise the
                // failure is only logged.
                if (!AppUtils.isEmpty(details)) {

                    // show
                    AppUtils.showErrorDialog(getActivity(), details);
                }
            }

        }
    }

    /**
     * Maps each of the four registered actions to tabs 0 to 3. The tab's selection listener then
     * moves the pager. String.matches treats the action as a regex, but these names contain only
     * letters and underscores, so it behaves as an exact match. Exceptions, such as a missing tab
     * before the headers load, are swallowed.
     */
    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if(intent.getAction().matches("GO_TO_MYLOANS_APPLICATION_TRIGGERED")) {
                    tabLayout.getTabAt(0).select();
                } else if(intent.getAction().matches("GO_TO_MYLOANS_NEWS_TRIGGERED")) {
                    tabLayout.getTabAt(1).select();
                } else if(intent.getAction().matches("GO_TO_MYLOANS_SERVICING_TRIGGERED")) {
                    tabLayout.getTabAt(2).select();
                } else if(intent.getAction().matches("GO_TO_MYLOANS_CLOSED_TRIGGERED")) {
                    tabLayout.getTabAt(3).select();
                }
            } catch (Exception e) {
            }
        }
    };

}
