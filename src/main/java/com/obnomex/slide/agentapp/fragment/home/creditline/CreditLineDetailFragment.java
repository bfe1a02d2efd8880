/*
 * Shows a carousel of credit-line cards above a pager of per-line info pages, with two tabs below:
 * a paged transaction history and a statement view picked by date. Choosing a card, or the delayed
 * setup in initViews, sets the shared creditLine and calls loadData with an action code. Each
 * action starts one AsyncRequestTask subclass. Its onResponse parses the JSON with Gson and, where
 * a list must be built, passes that work to an AppUtils.BackgroundTask on the single-thread
 * executor before updating views. The callbacks share creditLine, pageNumber, totalPages,
 * selectedTab, selectedStatementIndex, statementDates, statement and historyAdapter, and the
 * statement tab runs in a fixed chain: date list, then statement, then statement detail.
 * creditLineResult, creditLine, currencyResult and listener must all be set before onViewCreated
 * runs.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.CustomViewPager;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.creditline.detail.CardDetail;
import com.obnomex.slide.agentapp.model.creditline.history.CreditLineHistory;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLine;
import com.obnomex.slide.agentapp.model.creditline.statement.CreditLineStatement;
import com.obnomex.slide.agentapp.model.creditline.statement_date.StatementDate;
import com.obnomex.slide.agentapp.model.creditline.statement_detail.BilledTransaction;
import com.obnomex.slide.agentapp.model.creditline.statement_detail.CreditLineStatementDetail;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * The fragment owns every request and view of the credit-line screen. All responses and background
 * builds write into the fields below, so the order in which callbacks land decides what is shown.
 */
@SuppressWarnings("Duplicates")
public class CreditLineDetailFragment extends SuperRootFragment {
    /**
     * Action codes for loadData, one branch each. actionStatementDates and actionCardInfo call the
     * same statement-date URL with the same parameter but use different task classes: the first
     * drives the statement tab's views, the second only rebuilds statementDates.
     */
    private final int actionCardDetail = 101, actionHistory = 102, actionStatement = 103, actionStatementDetail = 104, actionStatementDates = 105, actionCardInfo = 106;
    /**
     * selectedTab mirrors the TabLayout position (0 is history, any other value is the statement
     * tab). Only tab 0 pages further on scroll.
     */
    private int layoutId = R.layout.maincreditlinefragment_layout, selectedTab = 0;
    /**
     * pageNumber is the 1-based page sent as "page" for history and statement requests; tab and
     * card changes reset it to 1. totalPages is overwritten by the total field of the latest
     * history or statement response, and the scroll listener divides it by the page size of 10.
     */
    private long pageNumber = 1, totalPages = 1;
    private Toolbar toolbar;
    /**
     * Passed to every info page as its navigator in the delayed setup inside initViews.
     */
    private HomeTabFragment listener;

    /**
     * Index into statementDates and statement results. It is kept across statement reloads of the
     * same credit line.
     */
    private int selectedStatementIndex = 0;
    /**
     * Lets the first carousel center callback keep the credit line set from outside instead of
     * replacing it with the carousel's item; that callback then clears the flag.
     */
    private boolean firstLoad = true;

    /**
     * Shares the creditLineResult object with this fragment, so CardDetailTask can store card
     * details through it and rebind.
     */
    private CardPagerAdapter cardAdapter;
    private RecyclerView cardRecycler;

    /**
     * Exposes the pager that holds one CreditLineInfoFragment per credit line.
     */
    public NonSwipeableViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns progressContainer, the layout around the top line progress bar that CardDetailTask
     * shows and hides.
     */
    public LinearLayout getViewPagerContainer() {
        return progressContainer;
    }

    /**
     * Sets the credit line shown first. The 500 ms step in initViews finds it in creditLineResult
     * by getCreditLineID and swaps in the list's own instance.
     */
    public void setCreditLine(CreditLine creditLine) {
        this.creditLine = creditLine;
    }

    private View rootView, dummyContent;
    private ImageView[] indicators;
    /**
     * Static, so every instance shares it. The carousel listener only compares it with the new
     * center position; while it holds -1, no real position matches and every center change
     * reloads.
     */
    public static int lastCarouselPosition = -1;

    /**
     * Filled with statementDates by StatementDateListTask. showStatement writes the chosen date
     * into it.
     */
    private ClearableAutoCompleteTextViewAsDropDown dateDropdown;
    private ViewGroup tabContainer;
    private SmartTabLayout smartTabs;
    private TabLayout tabs;

    /**
     * Shows either the history rows or the billed transactions of one statement, whichever adapter
     * was set last.
     */
    private ExpandedListView transactionList;
    private ScrollView scrollView;

    /**
     * Takes focus away from the date dropdown so the dropdown never keeps focus and the keyboard
     * stays hidden.
     */
    private LinearLayout dummyFocusView;
    private RelativeLayout topContainer, belowCardLayout;
    /**
     * noTrxLayout and trxLayout swap on a failed first history page. contentLayout holds the
     * statement figures, and contentLayout2 the statement tab content.
     */
    private LinearLayout contentLayout, contentLayout2, indicatorContainer, noTrxLayout, trxLayout;
    private LoadingCompound loadingView;
    private TextView noStatementText, currencyInfo, currencyInfo2;
    private TextView currentOutstandingText, statementBalanceText, previousOutstandingText, minPaymentText, dueDateText;
    private SmoothProgressBar progressBar;
    private LinearLayout progressContainer,progressContainer2;
    private CustomViewPager viewPager;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    /**
     * One adapter field serves both lists: history builds and statement detail builds each replace
     * it. The history append step compares against it to detect a replaced list.
     */
    private TransactionListAdapter historyAdapter;

    private CreditLine creditLine;
    /**
     * All credit lines of the screen. The number of indicator dots, pager pages and carousel items
     * all follow its size.
     */
    private com.obnomex.slide.agentapp.model.creditline.list.Result creditLineResult;
    /**
     * Last parsed responses. The background builders read them from the worker thread, so a newer
     * response of the same kind replaces what a queued build will read.
     */
    private CreditLineHistory creditLineHistory;
    private CreditLineStatement statement;
    private CreditLineStatementDetail statementDetail;
    private StatementDate statementDate;
    /**
     * Used for currency formatting and for the "*all currencies in" labels. Both label setters
     * call getCurrencyCode on it, so it must be set before a history or statement-date request
     * starts.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;

    /**
     * Statement dates formatted as "dd MMM yy". Both date tasks replace it with a fresh list.
     * showStatement reads the same index from this list and from statement results, so the two are
     * used as parallel lists.
     */
    private ArrayList<String> statementDates;
    /**
     * Set by showStatement just before the detail request and sent as credit_line_statement_id.
     */
    private String selectedStatementId;

