/*
 * Shows an agent's transaction history as a list grouped by day, with date-range and module
 * filters, and opens a matching receipt screen when a row is tapped. Startup fills a default
 * three-month range, reads the country currency list from the session in the background, then
 * sends a GET to the history endpoint through requestTransactions. Each response is parsed with
 * Gson and regrouped off the main thread into per-day Transaction entries with formatted amounts,
 * colours and a daily commission total. Filter, date and refresh changes all reset page to 1,
 * clear the list and request again. Receipt screens are pushed through the navigator, and a
 * restore flag lets the built adapter be reattached when the view is recreated; a broadcast
 * receiver held between onResume and onStop reloads the defaults.
 */
package com.obnomex.slide.agentapp.fragment.receipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.StringListAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangeOrderFragment;
import com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpReceiptFragment;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.CombinedAPIResultForTransaction;
import com.obnomex.slide.agentapp.model.FilterType;
import com.obnomex.slide.agentapp.model.Transaction;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItemLoan;
import com.obnomex.slide.agentapp.model.transactionuserhistorylisting.Result;
import com.obnomex.slide.agentapp.model.transactionuserhistorylisting.TransactionUserHistoryListing;
import com.vcaen.androidautohideheader.AutoHideHeaderLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class TransactionsFragment extends SuperRootFragment {

    /**
     * Parsed body of the latest history response; handleResponse clears it before parsing, so each
     * response replaces it rather than adding to it.
     */
    private TransactionUserHistoryListing historyListing;
    /**
     * Country currency list read from the session in loadInitialData; handleResponse matches each
     * row's currency code against it to format amounts and the day total.
     */
    private CountryCurrency currencies;

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private LoadingCompound loadingView;
    private TransactionAdapter adapter;
    private HeaderListView listView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ClearableEditText dateFromEdit;
    private ClearableEditText dateToEdit;
    private ClearableEditText transactionIdEdit;
    private ClearableAutoCompleteTextViewAsDropDown filterView;
    private SmoothProgressBar progressBar;
    private AutoHideHeaderLayout headerLayout;
    private ActionMenuView actionMenuView;

    private CombinedAPIResultForTransaction combinedResult;

    private DatePickerDialog datePicker;
    final Calendar calendar = Calendar.getInstance();
    /**
     * Range bounds sent to the API as yyyy-MM-dd, while the date fields show the same days as dd
     * MMM yyyy.
     */
    private String dateFrom;
    private String dateTo;

    private boolean silentRefresh = false;
    /**
     * Set when a row opens a receipt; the next onViewCreated then reattaches the existing adapter
     * instead of reloading from the server.
     */
    private boolean restoreAdapter = false;
    private int savedListPosition = 0;
    private int savedScrollX = 0;
    private int savedScrollY = 0;

    private String selectedFilterName;

    private TransactionsReceiver receiver;

    /**
     * Sent as module_code; null means no module filter, so the parameter is left out of the
     * request and every row of a day is kept.
     */
    private String selectedModuleCode;
    /**
     * Sent with each request; a value of 1 makes onPostExecute replace the list and build a new
     * adapter, any other value appends to the current one.
     */
    private int page = 1;
    private int offset = 0;

    /**
     * Day groups backing the adapter; the row tap handler indexes it by groupPosition and
     * childPosition, so it must stay the same list the adapter was built on.
     */
    private ArrayList<Transaction> transactions = new ArrayList<Transaction>();

    private ArrayList<FilterType> filterTypes;

    private TransactionsTabFragment navigator; // handle nested fragments.

    /**
     * Only this value makes requestTransactions send anything, so every caller in this class
     * passes this field.
     */
    private final int requestCode = 101;

    public TransactionsFragment(){}

    /**
     * Every receipt screen is pushed through this holder and reports back to it, so it must be set
     * before any row can be tapped.
     */
    public void setNavigator(TransactionsTabFragment holder){
        this.navigator = holder;
    }

    /**
     * Must run after onCreateView has set rootView, since every lookup goes through it. Binds the
     * views, wires the refresh menu and builds one shared date picker whose tag tells which end of
     * the range is being edited.
     */
    public void initViews(){
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        rootLayout = (LinearLayout)rootView.findViewById(R.id.LLRoot);
        dummyFocusView = (LinearLayout)rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        // The list is found by its tag rather than an id, so the layout must keep that tag.
        listView = (HeaderListView)rootView.findViewWithTag("hlv");
        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);
        dateFromEdit = (ClearableEditText)rootView.findViewById(R.id.etDateFrom);
        dateFromEdit.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.slide_icn_date_p_small, null));
        dateToEdit = (ClearableEditText)rootView.findViewById(R.id.etDateTo);
        dateToEdit.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.slide_icn_date_p_small, null));
        transactionIdEdit = (ClearableEditText)rootView.findViewById(R.id.etTransactionID);
        noDataText = (TextView)rootView.findViewById(R.id.tvNoData);

        noDataLayout = (LinearLayout)rootView.findViewById(R.id.LLNoData);
        filterView = (ClearableAutoCompleteTextViewAsDropDown)rootView.findViewById(R.id.actTrxFilter);
        progressBar = (SmoothProgressBar)rootView.findViewById(R.id.spb);

        headerLayout = (AutoHideHeaderLayout)rootView.findViewById(R.id.autohideview);

        actionMenuView = (ActionMenuView)rootView.findViewById(R.id.amvMore);
        MenuBuilder menu = (MenuBuilder)actionMenuView.getMenu();
        // Any item chosen from this menu first resets range and filter through loadInitialData,
        // then is passed on to the normal options handling.
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(final MenuBuilder menuBuilder, MenuItem menuItem) {
                loadInitialData();
                return TransactionsFragment.this.onOptionsItemSelected(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });

        // The items are inflated into the ActionMenuView's own menu, so the callback above is what
        // receives their clicks.
        getActivity().getMenuInflater().inflate(R.menu.menu_refresh, menu);
        // The dialog opens on today's date taken from calendar, and both date fields share this
        // one instance.
        datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is zero-based, so it is shifted by one for Joda, e.g. a
                // picked month of 0 becomes month 1; the time of day comes from now and is dropped
                // by the day formats below.
                DateTime dateTime = DateTime.now().withYear(year)
                        .withMonthOfYear(month+1)
                        .withDayOfMonth(day);

                // The tag is set by the touch or focus handler just before show, so it tells which
                // range end this pick belongs to; the second setText leaves the dd MMM yyyy form
                // on screen while the field keeps the yyyy-MM-dd form for the request.
                if(((String) datePicker.getTag()).compareToIgnoreCase("DATEPICKER_FROM_TAG")==0) {
                    dateFromEdit.setText(year + "-" + AppUtils.padZero(String.valueOf(month + 1)) + "-" + AppUtils.padZero(String.valueOf(day)) + " ");
                    dateFromEdit.setText(dateTime.toString("dd MMM yyyy"));
                    dateFrom = dateTime.toString("yyyy-MM-dd");
                }else if(((String) datePicker.getTag()).compareToIgnoreCase("DATEPICKER_TO_TAG")==0){
                    dateToEdit.setText(year + "-" + AppUtils.padZero(String.valueOf(month + 1)) + "-" + AppUtils.padZero(String.valueOf(day)) + " ");
                    dateToEdit.setText(dateTime.toString("dd MMM yyyy"));
                    dateTo = dateTime.toString("yyyy-MM-dd");
                }
                // Any new date restarts at page 1 and empties the shown list before asking again,
                // so the reply replaces the list instead of being appended to it.
                page = 1;
                listView.setAdapter(null);
                listView.invalidate();
                listView.getListView().invalidateViews();
                requestTransactions(requestCode); //get transaction
            }
        }, calendar.get(calendar.YEAR),calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.transactionsfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // initViews needs rootView from onCreateView and must run before any listener below
        // touches the fields it assigns.
        initViews();

        // Returning true consumes every touch, so the field never takes focus or shows a keyboard;
        // the dialog opens only on finger up.
        dateFromEdit.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    datePicker.getDatePicker().setTag("DATEPICKER_FROM_TAG");
                    datePicker.show();
                }
                return true;
            }
        });
        dateToEdit.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    datePicker.getDatePicker().setTag("DATEPICKER_TO_TAG");
                    datePicker.show();
                }
                return true;
            }
        });

        // A view holds a single touch listener, so this replaces the one set above for
        // dateFromEdit; this version also moves focus to the dummy view before opening the dialog.
        dateFromEdit.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP) {
                    //don't show keyboard suggestion
                    dummyFocusView.requestFocus();
                    datePicker.getDatePicker().setTag("DATEPICKER_FROM_TAG");
                    datePicker.show();
                }
                return true;
            }
        });

        // The To field keeps its touch listener from above and also opens the picker when it gains
        // focus by other means; moving focus away first lets a later focus open it again.
        dateToEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    dummyFocusView.requestFocus();
                    datePicker.getDatePicker().setTag("DATEPICKER_TO_TAG");
                    datePicker.show();
                }
            }
        });

        // Gaining focus moves focus away at once and reloads with the current range and filter;
        // the request sends an empty transactionID, so the text typed here is not part of the
        // query.
        transactionIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    dummyFocusView.requestFocus();
                    requestTransactions(requestCode);
                }
            }
        });

        //reset the selected filtering module codes, with a default of "All Transaction"
        filterTypes = new ArrayList<FilterType>();
        // setupFilter replaces this list right after, with "All Transaction" at index 0.
        filterTypes.add(new FilterType("All Transaction", "All Transaction"));

        setupFilter();

        //we restore the list if user had done (click Receipt) earlier
        if (restoreAdapter) {
            //adapter has been set, we just need to show it again
            restoreAdapter = false;

            // The list is shown and the empty and progress views hidden, since an earlier load may
            // have left the no-data layout visible.
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            listView.setAdapter(adapter);
        } else {
            // Without a saved adapter the screen starts from defaults: three-month range, no
            // filter, page 1.
            loadInitialData();
        }
    }

    /**
     * Rebuilds filterTypes and the dropdown from it; the order of filterTypes must match the
     * dropdown rows, because the click handler indexes filterTypes by the clicked position.
     */
    public void setupFilter(){
        //define module code for request parameter
        filterTypes = new ArrayList<FilterType>();
        filterTypes.add( new FilterType("GIVB Bills", "BIL"));
        filterTypes.add( new FilterType("Top Up/Cash Out", "EWL"));
        filterTypes.add(new FilterType("Send Overseas/Local", "RMT"));
        filterTypes.add(new FilterType("GIVB Delivery", "DLV"));
        filterTypes.add(new FilterType("Money Exchange", "MEX"));
        filterTypes.add(new FilterType("Loan/Invest", "LOA"));

        // Add All Transaction
        try{
            // All Transaction goes to index 0, which the click handler reads as no filter.
            filterTypes.add(0, new FilterType("All Transaction","All Transaction"));
        }catch(Exception ex){
            filterTypes.add(new FilterType("All Transaction", "All Transaction"));
        }

        //filter view results
        ArrayList<String> filterStrings = new ArrayList<String>();
        // Only the names go to the dropdown; the codes stay in filterTypes for the click handler.
        for(FilterType t:filterTypes){
            filterStrings.add(t.getName());
        }

        StringListAdapter stringListAdapter = new StringListAdapter(getActivity(), filterStrings);

        filterView.setAdapter(stringListAdapter);

        // Touch and focus both hide the keyboard and open the dropdown, so the field acts as a
        // picker rather than text entry; handleTouch still receives the event after the dropdown
        // opens.
        filterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                filterView.showDropDown();
                filterView.handleTouch(v,event);
                return true;
            }
        });
        filterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    filterView.showDropDown();
                }
            }
        });

        filterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
                // Position 0 clears the module code; any other position takes its code, e.g.
                // position 3 gives RMT because index 0 holds All Transaction, then BIL and EWL.
                if(position==0){
                    selectedModuleCode = null;
                }else {
                    selectedModuleCode = filterTypes.get(position).getType();
                }

                filterView.setText(filterTypes.get(position).getName());

                //reset browsing results
                page = 1;
                // The name is kept too, because the grouping step also matches rows by filter name
                // when their module code differs from the selected one.
                selectedFilterName = filterTypes.get(position).getName();
                offset = 0;
                //clear the results, and refresh page and offset parameters
                listView.setAdapter(null);
                listView.invalidate();
                listView.getListView().invalidateViews();

                requestTransactions(requestCode); //get transaction
            }
        });
    }

    /**
     * Resets to the default view: the last three months, no filter, page 1. Dates are set on the
     * UI thread in onPreExecute, currencies is read in the background, and the request is sent in
     * onPostExecute, so currencies is assigned before any response is grouped.
     */
    public void loadInitialData(){
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                currencies = SessionManager.getInstance(getActivity()).getCountryCurrency();

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);

                try {
                    //reset browsing results
                    page = 1;
                    selectedFilterName = "All Transaction";
                    selectedModuleCode = null;
                    filterView.setText("All Transaction");
                    requestTransactions(requestCode); //get transaction
                } catch (Exception ex) {
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), (JsonResponse) null));
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The range starts three calendar months before now, e.g. a day in the sixth month
                // gives the same day in the third month; Calendar moves to the last valid day of
                // the month when that day does not exist there.
                Calendar calendar= Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, -3);

                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                dateFrom = dateFormat1.format(calendar.getTime());
                dateFromEdit.setText(dateFormat2.format(calendar.getTime()));

                // A fresh instance is taken so the end of the range is today rather than the
                // shifted date above.
                calendar=Calendar.getInstance();
                calendar.setTime(new Date());
                dateTo = dateFormat1.format(calendar.getTime());
                dateToEdit.setText(dateFormat2.format(calendar.getTime()));
            }
        });

    }

    /**
     * Builds a GET to the history URL with up to 1000 rows for the current page and range, adds
     * module_code only when a module filter is chosen, sends it and shows the loading view until
     * onResponse.
     */
    public void requestTransactions(int requestCode){
        if(requestCode==101){
            RequestTask task = new RequestTask();
            task.setUrl(getApiManager().getTransactionHistoryUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity()));
            task.addParam("limit",1000); //retrieve 1000 items
            task.addParam("page", page);


            task.addParam("date_from", this.dateFrom);
            task.addParam("date_to", this.dateTo);
            task.addParam("transactionID", "");

            //filter result by module code
            if(selectedModuleCode!=null){
                task.addParam("module_code",selectedModuleCode);
            }
            task.execute();
            loadingView.showLoading();
        }
    }

    /**
     * Runs the HTTP call; onResponse hides the loading view and hands the raw response to
     * handleResponse on the UI thread.
     */
    private class RequestTask extends AsyncRequestTask {
        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading(true);
            combinedResult = combinedResult;
            handleResponse(jsonResponse);
        }
        @Override
        protected void onRequestComplete() {

        }
    }//end of RequestTasks


    /**
     * Parses the response, then groups its rows into day entries on a background task and shows
     * them in that task's onPostExecute. A body that fails to parse, or any exception before the
     * task starts, ends in the empty state.
     */
    public void handleResponse(JsonResponse response){
        // The error text is derived before parsing so the null-listing branch below can show it.
        final String msg = AppUtils.getErrorMessage(getActivity(), response);
        try {
            historyListing = null;
            TransactionUserHistoryListing listing = new GsonBuilder().create().fromJson(response.body, TransactionUserHistoryListing.class);

            // historyListing is cleared just above, so this branch takes the new listing each
            // time.
            if (historyListing == null) {
                historyListing = listing;
            } else {
                historyListing.getResult().addAll(listing.getResult());
            }

            //move the transaction processing into background
            if (historyListing != null) {

                // With no module filter the dropdown is rebuilt, restoring its full list of
                // choices.
                if(this.selectedModuleCode==null) {
                    //we update filter when the selectedModuleCode is empty
                    setupFilter();
                }

                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                    // failed marks an exception during grouping so onPostExecute shows the empty
                    // state instead; built holds only this load's day groups until it is shown.
                    boolean failed = false;
                    boolean loaded = false;
                    // this load's own days, shown (made the list) only in onPostExecute
                    ArrayList<Transaction> built = new ArrayList<Transaction>();

                    @Override
                    protected Void doInBackground(Void... params) {


                        try {

                            ArrayList<String> datesOfThisSet = new ArrayList<String>();

                            // First pass collects the local calendar day of each row: createdAt
                            // arrives as yyyy-MM-dd HH:mm:ss, is reformatted to dd MMM yyyy, h:mm
                            // a, converted to local time and cut to dd MMM yyyy, so a row near
                            // midnight can land on a different day than its server timestamp.
                            for (Result result : listing.getResult()) {

                                String dateTime = "";

                                String orgTrxCreatedAt = result.getCreatedAt();
                                String eachTrxCreatedAt = AppHelper.reformatDateTime(orgTrxCreatedAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a");

                                dateTime = AppHelper.formatDateTime(AppHelper.parseDateTime(AppUtils.convertToLocalTime(eachTrxCreatedAt, "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy");

                                datesOfThisSet.add(dateTime);
                            }

                            //Remove duplicates
                            HashSet<String> hs = new HashSet<String>();
                            hs.addAll(datesOfThisSet);
                            datesOfThisSet.clear();
                            datesOfThisSet.addAll(hs);

                            //sort dates ascending
                            Collections.sort(datesOfThisSet, new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    return compareDates(lhs, rhs);
                                }

                                // Compares parsed dates, not text, since dd MMM yyyy in text order
                                // would put every day starting with 01 first whatever its month or
                                // year; if either side fails to parse it falls back to text order.
                                public int compareDates(String lhs, String rhs) {
                                    SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy");
                                    try {
                                        return f.parse(lhs).compareTo(f.parse(rhs));
                                    } catch (Exception e) {
                                        return lhs.compareTo(rhs);
                                    }
                                }
                            });
                            Collections.reverse(datesOfThisSet); //newest date first

                            //group the transactions by date and get the daily total
                            double dailyTotal = 0;
                            for (String dateTimeFormat : datesOfThisSet) {
                                Transaction transaction = new Transaction();
                                transaction.setName(dateTimeFormat);

                                // Ends as the currency of the last matching row of the day, and
                                // that currency is used to format the day total.
                                String ccyCode = "";

                                ArrayList<TransactionItem> itemHeld = new ArrayList<TransactionItem>();
                                //get all those transaction within this current date
                                dailyTotal =0;

                                for (Result subresult : listing.getResult()) {
                                    String dateTime3 = AppHelper.formatDateTime(AppHelper.parseDateTime(AppUtils.convertToLocalTime(
                                            AppHelper.reformatDateTime(subresult.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"),
                                                    "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy");

                                    if (dateTime3.compareToIgnoreCase(dateTimeFormat) == 0) {

                                        TransactionItem item = new TransactionItem();

                                        item.setId(subresult.getTransactionID());
                                        item.setType(subresult.getType());
                                        item.setConfirm_payment_code(subresult.getConfirmPaymentCode());
                                        item.setName(subresult.getTransactionType());
                                        item.setDesc(subresult.getDescription());
                                        item.setCurrencyCode(subresult.getCountryCurrencyCode());

                                        ccyCode = subresult.getCountryCurrencyCode();
                                        try {
                                            // Finds the row's currency by code; the catch means a
                                            // failure here is swallowed and the row carries on
                                            // without amount, colour or module code.
                                            for (com.obnomex.slide.agentapp.model.countrycurrency.Result x : currencies.getResult()) {
                                                if ((x.getCode().compareToIgnoreCase(subresult.getCountryCurrencyCode()) == 0)) {
                                                    //match
                                                    if (item.getType() != 2) {
                                                        double dded = Double.parseDouble(subresult.getTransactionAmount());
                                                        if (dded > 0) {
                                                            subresult.setTransactionAmount(String.valueOf(dded * (-1)));
                                                        }
                                                    }
                                                    item.setModuleCode(subresult.getModuleCode());
                                                    double dd = Double.parseDouble(subresult.getTransactionAmount());

                                                    try {
                                                        if (dd > 0) {
                                                            item.setColor(getResources().getColor(R.color.dark_green));
                                                        } else {
                                                            item.setColor(Color.BLACK);
                                                        }

                                                        String amt = "";

                                                        // The signed amount is kept as orgAmount, separate
                                                        // from the unsigned display string.
                                                        item.setThisCountryCurrency(x);
                                                        item.setOrgAmount(Double.parseDouble(subresult.getTransactionAmount()));
                                                        amt = AppUtils.formatCurrency(x.getLanguageCode(), x.getCountryCode(), x.getCurrencyCode(), Math.abs(Double.parseDouble(subresult.getTransactionAmount())));
                                                        item.setAmount(amt);

                                                        String amtc = AppUtils.formatCurrency(x.getLanguageCode(), x.getCountryCode(), x.getCurrencyCode(), Math.abs(subresult.getAgentCommission()));
                                                        item.setCommision(amtc);
                                                    }catch(Exception ex){
                                                        //
                                                    }
                                                    break;
                                                }
                                            }
                                        } catch (Exception ex) {
                                            //
                                        }

                                        // Each day-matched row adds its commission before the
                                        // module filter runs, so rows filtered out below still
                                        // count toward the day total.
                                        try {
                                            dailyTotal = dailyTotal + subresult.getCommission();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        // With no module filter every row of the day is kept.
                                        // Otherwise a row is kept when its module code equals the
                                        // selected one, or under Loan/Invest when its module code
                                        // is LOA, or else when its name equals the filter name;
                                        // exceptions during matching are logged and the row is
                                        // skipped.
                                        if(selectedModuleCode==null) {
                                            itemHeld.add(item);
                                        }else {
                                            try {

                                                //find transactions based on the selected module
                                                if (selectedModuleCode.compareToIgnoreCase(item.getModuleCode()) == 0) {
                                                    itemHeld.add(item);
                                                } else {

                                                    //if its loan we treat it slightly differently
                                                    if (selectedFilterName.compareToIgnoreCase("Loan/Invest") == 0) {
                                                        if (item.getModuleCode().compareToIgnoreCase("LOA") == 0) {
                                                            itemHeld.add(item);
                                                        }
                                                    } else {
                                                        //use the filter name which not exactly the same as module
                                                        if (selectedFilterName.compareToIgnoreCase(item.getName()) == 0) {
                                                            itemHeld.add(item);
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                            }

                                        }

                                    }
                                }

                                // The day total is formatted as an absolute value in the currency
                                // of the last row seen; if no currency matches, the total stays
                                // unset.
                                transaction.setCurrencyCode(ccyCode);
                                try {
                                for (com.obnomex.slide.agentapp.model.countrycurrency.Result x : currencies.getResult()) {
                                    if ((x.getCode().compareToIgnoreCase(ccyCode) == 0)) {
                                        //match
                                        String amt = AppUtils.formatCurrency(x.getLanguageCode(), x.getCountryCode(), x.getCurrencyCode(), Math.abs(dailyTotal));
                                        transaction.setTotal(amt);
                                        break;
                                    }
                                }

                                }catch(Exception ex){

                                }

                                transaction.setItem(itemHeld);
                                // Days whose rows were all filtered out are not added, so the list
                                // shows only days with visible rows.
                                if(transaction.getItem().size()>0) {
                                    built.add(transaction);
                                }

                            } //close the forEach for each dateFormat

                        } catch (Exception ex) {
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

                        // A fresh load hides the loading view again before anything is shown.
                        if (page == 1) {
                            loadingView.hideLoading(true); //reset the loading
                        }

                        //make sure list are still shown
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        if (failed) {
                            showEmptyState();
                            return;
                        }

                        // Page 1 means a fresh load: built replaces the list and a new adapter is
                        // made, and an empty result shows the empty state. Any other page appends
                        // to the current list and refreshes the existing adapter.
                        if (page == 1) {
                            transactions = built;
                            //means this is first load
                            if (transactions.size() < 1) {
                                showEmptyState();
                                return;
                            }

                            // The adapter gets the root view's context cast to an Activity, so the
                            // view must still be attached when this runs.
                            adapter = new TransactionAdapter((android.app.Activity) rootView.getContext(), transactions, new ViewEventListener() {
                                @Override
                                public void onAction() {

                                }

                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int groupPosition, int childPosition, long rowId) {
                                    // Saves restoreAdapter and the scroll state, then picks a
                                    // receipt screen for the tapped row. Checks run in order:
                                    // module MEX, then name pay or collect, then names containing
                                    // the overseas or delivery labels, then a module code to mode
                                    // table; any exception is logged and no screen opens.
                                    try {
                                        //flag that we want to restore adapter dataset on the next time we come back.
                                        restoreAdapter = true;

                                        // The saved position and scroll values stay on the
                                        // fragment for the return trip.
                                        savedListPosition = listView.getListView().getSelectedItemPosition();
                                        savedScrollX = listView.getmHeader().getScrollX();
                                        savedScrollY = listView.getmHeader().getScrollY();

                                        //check the moduleCode from the transactions to pick the receipt screen
                                        int typ = 0;

                                        // Money exchange rows take priority over every name check
                                        // below.
                                        if (transactions.get(groupPosition).getItem().get(childPosition).getModuleCode().compareToIgnoreCase("MEX") == 0) {
                                            //money exchange order
                                            MoneyExchangeOrderFragment fragment = new MoneyExchangeOrderFragment();
                                            fragment.setShowHow(true);
                                            fragment.setTransactionId(transactions.get(groupPosition).getItem().get(childPosition).getId());

                                            navigator.pushChildFragment(fragment);
                                        } else {
                                            //if pay or collect, we use the confirmpayment fragment
                                            if ((transactions.get(groupPosition).getItem().get(childPosition).getName().equalsIgnoreCase("pay")
                                                    || transactions.get(groupPosition).getItem().get(childPosition).getName().equalsIgnoreCase("collect"))
                                                    ) {

                                                com.obnomex.slide.agentapp.fragment.home.confirmpay.ReceiptFragment fragment = new com.obnomex.slide.agentapp.fragment.home.confirmpay.ReceiptFragment();
                                                fragment.setReceiptListener(navigator);
                                                fragment.setRefreshEnabled(false);

                                                fragment.setTransactionId(transactions.get(groupPosition).getItem().get(childPosition).getId());
                                                navigator.pushChildFragment(fragment);

                                            } else {

                                                // These two checks use contains, so any row name
                                                // holding the label matches, whatever its module
                                                // code.
                                                if ((transactions.get(groupPosition).getItem().get(childPosition).getName().contains("Send Overseas"))) {

                                                    String id = transactions.get(groupPosition).getItem().get(childPosition).getId();
                                                    com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment newFragment = new com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment();
                                                    newFragment.setPickUpListener(navigator);
                                                    newFragment.setTransactionId(id);
                                                    newFragment.setTransitionAnimation(11, 3);
                                                    newFragment.setCompactMode(true);
                                                    navigator.pushChildFragment(newFragment);
                                                } else if ((transactions.get(groupPosition).getItem().get(childPosition).getName().contains("SLIDE Delivery"))) {
                                                    String id = transactions.get(groupPosition).getItem().get(childPosition).getId();

                                                    HomePickUpReceiptFragment newFragment = new HomePickUpReceiptFragment();
                                                    newFragment.setCallback(navigator);
                                                    newFragment.setTransactionId(id);
                                                    navigator.pushChildFragment(newFragment);

                                                } else {
                                                    //map the module code to the receipt mode
                                                    String moduleCode = transactions.get(groupPosition).getItem().get(childPosition).getModuleCode();
                                                    if (moduleCode.compareToIgnoreCase("BIL") != 0) {
                                                        if (moduleCode.compareToIgnoreCase("EWL") == 0) {
                                                            typ = 1;
                                                        } else if (moduleCode.compareToIgnoreCase("RMT") == 0) {
                                                            typ = 2;
                                                        } else if (moduleCode.compareToIgnoreCase("SAL") == 0) {
                                                            typ = 4;
                                                        } else if (moduleCode.compareToIgnoreCase("DLV") == 0) {
                                                            typ = 5;
                                                        } else if (moduleCode.compareToIgnoreCase("LOA") == 0) {
                                                            typ = 6;
                                                        } else if (moduleCode.compareToIgnoreCase("CRL") == 0) {
                                                            typ = 10;
                                                        } else {
                                                            typ = -1;
                                                        }
                                                    }

                                                    // Loan rows open mode 6 with a loan item that
                                                    // carries only id, currency and description.
                                                    if(typ==6){
                                                        //account statement
                                                        TransactionItemLoan acc = new TransactionItemLoan();
                                                        acc.setId(transactions.get(groupPosition).getItem().get(childPosition).getId());

                                                        acc.setThisCountryCurrency(transactions.get(groupPosition).getItem().get(childPosition).getThisCountryCurrency());
                                                        acc.setDesc(transactions.get(groupPosition).getItem().get(childPosition).getDesc());

                                                        TransactionReceiptFragment newFragment = new TransactionReceiptFragment();
                                                        newFragment.setMode(6);
                                                        newFragment.setLoanTransaction(acc);
                                                        navigator.pushChildFragment(newFragment);
                                                    }else if(typ==10){
                                                        TransactionItem acc = new TransactionItem();
                                                        acc.setId(transactions.get(groupPosition).getItem().get(childPosition).getId());
                                                        acc.setThisCountryCurrency(transactions.get(groupPosition).getItem().get(childPosition).getThisCountryCurrency());

                                                        TransactionReceiptFragment newFragment = new TransactionReceiptFragment();
                                                        newFragment.setMode(10);
                                                        newFragment.setTransactionItem(acc);
                                                        navigator.pushChildFragment(newFragment);
                                                    }else{
                                                        // Remaining typ values map to modes: 0 to 1, 1 to 2,
                                                        // 2 to 5, 4 to 8, 5 to 9 and -1 to 4; this branch
                                                        // passes the whole tapped item and sets the
                                                        // navigator as receipt callback.
                                                        int mode;
                                                        if (typ == 0) {
                                                            mode = 1;
                                                        } else if (typ == 1) {
                                                            mode = 2;
                                                        } else if (typ == 2) {
                                                            mode = 5;
                                                        } else if (typ == 4) {
                                                            mode = 8;
                                                        } else if (typ == 5) {
                                                            mode = 9;
                                                        } else {
                                                            mode = 4;
                                                        }

                                                        TransactionReceiptFragment newFragment = new TransactionReceiptFragment();
                                                        newFragment.setReceiptCallback(navigator);
                                                        newFragment.setMode(mode);
                                                        newFragment.setTransactionItem(transactions.get(groupPosition).getItem().get(childPosition));
                                                        navigator.pushChildFragment(newFragment);
                                                    }
                                                }//pay collect without remmitance
                                            }//non pay collect
                                        }//end if MONEY EXCHANGE


                                    } catch (final Exception ex) {
                                        AppUtils.logException(getActivity(),ex);
                                    }
                                }//close onItemselected

                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, int i, int i2, boolean b) {

                                }
                            });

                            // The adapter is attached only after the list has been filled, so the
                            // first draw already shows the grouped days.
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {
                            // Appends to the list the adapter was built on, so notifying the
                            // adapter is enough to show the new days.
                            transactions.addAll(built);
                            adapter.notifyDataSetChanged();
                        }
                    }//close below on onPostExecute
                });

            } else {
                // Reached when parsing yields null, e.g. an empty body; the message from the error
                // helper is shown.
                String descMessage = msg;
                if(historyListing != null && !AppHelper.isEmpty(historyListing.getMessage().toString())){
                    descMessage = historyListing.getMessage().toString();
                }

                loadingView.showError("", descMessage);
                historyListing = null;
            }

        }catch(Exception ex){
            showEmptyState();
        }

    }

    /**
     * Hides loading and shows the no-data layout in place of the list; unless silentRefresh is set
     * it also picks the text, a no-connection message when the network is down and the
     * no-transactions message otherwise. Exceptions here are ignored.
     */
    public void showEmptyState(){
        try {
            if (silentRefresh) {
                loadingView.hideLoading(true); //remove loading
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                loadingView.hideLoading(true); //remove loading
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (AppUtils.isNetworkAvailable(getActivity()) == false) {
                    noDataText.setText(getString(R.string.no_connection));
                } else {
                    noDataText.setText(getString(R.string.you_have_no_trx_yet));
                }
            }
        }catch(Exception ex){

        }
    }


    /**
     * A receiver is registered on resume unless one is already registered. While it is
     * registered, each matching broadcast reloads the default three-month range.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            //broadcast receiver
            if (receiver == null) {
                receiver = new TransactionsReceiver();
                // The receiver is registered on the activity for this action string, so onStop
                // must unregister it through the same activity.
                getActivity().registerReceiver(receiver, new IntentFilter("TRANSACTION_HISTORY_TRIGGERED"));
            }
        }catch(Exception ex){
            //dont matter
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws, which is ignored here.
            getActivity().unregisterReceiver(receiver);
        }catch(Exception ex){

        }
        // Clearing the field lets the next onResume register a fresh receiver.
        receiver = null;

    }

    /**
     * Each broadcast it receives resets range and filter and reloads, the same as choosing the
     * refresh menu item.
     */
    private final class TransactionsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadInitialData();
        }
    }

}
