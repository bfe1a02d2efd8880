/*
 * Fetches a loan's payment statement from the server, groups its entries into one section per year
 * with the newest year first, and shows them in a sectioned list that can be filtered by text.
 * onViewCreated first reads currency and wallet data from the session in the background, then
 * loadStatements posts the request, and StatementLoadTask.onResponse parses the reply and, for one
 * status code, builds the year groups in a second background task before installing an adapter.
 * The host must call the setters for loan detail, navigator and list state before the view is
 * created, since loading, restoring and item taps read them. The shared listState carries the
 * scroll position from onPause to restoreListPosition, and tapping an item opens a receipt screen
 * through the navigator.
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
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.AccountStatementAdapter;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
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
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanAccountStatementFragment extends SuperRootFragment {


    private HeaderListView listView;
    private CoordinatorLayout coordinatorLayout;

    private View rootView;
    private LoadingCompound loadingView;
    private LinearLayout noDataLayout;
    private AccountStatementAdapter adapter;
    private SmoothProgressBar progressBar;
    /**
     * Year groups shown by the adapter. The adapter holds this same list, and item taps index into
     * it by group and child position.
     */
    private ArrayList<TransactionLoan> transactions = new ArrayList<>();

    /**
     * Starts at 1, and nothing in this class changes it, so every build starts from a fresh
     * transactions list.
     */
    private int pageNumber = 1;

    private int layoutId = R.layout.account_statement_loan_layout;
    /**
     * May be null or empty; applySearchFilter treats both as an empty filter.
     */
    private String searchText;
    /**
     * Written on the main thread in onResponse and then read by the build task in the background.
     */
    private AccountStatementModel statementModel;
    /**
     * Filled by the first background load and used to match each transaction's currency code. If
     * it stays null, the lookup throws inside its catch and the item gets no value, colour or
     * currency.
     */
    private CountryCurrency countryCurrency;

    private LoanStatementFragment listState;
    private MyLoansTabFragment navigator;
    private LoanDetailModel loanDetail;
    private com.obnomex.slide.agentapp.model.ewalletbalance.Result ewalletResult;

    /**
     * Stores the text and filters at once. Before the adapter exists the filter call throws and is
     * swallowed, and the stored text is applied later when showStatements calls applySearchFilter.
     */
    public void setSearchText(String searchText) {

        this.searchText = searchText;
        applySearchFilter();
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private NonSwipeableViewPager viewPager;

    /**
     * Shared holder of scroll and list state: onPause writes it, and restoreListPosition reads it
     * back.
     */
    public void setListState(LoanStatementFragment listState) {
        this.listState = listState;
    }

    public void setNavigator(MyLoansTabFragment navigator) {
        this.navigator = navigator;
    }


    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    /**
     * The list is found by its tag "hlv", not by id. This must run after onCreateView has set
     * rootView.
     */
    private void findViews() {
        listView = (HeaderListView) rootView.findViewWithTag("hlv");
        loadingView = rootView.findViewById(R.id.ld);
        noDataLayout = rootView.findViewById(R.id.LLNoData);
        progressBar = rootView.findViewById(R.id.spb);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves the scroll and list position into the shared listState so the delayed restore
            // in restoreListPosition can put it back. Any failure is ignored, for example when the
            // views or listState are not set yet.
            listState.scrollX = listView.getmScrollView().getScrollX();
            listState.scrollY = listView.getmScrollView().getScrollY();
            listState.pagerState = listView.getListView().onSaveInstanceState();
            listState.firstVisiblePosition = listView.getListView().getFirstVisiblePosition();

            // Stores the first child's offset from the top padding so setSelectionFromTop can
            // restore a partly scrolled row. An empty list stores 0.
            View v = listView.getListView().getChildAt(0);
            listState.firstVisibleTop = (v == null) ? 0 :
                    (v.getTop() - listView.getListView().getPaddingTop());

        } catch (Exception x) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        // Two stages: session data is read off the main thread, then onLoaded runs on the main
        // thread and starts the request. This makes sure countryCurrency is set before the
        // statement build reads it.
        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadUserData((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onLoaded((Void) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            protected Void loadUserData(Void... args) {
                try {
                    countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                    // The local variable reuses the field's name but holds the wallet balance; the
                    // field was set on the line above. Any exception, such as missing session
                    // data, leaves both fields null.
                    EwalletBalance countryCurrency = SessionManager.getInstance(getActivity()).getEwalletBalance();
                    ewalletResult = countryCurrency.getResult().get(0);
                } catch (Exception x) {

                }
                return null;
            }

            protected void onLoaded(Void result) {
                super.onPostExecute(result);
                loadingView.hideLoading();
                loadStatements();
            }
        });
    }

    private void loadStatements() {

        StatementLoadTask at = new StatementLoadTask();
        at.setContext(getActivity());
        // One post request asks for page 1 with a limit of 1000, so the whole statement is
        // expected in a single reply.
        at.setUrl(getApiManager().getAccountStatementUrl(), getBaseActivity());
        at.setMethod("post");
        at.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
        at.addParam("limit", 1000);
        at.addParam("page", 1);
        try {
            // Adds one indexed parameter per borrower; two borrowers give reference_ids[0] and
            // reference_ids[1]. If loanDetail is unset, the exception is swallowed and the request
            // is sent without reference ids.
            for (int x = 0; x < loanDetail.getResult().getLoanBorrower().size(); x++) {
                at.addParam("reference_ids[" + x + "]", loanDetail.getResult().getLoanBorrower().get(x).getId());
            }
        } catch (Exception x) {

        }

        at.execute();
    }

    /**
     * Shows the loading view and, after 1000 ms, hides it and reapplies the state saved in
     * onPause. The no-argument Handler binds to the calling thread's looper, so this must be
     * called on the main thread. onResponse calls it right after starting the build task, so the
     * position applies to whatever adapter the list holds when the delay ends.
     */
    public void restoreListPosition() {

        try {


            loadingView.showLoading();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }

                        // Restore the list position saved in onPause
                        listView.getListView().onRestoreInstanceState(listState.pagerState);
                        listView.getmScrollView().scrollTo(listState.scrollX, listState.scrollY);
                        listView.getListView().setSelectionFromTop(listState.firstVisiblePosition, listState.firstVisibleTop);


                    } catch (Exception x) {

                    }

                }
            }, 1000); // 1000ms delay
        } catch (Exception x) {

        }
    }

    /**
     * Turns on filtering mode and then filters. Null or empty text filters with "". Any exception,
     * such as a null adapter before the first build, is swallowed.
     */
    public void applySearchFilter() {

        try {


            adapter.setFiltering(true);
            if (!AppUtils.isEmpty(searchText)) {
                adapter.getFilter().filter(searchText);

            } else {
                adapter.getFilter().filter("");
            }
        } catch (Exception x) {

        }

    }


    /**
     * Handles the statement reply on the main thread. onRequestStart shows loading, and onResponse
     * parses the reply and starts the grouping task.
     */
    private class StatementLoadTask extends AsyncRequestTask {

        @Override
        protected void onResponse(JsonResponse response_) {

            try {
                // An invalid reply is handled inside AppUtils.isValidResponse and ends processing
                // here, so the loading view is not hidden on this path.
                if (!AppUtils.isValidResponse(response_, getActivity(),
                        LoanAccountStatementFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                statementModel = gson.fromJson(response_.body, AccountStatementModel.class);
                // The year groups are built only when the status code equals 15034. For any other
                // code, the code skips straight to hiding the loading state and restoring the
                // position.
                if (statementModel.getStatusCode() == 15034) {

                    AppUtils.showSnackbar(coordinatorLayout,
                            getString(R.string.updating), null,
                            ContextCompat.getColor(getActivity(), R.color.slide_primary_color),
                            Color.BLACK, Color.WHITE, null, -1);


                    AppUtils.executeTask(new AsyncTask() {
                        // Set in doInBackground and read in onPostExecute. AsyncTask runs
                        // onPostExecute on the main thread after doInBackground returns, so the
                        // read sees the final value.
                        boolean failed = false;

                        @Override
                        protected Object doInBackground(Object[] params) {
                            return buildStatements((Void[]) params);
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            showStatements((Void) result);
                        }

                        protected Void buildStatements(Void... args) {

                            try {

                                if (pageNumber == 1) {
                                    transactions = new ArrayList<>();
                                }

                                // Collect the distinct years of the first payments
                                List<String> spinnerArray = new ArrayList<String>();
                                for (com.obnomex.slide.agentapp.model.loan.account_statement.Result taxResult : statementModel.getResult()) {

                                    try {

                                        // The year comes from each entry's first payment. An entry
                                        // without payments, or with an unparsable date, throws, is
                                        // printed and adds no year.
                                        spinnerArray.add(AppHelper.formatDateTime(AppHelper.parseDateTime(taxResult.getPayment().get(0).getCreatedAt(),
                                                "yyyy-MM-dd HH:mm:ss"), "yyyy"));


                                    } catch (Exception x) {
                                        x.printStackTrace();
                                    }
                                }


                                // Removes duplicate years; ["2021", "2022", "2021"] becomes the
                                // set {"2021", "2022"}, in no set order.
                                Set<String> duplicatedList = new HashSet<String>(spinnerArray);

                                ArrayList<String> finalYearList_ = new ArrayList<>(duplicatedList);

                                // Sorts in ascending order by parsing each value as a year, and
                                // falls back to plain string comparison if parsing fails.
                                Collections.sort(finalYearList_, new Comparator<String>() {
                                    @Override
                                    public int compare(String val_1, String val_2) {
                                        return compareYears(val_1, val_2);
                                    }

                                    public int compareYears(String val_1, String val_2) {

                                        int arrivalResult = 0;
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy");
                                        Date date = null;
                                        Date date2 = null;

                                        try {
                                            date = format.parse(val_1);
                                            date2 = format.parse(val_2);
                                            arrivalResult = date.compareTo(date2);

                                        } catch (Exception x) {
                                            arrivalResult = val_1.compareTo(val_2);
                                        }

                                        return arrivalResult;
                                    }
                                });


                                // Re-sorts by reverse natural string order, which replaces the
                                // previous ordering. For four-digit years this means newest first,
                                // so ["2021", "2022"] becomes ["2022", "2021"].
                                Collections.sort(finalYearList_, Collections.reverseOrder());

                                // Group the statement entries by year
                                for (String string : finalYearList_) {

                                    TransactionLoan transaction = new TransactionLoan();
                                    transaction.setName(string);
                                    ArrayList<TransactionItemLoan> transactionItems = new ArrayList<>();

                                    for (com.obnomex.slide.agentapp.model.loan.account_statement.Result ewalletHistoryResult : statementModel.getResult()) {

                                        String createdAt = ewalletHistoryResult.getPayment().get(0).getCreatedAt();
                                        // The transaction date is converted from "yyyy-MM-dd
                                        // HH:mm:ss" to "dd MMM yyyy, h:mm a", shifted to
                                        // AppConfig.timeZone, parsed back and formatted as "dd MMM
                                        // yyyy". The year test below uses this converted
                                        // transaction date, while the year list above was built
                                        // from payment dates.
                                        String date = AppHelper.reformatDateTime(ewalletHistoryResult.getTransaction().getCreatedAt(),
                                                "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a");
                                        String convertedTimeZone = AppUtils.convertTimeZone(date,
                                                "dd MMM yyyy, h:mm a", AppConfig.timeZone);
                                        DateTime reformattedDate = AppHelper.parseDateTime(convertedTimeZone, "dd MMM yyyy, h:mm a");
                                        String convertedDate = AppHelper.formatDateTime(reformattedDate, "dd MMM yyyy");
                                        // An entry joins the group whose year appears in its
                                        // converted date; "05 Jan 2022" contains "2022". An entry
                                        // whose year is not in the list ends up in no group. An
                                        // exception here, such as an entry with no payments, ends
                                        // the whole build as failed.
                                        boolean yearInString = convertedDate.contains(string);

                                        if (yearInString) {

                                            TransactionItemLoan transactionItemLoan = new TransactionItemLoan();

                                            // Type 7 matches the receipt mode 7 that is set when
                                            // an item is tapped.
                                            transactionItemLoan.setType(7);

                                            try {
                                                transactionItemLoan.setPayment(ewalletHistoryResult.getPayment().get(0));
                                            } catch (Exception x) {

                                            }
                                            // This full date is kept only if the parse below
                                            // fails. On success, setDate is overwritten with the
                                            // day number, for example "5".
                                            transactionItemLoan.setDate(AppHelper.formatDateTime(reformattedDate, "dd MMM yyyy"));
                                            transactionItemLoan.setId(ewalletHistoryResult.getTransaction().getTransactionID());
                                            transactionItemLoan.setResultData(ewalletHistoryResult);

                                            try {
                                                DateTime reformatteDate = AppHelper.parseDateTime(convertedTimeZone, "dd MMM yyyy, h:mm a");

                                                transactionItemLoan.setDay(String.valueOf(reformatteDate.getDayOfMonth()));
                                                transactionItemLoan.setDate(String.valueOf(reformatteDate.getDayOfMonth()));
                                                // The month number from the parsed date is turned
                                                // into a name through MonthHelper.
                                                transactionItemLoan.setMonth(String.valueOf(MonthHelper.getMonthName(reformatteDate.getMonthOfYear())));
                                                transactionItemLoan.setYear(String.valueOf(reformatteDate.getYear()));

                                            } catch (Exception x) {

                                            }

                                            try {
                                                transactionItemLoan.setModule(ewalletHistoryResult.getPayment().get(0).getModuleCode().toString());
                                            } catch (Exception x) {

                                            }

                                            transactionItemLoan.setName(getString(R.string.Balance));

                                            try {

                                                transactionItemLoan.setDesc(ewalletHistoryResult

                                                        .getTransaction().getTransactionTypeDesc());
                                            } catch (Exception x2) {

                                            }

                                            try {


                                                transactionItemLoan.setInfo("");
                                            } catch (Exception x) {

                                            }


                                            try {


                                                // Uses the first currency whose code equals the
                                                // transaction's currency code, ignoring case, so
                                                // "usd" matches "USD". Then break stops the search.
                                                for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrency.getResult()) {

                                                    if(result.getCode().compareToIgnoreCase(ewalletHistoryResult.getTransaction().getCountryCurrencyCode()) == 0){

                                                        try {
                                                            if (ewalletHistoryResult.getTransaction().getTotalAmount() > 0) {
                                                                transactionItemLoan.setColor(Color.DKGRAY);
                                                            } else {
                                                                transactionItemLoan.setColor(Color.DKGRAY);
                                                            }
                                                        } catch (Exception x2) {
                                                            x2.printStackTrace();
                                                        }

                                                        transactionItemLoan.setCurrencyCode(result.getCode());
                                                        transactionItemLoan.setThisCountryCurrency(result);
                                                        try {
                                                            // Formats the negated total with the matched locale
                                                            // and currency, so a total of -250 is shown as a
                                                            // positive amount followed by the upper-cased
                                                            // currency code.
                                                            transactionItemLoan.setValue(AppUtils.formatCurrency(result.getLanguageCode(),
                                                                    result.getCountryCode(), result.getCurrencyCode(),
                                                                    (ewalletHistoryResult.getTransaction().getTotalAmount() * -1)) + " " + result.getCurrencyCode().toUpperCase());
                                                        } catch (Exception x) {

                                                        }
                                                        break;
                                                    }
                                                }
                                            } catch (Exception x) {

                                            }




                                            transactionItems.add(transactionItemLoan);


                                        }


                                    }

                                    transaction.setCurrencyCode("");
                                    transaction.setItem(transactionItems);
                                    // Years with no matching entries are left out of the list.
                                    if (transaction.getItem().size() > 0) {
                                        transactions.add(transaction);
                                    }
                                }

                            } catch (Exception x) {
                                // Any failure outside the inner catches marks the build as failed,
                                // and transactions may be left partly filled.
                                failed = true;
                            }
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        protected void showStatements(Void result) {
                            super.onPostExecute(result);
                            // On failure, the no-data layout is shown along with an error whose
                            // retry button runs loadStatements again. Retry and its listener are
                            // set before showError.
                            if (failed) {

                                loadingView.hideLoading();
                                progressBar.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);

                                loadingView.showLoading();
                                loadingView.setRetryEnabled(true);
                                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                                    @Override
                                    public void onStartLoading() {
                                        loadStatements();
                                    }
                                });

                                loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response_));
                                return;
                            }

                            noDataLayout.setVisibility(View.GONE);
                            // A new adapter is created over the shared transactions list on each
                            // successful build.
                            adapter = new AccountStatementAdapter(getActivity(),
                                    transactions, new ViewEventListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {

                                    try {

                                        TransactionReceiptFragment frag =

                                                new TransactionReceiptFragment();

                                        // The receipt screen gets the navigator, mode 7, the
                                        // project-account flag and the tapped item. If the
                                        // navigator is null, the exception is printed and nothing
                                        // opens.
                                        frag.setMyLoansFragment(navigator);
                                        frag.setMode(7);
                                        frag.setProjectAccount(true);
                                        frag.setLoanTransaction(transactions.get(groupPosition).getItem().get(childPosition));
                                        navigator.addFragment(frag);

                                    } catch (Exception x) {
                                        x.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAction() {

                                }

                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, int i, int i1, boolean b) {

                                }
                            });
                            listView.setAdapter(adapter);
                            // Reapplies the current search text to the new adapter.
                            applySearchFilter();
                        }
                    });
                }


                // Runs on the main thread right after the build task is started, whatever the
                // status code, so the position restore is scheduled while the build may still be
                // running.
                loadingView.hideLoading();
                progressBar.setVisibility(View.GONE);
                restoreListPosition();

            } catch (Exception x) {

                // Stops if the fragment is detached, since the error path below needs the activity
                // for its message.
                if (getActivity() == null) {
                    return;
                }
                loadingView.hideLoading();
                progressBar.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                loadingView.showLoading();
                loadingView.setRetryEnabled(true);
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        loadStatements();
                    }
                });

                loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response_));
            }
        }

        /**
         * Shows the loading view as the request starts, including when retry calls loadStatements
         * again.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

    }
}