    //  tasks
    private CardDetailTask cardDetailTask;
    /**
     * Each task is kept so that loadData can cancel the previous task of the same kind and
     * onDestroy can cancel all of them.
     */
    private HistoryTask historyTask;
    private StatementTask statementTask;
    private StatementDetailTask statementDetailTask;
    private StatementDateListTask statementDateListTask;
    private StatementDateTask statementDateTask;
    /**
     * Background builders kept for cancellation in onDestroy. statementDateLoader is shared by
     * both date tasks, so the later task replaces the earlier reference.
     */
    private AppUtils.BackgroundTask detailLoader, statementDateLoader, historyLoader, historyAppendLoader;

    //  thread executor
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Only inflates layoutId. Views are looked up later in initViews, which onViewCreated calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    /**
     * Selecting a tab that is already selected goes to onTabReselected, which does nothing, so the
     * explicit load makes sure history refreshes. When tab 0 was not selected, the tab listener
     * also loads history, and the second loadData call cancels the first task.
     */
    public void selectFirstTab() {
        tabs.getTabAt(0).select();
        loadData(actionHistory);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The home tab shows this same instance again after onDestroy, so its executor restarts.
        if (executor.isShutdown()) executor = Executors.newSingleThreadExecutor();
        // initViews must run first because every task's callbacks touch the views it binds. The
        // two loads fetch the card detail and the statement dates for the initial creditLine.
        initViews();
        loadData(actionCardDetail);
        loadData(actionCardInfo);
    }

    /**
     * Index of the indicator dot that is currently enabled. setIndicatorSelected keeps it in step
     * with the dots.
     */
    private int currentIndex;

    public void setCreditLineResult(com.obnomex.slide.agentapp.model.creditline.list.Result creditLineResult) {
        this.creditLineResult = creditLineResult;
    }

    /**
     * Forwarded to each CreditLineInfoFragment as its navigator.
     */
    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Also forwarded to each info page in the delayed setup.
     */
    public void setCurrencyInfo(com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult) {
        this.currencyResult = currencyResult;
    }

