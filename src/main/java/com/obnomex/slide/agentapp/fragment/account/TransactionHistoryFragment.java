/*
 * Shows one e-wallet's transaction history as sections grouped by day in a HeaderListView, with
 * each query driven by a date range, a transaction ID field and a description filter. On view
 * creation the fragment either reattaches the previous adapter and scroll position, or runs
 * loadInitialData. That method sets a three-month default range and reads the country currencies
 * and the first wallet from SessionManager before calling loadTransactions. loadTransactions
 * builds a cached GET request run by TransactionLoader, whose onResponse parses the listing and
 * passes grouping, currency formatting, filtering and sorting to a background AsyncTask. That
 * task's onPostExecute swaps in the new filter options and day groups and installs the adapter.
 * State moves through fields: page, filterText, dateFrom, dateTo, noConnection, retryCount and the
 * transactions list that the adapter and its click handler both index into.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.applidium.headerlistview.HeaderListView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.StringListAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MonthHelper;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Transaction;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.ewallettrxhistlisting.EwalletTransactListing;
import com.obnomex.slide.agentapp.model.ewallettrxhistlisting.Result_;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItemLoan;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;

import org.joda.time.DateTime;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class TransactionHistoryFragment extends SuperRootFragment implements DatePickerDialog.OnDateSetListener {

    private final int requestCode = 101;
    /**
     * Loading overlay: page-one requests show it, and onPostExecute or showEmptyState hide it. Its
     * start-loading listener is set in TransactionLoader.onRequestStart so that a retry tap
     * reloads.
     */
    private LoadingCompound ld;

    private SmoothProgressBar spb;

    private LinearLayout LLNoData;
    private TextView tvNoData;
    private LinearLayout LLRoot;

    /**
     * Focus is moved to this view whenever a date or filter field would otherwise keep focus, so
     * those fields act as buttons rather than text inputs.
     */
    private LinearLayout LLDummyFocusView;

    private ClearableEditText etDateFrom;
    private ClearableEditText etDateTo;
    private ClearableEditText etTransactionID;

    private CoordinatorLayout coordinatorLayout;

    final Calendar calendar = Calendar.getInstance();
    /**
     * One dialog instance serves both date fields. It opens on today's date, and onDateSet tells
     * the two uses apart only by the fragment tag passed to show().
     */
    final DatePickerDialog datePickerDialog =
            DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), false);

    /**
     * Set true by the ForceUpdateListener's onRetry and reset on every response that
     * isValidResponse accepts. showEmptyState reads it to decide whether to rewrite the no-data
     * text.
     */
    private boolean noConnection = false;

    private HeaderListView hlv;
    private TransactionStatementAdapter transactionsAdapter;
    private ClearableAutoCompleteTextViewAsDropDown actTrxFilter;
    /**
     * Drop-down choices for actTrxFilter. The first entry is always "All Transaction" and the rest
     * are distinct descriptions from the latest page-one response. The list is replaced, not
     * edited, after each page-one load.
     */
    private ArrayList<String> filterItems;
    private CountryCurrency cc;
    private com.obnomex.slide.agentapp.model.ewalletbalance.Result defaultEwallet;

    /**
     * Case-insensitive match value for TransactionItem descriptions. "All Transaction" disables
     * filtering. Reset by loadInitialData and set by the drop-down click handler.
     */
    private String filterText = "All Transaction";

    /**
     * Dates sent to the API in yyyy-MM-dd form. The edit texts show the same dates as dd MMM yyyy,
     * and only the text fields decide whether a date is sent.
     */
    private String dateFrom;
    private String dateTo;

    /**
     * Both are public statics. tabType starts as defaultTabType's value, and the home navigator is
     * used only when tabType equals homeTabType.
     */
    public static int homeTabType;
    public static int defaultTabType = 1;

    private NonSwipeableViewPager viewPager;
    /**
     * Set by the row click handler before a receipt is pushed. On the next onViewCreated it makes
     * the fragment reuse transactionsAdapter and jump to scrollPosition instead of reloading.
     */
    private boolean restoreScroll = false;
    private int scrollPosition = 0;

    private int tabType = defaultTabType;

    private MeTabFragment contentNavigator;
    private HomeTabFragment detailNavigator;
    private HomeTabFragment homeNavigator;

    private View v;

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setMeTabNavigator(MeTabFragment contentNavigator) {
        this.contentNavigator = contentNavigator;
    }

    public void setDetailNavigator(HomeTabFragment detailNavigator) {
        this.detailNavigator = detailNavigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Page index sent with each request. Every new query (initial load, date pick, filter pick)
     * resets it to 1, and the response handler treats 1 as "replace everything", any other value
     * as "append".
     */
    private int page = 1;
    /**
     * When at least 1, the next background grouping pass decrements it and marks itself retried.
     * onPostExecute then sets it back to 0. At 0, onRequestStart and onRefresh also clear
     * previousListing on page one.
     */
    private int retryCount = 0;

    private EwalletTransactListing previousListing;

    private EwalletTransactListing trxListing;

    /**
     * Must run after onCreateView has set v, since every lookup goes through it. The list view is
     * found by its "hlv" tag, not by an id.
     */
    public void initViews() {
        LLRoot = (LinearLayout) v.findViewById(R.id.LLRoot);

        LLDummyFocusView = (LinearLayout) v.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(),LLRoot,LLDummyFocusView);

        hlv = (HeaderListView) v.findViewWithTag("hlv");

        ld = (LoadingCompound) v.findViewById(R.id.ld);

        etDateFrom = (ClearableEditText) v.findViewById(R.id.etDateFrom);
        etDateFrom.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.slide_icn_date_p_small, null));
        etDateTo = (ClearableEditText) v.findViewById(R.id.etDateTo);
        etDateTo.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.slide_icn_date_p_small, null));
        etTransactionID = (ClearableEditText) v.findViewById(R.id.etTransactionID);

        tvNoData = (TextView) v.findViewById(R.id.tvNoData);
        LLNoData = (LinearLayout) v.findViewById(R.id.LLNoData);

        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);

        actTrxFilter = (ClearableAutoCompleteTextViewAsDropDown) v.findViewById(R.id.actTrxFilter);
        spb = (SmoothProgressBar) v.findViewById(R.id.spb);
    }

    /**
     * Both show methods reuse the same dialog. Only the tag differs, and onDateSet reads it back
     * to pick the target field.
     */
    public void showDateFromPicker() {
        datePickerDialog.setVibrate(false);
        datePickerDialog.setYearRange(1905, 2036);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "DATEPICKER_FROM_TAG");
    }

    public void showDateToPicker() {
        datePickerDialog.setVibrate(false);
        datePickerDialog.setYearRange(1905, 2036);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "DATEPICKER_TO_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.topuphistoryfragment_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any listener below is attached or loadInitialData touches
        // etDateFrom.
        initViews();

        // Resets paging in case the fragment instance is reused after its view was destroyed.
        page = 1;

        etDateFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens only on ACTION_UP, so one tap opens one dialog. Returning true
                // consumes the event, so the EditText's own tap handling (cursor, keyboard) never
                // runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDateFromPicker();
                }
                return true;
            }
        });

        etDateTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDateToPicker();
                }
                return true;
            }
        });


        // A View keeps a single touch listener, so this one replaces the one set on etDateFrom
        // above. It also moves focus to the dummy view before opening the picker.
        etDateFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LLDummyFocusView.requestFocus();
                    showDateFromPicker();
                }

                return true;
            }
        });
        // Works alongside the touch listener. When the field gains focus, focus is handed straight
        // to the dummy view so the field does not stay focused, and the picker opens.
        etDateTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LLDummyFocusView.requestFocus();
                    showDateToPicker();
                }
            }
        });
        // Leaving the transaction ID field reloads with its current text, so a reload happens on
        // each focus loss while the screen is in use, not on text change.
        etTransactionID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // isResumed() guards against the focus loss that happens while the view is being
                // torn down or before it is active, which would otherwise fire a request.
                if (!hasFocus && isResumed()) {
                    loadTransactions(101);
                }
            }
        });

        // Placeholder list holding only "All Transaction" so the filter drop-down has an adapter
        // before the first response replaces it.
        filterItems = new ArrayList<>();
        filterItems.add("All Transaction");

        setupFilter();

        // This branch returns from a receipt screen to the list the user left. It reuses the
        // adapter and transactions from before, so no request is made, and it shows the list in
        // place of the empty and progress views.
        if (restoreScroll) {
            restoreScroll = false;
            LLNoData.setVisibility(View.GONE);
            hlv.setVisibility(View.VISIBLE);
            spb.setVisibility(View.GONE);

            hlv.setAdapter(transactionsAdapter);
            hlv.getListView().setSelection(scrollPosition);
        } else {
            loadInitialData();
        }
    }

    /**
     * Called once on view creation and again after each page-one load. Each call wraps the current
     * filterItems in a new StringListAdapter, so a later change to the list field only shows after
     * another call.
     */
    public void setupFilter() {
        final StringListAdapter filterAdapter = new StringListAdapter(getActivity(), filterItems);

        actTrxFilter.setAdapter(filterAdapter);

        actTrxFilter.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Touches always open the drop-down and never the keyboard. The event still goes
                // to handleTouch, so the field's own touch handling keeps working even though this
                // listener returns true.
                LLDummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                actTrxFilter.showDropDown();

                actTrxFilter.handleTouch(v, motionEvent);

                return true;
            }
        });

        actTrxFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LLDummyFocusView.requestFocus();

                    AppUtils.hideKeyboard(getActivity());
                    actTrxFilter.showDropDown();
                }
            }
        });

        actTrxFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking an option starts a fresh query. The page resets to 1 and the list
                // adapter is detached and redrawn empty before loading, so stale rows are not
                // shown while the request runs.
                actTrxFilter.setText(filterItems.get(i));
                page = 1;
                filterText = filterItems.get(i);

                hlv.setAdapter(null);
                hlv.invalidate();
                hlv.getListView().invalidateViews();

                loadTransactions(101);
            }
        });
    }

    /**
     * The date defaults are set in onPreExecute, on the UI thread, because they write to the edit
     * texts. The session reads happen in doInBackground, and the request is only made once both
     * are done.
     */
    public void loadInitialData() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override protected void onPreExecute() {
                super.onPreExecute();

                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                // Moves the start back three calendar months from now. The API field and the
                // displayed text both come from this one Calendar value, so they always show the
                // same day.
                c.add(Calendar.MONTH, -3);

                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat display = new SimpleDateFormat("dd MMM yyyy");
                dateFrom = s.format(c.getTime());
                etDateFrom.setText(display.format(c.getTime()));

                Calendar cTo = Calendar.getInstance();
                cTo.setTime(new Date());
                dateTo = s.format(cTo.getTime());
                etDateTo.setText(display.format(cTo.getTime()));
            }

            @Override protected Void doInBackground(Void... params) {
                try {
                    // A failure here is swallowed and leaves cc and defaultEwallet with their
                    // previous values, null on the first load. The first entry of the balance
                    // result is taken as the wallet to query.
                    cc = SessionManager.getInstance(getActivity()).getCountryCurrency();
                    EwalletBalance ewallet = SessionManager.getInstance(getActivity()).getEwalletBalance();
                    defaultEwallet = ewallet.getResult().get(0);
                } catch (Exception e) {
                }

                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try{
                    page = 1;
                    filterText = "All Transaction";
                    actTrxFilter.setText("All Transaction");

                    // If defaultEwallet could not be loaded, reading its id inside
                    // loadTransactions throws. This catch then shows the generic error and the
                    // no-data panel instead of the list.
                    loadTransactions(101);
                } catch (Exception ex){
                    ld.showError("",AppUtils.getErrorMessage(getActivity(),null));
                    LLNoData.setVisibility(View.VISIBLE);
                    hlv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Applies the picked date to whichever field opened the shared dialog, then restarts the query
     * from page 1 with the new range.
     */
    @Override public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based like Calendar's, so monthOfYear 0 becomes Joda month 1.
        // The time of day stays that of now() and is later dropped by the date-only formats.
        DateTime selectedDate = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

        // The tag passed to show() is the only way to know which field the picker was opened for.
        // A tag matching neither name changes no field but still reloads.
        if (dialog.getTag().compareToIgnoreCase("DATEPICKER_FROM_TAG") == 0) {
            StringBuilder builder = new StringBuilder().append(year).append("-")
                    .append(AppUtils.padZero(String.valueOf(monthOfYear + 1))).append("-")
                    .append(AppUtils.padZero(String.valueOf(dayOfMonth))).append(" ");

            etDateFrom.setText(builder);
            // The final text is the dd MMM yyyy form that loadTransactions and loadInitialData
            // also use, while dateFrom keeps the API form.
            etDateFrom.setText(selectedDate.toString("dd MMM yyyy"));

            dateFrom = selectedDate.toString("yyyy-MM-dd");
        } else if (dialog.getTag().compareToIgnoreCase("DATEPICKER_TO_TAG") == 0) {
            StringBuilder builder = new StringBuilder().append(year).append("-")
                    .append(AppUtils.padZero(String.valueOf(monthOfYear + 1))).append("-")
                    .append(AppUtils.padZero(String.valueOf(dayOfMonth))).append(" ");

            etDateTo.setText(builder);
            etDateTo.setText(selectedDate.toString("dd MMM yyyy"));

            dateTo = selectedDate.toString("yyyy-MM-dd");
        }

        page = 1;
        loadTransactions(101);
    }


    private ArrayList<Transaction> transactions = new ArrayList<>();

    /**
     * Only tag 101 builds a request, and any other tag does nothing. Up to 1000 rows are asked for
     * per page, and the wallet id is always sent.
     */
    public void loadTransactions(int tag) {
        if (tag == 101) {
            TransactionLoader task = new TransactionLoader();
            task.setUrl(getApiManager().getTransactionHistoryByDateUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity()));

            task.addParam("limit", 1000);
            task.addParam("page", page);

            task.addParam("ewallet_id", defaultEwallet.getId());

            // Each date is sent only while its field shows text. Clearing a field therefore drops
            // that bound, even though dateFrom or dateTo still holds the old value.
            if (!AppHelper.isEmpty(etDateFrom.getText().toString())) {
                task.addParam("date_from", dateFrom);
            }

            if (!AppHelper.isEmpty(etDateTo.getText().toString())) {
                task.addParam("date_to", dateTo);
            }

            if (!AppHelper.isEmpty(etTransactionID.getText().toString())) {
                task.addParam("transactionID", etTransactionID.getText().toString());
            }

            try {
                // The cache key joins page, the fixed limit "1000", both API dates, the typed
                // transaction ID and the wallet's id with no separators. The filter text is not part
                // of the key, so changing the filter reuses the same cached response and filters it locally.
                String CACHE_KEY = "getEwalletMovementAgentTransactionHistoryByDate" + page + "1000" + dateFrom + dateTo + etTransactionID.getText().toString() + defaultEwallet.getId();
                // The key is built inside the try, so a failure while building it leaves the task
                // without a cache key while caching is still switched on below.
                task.setCache(getActivity(), true, CACHE_KEY, 1440);
            } catch (Exception e) { }
            task.setCacheEnabled(true);
            task.execute();
        }
    }

    /**
     * Request task for the history endpoint. It owns the loading and refresh UI for one request
     * and, on success, starts the grouping pass whose results replace or extend the fragment's
     * transactions.
     */
    private class TransactionLoader extends AsyncRequestTask {
        /**
         * Per-task flag. It is true once onRefresh runs, and it switches onResponse to snackbar
         * feedback instead of the full-screen empty state.
         */
        boolean refreshing = false;

        @Override protected void onRequestStart() {
            // Wires the overlay's retry action to a fresh loadTransactions call with the current
            // page, dates and filter.
            ld.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                @Override public void onStartLoading() {
                    loadTransactions(101);
                }
            });

            // Only page one blocks the screen with the loading overlay. Later pages load without
            // it.
            if (page == 1) {
                ld.showLoading();

                if (retryCount == 0) {
                    previousListing = null;
                }
            }
        }

        /**
         * Sets refreshing so that onResponse shows the "updating" snackbar and, on failure, an
         * indefinite Retry snackbar rather than replacing the list with the empty state.
         */
        @Override protected void onRefresh() { super.onRefresh();
            refreshing = true;

            if (page == 1) {
                if (retryCount == 0) {
                    previousListing = null;
                }

                AppUtils.showSnackbar(coordinatorLayout, getString(R.string.refreshing), null,
                        ContextCompat.getColor(getActivity(), R.color.slide_primary_color),
                        Color.BLACK, Color.WHITE, null, Snackbar.LENGTH_LONG);
            }
        }

        @Override protected void onResponse(JsonResponse response) {
            AppUtils.getErrorMessage(getActivity(),response);

            try {
                if (refreshing) {
                    AppUtils.showSnackbar(coordinatorLayout, getString(R.string.updating),
                            null, ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.BLACK,
                            Color.WHITE, null, Snackbar.LENGTH_SHORT);
                }

                try {
                    // The listener's callbacks pass update checks and update info up to the
                    // fragment. onRetry only records that there was no connection, and
                    // showEmptyState uses that later.
                    if (AppUtils.isValidResponse(response, getActivity(), new ForceUpdateListener() {
                        @Override public void onUpdateCheck() {
                            TransactionHistoryFragment.this.onUpdateCheck();
                        }

                        @Override public void onRetry() {
                            noConnection = true;
                        }

                        @Override public void onUpdateInfo(ForceUpdate forceupdate) {
                            TransactionHistoryFragment.this.onUpdateInfo(forceupdate);
                        }
                    })) {
                        noConnection = false;
                        Gson gson = new GsonBuilder().create();
                        trxListing = gson.fromJson(response.body, EwalletTransactListing.class);

                        // Only status code 5520 is processed as a listing. Any other code, and any
                        // response rejected by isValidResponse, falls through to the error handling
                        // in the outer catch.
                        if (trxListing.getStatusCode() == 5520) {


                            try {
                                // Grouping runs off the UI thread because it parses and converts
                                // every row's time several times. All view and field updates wait
                                // for onPostExecute.
                                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                                    // failed sends onPostExecute to the empty state. retried
                                    // records that this pass used up one retryCount. The two lists
                                    // are built here and only swapped into the fragment on the UI
                                    // thread.
                                    boolean failed = false;
                                    boolean retried = false;
                                    ArrayList<Transaction> newTransactions = new ArrayList<>();
                                    // Starts as the current filter list, so pages after the first,
                                    // which skip the rebuild, hand back the same list unchanged.
                                    ArrayList<String> newFilterItems = filterItems;

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        try {

                                            // Decrements the shared counter from the background
                                            // thread and remembers doing so, so onPostExecute can
                                            // clear it.
                                            if (retryCount >= 1) {
                                                retried = true;
                                                retryCount--;
                                            }

                                            // Filter options come only from a first-page response.
                                            // For example, descriptions "Top up", "", "Top up" and
                                            // "Transfer" give a set of two, then "All Transaction"
                                            // at index 0, for three options. Empty descriptions
                                            // are skipped, and the HashSet gives no fixed order.
                                            if (page == 1) {
                                                newTransactions = new ArrayList<>();
                                                newFilterItems = new ArrayList<>();

                                                //LOAD FILTER ITEMS
                                                for (final Result_ trx : trxListing.getResult().getResult()) {
                                                    try {
                                                        if (!AppHelper.isEmpty(trx.getDescription())) {
                                                            newFilterItems.add(trx.getDescription());
                                                        }
                                                    } catch (Exception ex) {
                                                    }
                                                }

                                                HashSet<String> hs = new HashSet<>();
                                                hs.addAll(newFilterItems);
                                                newFilterItems = new ArrayList<>();
                                                newFilterItems.addAll(hs);

                                                try {
                                                    newFilterItems.add(0, "All Transaction");
                                                } catch (Exception ex) {
                                                    newFilterItems.add("All Transaction");
                                                }
                                            }

                                            //ARRANGE DATE
                                            ArrayList<String> allDates = new ArrayList<>();

                                            // Each server time (yyyy-MM-dd HH:mm:ss) is
                                            // reformatted, converted to local time and cut down to
                                            // a dd MMM yyyy label. Rows are therefore grouped by
                                            // the device's local day, not the server's date.
                                            for (final Result_ trx : trxListing.getResult().getResult()) {
                                                String createdAt = trx.getCreatedAt();

                                                String localTimeTrx = AppUtils.convertToLocalTime(AppHelper.reformatDate(trx.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a");
                                                DateTime date = AppHelper.parseDateTime(localTimeTrx, "dd MMM yyyy, h:mm a");
                                                allDates.add(AppHelper.formatDateTime(date, "dd MMM yyyy"));
                                            }

                                            // Collapses repeated day labels so each day forms
                                            // exactly one section.
                                            HashSet<String> hs = new HashSet<>();
                                            hs.addAll(allDates);

                                            allDates = new ArrayList<>(hs);

                                            // Labels are compared as parsed dates. A label that
                                            // fails to parse falls back to plain string order.
                                            // Ascending order followed by the reverse below puts
                                            // the newest day first.
                                            Collections.sort(allDates, new Comparator() {

                                                @Override public int compare(Object o1, Object o2) {
                                                    return compareDates((String) o1, (String) o2);
                                                }

                                                public int compareDates(String s1, String s2) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                                                    try {
                                                        return sdf.parse(s1).compareTo(sdf.parse(s2));
                                                    } catch (Exception e) {
                                                    }

                                                    return s1.compareTo(s2);
                                                }
                                            });
                                            Collections.reverse(allDates);

                                            // For each day label the whole result list is scanned
                                            // again, so the work grows with days times rows, and
                                            // each row's time is converted again on every scan.
                                            for (String ad : allDates) {
                                                Transaction transaction = new Transaction();
                                                transaction.setName(ad);

                                                //ARRANGE ITEM AND ASSIGN TO PARENT
                                                ArrayList<TransactionItem> items = new ArrayList<>();

                                                for (final Result_ trx : trxListing.getResult().getResult()) {
                                                    String createdAt = trx.getCreatedAt();

                                                    String localTimeTrx = AppUtils.convertToLocalTime(AppHelper.reformatDate(trx.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a");
                                                    DateTime date = AppHelper.parseDateTime(localTimeTrx, "dd MMM yyyy, h:mm a");
                                                    // Rows are matched to the section by the same
                                                    // local-day label that produced it, ignoring case.
                                                    if (AppHelper.formatDateTime(date, "dd MMM yyyy").compareToIgnoreCase(ad) == 0) {
                                                        TransactionItem ti = new TransactionItem();
                                                        ti.setDate(AppHelper.formatDateTime(date, "dd MMM yyyy"));
                                                        ti.setId(trx.getTransactionID());
                                                        ti.setModule(trx.getModuleCode());
                                                        // Every item gets the same "Balance" name from
                                                        // resources. What tells rows apart is the
                                                        // description, id, module and amount set around it.
                                                        ti.setName(getString(R.string.Balance));
                                                        ti.setCreatedAt(trx.getCreatedAt());

                                                        try {
                                                            ti.setDesc(trx.getDescription());
                                                        } catch (Exception ex) {
                                                        }

                                                        try {
                                                            // Uses the first currency entry whose code matches
                                                            // the wallet's currency code. If none matches, or cc
                                                            // is null, the item keeps no currency, colour or
                                                            // formatted value.
                                                            for (com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency : cc.getResult()) {
                                                                if (countryCurrency.getCode().compareToIgnoreCase(defaultEwallet.getCountryCurrencyCode()) == 0) {
                                                                    //SET VALUE COLOR
                                                                    try {
                                                                        // Positive amounts get the dark green resource
                                                                        // colour. Zero and negative amounts get dark grey.
                                                                        if (trx.getAmount() > 0) {
                                                                            ti.setColor(ResourcesCompat.getColor(getResources(), R.color.dark_green, null));
                                                                        } else {
                                                                            ti.setColor(Color.DKGRAY);
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }

                                                                    ti.setCurrencyCode(countryCurrency.getCode());
                                                                    ti.setThisCountryCurrency(countryCurrency);
                                                                    ti.setValue(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), trx.getAmount()));

                                                                    break;
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                        }

                                                        // The filter applies per row. "All Transaction"
                                                        // keeps every row, and otherwise only rows whose
                                                        // description equals filterText, ignoring case, are
                                                        // kept. A row with a null description is dropped by
                                                        // the catch.
                                                        if (filterText.compareToIgnoreCase("All Transaction") == 0) {
                                                            items.add(ti);
                                                        } else {
                                                            try {
                                                                if (filterText.compareToIgnoreCase(trx.getDescription()) == 0) {
                                                                    items.add(ti);
                                                                }
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    }
                                                }

                                                transaction.setCurrencyCode("");

                                                // Items are ordered by the raw server timestamp,
                                                // falling back to the date label, then reversed so
                                                // the latest transaction in a day comes first.
                                                Collections.sort(items, new Comparator() {
                                                    @Override public int compare(Object o1, Object o2) {
                                                        return compareItemDates((TransactionItem) o1, (TransactionItem) o2);
                                                    }

                                                    public int compareItemDates(TransactionItem s1, TransactionItem s2) {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        try {
                                                            return sdf.parse(s1.getCreatedAt()).compareTo(sdf.parse(s2.getCreatedAt()));
                                                        } catch (Exception e) {
                                                        }

                                                        return s1.getDate().compareTo(s2.getDate());
                                                    }
                                                });
                                                Collections.reverse(items);

                                                transaction.setItem(items);

                                                // Days whose rows were all filtered out become no
                                                // section at all. A filter matching nothing leaves
                                                // the list empty, and page one then shows the empty
                                                // state.
                                                if (transaction.getItem().size() > 0) {
                                                    newTransactions.add(transaction);
                                                }
                                            }

                                        } catch (IllegalStateException e) {
                                            // Fragment methods such as getString and getResources
                                            // throw IllegalStateException once the fragment is
                                            // detached. This branch stops without setting failed,
                                            // so onPostExecute uses whatever groups were already
                                            // built.
                                            return null;
                                        } catch (Exception e) {
                                            // Any other exception discards this pass's result in
                                            // the UI, since onPostExecute checks failed before
                                            // touching the adapter.
                                            failed = true;
                                        }

                                        return null;
                                    }

                                    @Override protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        // Only a first-page result replaces the filter options and
                                        // the transactions list, and it rebuilds the drop-down
                                        // adapter so the new options appear.
                                        if (page == 1) {
                                            ld.hideLoading(true);
                                            filterItems = newFilterItems;
                                            transactions = newTransactions;
                                            setupFilter();
                                        }

                                        // The list is made visible first. The failed and empty
                                        // branches below call showEmptyState, which hides it
                                        // again.
                                        LLNoData.setVisibility(View.GONE);
                                        hlv.setVisibility(View.VISIBLE);
                                        spb.setVisibility(View.GONE);

                                        if (retried){
                                            retryCount = 0;
                                        }

                                        if (failed) {
                                            showEmptyState();
                                        } else {
                                            if (page == 1) {
                                                if (transactions.size() < 1) {
                                                    showEmptyState();
                                                } else {
                                                    // The adapter and its click handler share the
                                                    // transactions field. groupPosition and
                                                    // childPosition index into it, so it must not be
                                                    // replaced while these rows are shown.
                                                    transactionsAdapter = new TransactionStatementAdapter(getActivity(), transactions, new ViewEventListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
                                                            // Records where the list was so that onViewCreated
                                                            // can restore the same rows when the user comes back
                                                            // from the receipt.
                                                            restoreScroll = true;
                                                            scrollPosition = hlv.getListView().getFirstVisiblePosition();

                                                            // Rows described as "Cancelled" (ignoring case) open
                                                            // nothing.
                                                            if ("Cancelled".equalsIgnoreCase(transactions.get(groupPosition).getItem().get(childPosition).getDesc())) {


                                                            } else {
                                                                TransactionReceiptFragment trf = new TransactionReceiptFragment();

                                                                // Loan rows (module "LOA") open
                                                                // TransactionReceiptFragment in fetch type 101, mode
                                                                // 7, with a TransactionItemLoan built from the row
                                                                // as well as the row itself.
                                                                if (transactions.get(groupPosition).getItem().get(childPosition).getModule().equalsIgnoreCase("LOA")){
                                                                    trf.setFetchType(101);
                                                                    trf.setMode(7);

                                                                    // Unlike the list's local-time grouping, the loan's
                                                                    // date parts are taken from the created time
                                                                    // converted into AppConfig.timeZone.
                                                                    String utcTimeLoan = AppUtils.convertTimeZone(
                                                                            AppHelper.reformatDate(transactions.get(groupPosition).getItem().get(childPosition).getCreatedAt(),
                                                                                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"),
                                                                            "dd MMM yyyy, h:mm a", AppConfig.timeZone);

                                                                    DateTime date = AppHelper.parseDateTime(utcTimeLoan, "dd MMM yyyy, h:mm a");

                                                                    TransactionItemLoan tl = new TransactionItemLoan();
                                                                    tl.setType(7);
                                                                    tl.setDate(AppHelper.formatDateTime(date, "dd MMM yyyy"));

                                                                    tl.setId(transactions.get(groupPosition).getItem().get(childPosition).getId());

                                                                    try {
                                                                        DateTime dt = AppHelper.parseDateTime(utcTimeLoan, "dd MMM yyyy, h:mm a");


                                                                        // Day, month name and year are set separately for
                                                                        // the loan receipt. MonthHelper turns the 1-based
                                                                        // Joda month into its name.
                                                                        tl.setDay(String.valueOf(dt.getDayOfMonth()));
                                                                        tl.setDate(String.valueOf(dt.getDayOfMonth()));
                                                                        tl.setMonth(String.valueOf(MonthHelper.getMonthName(dt.getMonthOfYear())));
                                                                        tl.setYear(String.valueOf(dt.getYear()));
                                                                    } catch (Exception ex){}

                                                                    try {
                                                                        tl.setModule(transactions.get(groupPosition).getItem().get(childPosition).getModule().toString());
                                                                    } catch (Exception ex){}

                                                                    tl.setName(getString(R.string.Balance));

                                                                    tl.setThisCountryCurrency(transactions.get(groupPosition).getItem().get(childPosition).getThisCountryCurrency());

                                                                    try {
                                                                        tl.setDesc(transactions.get(groupPosition).getItem().get(childPosition).getDesc());
                                                                    } catch (Exception ex){}

                                                                    trf.setLoanTransaction(tl);
                                                                    trf.setTransactionItem(transactions.get(groupPosition).getItem().get(childPosition));

                                                                } else if (transactions.get(groupPosition).getItem().get(childPosition).getModule().equalsIgnoreCase("RMT")) {
                                                                    // Remittance rows (module "RMT") open a compact
                                                                    // ReceiptFragment keyed by transaction id. The
                                                                    // return skips the generic push further down,
                                                                    // because this branch pushes its own fragment.
                                                                    String transactionId = transactions.get(groupPosition).getItem().get(childPosition).getId();

                                                                    ReceiptFragment receiptFragment = new ReceiptFragment();
                                                                    if (contentNavigator != null) {
                                                                        receiptFragment.setListener(contentNavigator);
                                                                    }

                                                                    receiptFragment.setTransactionId(transactionId);
                                                                    receiptFragment.setTransitionAnimation(11, 3);
                                                                    receiptFragment.setCompactMode(true);

                                                                    // The same tabType check as the generic push below
                                                                    // decides whether the home navigator or the Me-tab
                                                                    // navigator shows the receipt.
                                                                    if (tabType == homeTabType) {
                                                                        homeNavigator.pushFragment(receiptFragment);
                                                                    } else {
                                                                        contentNavigator.pushFragment(receiptFragment);
                                                                    }

                                                                    return;
                                                                } else {
                                                                    // Every other module opens the generic receipt in
                                                                    // fetch type 102, mode 4, with only the row item.
                                                                    trf.setFetchType(102);
                                                                    trf.setMode(4);

                                                                    trf.setTransactionItem(transactions.get(groupPosition).getItem().get(childPosition));
                                                                }

                                                                // From the home tab the receipt gets the home
                                                                // navigator and is told to return home. Otherwise it
                                                                // gets the Me-tab navigator and is pushed there.
                                                                if (tabType == homeTabType) {
                                                                    trf.setHomeFragment(homeNavigator);
                                                                    trf.setBackToHome(true);

                                                                    homeNavigator.pushFragment(trf);
                                                                } else{
                                                                    trf.setMeTabNavigator(contentNavigator);
                                                                    contentNavigator.pushFragment(trf);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onCheckedChanged(CompoundButton buttonView, int groupPosition, int childPosition, boolean isChecked) {

                                                        }

                                                        @Override
                                                        public void onAction() {

                                                        }
                                                    });
                                                    hlv.setAdapter(transactionsAdapter);
                                                }
                                            } else {
                                                // For pages after the first, the new groups are
                                                // appended to transactions in place, so the existing
                                                // adapter is only notified.
                                                transactions.addAll(newTransactions);
                                                // Relies on transactionsAdapter already existing
                                                // from a page-one load, since later pages never
                                                // create it.
                                                transactionsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }

                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            trxListing = null;

                            String msg = "";
                            if (!AppHelper.isEmpty(trxListing.getMessage().toString())) {
                                msg = trxListing.getMessage().toString();
                            }

                            throw new Exception(getResources().getString(R.string.show_error));
                        }
                    } else {
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } catch (Exception ex) {
                    // Rethrows to the outer catch, so a rejected response and a non-5520 status
                    // both end in the same refresh or empty-state handling.
                    throw ex;
                }
            } catch (Exception ex){
                // During a refresh, failure keeps the current list visible and shows an indefinite
                // Retry snackbar. The flag is reset so this task does not repeat the snackbar.
                // Without a refresh, the empty state replaces the list.
                if (refreshing) {
                    refreshing = false;
                    try {
                        AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(getActivity(),response),
                                "Retry", Color.BLACK, ContextCompat.getColor(getActivity(),
                                        R.color.slide_primary_color), Color.WHITE,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry reissues the query with the current page, dates
                                        // and filter.
                                        loadTransactions(101);
                                    }
                                }, Snackbar.LENGTH_INDEFINITE);
                    } catch (Exception ex2){}
                } else {
                    showEmptyState();
                }
            }
        }
    }

    /**
     * Hides the loading overlay and shows the no-data panel in place of the list. Any exception,
     * for example after the fragment has been detached, is swallowed.
     */
    public void showEmptyState(){
        try{
            // When the response listener reported no connection, the panel keeps whatever text it
            // already had, and only the visibility changes.
            if (noConnection) {
                ld.hideLoading(true);
                LLNoData.setVisibility(View.VISIBLE);
                hlv.setVisibility(View.GONE);
            } else {
                ld.hideLoading(true);
                LLNoData.setVisibility(View.VISIBLE);
                hlv.setVisibility(View.GONE);
                // Otherwise the message depends on the device's current network state: a
                // no-connection text when offline, and the "no transactions yet" text when online.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    tvNoData.setText(getString(R.string.no_connection));
                } else {
                    tvNoData.setText(getString(R.string.you_have_no_trx_yet));
                }
            }
        } catch (Exception ex){}
    }
}
