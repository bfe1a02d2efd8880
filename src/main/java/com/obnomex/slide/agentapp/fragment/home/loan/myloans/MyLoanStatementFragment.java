/*
 * Shows the repayment statement of one loan as a list grouped by year, and opens a receipt screen
 * when a row is tapped. After the view is created, a background task reads the country currency
 * list and the first e-wallet result from the session, and then loadStatement posts the statement
 * request. StatementCallback parses the reply, builds TransactionLoan groups on a second
 * background task, and hands them to an AccountStatementAdapter inside the HeaderListView. The
 * host supplies the loan, the scroll-state holder and the navigator through setters. Without them,
 * the request goes out with no loan id, scroll state is not kept, and taps only log an exception.
 * Scroll state is written in onPause and reapplied one second after each response.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.AccountStatementAdapter;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MonthHelper;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.loan.account_statement.AccountStatementModel;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItemLoan;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionLoan;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class MyLoanStatementFragment extends SuperRootFragment {

    /**
     * Found by the tag "hlv" rather than by an id, so the layout must tag the list view with that
     * exact string.
     */
    private HeaderListView headerListView;
    private LoadingCompound loadingView;
    private LinearLayout noDataLayout;
    private SmoothProgressBar progressBar;
    /**
     * currentPage is checked before grouping: while it is 1, each response replaces the group list
     * instead of adding to it. Nothing in this class changes either value.
     */
    private long currentPage = 1, lastPage = 1;
    private CoordinatorLayout coordinatorLayout;
    private AccountStatementAdapter statementAdapter;
    private AccountStatementModel accountStatement;
    /**
     * Year groups that the adapter displays and that the tap handler indexes by groupPosition and
     * childPosition. A rebuild assigns a new list rather than clearing this one, so an adapter
     * built from an earlier response keeps the list it was given.
     */
    private ArrayList<TransactionLoan> transactionGroups = new ArrayList<>();
    private CountryCurrency countryCurrency;
    private com.obnomex.slide.agentapp.model.ewalletbalance.Result ewalletResult;
    private int layoutResId = R.layout.account_statement_loan_layout;
    private View rootView;
    private NonSwipeableViewPager viewPager;
    private String searchText;
    /**
     * Holder owned by the host. onPause writes into it and restoreListPosition reads from it, so
     * the position outlives this fragment's view.
     */
    private LoanStatementFragment savedListState;
    /**
     * Receives every receipt fragment pushed from a row tap, and is also handed to that fragment.
     */
    private MyLoansTabFragment navigator;
    private LoanDetailModel loanDetail;

    /**
     * Refilters at once. Before the first successful load the adapter is still null, and
     * applySearchFilter swallows the resulting exception; the text is then applied when the
     * adapter is created.
     */
    public void setSearchText(String text) {
        this.searchText = text;
        applySearchFilter();
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setListState(LoanStatementFragment listState) {
        this.savedListState = listState;
    }

    public void setNavigator(MyLoansTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    /**
     * Reads rootView, so it only works after onCreateView has inflated it; onViewCreated calls it
     * before anything touches these views.
     */
    private void findViews() {
        headerListView = (HeaderListView) rootView.findViewWithTag("hlv");
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.spb);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment framework adds the returned
        // view itself.
        rootView = inflater.inflate(layoutResId, container, false);

        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Any exception, such as a null savedListState or a list that was never set up, is
        // swallowed and leaves the previously saved state unchanged.
        try {
            savedListState.listState = this.headerListView.getListView().onSaveInstanceState();
            savedListState.scrollX = this.headerListView.getmScrollView().getScrollX();
            savedListState.scrollY = this.headerListView.getmScrollView().getScrollY();
            // Position and pixel offset are saved alongside the list's own instance state, so
            // restoreListPosition can set the selection first and then restore the rest.
            savedListState.firstVisiblePosition = this.headerListView.getListView().getFirstVisiblePosition();
            View v = this.headerListView.getListView().getChildAt(0);
            // Offset of the first visible row below the list padding. For example, a row top at 40
            // with padding 16 stores 24, which setSelectionFromTop later reapplies. With no child
            // row the offset is 0.
            savedListState.firstVisibleTop = (v == null) ? 0 : v.getTop() - this.headerListView.getListView().getPaddingTop();
        } catch (Exception w) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();

        // Session reads run off the main thread, while the loading view covers the screen.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                    EwalletBalance ewalletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance();
                    // Only the first e-wallet result is kept. An empty or missing result throws,
                    // and the exception is swallowed, leaving ewalletResult null and
                    // countryCurrency as already read.
                    ewalletResult = ewalletBalance.getResult().get(0);
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();
                // Started only after the session data is read, so countryCurrency is already in
                // place when a response is grouped and amounts are formatted.
                loadStatement();
            }
        });
    }

    /**
     * Builds and sends one statement request. It is also the retry action of both error paths in
     * StatementCallback.
     */
    private void loadStatement() {
        StatementCallback loadAccountStatement = new StatementCallback();
        loadAccountStatement.setContext(getActivity());
        loadAccountStatement.setUrl(getApiManager().getAccountStatementUrl(), getBaseActivity());
        loadAccountStatement.setMethod("post");
        loadAccountStatement.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
        // One page of up to 1000 rows is requested. The page number is fixed at 1, matching the
        // currentPage check that resets the groups.
        loadAccountStatement.addParam("limit", 1000);
        loadAccountStatement.addParam("page", 1);
        try {
            // If loanDetail or any step of its chain is null, the stack trace is printed and the
            // request is still sent without a reference id.
            loadAccountStatement.addParam("reference_ids[0]", loanDetail.getResult().getLoan().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadAccountStatement.execute();
    }

    /**
     * Shows the loading view, then waits one second before hiding it and reapplying the saved
     * position. The wait lets the list settle after onResponse has run.
     */
    public void restoreListPosition() {
        try {
            loadingView.showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadingView != null)
                            loadingView.hideLoading();
                        // The selection is set first, and the list's saved state is restored
                        // afterwards; the horizontal scroll offsets of the surrounding scroll view
                        // are applied last.
                        headerListView.getListView().setSelectionFromTop(savedListState.firstVisiblePosition, savedListState.firstVisibleTop);
                        headerListView.getListView().onRestoreInstanceState(savedListState.listState);
                        headerListView.getmScrollView().scrollTo(savedListState.scrollX, savedListState.scrollY);
                    } catch (Exception e) {

                    }

                }
            }, 1 * 1000);
        } catch (Exception w) {

        }
    }

    /**
     * Turns on filtering mode, then filters by the current text. Empty text still runs the filter
     * with an empty query, so clearing the search re-filters instead of leaving the last result.
     * Exceptions, such as a null adapter, are swallowed.
     */
    public void applySearchFilter() {
        try {
            statementAdapter.setFiltering(true);
            if (!AppUtils.isEmpty(searchText)) {
                statementAdapter.getFilter().filter(searchText);
            } else {
                statementAdapter.getFilter().filter("");
            }


        } catch (Exception w) {

        }
    }

    /**
     * Request task whose callbacks update this fragment's views directly. It therefore relies on
     * the fragment's views still existing when the reply arrives.
     */
    private class StatementCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onResponse(final JsonResponse response) {

            try {
                //first check if there is an error

                if (!AppUtils.isValidResponse(response, getActivity(), MyLoanStatementFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                accountStatement = gson.fromJson(response.body, AccountStatementModel.class);
                // The statement is grouped only for this status code. Any other code skips the
                // grouping, leaves the current adapter and no-data view as they are, and falls
                // through to hide the spinners.
                if (accountStatement.getStatusCode() == 15034) {
                    AppUtils.showSnackbar(coordinatorLayout, getString(R.string.updating), null,
                            ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.BLACK,
                            Color.WHITE, null, -1);
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        boolean failed = false;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                // With currentPage at 1, a response starts a fresh group list
                                // instead of adding to the previous one.
                                if (currentPage == 1) {
                                    transactionGroups = new ArrayList<>();
                                }

                                ArrayList<String> years = new ArrayList<>();
                                for (com.obnomex.slide.agentapp.model.loan.account_statement.Result result : accountStatement.getResult()) {

                                    try {
                                        // The group years come from the first payment's creation
                                        // time. A result with no payment prints its error and adds
                                        // no year.
                                        DateTime date = AppHelper.parseDateTime(result.getPayment().get(0).getCreatedAt(),
                                                "yyyy-MM-dd HH:mm:ss");
                                        String dateS = AppHelper.formatDateTime(date, "yyyy");
                                        years.add(dateS);
                                    } catch (Exception errs) {
                                        errs.printStackTrace();
                                    }
                                }

                                // The year strings are de-duplicated through a set, because
                                // several payments usually share a year.
                                Set<String> s = new HashSet<>(years);
                                ArrayList<String> l = new ArrayList<>(s);
                                Collections.sort(l, new Comparator<String>() {
                                    @Override
                                    public int compare(String arg0, String arg1) {
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy");
                                        int d = 0;
                                        try {
                                            d = df.parse(arg0).compareTo(df.parse(arg1));
                                        } catch (Exception e) {
                                            d = arg0.compareTo(arg1);
                                        }
                                        return d;
                                    }
                                });

                                // This sort replaces the order from the comparator above. The
                                // years end up in descending string order, which for four-digit
                                // years puts the newest first.
                                Collections.sort(l, Collections.<String>reverseOrder());

                                // one group per year, newest first
                                for (String dates : l) {

                                    //year on top
                                    TransactionLoan g = new TransactionLoan();
                                    g.setName(dates);

                                    ArrayList<TransactionItemLoan> itemDatas = new ArrayList<>();
                                    //retrieve all appropriate date
                                    for (com.obnomex.slide.agentapp.model.loan.account_statement.Result result : accountStatement.getResult()) {
                                        result.getTransaction().getCreatedAt();
                                        // The transaction time is reformatted, shifted into
                                        // AppConfig.timeZone, and reparsed. Rows are therefore
                                        // placed by their local date, not the raw server date.
                                        String datex = AppHelper.reformatDate(result.getTransaction().getCreatedAt(),
                                                "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a");
                                        datex = AppUtils.convertTimeZone(datex, "dd MMM yyyy, h:mm a", AppConfig.timeZone);
                                        DateTime date = AppHelper.parseDateTime(datex, "dd MMM yyyy, h:mm a");
                                        String dateS = AppHelper.formatDateTime(date, "dd MMM yyyy");

                                        // A row joins the group when the year string appears
                                        // anywhere in its "dd MMM yyyy" date. A year that no
                                        // transaction date contains produces an empty group.
                                        if (!dateS.contains(dates)) {
                                            continue;
                                        }

                                        TransactionItemLoan transactionItemLoan = new TransactionItemLoan();
                                        // Type 6 matches receipt mode 6, which is used when a
                                        // normal row is tapped.
                                        transactionItemLoan.setType(6);

                                        //payment
                                        try {
                                            // A row without a payment keeps no payment object; the
                                            // row is still listed.
                                            transactionItemLoan.setPayment(result.getPayment().get(0));
                                        } catch (Exception err) {
                                        }

                                        transactionItemLoan.setDate(AppHelper.formatDateTime(date, "dd MMM yyyy"));
                                        transactionItemLoan.setId(result.getTransaction().getTransactionID());

                                        transactionItemLoan.setResultData(result);

                                        try {
                                            DateTime date2 = AppHelper.parseDateTime(datex, "dd MMM yyyy, h:mm a");
                                            transactionItemLoan.setDay(String.valueOf(date2.getDayOfMonth()));
                                            // When this parse succeeds, the day of month
                                            // overwrites the "dd MMM yyyy" date set above. On
                                            // failure the formatted date stays.
                                            transactionItemLoan.setDate(String.valueOf(date2.getDayOfMonth()));
                                            transactionItemLoan.setMonth(String.valueOf(MonthHelper.getMonthName(date2.getMonthOfYear())));
                                            transactionItemLoan.setYear(String.valueOf(date2.getYear()));
                                        } catch (Exception w) {
                                        }

                                        try {
                                            transactionItemLoan.setModule(result.getPayment().get(0).getModuleCode().toString());
                                        } catch (Exception w) {
                                        }

                                        transactionItemLoan.setName(getString(R.string.Balance));

                                        try {
                                            transactionItemLoan.setDesc(result.getTransaction().getTransactionTypeDesc());
                                        } catch (Exception w) {
                                        }

                                        try {
                                            transactionItemLoan.setInfo("");
                                        } catch (Exception w) {
                                        }

                                        try {
                                            // Takes the first currency whose code matches the
                                            // transaction's code, ignoring case. With no match,
                                            // the row has no currency code, country currency or
                                            // value.
                                            for (com.obnomex.slide.agentapp.model.countrycurrency.Result r : countryCurrency.getResult()) {
                                                if (r.getCode().compareToIgnoreCase(result.getTransaction().getCountryCurrencyCode()) == 0) {
                                                    try {

                                                        if (result.getTransaction().getTotalAmount() > 0) {
                                                            transactionItemLoan.setColor(Color.DKGRAY);
                                                        } else {
                                                            transactionItemLoan.setColor(Color.DKGRAY);
                                                        }
                                                    } catch (Exception errs) {
                                                        errs.printStackTrace();
                                                    }

                                                    transactionItemLoan.setCurrencyCode(r.getCode());
                                                    transactionItemLoan.setThisCountryCurrency(r);

                                                    try {

                                                        // The total amount is negated before formatting, so
                                                        // a total of -150 shows as 150 followed by the
                                                        // uppercased currency code.
                                                        transactionItemLoan.setValue(AppUtils.formatCurrency(r.getLanguageCode(),
                                                                r.getCountryCode(), r.getCurrencyCode(),
                                                                (result.getTransaction().getTotalAmount() * -1)) + " " +
                                                                r.getCurrencyCode().toUpperCase());
                                                    } catch (Exception w) {
                                                    }
                                                    break;
                                                }
                                            }
                                        } catch (Exception w) {
                                        }

                                        itemDatas.add(transactionItemLoan);
                                    }
                                    g.setCurrencyCode("");
                                    g.setItem(itemDatas);
                                    // Only years that received at least one row become groups, so
                                    // the empty groups described above are dropped.
                                    if (g.getItem().size() > 0) {
                                        transactionGroups.add(g);
                                    }
                                }
                            } catch (Exception e) {
                                // Any uncaught failure in the build switches onPostExecute to the
                                // retry view instead of installing an adapter.
                                failed = true;

                            }
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Mirrors the error path of onResponse: spinners off, no-data view
                            // shown, and the loading view switched to a retryable error that calls
                            // loadStatement again.
                            if (failed) {
                                loadingView.hideLoading();
                                progressBar.setVisibility(View.GONE);

                                noDataLayout.setVisibility(View.VISIBLE);
                                loadingView.showLoading();
                                loadingView.setRetryEnabled(true);
                                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                                    @Override
                                    public void onStartLoading() {
                                        loadStatement();
                                    }
                                });

                                // The message comes from the original HTTP response captured by
                                // this task, not from the grouping error.
                                String serverMessage = AppUtils.getErrorMessage(getActivity(), response);
                                loadingView.showError("", serverMessage);
                            } else {
                                noDataLayout.setVisibility(View.GONE);

                                statementAdapter = new AccountStatementAdapter(getActivity(), transactionGroups,
                                        new ViewEventListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
                                                try {

                                                    // For a group loan, a new type 11 item is built from
                                                    // the loan's own creation time and shown in receipt
                                                    // mode 11. Any other value opens the tapped row
                                                    // itself in mode 6.
                                                    if (transactionGroups.get(groupPosition).getItem().get(childPosition)
                                                            .getResultData().getLoan().getLoan().getIsGroupLoan()
                                                            .equalsIgnoreCase("1")) {
                                                        // The loan creation time goes through the same
                                                        // reformat, time-zone shift and parse as the
                                                        // statement rows.
                                                        String datex = AppUtils.convertTimeZone(AppHelper.reformatDate(transactionGroups.get(groupPosition).getItem().get(childPosition)
                                                                        .getResultData().getLoan().getLoan().getCreatedAt(),
                                                                "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"),
                                                                "dd MMM yyyy, h:mm a", AppConfig.timeZone);
                                                        DateTime date = AppHelper.parseDateTime(datex, "dd MMM yyyy, h:mm a");

                                                        TransactionItemLoan transactionItemLoan = new TransactionItemLoan();
                                                        transactionItemLoan.setType(11);

                                                        transactionItemLoan.setDate(AppHelper.formatDateTime(date, "dd MMM yyyy"));
                                                        transactionItemLoan.setId(transactionGroups.get(groupPosition).getItem().get(childPosition).getResultData().getTransaction().getTransactionID());

                                                        try {
                                                            DateTime date2 = AppHelper.parseDateTime(datex, "dd MMM yyyy, h:mm a");
                                                            transactionItemLoan.setDay(String.valueOf(date2.getDayOfMonth()));
                                                            // As in the grouping loop, this overwrites the
                                                            // formatted date with the day of month when parsing
                                                            // succeeds.
                                                            transactionItemLoan.setDate(String.valueOf(date2.getDayOfMonth()));
                                                            transactionItemLoan.setMonth(String.valueOf(MonthHelper.getMonthName(date2.getMonthOfYear())));
                                                            transactionItemLoan.setYear(String.valueOf(date2.getYear()));
                                                        } catch (Exception w) {
                                                        }

                                                        transactionItemLoan.setName(getString(R.string.Balance));

                                                        try {
                                                            // The tapped row's currency is copied, so the
                                                            // receipt formats in the same currency as the list.
                                                            // A missing currency is only logged.
                                                            transactionItemLoan.setCurrencyCode(transactionGroups.get(groupPosition).getItem().get(childPosition).getThisCountryCurrency().getCurrencyCode());
                                                            transactionItemLoan.setThisCountryCurrency(transactionGroups.get(groupPosition).getItem().get(childPosition).getThisCountryCurrency());
                                                        } catch (Exception e) {
                                                            AppUtils.logException(getActivity(), e);
                                                        }


                                                        TransactionReceiptFragment f = new TransactionReceiptFragment();
                                                        f.setMyLoansFragment(navigator);
                                                        f.setMode(11);
                                                        f.setProjectAccount(true);
                                                        f.setLoanTransaction(transactionItemLoan);

                                                        // The receipt is pushed through the navigator rather
                                                        // than through this fragment's own fragment manager.
                                                        navigator.addFragment(f);
                                                    } else {
                                                        TransactionReceiptFragment f = new TransactionReceiptFragment();
                                                        f.setMyLoansFragment(navigator);
                                                        f.setMode(6);
                                                        f.setProjectAccount(true);
                                                        f.setLoanTransaction(transactionGroups.get(groupPosition).getItem().get(childPosition));

                                                        navigator.addFragment(f);
                                                    }

                                                } catch (Exception e) {
                                                    AppUtils.logException(getActivity(), e);
                                                }
                                            }

                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, int position, int id, boolean isChecked) {

                                            }

                                            @Override
                                            public void onAction() {

                                            }

                                        });
                                // The filter is applied right after the new adapter is set, so any
                                // search text entered earlier also narrows the fresh list.
                                headerListView.setAdapter(statementAdapter);
                                applySearchFilter();
                            }
                        }
                    });
                }

                // These lines run as soon as the grouping task is handed off, not when it
                // finishes. The restore's one-second wait is what gives the new adapter time to
                // arrive.
                loadingView.hideLoading();
                progressBar.setVisibility(View.GONE);
                restoreListPosition();
            } catch (Exception e) {
                // Once the fragment is detached there is no activity to show errors with, so the
                // failure is dropped.
                if (getActivity() == null) {
                    return;
                }
                loadingView.hideLoading();
                progressBar.setVisibility(View.GONE);

                // A parse or view error lands here. The no-data view and a retryable error are
                // shown, and retrying repeats the whole request.
                noDataLayout.setVisibility(View.VISIBLE);
                loadingView.showLoading();
                loadingView.setRetryEnabled(true);
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        loadStatement();
                    }
                });

                String serverMessage = AppUtils.getErrorMessage(getActivity(), response);
                loadingView.showError("", serverMessage);

            }
        }
    }


}