    /**
     * Binds views and builds the indicator dots, the info pages and the card carousel, then
     * installs the scroll, touch and tab listeners. Two delayed steps follow: after 500 ms each
     * info page is wired and the initial credit line selected, and after 1500 ms the scroll view
     * returns to the top and the loading overlay hides.
     */
    @SuppressLint("SetTextI18n")
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        tabContainer = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setEnableSwipe(true);
        progressBar = rootView.findViewById(R.id.apbTrxListing);
        topContainer = rootView.findViewById(R.id.rlTopContainer);
        loadingView = rootView.findViewById(R.id.ld);
        dummyContent = rootView.findViewById(R.id.viewDummyContent);
        // The overlay stays until the 1500 ms step below hides it.
        loadingView.showLoading();
        transactionList = rootView.findViewById(R.id.elv);
        scrollView = rootView.findViewById(R.id.sv);
        contentLayout = rootView.findViewById(R.id.llContent);
        contentLayout2 = rootView.findViewById(R.id.llContent2);
        currencyInfo = rootView.findViewById(R.id.tvCurrencyInfo);
        currencyInfo2 = rootView.findViewById(R.id.tvCurrencyInfo2);
        noStatementText = rootView.findViewById(R.id.tvNoStatement);
        SmartTabLayout tabLayout = (SmartTabLayout) LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tabContainer, false);
        tabContainer.addView(tabLayout);
        smartTabs = rootView.findViewById(R.id.smarttab);
        // Hidden, yet still bound to the pager below so that its page-change listener moves the
        // indicator dots.
        smartTabs.setVisibility(View.GONE);
        indicatorContainer = rootView.findViewById(R.id.LLIndicator);
        noTrxLayout = rootView.findViewById(R.id.llNoTrx);
        trxLayout = rootView.findViewById(R.id.llTrx);
        tabs = rootView.findViewById(R.id.tabs);
        progressContainer = rootView.findViewById(R.id.llLineProgressBar);
        belowCardLayout = rootView.findViewById(R.id.RLBelowCard);
        dateDropdown = rootView.findViewById(R.id.actDate);
        dummyFocusView = rootView.findViewById(R.id.LLDummyFocusView);
        progressContainer2 = rootView.findViewById(R.id.llLineProgressBar2);
        statementBalanceText = rootView.findViewById(R.id.tvAmtStatementBalance);
        currentOutstandingText = rootView.findViewById(R.id.tvAmtCurrentOutstanding);
        previousOutstandingText = rootView.findViewById(R.id.tvAmtPreviousOutstanding);
        minPaymentText = rootView.findViewById(R.id.tvAmtMinimuntPayment);
        dueDateText = rootView.findViewById(R.id.tvDueDate);
        AppUtils.setupRootLayout(getActivity(), rootView, dummyFocusView);
        // Pages the history list by watching the outer scroll view, because the transaction list
        // is laid out inside it.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // load the next history page when scrolled near the bottom
                if (scrollView != null) {
                    // Distance between the last child's bottom and the visible bottom edge. For
                    // example, a child bottom of 2400, a height of 1800 and scrollY 595 give diff
                    // 5, which counts as reaching the end.
                    int diff = (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                    if (diff <= 10) {
                        if (selectedTab == 0) {
                            try {
                                // A visible progress bar means a request or build is still
                                // running, so no further page is requested until it hides.
                                if (progressBar.getVisibility() == View.VISIBLE) return;
                                // totalPages / 10 uses long division. With a total of 35 it gives
                                // 3, so scrolling requests pages 2, 3 and 4 as pageNumber goes
                                // from 1 to 4, and at 4 the check 4 <= 3 stops further loads.
                                if (pageNumber <= totalPages / 10) {
                                    pageNumber++;
                                    // Gives the adapter the new page number before the request
                                    // goes out.
                                    historyAdapter.setCursor(pageNumber);
                                    loadData(actionHistory);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }
                    }
                }
            }
        });
        // Resets the dot state so a repeated initViews, after the view is created again, starts
        // from an empty row.
        currentIndex = 0;
        indicatorContainer.removeAllViews();
        smartTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                setIndicatorSelected(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // One dot per credit line, all disabled at first; the enabled one marks the selected page.
        // LayoutParams take pixels, so each dot is 18 by 18 px with a 10 px gap on the right.
        indicators = new ImageView[creditLineResult.getCreditLines().size()];
        for (int x = 0; x < creditLineResult.getCreditLines().size(); x++) {
            ImageView tempImage = new ImageView(getActivity());

            tempImage.setImageResource(R.drawable.dot_primary_theme);
            tempImage.setEnabled(false);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(18, 18);
            imageParams.setMargins(0, 0, 10, 0);
            indicatorContainer.addView(tempImage, imageParams);
            indicators[x] = tempImage;
        }

        // One untitled CreditLineInfoFragment page per credit line. Each page is configured later
        // through pagerAdapter.getPage.
        FragmentPagerItems pages = new FragmentPagerItems(getActivity());

        for (int x = 0; x < creditLineResult.getCreditLines().size(); x++) {
            pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("", CreditLineInfoFragment.class));
        }
        pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(this.getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page alive, so the loops that
        // call getPage(j) for each index can reach all of them.
        viewPager.setOffscreenPageLimit(creditLineResult.getCreditLines().size());
        smartTabs.setViewPager(viewPager);
        smartTabs.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int i, int i1) {

            }
        });

        viewPager.setOnSwipeOutListener(new CustomViewPager.SwipeOutListener() {
            @Override
            public void onInterceptTouch(MotionEvent event) {
                //do nothing
            }

            @Override
            public void onSwipeOutBackward() {
                //do nothing
            }

            @Override
            public void onSwipeOutForward() {
                //do nothing
            }
        });

        // Hides the overlay shown at the start of initViews and returns the scroll view to the
        // top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null)
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                loadingView.hideLoading();
            }
        }, 1500);

        // The card adapter gets the same creditLineResult object, so a card detail stored through
        // cardAdapter.getCreditLineResult() also changes the credit line objects this fragment
        // holds.
        cardAdapter = new CardPagerAdapter(getActivity());
        cardAdapter.setCreditLineResult(creditLineResult);
        cardRecycler = rootView.findViewById(R.id.rvCard);

        setupCarousel(cardRecycler, new CarouselLayoutManager(RecyclerView.HORIZONTAL, false), cardAdapter);

        // Forwards every touch on the info pager to the card carousel. Returning false leaves the
        // event to the pager as well, so one swipe moves both.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cardRecycler.dispatchTouchEvent(event);
                return false;
            }
        });

        cardRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A tab change resets paging, shows the placeholder and hides both currency labels and the
        // statement content until the next response. Tab 0 reloads history; the other tab starts
        // the date-list, statement and detail chain.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                pageNumber = 1;
                dummyContent.setVisibility(View.VISIBLE);
                currencyInfo.setVisibility(View.GONE);
                currencyInfo2.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.GONE);
                if (selectedTab == 0) {
                    loadData(actionHistory);
                } else {
                    loadData(actionStatementDates);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // After 500 ms, wires every info page with its credit line, navigator, currency and this
        // fragment, then finds the initially set credit line. A page that is not yet available
        // throws inside the inner try, which logs it and moves on to the next index.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < creditLineResult.getCreditLines().size(); i++) {
                        try {
                            ((CreditLineInfoFragment) pagerAdapter.getPage(i)).setCreditLine(creditLineResult.getCreditLines().get(i));
                            ((CreditLineInfoFragment) pagerAdapter.getPage(i)).setNavigator(listener);
                            ((CreditLineInfoFragment) pagerAdapter.getPage(i)).setCurrencyInfo(currencyResult);
                            ((CreditLineInfoFragment) pagerAdapter.getPage(i)).setViews(CreditLineDetailFragment.this);
                            ((CreditLineInfoFragment) pagerAdapter.getPage(i)).updateView();
                            // Matches by getCreditLineID. The matching index scrolls the carousel
                            // and pager there and swaps creditLine for the list's own instance.
                            if (creditLine.getCreditLineID().equalsIgnoreCase(creditLineResult.getCreditLines().get(i).getCreditLineID())) {
                                cardRecycler.smoothScrollToPosition(i);
                                viewPager.setCurrentItem(i);
                                creditLine = creditLineResult.getCreditLines().get(i);
                                // For index 0, setIndicatorSelected would return early because
                                // currentIndex already starts at 0 while every dot is disabled, so
                                // dot 0 is enabled directly.
                                if (i == 0) {
                                    indicators[currentIndex].setEnabled(false);
                                    indicators[0].setEnabled(true);
                                    currentIndex = 0;
                                } else {
                                    setIndicatorSelected(i);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                    ((CreditLineInfoFragment) pagerAdapter.getPage(0)).updateView();
                    // Starts the history load for the credit line chosen above.
                    selectFirstTab();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
        }, 500);

    }


    /**
     * Moves the enabled dot. Out-of-range or unchanged indexes do nothing. For example, with
     * currentIndex 1 and i 3, dot 3 turns on, dot 1 turns off and currentIndex becomes 3.
     */
    private void setIndicatorSelected(int i) {
        try {
            if (i < 0 || i > indicators.length - 1) return;
            if (currentIndex == i) return;
            indicators[i].setEnabled(true);
            indicators[currentIndex].setEnabled(false);
            currentIndex = i;
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    /**
     * The zoom listener scales items by distance from the center, and CenterScrollListener settles
     * the scroll on one centered card. A change of the centered card then switches the whole
     * screen to that credit line.
     */
    private void setupCarousel(RecyclerView recyclerView, CarouselLayoutManager layoutManager, CardPagerAdapter adapter) {
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new CenterScrollListener());

        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(int currentPosition) {
                if (lastCarouselPosition != currentPosition) {
                    try {
                        // Shows the placeholder until the new credit line's responses arrive.
                        dummyContent.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                    try {
                        pageNumber = 1;
                        // A statement index from the previous credit line does not apply to the
                        // new one, so it restarts at the first date.
                        selectedStatementIndex = 0;
                        if ((!firstLoad))
                            creditLine = creditLineResult.getCreditLines().get(currentPosition);
                        else firstLoad = false;
                        // Reloads the card detail and statement dates for the new line, redraws
                        // its card, moves the info pager to it and resets the history tab.
                        loadData(actionCardDetail);
                        loadData(actionCardInfo);
                        adapter.notifyItemChanged(currentPosition);
                        viewPager.setCurrentItem(currentPosition);
                        selectFirstTab();
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }
                }
            }
        });
    }

    //  mehtod to load data
    public void loadData(int action) {
        // Each branch cancels the previous task of its kind, builds a new one with the
        // access-token headers and executes it. History and statement ask for 10 items per page
        // and send pageNumber cast to int. The statement request is a POST built with
        // addPostParam; the others are GET requests built with addParam.
        if (action == actionCardDetail) {
            if (cardDetailTask != null) cardDetailTask.cancelRequest();
            cardDetailTask = new CardDetailTask();
            cardDetailTask.setContext(getActivity());
            cardDetailTask.setUrl(getApiManager().getCardDetailUrl(), getBaseActivity());
            cardDetailTask.setMethod("get");
            cardDetailTask.addParam("credit_line_id", creditLine.getId());
            cardDetailTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            cardDetailTask.execute();
        } else if (action == actionHistory) {
            if (historyTask != null) historyTask.cancelRequest();
            historyTask = new HistoryTask();
            historyTask.setContext(getActivity());
            historyTask.setUrl(getApiManager().getCreditLineHistoryUrl(), getBaseActivity());
            historyTask.setMethod("get");
            historyTask.addParam("credit_line_id", creditLine.getId());
            historyTask.addParam("limit", 10);
            historyTask.addParam("page", (int) pageNumber);
            historyTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            historyTask.execute();
        } else if (action == actionStatement) {
            if (statementTask != null) statementTask.cancelRequest();
            statementTask = new StatementTask();
            statementTask.setContext(getActivity());
            statementTask.setUrl(getApiManager().getCreditLineStatementUrl(), getBaseActivity());
            statementTask.setMethod("post");
            statementTask.addPostParam("credit_line_id", creditLine.getId());
            statementTask.addPostParam("limit", 10);
            statementTask.addPostParam("page", (int) pageNumber);
            statementTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            statementTask.execute();
        } else if (action == actionStatementDetail) {
            if (statementDetailTask != null) statementDetailTask.cancelRequest();
            statementDetailTask = new StatementDetailTask();
            statementDetailTask.setContext(getActivity());


            statementDetailTask.setUrl(getApiManager().getStatementDetailUrl(), getBaseActivity());


            statementDetailTask.setMethod("get");
            // showStatement sets selectedStatementId before it calls this branch.
            statementDetailTask.addParam("credit_line_statement_id", selectedStatementId);

            statementDetailTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            statementDetailTask.execute();
        } else if (action == actionStatementDates) {
            if (statementDateListTask != null) statementDateListTask.cancelRequest();
            statementDateListTask = new StatementDateListTask();
            statementDateListTask.setContext(getActivity());
            statementDateListTask.setUrl(getApiManager().getStatementDateUrl(), getBaseActivity());
            statementDateListTask.setMethod("get");
            statementDateListTask.addParam("credit_line_id", creditLine.getId());
            statementDateListTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            statementDateListTask.execute();
        } else if (action == actionCardInfo) {
            if (statementDateTask != null) statementDateTask.cancelRequest();
            statementDateTask = new StatementDateTask();
            statementDateTask.setContext(getActivity());
            // Same URL and parameter as actionStatementDates. StatementDateTask only rebuilds
            // statementDates and changes no view.
            statementDateTask.setUrl(getApiManager().getStatementDateUrl(), getBaseActivity());
            statementDateTask.setMethod("get");
            statementDateTask.addParam("credit_line_id", creditLine.getId());
            statementDateTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            statementDateTask.execute();
        }
    }

    /**
     * Cancels every request and background loader and shuts down the executor, so no pending
     * response or build keeps running for a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardDetailTask != null) cardDetailTask.cancelRequest();
        if (historyTask != null) historyTask.cancelRequest();
        if (statementDateTask != null) statementDateTask.cancelRequest();
        if (statementTask != null) statementTask.cancelRequest();
        if (statementDateListTask != null) statementDateListTask.cancelRequest();
        if (statementDetailTask != null) statementDetailTask.cancelRequest();

        if (detailLoader != null) detailLoader.cancel(true);
        if (statementDateLoader != null) statementDateLoader.cancel(true);
        if (historyLoader != null) historyLoader.cancel(true);
        if (historyAppendLoader != null) historyAppendLoader.cancel(true);
        executor.shutdown();
    }

    /**
     * index must be valid for both statement results and statementDates. Each of the five figures
     * is filled in its own try, so a missing or unparsable value shows "N/A" only in its own
     * field.
     */
    public void showStatement(int index) {
        selectedStatementId = statement.getResult().get(index).getId();
        loadData(actionStatementDetail);
        dateDropdown.setText(statementDates.get(index));

        try {
            statementBalanceText.setText(AppUtils.formatCurrency(currencyResult, statement.getResult().get(index).getTotalAmount()));
        } catch (Exception e) {
            statementBalanceText.setText("N/A");
        }
        try {
            // The current outstanding is total amount minus total outstanding; for example,
            // 1500.00 - 400.00 gives 1100.00, which is then formatted in the screen's currency.
            double current = Double.parseDouble(statement.getResult().get(index).getTotalAmount()) - Double.parseDouble(statement.getResult().get(index).getTotalOutstanding());
            currentOutstandingText.setText(AppUtils.formatCurrency(currencyResult, current));
        } catch (Exception e) {
            currentOutstandingText.setText("N/A");
        }
        try {
            previousOutstandingText.setText(AppUtils.formatCurrency(currencyResult, statement.getResult().get(index).getTotalOutstanding()));
        } catch (Exception e) {
            previousOutstandingText.setText("N/A");
        }
        try {
            minPaymentText.setText(AppUtils.formatCurrency(currencyResult, statement.getResult().get(index).getMinPayment()));
        } catch (Exception e) {
            minPaymentText.setText("N/A");
        }
        try {
            // Reformats the due date from "yyyy-MM-dd HH:mm:ss" to "dd MMM yy".
            dueDateText.setText(AppUtils.reformatDate(statement.getResult().get(index).getDueDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
        } catch (Exception e) {
            dueDateText.setText("N/A");
        }
    }

    /**
     * Called from a history section click with a date in the same "dd MMM yy" form as
     * statementDates. The first case-insensitive match sets selectedStatementIndex, and if nothing
     * matches the old index stays. Selecting tab 1 then runs the date-list chain, which ends in
     * showStatement with that index; if tab 1 is already selected, the reselect handler does
     * nothing and no reload happens.
     */
    public void selectStatementDate(String date) {
        try {
            int statementDateSelectedIndex;
            for (int x = 0; x < statementDates.size(); x++) {
                try {
                    if (date.equalsIgnoreCase(statementDates.get(x))) {
                        statementDateSelectedIndex = x;
                        selectedStatementIndex = statementDateSelectedIndex;
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
            tabs.getTabAt(1).select();
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }


    //  async tasks
    private class CardDetailTask extends AsyncRequestTask {
        boolean failed = false;

        @Override
        protected void onRequestStart() {
            // Shows the top line progress bar. Every path of onResponse hides it again.
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onResponse(JsonResponse param) {
            try {
                if (param == null) {
                    throw new Exception(getString(R.string.show_error));
                } else {
                    AppUtils.handleResponse(getActivity(), param);
                    Gson gson = new GsonBuilder().create();
                    CardDetail result = gson.fromJson(param.body, CardDetail.class);

                    // Only status 18002 is treated as success; any other code goes to the catch,
                    // which just hides the progress bar.
                    if (result.getStatusCode() == 18002) {
                        // Uses index j both in the carousel's list and as a pager page, relying on
                        // both following creditLineResult's order. Matching is by getId, and the
                        // detail is stored on the card item and on the matching page's own credit
                        // line.
                        for (int j = 0; j < creditLineResult.getCreditLines().size(); j++) {
                            if (creditLine.getId().equalsIgnoreCase(cardAdapter.getCreditLineResult().getCreditLines().get(j).getId())) {
                                cardAdapter.getCreditLineResult().getCreditLines().get(j).setCardDetail(result);
                                cardAdapter.notifyDataSetChanged();
                            }
                            if (((CreditLineInfoFragment) pagerAdapter.getPage(j)).getCreditLine().getId().equalsIgnoreCase(creditLine.getId())) {
                                ((CreditLineInfoFragment) pagerAdapter.getPage(j)).getCreditLine().setCardDetail(result);
                                ((CreditLineInfoFragment) pagerAdapter.getPage(j)).updateView();
                            }
                        }
                        progressContainer.setVisibility(View.GONE);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                progressContainer.setVisibility(View.GONE);
            }
        }
    }

    private class HistoryTask extends AsyncRequestTask {
        boolean failed = false;

        @Override
        protected void onRequestStart() {
            // Sets the currency label before the request. It stays hidden until onResponse shows
            // it.
            currencyInfo.setText(String.format("*all currencies in %s", currencyResult.getCurrencyCode().toUpperCase()));
            progressBar.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onResponse(JsonResponse param) {
            // Switches the screen to the history layout before parsing; the catch below reverts to
            // the empty layout only on the first page.
            dummyContent.setVisibility(View.GONE);
            currencyInfo.setVisibility(View.VISIBLE);
            contentLayout2.setVisibility(View.GONE);
            noTrxLayout.setVisibility(View.GONE);
            trxLayout.setVisibility(View.VISIBLE);
            try {
                if (param == null) {
                    throw new Exception(getString(R.string.show_error));
                } else {
                    AppUtils.handleResponse(getActivity(), param);
                    Gson gson = new GsonBuilder().create();
                    creditLineHistory = gson.fromJson(param.body, CreditLineHistory.class);
                    // totalPages is taken before the status check, so even a response that fails
                    // the check updates the paging limit.
                    totalPages = creditLineHistory.getTotal();
                    if (creditLineHistory.getStatusCode() == 18072) {
                        // Page 1 rebuilds the whole list with a new adapter. Later pages build
                        // only the new rows and append them to the current adapter.
                        if (pageNumber == 1) {
                            historyLoader = new AppUtils.BackgroundTask(getActivity());
                            historyLoader.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                                // Built on the worker thread and read in onPostExecute on the main
                                // thread.
                                ArrayList<HistoryItem> items = new ArrayList<>();
                                boolean succeeded = true;

                                @Override
                                public void onPreExecute() {
                                    try {
                                        // Clears the old list first, so the header check against
                                        // historyAdapter below finds nothing and page 1 builds its
                                        // headers from scratch.
                                        historyAdapter.getItems().clear();
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                }

                                @SuppressLint("SetTextI18n")
                                @Override
                                public void doInBackground() {
                                    try {
                                        // Inserts a "Statement as of" header row before the first
                                        // entry of each statement date. For example, entries A and
                                        // B of statement S1 followed by C of statement S2 become:
                                        // header S1, A, B, header S2, C.
                                        for (int j = 0; j < creditLineHistory.getResult().size(); j++) {
                                            try {
                                                boolean isExists = false;
                                                try {
                                                    for (int k = 0; k < items.size(); k++) {
                                                        try {
                                                            // Header match uses contains on the title with the
                                                            // statement number reformatted from "yyyy-MM-dd" to
                                                            // "dd MMM yy", so that value is parsed as a date.
                                                            if (items.get(k).getTitle().contains(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"))) {
                                                                isExists = true;
                                                                break;
                                                            }
                                                        } catch (Exception e) {
                                                            AppUtils.logException(getActivity(), e);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    AppUtils.logException(getActivity(), e);
                                                }

                                                boolean isExplicitInHistory = false;
                                                try {
                                                    for (int k = 0; k < historyAdapter.getItems().size(); k++) {
                                                        try {
                                                            if (historyAdapter.getItems().get(k).getTitle().contains(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"))) {
                                                                isExplicitInHistory = true;
                                                                break;
                                                            }
                                                        } catch (Exception e) {
                                                            AppUtils.logException(getActivity(), e);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    AppUtils.logException(getActivity(), e);
                                                }

                                                // A header is added only if neither the rows being
                                                // built nor the adapter's current rows already hold
                                                // one for that date. Header rows get type 0, while
                                                // normal rows keep the default 1.
                                                if (!isExplicitInHistory) {
                                                    if (!isExists) {
                                                        HistoryItem x = new HistoryItem();
                                                        x.setType(0);
                                                        x.setTitle("Statement as of " + AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"));
                                                        x.setDate(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"));
                                                        items.add(x);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                AppUtils.logException(getActivity(), e);
                                            }

                                            HistoryItem historyItem = new HistoryItem();
                                            historyItem.setDate(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                                            historyItem.setDescription(creditLineHistory.getResult().get(j).getDescription());

                                            // Positive amounts get a distinct color, and zero or
                                            // negative amounts get #000000. An amount that fails
                                            // to parse throws outside the inner try, which ends
                                            // the whole build with succeeded false, so nothing is
                                            // shown for that page.
                                            if (Double.parseDouble(creditLineHistory.getResult().get(j).getAmount()) > 0) {
                                                historyItem.setColor(Color.parseColor("#46Ad4D"));
                                            } else {
                                                historyItem.setColor(Color.parseColor("#000000"));
                                            }

                                            historyItem.setAmount(AppUtils.formatCurrency(currencyResult, creditLineHistory.getResult().get(j).getAmount()));
                                            items.add(historyItem);
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logException(HistoryTask.this.getTaskContext(), e);
                                        succeeded = false;
                                    }
                                }

                                @Override
                                public void onPostExecute() {
                                    if (succeeded) {
                                        // A section click passes the row position as cursor; a
                                        // header row's date is its statement date, which
                                        // selectStatementDate looks up.
                                        historyAdapter = new TransactionListAdapter(getActivity(), items);
                                        historyAdapter.setListener(new TransactionListAdapter.SectionListener() {
                                            @Override
                                            public void onLoadMore(long cursor) {

                                            }

                                            @Override
                                            public void onSectionClick(long cursor) {
                                                selectStatementDate(historyAdapter.getItems().get((int) cursor).getDate());
                                            }
                                        });
                                        transactionList.setAdapter(historyAdapter);
                                    }
                                    // Hidden on both outcomes; the scroll listener waits for this
                                    // before requesting another page.
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                            // The single-thread executor queues builds one after another, so a
                            // history build never runs in parallel with another build.
                            historyLoader.executeOnExecutor(executor);
                        } else {
                            historyAppendLoader = new AppUtils.BackgroundTask(getActivity());
                            historyAppendLoader.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                                ArrayList<HistoryItem> items = new ArrayList<>();
                                // Captures the adapter that was current when the append started.
                                // The delayed step compares against it so rows never land in a
                                // list that has since been replaced.
                                TransactionListAdapter targetAdapter = historyAdapter;
                                boolean succeeded = true;

                                @Override
                                public void onPreExecute() {
                                }

                                @Override
                                public void doInBackground() {
                                    try {
                                        for (int j = 0; j < creditLineHistory.getResult().size(); j++) {
                                            try {
                                                boolean isExists = false;
                                                try {
                                                    for (int k = 0; k < items.size(); k++) {
                                                        try {
                                                            if (items.get(k).getTitle().contains(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"))) {
                                                                isExists = true;
                                                                break;
                                                            }
                                                        } catch (Exception e) {
                                                            AppUtils.logException(getActivity(), e);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    AppUtils.logException(getActivity(), e);
                                                }

                                                boolean isExplicitInHistory = false;
                                                try {
                                                    // Checks the headers already shown from earlier
                                                    // pages, so a statement date that spans two pages
                                                    // keeps a single header.
                                                    for (int k = 0; k < historyAdapter.getItems().size(); k++) {
                                                        try {
                                                            if (historyAdapter.getItems().get(k).getTitle().contains(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"))) {
                                                                isExplicitInHistory = true;
                                                                break;
                                                            }
                                                        } catch (Exception e) {
                                                            AppUtils.logException(getActivity(), e);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    AppUtils.logException(getActivity(), e);
                                                }

                                                if (!isExplicitInHistory) {
                                                    if (!isExists) {
                                                        HistoryItem x = new HistoryItem();
                                                        x.setType(0);
                                                        x.setTitle("Statement as of " + AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"));
                                                        x.setDate(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getStatement().getStatementNo(), "yyyy-MM-dd", "dd MMM yy"));
                                                        items.add(x);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                AppUtils.logException(getActivity(), e);
                                            }

                                            HistoryItem historyItem = new HistoryItem();
                                            historyItem.setDate(AppUtils.reformatDate(creditLineHistory.getResult().get(j).getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                                            historyItem.setDescription(creditLineHistory.getResult().get(j).getDescription());

                                            if (Double.parseDouble(creditLineHistory.getResult().get(j).getAmount()) > 0) {
                                                historyItem.setColor(Color.parseColor("#46Ad4D"));
                                            } else {
                                                historyItem.setColor(Color.parseColor("#000000"));
                                            }

                                            historyItem.setAmount(AppUtils.formatCurrency(currencyResult, creditLineHistory.getResult().get(j).getAmount()));
                                            items.add(historyItem);
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logException(HistoryTask.this.getTaskContext(), e);
                                        succeeded = false;
                                    }
                                }

                                @Override
                                public void onPostExecute() {
                                    if (succeeded) {
                                        // Rows are appended to the adapter's own item list and the
                                        // adapter is notified, which keeps the existing section
                                        // listener.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The append runs 2000 ms after the build finishes.
                                                // It is dropped if the loader was cancelled in the
                                                // meantime, for example by onDestroy, or if the list
                                                // it continues has since been replaced.
                                                if (historyAppendLoader.isCancelled() || historyAdapter != targetAdapter)
                                                    return;
                                                historyAdapter.getItems().addAll(items);
                                                historyAdapter.notifyDataSetChanged();
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        }, 2000);
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                            historyAppendLoader.executeOnExecutor(executor);
                        }
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception ex) {
                // On any failure the progress bar hides. On page 1 the empty-transactions layout
                // replaces the list, while later pages keep the rows already shown. The info page
                // whose credit line matches by getId also hides its progress; the loop stops at
                // the first match.
                try {
                    progressBar.setVisibility(View.GONE);
                    if (pageNumber == 1) {
                        noTrxLayout.setVisibility(View.VISIBLE);
                        trxLayout.setVisibility(View.GONE);
                    }
                    for (int j = 0; j < creditLineResult.getCreditLines().size(); j++) {
                        if (((CreditLineInfoFragment) pagerAdapter.getPage(j)).getCreditLine().getId().equalsIgnoreCase(creditLine.getId())) {
                            ((CreditLineInfoFragment) pagerAdapter.getPage(j)).hideProgress();
                            break;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
        }
    }

    /**
     * Row model for TransactionListAdapter, used both for history and for billed transactions.
     * type 0 marks a section or title row and 1 is the default for ordinary rows. header is set
     * only on the billed-transactions title, and color 0 stays unless a row sets it.
     */
    public static class HistoryItem {
        private String date, description, amount, title;
        private int type = 1, color = 0;
        private boolean header = false;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDescription2() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAmount2() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }
    }

    private class StatementDateListTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Sets the statement-tab currency label; StatementTask shows or hides it around its
            // own request.
            currencyInfo2.setText("*all currencies in " + currencyResult.getCurrencyCode().toUpperCase());
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onResponse(JsonResponse param) {
            // Shows the statement tab content before parsing, so it is visible on failure as well,
            // with the dropdown set to "-".
            currencyInfo.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.VISIBLE);
            try {
                if (param == null) {
                    throw new Exception(getString(R.string.show_error));
                } else {
                    AppUtils.handleResponse(getActivity(), param);
                    Gson gson = new GsonBuilder().create();
                    statementDate = gson.fromJson(param.body, StatementDate.class);

                    // Only status 18054 is treated as success.
                    if (statementDate.getStatusCode() == 18054) {
                        statementDateLoader = new AppUtils.BackgroundTask(getActivity());
                        statementDateLoader.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                            ArrayList<SimpleData> items = new ArrayList<>();
                            boolean succeeded = true;

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void doInBackground() {
                                try {
                                    // Replaces statementDates with a new list, each value
                                    // reformatted from "yyyy-MM-dd" to "dd MMM yy". The dropdown
                                    // rows copy those strings in the same order, so dropdown
                                    // position and list index match.
                                    statementDates = new ArrayList<>();
                                    for (int j = 0; j < statementDate.getResult().size(); j++) {
                                        statementDates.add(AppUtils.reformatDate(statementDate.getResult().get(j).getValue(), "yyyy-MM-dd", "dd MMM yy"));
                                    }

                                    for (int j = 0; j < statementDates.size(); j++) {
                                        SimpleData x = new SimpleData();
                                        x.setName(statementDates.get(j));
                                        items.add(x);
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(StatementDateListTask.this.getTaskContext(), e);
                                    succeeded = false;
                                }
                            }

                            @Override
                            public void onPostExecute() {
                                if (succeeded) {
                                    dateDropdown.setEnabled(true);
                                    dateDropdown.setEnoughToFilter(false);
                                    dateDropdown.setAdapter(new SimpleDataAdapter(getActivity(), items));
                                    // Consumes every touch by returning true, so the field is
                                    // never edited. On ACTION_UP it moves focus to the dummy view,
                                    // hides the keyboard and opens the list.
                                    dateDropdown.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                                dummyFocusView.requestFocus();
                                                AppUtils.hideKeyboard(getActivity());
                                                dateDropdown.showDropDown();
                                                dateDropdown.handleTouch(v, event);
                                            }
                                            return true;
                                        }
                                    });

                                    dateDropdown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            if (hasFocus) {
                                                dummyFocusView.requestFocus();
                                                AppUtils.hideKeyboard(getActivity());
                                            }
                                        }
                                    });
                                    // Ignored until a statement response exists. The chosen
                                    // position serves as the index into both statement results and
                                    // statementDates.
                                    dateDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (statement != null) {
                                                selectedStatementIndex = position;
                                                showStatement(selectedStatementIndex);
                                            }
                                        }
                                    });

                                    // The statement request starts only after the dates are ready,
                                    // so showStatement can read statementDates at the same index.
                                    loadData(actionStatement);
                                } else {
                                    progressContainer.setVisibility(View.GONE);
                                    // On failure the dropdown shows "-" and is disabled, so no
                                    // date can be picked.
                                    dateDropdown.setText("-");
                                    dateDropdown.setEnabled(false);
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        statementDateLoader.executeOnExecutor(executor);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                progressContainer.setVisibility(View.GONE);
                dateDropdown.setText("-");
                dateDropdown.setEnabled(false);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private class StatementDateTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse param) {
            // Unlike the other tasks, this one skips AppUtils.isValidResponse and changes no view.
            // Errors and any status other than 18054 are only logged.
            try {
                if (param == null) {
                    throw new Exception(getString(R.string.show_error));
                } else {
                    Gson gson = new GsonBuilder().create();
                    statementDate = gson.fromJson(param.body, StatementDate.class);

                    if (statementDate.getStatusCode() == 18054) {

                        // Shares statementDateLoader with StatementDateListTask, so this reference
                        // replaces the other's while both may be queued on the executor.
                        statementDateLoader = new AppUtils.BackgroundTask(getActivity());
                        statementDateLoader.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                            ArrayList<SimpleData> items = new ArrayList<>();
                            boolean succeeded = true;

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void doInBackground() {
                                try {
                                    // Rebuilds statementDates for the current creditLine without
                                    // touching any view. onPostExecute is empty, so the dates only
                                    // matter to a later showStatement.
                                    statementDates = new ArrayList<>();
                                    for (int j = 0; j < statementDate.getResult().size(); j++) {
                                        statementDates.add(AppUtils.reformatDate(statementDate.getResult().get(j).getValue(), "yyyy-MM-dd", "dd MMM yy"));
                                    }

                                    for (int j = 0; j < statementDates.size(); j++) {
                                        SimpleData x = new SimpleData();
                                        x.setName(statementDates.get(j));
                                        items.add(x);
                                    }
                                } catch (Exception e) {
                                    // Unlike the other builders, a failure here only logs; there
                                    // is no succeeded flag.
                                    AppUtils.logException(StatementDateTask.this.getTaskContext(), e);
                                }
                            }

                            @Override
                            public void onPostExecute() {
                            }
                        });
                        statementDateLoader.executeOnExecutor(executor);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(getContext(), e);
            }
        }
    }

    private class StatementTask extends AsyncRequestTask {
        boolean failed = false;

        @Override
        protected void onRequestStart() {
            // Hides the statement currency label while loading; onResponse shows it again on every
            // outcome.
            progressBar.setVisibility(View.VISIBLE);
            currencyInfo2.setVisibility(View.GONE);
        }

        @Override
        protected void onResponse(JsonResponse param) {
            currencyInfo2.setVisibility(View.VISIBLE);
            currencyInfo.setVisibility(View.GONE);
            dummyContent.setVisibility(View.GONE);
            try {
                if (param == null) {
                    throw new Exception(getString(R.string.show_error));
                } else {
                    AppUtils.handleResponse(getActivity(), param);
                    Gson gson = new GsonBuilder().create();
                    statement = gson.fromJson(param.body, CreditLineStatement.class);
                    // Only status 18056 is treated as success. showStatement uses the kept
                    // selectedStatementIndex, which a card change resets to 0 and a history
                    // section click sets to the clicked date.
                    if (statement.getStatusCode() == 18056) {
                        totalPages = statement.getTotal();
                        contentLayout.setVisibility(View.VISIBLE);
                        noStatementText.setVisibility(View.GONE);
                        showStatement(selectedStatementIndex);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                // On failure the statement figures hide and a message shows when the next
                // statement will be issued, built from creditLine.getStatementDue reformatted to
                // "dd MMM yy". If that formatting fails, the error is logged and the text keeps
                // its previous value.
                progressContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noStatementText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                try {
                    noStatementText.setText("Statement will be issued on " + AppUtils.reformatDate(creditLine.getStatementDue().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                } catch (Exception e1) {
                    AppUtils.logException(getActivity(), e1);
                }
            }
        }
    }

    private class StatementDetailTask extends AsyncRequestTask {
        boolean failed = false;

        @Override
        protected void onRequestStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onResponse(JsonResponse param) {
            try {
                if (param == null) {
                    throw new Exception(getString(R.string.show_error));
                } else {
                    AppUtils.handleResponse(getActivity(), param);
                    Gson gson = new GsonBuilder().create();
                    statementDetail = gson.fromJson(param.body, CreditLineStatementDetail.class);

                    // Success here is status 18056, the same code the statement list uses.
                    if (statementDetail.getStatusCode() == 18056) {
                        detailLoader = new AppUtils.BackgroundTask(getActivity());
                        detailLoader.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                            boolean succeeded = true;
                            ArrayList<HistoryItem> items = new ArrayList<>();

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void doInBackground() {
                                try {
                                    // Builds a title row marked both type 0 and header, followed
                                    // by one row per billed transaction. Each row's date is shown
                                    // as "dd MMM", without the year.
                                    ArrayList<BilledTransaction> tempBilledTransactions = (ArrayList<BilledTransaction>) statementDetail.getResult().getBilledTransaction();
                                    HistoryItem title = new HistoryItem();
                                    title.setType(0);
                                    title.setTitle("Billed Transactions");
                                    title.setHeader(true);
                                    items.add(title);
                                    for (int j = 0; j < tempBilledTransactions.size(); j++) {
                                        HistoryItem x = new HistoryItem();
                                        x.setDate(AppUtils.reformatDate(tempBilledTransactions.get(j).getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM"));
                                        x.setDescription(tempBilledTransactions.get(j).getDescription());
                                        // Same color rule as history: positive amounts get the
                                        // distinct color, the rest #000000. A parse failure ends
                                        // the build with succeeded false.
                                        if (Double.parseDouble(tempBilledTransactions.get(j).getAmount()) > 0) {
                                            x.setColor(Color.parseColor("#46Ad4D"));
                                        } else {
                                            x.setColor(Color.parseColor("#000000"));
                                        }
                                        x.setAmount(AppUtils.formatCurrency(currencyResult, tempBilledTransactions.get(j).getAmount()));
                                        items.add(x);
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(StatementDetailTask.this.getTaskContext(), e);
                                    succeeded = false;
                                }
                            }

                            @Override
                            public void onPostExecute() {
                                if (succeeded) {
                                    // Replacing historyAdapter here also makes any pending history
                                    // append drop its rows, since its target adapter no longer
                                    // matches. This adapter gets no section listener.
                                    historyAdapter = new TransactionListAdapter(getActivity(), items);
                                    transactionList.setAdapter(historyAdapter);
                                } else {
                                    // Clears the list so rows from another credit line or
                                    // statement do not stay on screen.
                                    transactionList.setAdapter(null);
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        detailLoader.executeOnExecutor(executor);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                // A request or status failure also clears the list and hides the progress bar.
                AppUtils.logException(getActivity(), e);
                transactionList.setAdapter(null);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the card number, card image and expiry views of one carousel item.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        TextView creditLineNoView;
        ImageView cardImage;
        TextView expiryView;

        public CardViewHolder(View itemView) {
            super(itemView);
            creditLineNoView = itemView.findViewById(R.id.tvCreditLineNo);
            cardImage = itemView.findViewById(R.id.ivCard);
            expiryView = itemView.findViewById(R.id.tvExpiryCardDate);
        }
    }

    /**
     * Binds one card per credit line in creditLineResult. The item count and every bind read that
     * shared list directly.
     */
    private static final class CardPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        private com.obnomex.slide.agentapp.model.creditline.list.Result creditLineResult;

        public void setCreditLineResult(com.obnomex.slide.agentapp.model.creditline.list.Result creditLineResult) {
            this.creditLineResult = creditLineResult;
        }

        public com.obnomex.slide.agentapp.model.creditline.list.Result getCreditLineResult() {
            return creditLineResult;
        }

        CardPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the carousel layout manager sizes the card.
            return new CardViewHolder(inflater.inflate(R.layout.cell_card_mclf_layout, null));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Formats the expiry as "MM/yy". Any failure, including a missing expiry date, shows
            // "No Expiry".
            try {
                ((CardViewHolder) holder).expiryView.setText(AppUtils.reformatDate(creditLineResult.getCreditLines().get(position).getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "MM/yy"));
            } catch (Exception e) {
                ((CardViewHolder) holder).expiryView.setText("No Expiry");
            }
            // Splits the first 16 characters of getCreditLineID into four groups of four; for
            // example, 1111222233334444 becomes "1111 2222 3333 4444". A shorter ID throws, and
            // the exception is logged, so the view keeps whatever text it already had; characters
            // past 16 are not shown.
            try {
                String temp1 = creditLineResult.getCreditLines().get(position).getCreditLineID().substring(0, 4);
                String temp2 = creditLineResult.getCreditLines().get(position).getCreditLineID().substring(4, 8);
                String temp3 = creditLineResult.getCreditLines().get(position).getCreditLineID().substring(8, 12);
                String temp4 = creditLineResult.getCreditLines().get(position).getCreditLineID().substring(12, 16);
                ((CardViewHolder) holder).creditLineNoView.setText(String.format("%s %s %s %s", temp1, temp2, temp3, temp4));
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }

            // Loads the card artwork from the credit line config's image URL into the card view.
            ImageLoader.loadImage(context, creditLineResult.getCreditLines().get(position).getCreditLineConfig().getCardImageUrl().getUrl().getS(), ((CardViewHolder) holder).cardImage);
        }

        @Override
        public int getItemCount() {
            return creditLineResult.getCreditLines().size();
        }
    }
}
