/*
 * Shows one tab of a paged, searchable loan list, picked by tabType. All per-tab values (search
 * text, loans, scroll position, list state) live in slots of a shared MyLoansFragment holder.
 * bindTab chooses a plain load or a search. LoanListTask posts it for ten items per page and files
 * the response in the tab's slot, attaching country currencies on a single-thread executor before
 * handleResponse shows it through showTabResults. The adapter reports scrolling to onLoanSelected,
 * which requests the next page, and taps open detail or repayment screens through the navigator.
 * setTabType, setHeaderResult, setState and setNavigator must precede bindTab or any search.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.MyListModel;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Receives page callbacks from LoanListAdapter through OnLoanSelectedListener; one instance serves
 * one tab, chosen by tabType.
 */
public class MyLoansFragment2 extends SuperRootFragment implements LoanListAdapter.OnLoanSelectedListener{
    private static final int LAYOUT_ID = R.layout.fragment_loan_projects_list;
    private View rootView;
    private ListView listView;
    private LoadingCompound loadingView;
    private WaveSwipeRefreshLayout swipeRefresh;
    private LoanListAdapter loanAdapter;
    private MyListModel listModel;
    private ClearableEditText searchInput;
    private TextView searchResultText;
    private LinearLayout searchLayout;
    private LinearLayout dummyFocusView;
    /**
     * Request and background tasks are kept in fields so onDestroy can cancel whichever ones were
     * started; each new load replaces the previous listTask reference.
     */
    private LoanDetailTask detailTask;
    private LoanListTask listTask;
    private AppUtils.BackgroundTask currencyTask;
    private AppUtils.BackgroundTask firstTabTask;
    private AppUtils.BackgroundTask secondTabTask;
    private AppUtils.BackgroundTask refreshTask;
    /**
     * Row chosen with the servicing tab's button; LoanDetailTask reads its statement due date and
     * repayment cycle from it, so it must be set before loadLoanDetail runs.
     */
    private Result selectedResult;
    private String loanId;
    /**
     * Every branch in the class compares this against 9988001, 998802, 9988003 or 9988004; any
     * other value leaves the shared state untouched and makes showTabResults return without
     * binding.
     */
    private int tabType;
    private CountryCurrency countryCurrency;
    /**
     * Supplies the status_group_code sent with every list request; loadLoans and searchLoans call
     * getCode on it without a null check.
     */
    private com.obnomex.slide.agentapp.model.myloan.header.Result headerResult;
    /**
     * Holder shared with the other tabs; this class reads and writes its per-tab fields but never
     * creates it.
     */
    private MyLoansFragment state;
    /**
     * Receives every screen this tab opens through addFragment and is handed to those screens as
     * their callback.
     */
    private MyLoansTabFragment navigator;
    /**
     * A single thread runs the currency lookup and the per-response enrichment tasks one at a
     * time, in the order they are submitted; onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One-based page number sent with each request; 1 means the response replaces the tab's list,
     * higher values append to it. Refresh, retry and the search action reset it to 1.
     */
    private long page = 1;
    /**
     * Item count reported by the server, copied in parseList; it starts at 1 so the first page can
     * be requested, and handleResponse treats 0 as no data.
     */
    private long total = 1;
    /**
     * Status from the last parseList call; onResponse goes on to display a result only when it
     * equals 16504.
     */
    private long statusCode = 0;
    /**
     * Set from the task's isLoading state when a response arrives and cleared when the response is
     * ok; while true, onLoanSelected requests no further page.
     */
    private boolean loadingMore = false;
    /**
     * True when the latest request was a search; it steers pull-to-refresh, retry, the
     * result-count text and how page one is merged.
     */
    private boolean searching = false;

    public void setTabType(int tabType){
        this.tabType = tabType;
    }

    public void setHeaderResult(com.obnomex.slide.agentapp.model.myloan.header.Result result){
        this.headerResult = result;
    }

    public void setState(MyLoansFragment state){
        this.state = state;
    }

    public void setNavigator(MyLoansTabFragment navigator){
        this.navigator = navigator;
    }

    /**
     * Binds views from rootView, so it only works after onCreateView; also wires pull-to-refresh,
     * search-text tracking and the keyboard search action.
     */
    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        swipeRefresh = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.waveSwipeRefreshLayout);
        // All four ARGB components are 255.
        swipeRefresh.setWaveARGBColor(255, 255, 255, 255);
        swipeRefresh.setMaxDropHeight(30);
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page is reset first so the response is handled as page one and replaces the list
                // instead of appending; the current mode, search or plain, is kept.
                page = 1;
                if (searching) {
                    searchLoans(headerResult);
                } else {
                    loadLoans(headerResult);
                }
            }
        });

        searchInput = (ClearableEditText) rootView.findViewById(R.id.etSearch);
        searchInput.setClearFocus(true);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.LLSearch);
        searchLayout.setVisibility(View.VISIBLE);
        searchResultText = (TextView) rootView.findViewById(R.id.tvSearchResultFound);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);

        // Mirrors the field's text, keystroke by keystroke, into the current tab's slot in state;
        // searchLoans later sends that slot as loan_alias, so what is typed is what gets searched.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tabType == 9988001) {
                    state.applicationSearchText = s.toString();
                } else if (tabType == 998802) {
                    state.newSearchText = s.toString();
                } else if (tabType == 9988003) {
                    state.servicingSearchText = s.toString();
                } else if (tabType == 9988004) {
                    state.closedSearchText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;

                    // A field with text runs a search, and an empty field falls back to a plain
                    // load of the tab; either way page was reset to 1 just before.
                    if (!AppUtils.isEditTextEmpty(searchInput)) {
                        if (searchInput.getText().toString().equalsIgnoreCase("")) {
                            loadLoans(headerResult);
                        } else {
                            searchLoans(headerResult);
                        }
                    } else {
                        loadLoans(headerResult);
                    }

                    // The keyboard is hidden through both the activity and the field, and focus
                    // moves to a dummy view so the field loses its cursor.
                    AppUtils.hideKeyboard(getActivity());
                    AppUtils.hideKeyboard(getActivity(), searchInput);
                    dummyFocusView.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, which the fragment framework adds itself;
        // views are bound later in onViewCreated.
        rootView = inflater.inflate(LAYOUT_ID, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before any task touches them, so initViews runs first.
        initViews();

        // Reads the session's country currency list on the executor thread into the
        // countryCurrency field, which LoanDetailTask iterates when it matches a loan's currency
        // code.
        currencyTask = new AppUtils.BackgroundTask(getActivity());
        currencyTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
            }

            @Override
            public void onPostExecute() {

            }
        });
        currencyTask.executeOnExecutor(executor,new Void[]{});

    }

    /**
     * Cancels any outstanding list or detail request and each background task that was started,
     * then shuts the executor down so it accepts no new tasks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailTask != null) {
            detailTask.cancelRequest();
        }

        if (listTask != null) {
            listTask.cancelRequest();
        }

        if (listTask != null){
            listTask.cancelRequest();
        }

        if (currencyTask != null){
            currencyTask.cancel(true);
        }

        if (firstTabTask != null) {
            firstTabTask.cancel(true);
        }

        if (secondTabTask != null) {
            secondTabTask.cancel(true);
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
        }

        executor.shutdown();

    }

    /**
     * Requests the current page of the tab's loans, ten per page, filtered by the header's status
     * group; clears searching so the response is handled as a plain list.
     */
    public void loadLoans(com.obnomex.slide.agentapp.model.myloan.header.Result headerResult) {
        searching = false;
        listTask = new LoanListTask();
        listTask.setContext(getActivity());
        listTask.setUrl(getApiManager().getMyLoanListUrl(), getLoanActivity());
        listTask.setMethod("post");
        // The task keeps its own copy of tabType, so the response is filed under the tab that sent
        // it.
        listTask.setTabType(tabType);
        listTask.addParam("status_group_code", headerResult.getCode());
        listTask.addParam("limit", 10);
        // page is held as a long but sent as an int.
        listTask.addParam("page", (int) page);

        // Auth headers are built from the session's access token at call time.
        listTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
        listTask.execute();
    }

    /**
     * Same request as loadLoans plus loan_alias, taken from the current tab's stored search text
     * rather than from the field; sets searching so the response shows a result count.
     */
    public void searchLoans(com.obnomex.slide.agentapp.model.myloan.header.Result headerResult) {
        searching = true;
        listTask = new LoanListTask();
        listTask.setContext(getActivity());
        listTask.setUrl(getApiManager().getMyLoanListUrl(), getLoanActivity());
        listTask.setMethod("post");
        listTask.setTabType(tabType);
        listTask.addParam("status_group_code", headerResult.getCode());
        listTask.addParam("limit", 10);
        listTask.addParam("page", (int) page);

        // For a tabType outside the four handled values no loan_alias is added, and the request
        // matches a plain load.
        if (tabType == 9988001) {
            listTask.addParam("loan_alias", state.applicationSearchText);
        } else if (tabType == 998802) {
            listTask.addParam("loan_alias", state.newSearchText);
        } else if (tabType == 9988003) {
            listTask.addParam("loan_alias", state.servicingSearchText);
        } else if (tabType == 9988004) {
            listTask.addParam("loan_alias", state.closedSearchText);
        }

        listTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
        listTask.execute();
    }

    /**
     * GETs the detail of loanId and leaves the result to LoanDetailTask; loanId and selectedResult
     * are set by the servicing tab's button handler before this is called.
     */
    public void loadLoanDetail() {
        detailTask = new LoanDetailTask();
        detailTask.setContext(getActivity());
        detailTask.setUrl(getApiManager().getLoanDetailUrl(), getBaseActivity());
        detailTask.setMethod("get");
        detailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
        detailTask.addQueryParam("loan_id", loanId);
        detailTask.execute();
    }

    /**
     * Entry point for filling the tab. It restores the tab's stored search text into the field,
     * sets searching from whether that text is empty, then runs the matching request. Page is not
     * reset here, so onLoanSelected also uses it to fetch later pages.
     */
    public void bindTab() {
        if (tabType == 9988001) {
            if (!AppUtils.isEmpty(state.applicationSearchText)) {
                searching = true;
                // setText fires the TextWatcher, which writes the same text back into the same
                // slot.
                searchInput.setText(state.applicationSearchText);
            } else {
                searching = false;
            }
        } else if (tabType == 998802) {
            if (!AppUtils.isEmpty(state.newSearchText)) {
                searching = true;
                searchInput.setText(state.newSearchText);
            } else {
                searching =false;
            }
        } else if (tabType == 9988003) {
            if (!AppUtils.isEmpty(state.servicingSearchText)) {
                searching = true;
                searchInput.setText(state.servicingSearchText);
            } else {
                searching = false;
            }
        } else if (tabType == 9988004) {
            if (!AppUtils.isEmpty(state.closedSearchText)) {
                searching = true;
                searchInput.setText(state.closedSearchText);
            } else {
                searching = false;
            }
        }

        // For an unhandled tabType, searching keeps its previous value.
        if (searching) {
            searchLoans(headerResult);
        } else {
            loadLoans(headerResult);
        }
    }

    /**
     * Handles list responses: page one replaces or merges the tab's list, later pages append to
     * it, and the outcome reaches the screen through handleResponse or showError.
     */
    private class LoanListTask extends AsyncRequestTask {

        /**
         * Passed on as showingNoData to handleResponse and showError.
         */
        boolean flagLoading = false;
        private int tabType;

        /**
         * Runs when the request finishes; the full-screen loader is hidden here as well as in the
         * success paths.
         */
        @Override
        protected void onRequestComplete(){
            super.onRequestComplete();
            loadingView.hideLoading();
            flagLoading = false;
        }

        public void setTabType(int tabType){
            this.tabType = tabType;
        }

        @Override
        protected void onRequestStart() {
            // Only a first-page request shows the full-screen loader; later pages hide it so the
            // list already on screen stays visible.
            if (page == 1) {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            } else {
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
            }
            flagLoading = false;
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            // Marks a load as in progress while the response is processed; onLoanSelected checks
            // this flag.
            loadingMore = isLoading();

            try {
                // The ok check is wrapped because response may be null here; the exception is
                // swallowed, and the null check below reports the failure with the error message.
                if (response.getOk() == true) {
                    loadingMore = false;
                }
            } catch (Exception allException) {

            }

            String errorMessage = null;
            try {
                // The message is taken before the null check so the thrown exception and showError
                // can carry it.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);

                if (response == null) {
                    throw new Exception(errorMessage);
                }

                // When the response fails validation, handling stops here and this method shows
                // nothing more.
                if (!AppUtils.isValidResponse(response, getActivity(), MyLoansFragment2.this)) {
                    return;
                }

                final Gson gson = new GsonBuilder().create();
                // Page one takes two routes. If an adapter already exists, the tab was shown
                // before and the new list is merged on the executor. Otherwise the body is parsed
                // straight into the tab's slot.
                if (page == 1) {
                    // bind values
                    try {
                        if (loanAdapter  != null) {
                            listModel = gson.fromJson(response.body, MyListModel.class);
                            // In search mode the result line reads, for example, "7 loans found"
                            // for a total of 7, or "0 result for 'abc'" when the list is empty and
                            // the stored text is abc. An empty stored text leaves the line
                            // unchanged.
                            if (searching) {
                                try {
                                    if (listModel.getResult().size() == 0) {
                                        if (this.tabType == 9988001) {
                                            if (AppUtils.isEmpty(state.applicationSearchText)) {

                                            } else {
                                                searchResultText.setText("0 result for '" + state.applicationSearchText + "'");
                                            }
                                        } else if (this.tabType == 998802) {
                                            if (AppUtils.isEmpty(state.newSearchText)) {

                                            } else {
                                                searchResultText.setText("0 result for '" + state.newSearchText + "'");
                                            }
                                        } else if (this.tabType == 9988003) {
                                            if (AppUtils.isEmpty(state.servicingSearchText)) {

                                            } else {
                                                searchResultText.setText("0 result for '" + state.servicingSearchText + "'");
                                            }
                                        } else if (this.tabType == 9988004) {
                                            if (AppUtils.isEmpty(state.closedSearchText)) {

                                            } else {
                                                searchResultText.setText("0 result for '" + state.closedSearchText + "'");
                                            }
                                        }
                                    } else {
                                        searchResultText.setText(listModel.getTotal() + " loans found");
                                    }
                                } catch (Exception eaf) {
                                    // Reached when the result list cannot be read, for example
                                    // when it is null; the same zero-result text is shown.
                                    if (this.tabType == 9988001) {
                                        if (AppUtils.isEmpty(state.applicationSearchText)) {

                                        } else {
                                            searchResultText.setText("0 result for '" + state.applicationSearchText + "'");
                                        }
                                    } else if (this.tabType == 998802) {
                                        if (AppUtils.isEmpty(state.newSearchText)) {

                                        } else {
                                            searchResultText.setText("0 result for '" + state.newSearchText + "'");
                                        }
                                    } else if (this.tabType == 9988003) {
                                        if (AppUtils.isEmpty(state.servicingSearchText)) {

                                        } else {
                                            searchResultText.setText("0 result for '" + state.servicingSearchText + "'");
                                        }
                                    } else if (this.tabType == 9988004) {
                                        if (AppUtils.isEmpty(state.closedSearchText)) {

                                        } else {
                                            searchResultText.setText("0 result for '" + state.closedSearchText + "'");
                                        }
                                    }
                                }

                                searchResultText.setVisibility(View.VISIBLE);
                            } else {
                                // Outside search the count line is hidden. An empty plain list
                                // throws, and the catch below then parses the body straight into
                                // the tab's slot, so the final status check decides what is shown.
                                searchResultText.setVisibility(View.GONE);
                                if (listModel.getResult().size() == 0) {
                                    throw new Exception(getString(R.string.show_error));
                                }
                            }

                            // Attaches currencies off the main thread, then merges and shows the
                            // list in onPostExecute; the return after submitting skips the status
                            // check at the end of onResponse for this route.
                            refreshTask = new AppUtils.BackgroundTask(getActivity());
                            // Copied into a final local so the anonymous callback can use it.
                            final String finalErrorMessage = errorMessage;
                            refreshTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                                @Override
                                public void onPreExecute() {

                                }

                                @Override
                                public void doInBackground() {
                                    try {
                                        // The session's currency list is read again inside the
                                        // task rather than taken from the field.
                                        CountryCurrency countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                                        for (int i = 0; i < listModel.getResult().size(); i++){

                                            // Each loan gets the first currency whose code equals
                                            // its country currency code, ignoring case; loans with
                                            // no match get no currency set here.
                                            for (com.obnomex.slide.agentapp.model.countrycurrency.Result a : countryCurrency.getResult()) {

                                                try {
                                                    if (a.getCode().equalsIgnoreCase(listModel.getResult().get(i).getLoan().getCountryCurrencyCode())) {
                                                        listModel.getResult().get(i).getLoan().setThisCountryCurrency(a);
                                                        break;
                                                    }
                                                }catch (Exception erg){
                                                    // A failure on one pairing is logged, and the scan
                                                    // goes on to the next currency.
                                                    AppUtils.logException(getActivity(), erg);
                                                }
                                            }

                                        }
                                    }catch (Exception eq){
                                        // A failure outside the per-item try, such as a null
                                        // currency list, ends the whole enrichment.
                                        AppUtils.logException(getActivity(), eq);
                                    }
                                }

                                @Override
                                public void onPostExecute() {
                                    // drop the first page's items, they come again with the fresh list
                                    for (int i = 0; i < 10 && !searching; i++){
                                        // When the adapter's list runs out, remove(0) fails and
                                        // the loop ends early; in search mode the loop condition
                                        // stops it before any removal.
                                        try {
                                            loanAdapter.getResults().remove(0);
                                        }catch (Exception er){
                                            break;
                                        }

                                    }
                                    try {
                                        // An empty page-one list is stored as the tab's model and
                                        // handed to handleResponse, which rebinds the adapter to
                                        // it.
                                        if (listModel.getResult().size() == 0) {
                                            setTabLoans(listModel);
                                            handleResponse(flagLoading, response);
                                        } else {
                                            if (searching) {
                                                // A search result replaces the tab's list outright
                                                // through parseList, which also updates total and
                                                // statusCode.
                                                parseList(response, gson);
                                                handleResponse(flagLoading, response);

                                            } else {
                                                // New page-one items go first, followed by whatever
                                                // the adapter still holds after the first ten were
                                                // dropped. For example, 25 shown items lose 10 in
                                                // the step above, and the 10 fresh items plus
                                                // the remaining 15 make 25 again.
                                                listModel.getResult().addAll(loanAdapter.getResults());
                                                // On this route the merged list becomes both the
                                                // adapter's data and the tab's stored model, while
                                                // total and statusCode keep their earlier values.
                                                loanAdapter.setResults(listModel.getResult());
                                                setTabLoans(listModel);
                                                loanAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        // The loader is cleared on every route that does not
                                        // throw.
                                        if (loadingView != null) {
                                            loadingView.hideLoading();
                                            loadingView.reset();
                                        }
                                    } catch (Exception rq) {
                                        // Any failure in the merge, including the throw from
                                        // handleResponse when total is 0, goes to showError with
                                        // the server's message.
                                        showError(rq, finalErrorMessage, flagLoading);
                                    }

                                    // The pull-to-refresh spinner stops on both success and
                                    // failure.
                                    if (swipeRefresh != null) {
                                        swipeRefresh.setRefreshing(false);
                                    }
                                }
                            });

                            refreshTask.executeOnExecutor(executor, new Void[]{});
                            return;

                        } else {

                            // The tab is receiving data for the first time and has no adapter yet,
                            // so the body is parsed straight into the tab's slot.
                            if (swipeRefresh != null) {
                                swipeRefresh.setRefreshing(false);
                            }

                            // parseList returns false in every branch, so execution continues to
                            // the status check below.
                            if (parseList(response, gson)) return;
                        }

                    } catch (Exception e) {

                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // Any failure in the page-one handling above, including the empty-list
                        // throw, ends by parsing the body into the tab's slot and continuing to
                        // the status check.
                        if (parseList(response, gson)) return;
                    }
                } else {
                    // Later pages are appended to the tab's stored list without updating total or
                    // statusCode, so the check below uses the value from the last parseList call.
                    // For an unhandled tabType nothing is appended.
                    if (this.tabType == 9988001) {
                        MyListModel moreModel = gson.fromJson(response.body, MyListModel.class);
                        state.applicationLoans.getResult().addAll(moreModel.getResult());
                    } else if (this.tabType == 998802) {
                        MyListModel moreModel = gson.fromJson(response.body, MyListModel.class);
                        state.newLoans.getResult().addAll(moreModel.getResult());
                    } else if (this.tabType == 9988003) {
                        MyListModel moreModel = gson.fromJson(response.body, MyListModel.class);
                        state.servicingLoans.getResult().addAll(moreModel.getResult());
                    } else if (this.tabType == 9988004) {
                        MyListModel moreModel = gson.fromJson(response.body, MyListModel.class);
                        state.closedLoans.getResult().addAll(moreModel.getResult());
                    }
                }
                // Only status 16504 reaches handleResponse, which rebinds the adapter to the tab's
                // list; any other status throws with the server's message.
                if (statusCode != 16504) {
                    throw new Exception(errorMessage);
                } else {
                    handleResponse(flagLoading, response);
                }
            } catch (Exception e) {
                showError(e, errorMessage, flagLoading);
            }
        }
    }

    /**
     * Fetches one loan's detail, matches its currency and pushes a repayment screen: a group
     * screen for several borrowers, and a single-borrower screen otherwise.
     */
    private class LoanDetailTask extends AsyncRequestTask {

        /**
         * Stays null when no currency matches, and the repayment screens then receive null.
         */
        private com.obnomex.slide.agentapp.model.countrycurrency.Result currency;

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loader is hidden before any branch, so every outcome leaves it off.
            loadingView.hideLoading();

            String errorMessage = "";
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);

                if (response == null) {
                    throw new Exception(errorMessage);
                }

                if (!AppUtils.isValidResponse(response, getActivity(), MyLoansFragment2.this)) {
                    return;
                }

                LoanDetailModel model = new GsonBuilder().create().fromJson(response.body, LoanDetailModel.class);
                // Only status 16002 opens a screen; any other status falls through to the no-data
                // toast.
                if (model.getStatusCode() == 16002) {

                    // Matching runs only for a code containing "-". Such a code is compared with
                    // each entry's code and then its currency code, ignoring case, and the first
                    // hit wins. Codes without "-" leave currency null.
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result a : countryCurrency.getResult()) {
                        if (model.getResult().getLoan().getCountryCurrencyCode() != null) {
                            if (model.getResult().getLoan().getCountryCurrencyCode().contains("-")) {
                                if (a.getCode().equalsIgnoreCase(model.getResult().getLoan().getCountryCurrencyCode())) {
                                    currency = a;
                                    break;
                                } else if (a.getCurrencyCode().equalsIgnoreCase(model.getResult().getLoan().getCountryCurrencyCode())) {
                                    currency = a;
                                    break;
                                }
                            }
                        }
                    }

                    // More than one borrower opens the group screen. One borrower opens the
                    // single-borrower screen, and with none, get(0) throws into the outer catch.
                    if (model.getResult().getLoanBorrower().size() > 1) {
                        String dueDate = null;
                        String dueNote = null;
                        double totalOutstanding = 0;

                        try {
                            try {
                                // The due date comes from the list row selected earlier, not from
                                // the detail response. It is converted to the app time zone,
                                // reformatted from yyyy-MM-dd HH:mm:ss to dd MMM yy and wrapped in
                                // a black font tag.
                                dueDate = wrapColor(AppHelper.reformatDate(String.valueOf(AppUtils.convertTimeZone(selectedResult.getStatement().getDueDate(),
                                        "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"), "#000000");
                                dueNote = null;
                                dueNote = wrapColor(selectedResult.getStatement().getStatementRepaymentCycle(), "#B5B4B5");
                                // If one of these lookups fails, the failure is logged and the
                                // ones after it keep their defaults (null text, 0 outstanding);
                                // the screen still opens.
                                totalOutstanding = model.getResult().getStatement().getTotalOutstanding();
                            } catch (Exception due) {
                                AppUtils.logException(getActivity(), due);
                            }

                            GroupLoanRepaymentFragment fra = new GroupLoanRepaymentFragment();
                            fra.setCurrencyResult(currency);
                            fra.setLoanId(model.getResult().getLoan().getId());
                            fra.setLoanDetail(model);
                            fra.setLoanCallback(navigator);
                            fra.setDueNote(dueNote);
                            fra.setDueDate(dueDate);
                            fra.setTotalAmount(totalOutstanding);
                            fra.setStatement(model.getResult().getStatement());
                            navigator.addFragment(fra);
                        } catch (Exception erz) {
                            // A failure while building or pushing the group screen is logged, and
                            // no screen is shown.
                            AppUtils.logException(getActivity(), erz);
                        }
                    } else {
                        LoanRepaymentFragment fra = new LoanRepaymentFragment();
                        fra.setLoanDetail(model);
                        fra.setCurrentCurrency(currency);
                        fra.setListener(navigator);
                        // Without statements the user sees a no-data toast, yet the screen is
                        // still pushed, just with no statement set.
                        if (model.getResult().getLoanBorrower().get(0).getLoanStatements() != null) {
                            // pick the borrower's current statement
                            for (int i = 0; i < model.getResult().getLoanBorrower().get(0).getLoanStatements().size(); i++) {
                                // isCurrent is compared as the string "1"; a null value throws
                                // into the outer catch.
                                if (model.getResult().getLoanBorrower().get(0).getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
                                    fra.setLoanStatement(model.getResult().getLoanBorrower().get(0).getLoanStatements().get(i));
                                    break;
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_data_payment), Toast.LENGTH_SHORT).show();
                        }
                        navigator.addFragment(fra);
                    }

                    // After the screen is pushed, the tab's scroll position is saved through
                    // saveScrollPosition.
                    state.loanCreatedPending = true;

                    // The return skips the no-data toast below, which follows only a status other
                    // than 16002.
                    saveScrollPosition();
                    return;
                }

                Toast.makeText(getActivity(), getString(R.string.no_data_payment), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in this handler, a null response included, shows the message taken
                // from the response.
                AppUtils.showMessage(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Tabs 9988003 and 9988004 always open LoanDetailFragment and save the scroll position. The
     * other tabs open MyLoanDetailFragment unless the loan's first status code contains
     * "disbursed" or "disbursing" in any letter case, in which case the tap does nothing.
     */
    public void openLoan(int indexSelected){

        if (tabType != 9988003 && tabType != 9988004) {

            // For example, a status code of "Loan_Disbursed" lowercases to contain "disbursed", so
            // no screen opens.
            if (!loanAdapter.getResult(indexSelected).getLoanStatus().get(0).getStatusCode().toLowerCase().contains("disbursed")
                    && !loanAdapter.getResult(indexSelected).getLoanStatus().get(0).getStatusCode().toLowerCase().contains("disbursing")) {
                MyLoanDetailFragment fra = new MyLoanDetailFragment();
                fra.setNavigator(navigator);
                fra.setMyLoanResult(loanAdapter.getResult(indexSelected));
                fra.setSourceId(tabType);
                navigator.addFragment(fra);
                state.loanCreatedPending = true;
            }

        } else {
            LoanDetailFragment fra = new LoanDetailFragment();
            fra.setNavigator(navigator);
            fra.setLoanListItem(loanAdapter.getResult(indexSelected));
            fra.setSelectedIndex(tabType);
            navigator.addFragment(fra);
            state.loanCreatedPending = true;
            saveScrollPosition();
        }

    }

    /**
     * Binds the stored list of the given tab to the list view. Page one builds a new adapter and
     * sets it on the list; later pages swap the adapter's data and pass the page to setLoanId.
     * Tabs 998802 and 9988003 first attach currencies on the executor and restore the scroll
     * position afterwards, while 9988001 and 9988004 bind at once. Any other value returns before
     * the row click listener is set.
     */
    private void showTabResults(int indexSelected) {

        switch (indexSelected) {
            case 998802:
                firstTabTask = new AppUtils.BackgroundTask(getActivity());
                firstTabTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                    @Override
                    public void onPreExecute() {
                        // The loader shows only for page one, as in onRequestStart.
                        if (page == 1) {
                            loadingView.showLoading();
                        }
                    }

                    @Override
                    public void doInBackground() {
                        try {
                            CountryCurrency countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                            for (int i = 0; i < state.newLoans.getResult().size(); i++) {

                                for (com.obnomex.slide.agentapp.model.countrycurrency.Result a : countryCurrency.getResult()) {

                                    try {
                                        if (a.getCode().equalsIgnoreCase(state.newLoans.getResult().get(i).getLoan().getCountryCurrencyCode())) {
                                            state.newLoans.getResult().get(i).getLoan().setThisCountryCurrency(a);
                                            break;
                                        }
                                    } catch (Exception erg) {
                                        AppUtils.logException(getActivity(), erg);
                                    }
                                }

                            }
                        } catch (Exception eq) {
                            AppUtils.logException(getActivity(), eq);
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        if (page == 1) {
                            ArrayList<Result> secondMenuResult = state.newLoans.getResult();
                            // A new adapter puts the list view back at the top, and
                            // restoreScrollPosition then reapplies the saved list state.
                            loanAdapter = new LoanListAdapter(getActivity(), 0, page, MyLoansFragment2.this);
                            loanAdapter.setResults(secondMenuResult);
                            listView.setAdapter(loanAdapter);
                        } else {
                            loanAdapter.setResults(state.newLoans.getResult());
                            loanAdapter.setLoanId(page);
                            loanAdapter.notifyDataSetChanged();
                        }

                        if (loadingView != null) {
                            loadingView.hideLoading();
                            loadingView.reset();
                        }

                        restoreScrollPosition();
                    }
                });
                firstTabTask.executeOnExecutor(executor, new Void[]{});
                break;
            case 9988001:
                if (page == 1) {
                    ArrayList<Result> firstMenuResult = state.applicationLoans.getResult();
                    loanAdapter = new LoanListAdapter(getActivity(), 0, page, this);
                    loanAdapter.setResults(firstMenuResult);
                    listView.setAdapter(loanAdapter);
                } else {
                    loanAdapter.setResults(state.applicationLoans.getResult());
                    loanAdapter.setLoanId(page);
                    loanAdapter.notifyDataSetChanged();
                }
                break;
            case 9988003:
                secondTabTask = new AppUtils.BackgroundTask(getActivity());
                secondTabTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
                    @Override
                    public void onPreExecute() {
                        if (page == 1) {
                            loadingView.showLoading();
                        }
                    }

                    @Override
                    public void doInBackground() {
                        try {
                            CountryCurrency countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                            for (int i = 0; i < state.servicingLoans.getResult().size(); i++) {

                                for (com.obnomex.slide.agentapp.model.countrycurrency.Result a : countryCurrency.getResult()) {

                                    try {
                                        if (a.getCode().equalsIgnoreCase(state.servicingLoans.getResult().get(i).getLoan().getCountryCurrencyCode())) {
                                            state.servicingLoans.getResult().get(i).getLoan().setThisCountryCurrency(a);
                                            break;
                                        }
                                    } catch (Exception erg) {
                                        AppUtils.logException(getActivity(), erg);
                                    }
                                }

                            }
                        } catch (Exception eq) {
                            AppUtils.logException(getActivity(), eq);
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        if (page == 1) {
                            ArrayList<Result> thirdMenuResult = state.servicingLoans.getResult();
                            // The servicing tab passes 1 as the adapter's second argument where
                            // the other tabs pass 0.
                            loanAdapter = new LoanListAdapter(getActivity(), 1, page, MyLoansFragment2.this);
                            loanAdapter.setResults(thirdMenuResult);
                            listView.setAdapter(loanAdapter);
                        } else {
                            loanAdapter.setResults(state.servicingLoans.getResult());
                            loanAdapter.setLoanId(page);
                            loanAdapter.notifyDataSetChanged();
                        }

                        // Servicing rows carry their index as a string in the view tag; tapping
                        // the row opens the loan, and the extra button fetches its detail for
                        // repayment.
                        loanAdapter.setItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A tag that is missing or not a number throws and is logged,
                                    // and nothing opens.
                                    int index = Integer.parseInt(v.getTag().toString());
                                    openLoan(index);
                                } catch (Exception ec) {
                                    AppUtils.logException(getActivity(), ec);
                                }
                            }
                        });

                        loanAdapter.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int index = Integer.parseInt(v.getTag().toString());
                                    // loanId and selectedResult must both be set before
                                    // loadLoanDetail, which requests the detail for loanId and
                                    // reads the due date from selectedResult.
                                    loanId = loanAdapter.getResult(index).getLoan().getId();
                                    selectedResult = loanAdapter.getResult(index);
                                    loadLoanDetail();
                                } catch (Exception ec) {
                                    AppUtils.logException(getActivity(), ec);
                                }
                            }
                        });

                        if (loadingView != null) {
                            loadingView.hideLoading();
                            loadingView.reset();
                        }

                        // Runs after the adapter is bound, so the restored list state applies to
                        // the new rows.
                        restoreScrollPosition();
                    }
                });
                secondTabTask.executeOnExecutor(executor, new Void[]{});
                break;
            case 9988004:
                if (page == 1) {
                    ArrayList<Result> fourthMenuResult = state.closedLoans.getResult();
                    loanAdapter = new LoanListAdapter(getActivity(), 0, page, this);
                    loanAdapter.setResults(fourthMenuResult);
                    listView.setAdapter(loanAdapter);
                } else {
                    loanAdapter.setResults(state.closedLoans.getResult());
                    loanAdapter.setLoanId(page);
                    loanAdapter.notifyDataSetChanged();
                }
                break;
            default:
                return;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openLoan(position);
            }
        });
    }

    /**
     * Stores the first visible row index and its pixel offset from the list's top padding in the
     * tab's slots. For example, a first row scrolled to top -30 with padding 10 gives offset -40;
     * with no child views the offset is 0.
     */
    public void saveScrollPosition() {

        if (tabType == 9988001) {
            state.firstTabPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            state.firstTabOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        } else if (tabType == 998802) {

            state.secondTabPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            state.secondTabOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        } else if (tabType == 9988003) {
            state.thirdTabPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            state.thirdTabOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        } else if (tabType == 9988004) {
            state.fourthTabPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            state.fourthTabOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        }

    }

    public void restoreScrollPosition(){
        // Only a first-page bind restores state; appended pages keep the current position.
        if (page > 1) return;

        try {

            // The loader covers the list until the delayed restore runs.
            loadingView.showLoading();

            // The Handler binds to the calling thread's looper, so this must run on the main
            // thread. One second later it applies the ListView state that onPause saved for this
            // tab.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }

                        if (tabType == 9988001) {
                            listView.onRestoreInstanceState(state.applicationListState);
                        } else if (tabType == 998802) {
                            listView.onRestoreInstanceState(state.newListState);
                        } else if (tabType == 9988003) {
                            listView.onRestoreInstanceState(state.servicingListState);
                        } else if (tabType == 9988004) {
                            listView.onRestoreInstanceState(state.closedListState);
                        }

                    } catch (Exception dfs) {
                        AppUtils.logException(getActivity(), dfs);
                    }

                }
            }, 1000);

        } catch (Exception eq) {

        }
    }

    /**
     * Saves the list's own instance state into the tab's slot; restoreScrollPosition applies it
     * after the next first-page bind.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (tabType == 9988001) {
                state.applicationListState = listView.onSaveInstanceState();
            } else if (tabType == 998802) {
                state.newListState = listView.onSaveInstanceState();
            } else if (tabType == 9988003) {
                state.servicingListState = listView.onSaveInstanceState();
            } else if (tabType == 9988004) {
                state.closedListState = listView.onSaveInstanceState();
            }
        }catch (Exception eor){
            AppUtils.logException(getActivity(), eor);
        }

    }

    /**
     * The adapter reports the page it has reached. A next page is requested only when no load is
     * in progress and that page is at most total / 10 in integer division. With a total of 25,
     * pages 1 and 2 pass (25 / 10 = 2) and request pages 2 and 3. Page 3 stops, since three pages
     * of ten cover 25 items.
     */
    @Override
    public void onLoanSelected(long page) {
        if (!loadingMore && page <= total / 10) {
            this.page = page + 1;
            bindTab();
        }
    }

    /**
     * Stops the refresh spinner and throws when the last parsed total is 0, so callers reach
     * showError; otherwise binds the tab through showTabResults.
     */
    public void handleResponse(boolean showingNoData, JsonResponse response) throws Exception {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        if (total == 0) {
            throw new Exception(getString(R.string.show_error));
        }

        if (tabType == 9988001) {
            showTabResults(9988001);

            if (loadingView != null) {
                loadingView.hideLoading();
                loadingView.reset();
            }

            // A response that is not ok also triggers a scroll restore here, right after binding.
            if (response.getOk() == false){
                restoreScrollPosition();
            }

        }

        // The servicing tab leaves loader handling to its enrichment task in showTabResults.
        if (tabType == 9988003) {
            showTabResults(9988003);

        }

        if (tabType == 998802) {
            showTabResults(998802);

            if (loadingView != null) {
                loadingView.hideLoading();
                loadingView.reset();
            }

            if (response.getOk() == false){
                restoreScrollPosition();
            }

        }

        if (tabType == 9988004) {
            showTabResults(9988004);

            if (loadingView != null) {
                loadingView.hideLoading();
                loadingView.reset();
            }

            if (response.getOk() == false){
                restoreScrollPosition();
            }
        }
    }

    /**
     * Reports a failed load; without an attached activity it does nothing. On later pages it only
     * clears the loader, so the list already shown stays; on page one it shows an error view with
     * retry.
     */
    public void showError(Exception error, String errorMessage, boolean showingNoData) {

        if (getActivity() == null) {
            return;
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        AppUtils.logDebug(getActivity(), AppUtils.getErrorMessage(error));

        if (loadingView != null) {

            // Reset, show, then hide leaves the loader cleared and hidden before the page check.
            loadingView.reset();
            loadingView.showLoading();
            loadingView.hideLoading();

            if (page > 1) {
                return;
            }

            loadingView.showLoading();
            // Retry restarts at page one in the current mode, search or plain. With an empty
            // message, the no-data text is shown instead.
            loadingView.setRetryEnabled(true);
            loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {

                @Override
                public void onStartLoading() {
                    page = 1;
                    if (searching) {
                        searchLoans(headerResult);
                    } else {
                        loadLoans(headerResult);
                    }
                }
            });

            // showingNoData forces the generic no-data text even when a server message exists.
            if (showingNoData || AppUtils.isEmpty(errorMessage)) {
                loadingView.showError("", getString(R.string.no_data_found));
            } else {
                loadingView.showError("", errorMessage);
            }
        }
    }

    /**
     * Wraps text in an HTML font tag. For example, wrapColor("due", "#000000") gives <font
     * color=#000000>due</font>, with the text inserted as is.
     */
    private String wrapColor(String unformatted, String hexCode) {
        return "<font color=" + hexCode + ">" + unformatted + "</font>";
    }

    /**
     * Stores a model in the current tab's slot without touching total or statusCode; an unhandled
     * tabType stores nothing.
     */
    private void setTabLoans(MyListModel model) {
        if (tabType == 9988001) {
            state.applicationLoans = model;
        } else if (tabType == 998802) {
            state.newLoans = model;
        } else if (tabType == 9988003) {
            state.servicingLoans = model;
        } else if (tabType == 9988004) {
            state.closedLoans = model;
        }
    }

    /**
     * Parses the body into the current tab's slot and copies its total and status into the fields
     * used by onLoanSelected, handleResponse and the status check. Each call parses anew, so the
     * old list is replaced, not merged. An unhandled tabType parses nothing and leaves total and
     * statusCode as they were.
     */
    public boolean parseList(JsonResponse response, Gson gson) {

        if (tabType == 9988001) {
            state.applicationLoans = gson.fromJson(response.body, MyListModel.class);
            total = state.applicationLoans.getTotal();
            statusCode = state.applicationLoans.getStatusCode();

        } else if (this.tabType == 998802) {
            state.newLoans = gson.fromJson(response.body, MyListModel.class);
            total = state.newLoans.getTotal();
            statusCode = state.newLoans.getStatusCode();
        } else if (this.tabType == 9988003) {
            state.servicingLoans = gson.fromJson(response.body, MyListModel.class);
            total = state.servicingLoans.getTotal();
            statusCode = state.servicingLoans.getStatusCode();
        } else if (this.tabType == 9988004) {
            state.closedLoans = gson.fromJson(response.body, MyListModel.class);
            total = state.closedLoans.getTotal();
            statusCode = state.closedLoans.getStatusCode();
        }
        return false;
    }

}
