/*
 * Shows the agent's home pick-up orders in a header list and lets the agent schedule, reschedule,
 * cancel, call about or open each one. The mode chosen before the view is created picks the
 * endpoint and the grouping. New orders are grouped by status. Scheduled orders are grouped by day
 * and filtered by the status spinner. Network work runs through three AsyncRequestTask subclasses
 * that requestData picks by request type. Each successful schedule or cancel fetches the list
 * again. Adapter callbacks store the delivery id, phone number or cancel reason in fields that the
 * later request or dialog reads, so each field must be set before the call that uses it.
 */
package com.obnomex.slide.agentapp.fragment.home.pickup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.applidium.headerlistview.HeaderListView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.HomePickupListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.adapter.HomePickUpAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.homepickup.HomePickUpList;
import com.obnomex.slide.agentapp.model.homepickup.Result;
import com.obnomex.slide.agentapp.model.homepickup.arrange.ArrangedDelivery;
import com.obnomex.slide.agentapp.model.homepickup.cancel.HomePickUpItem;
import com.quinny898.library.persistentsearch.SearchBox;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.text.ParseException;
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
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Receives the chosen time from the time picker through onTimeSet. The date comes from the
 * DatePickerDialog built in initViews.
 */
public class HomePickUpListFragment extends SuperRootFragment implements com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener {

    private View rootView;
    private LoadingCompound loadingView;
    private HeaderListView listView;
    private ClearableEditText dateEdit,timeEdit;
    private  Spinner statusSpinner;
    private LinearLayout rootLayout, searchLayout, spinnerLayout;
    private TextView titleText;
    private String scheduledDate, deliveryId;
    /**
     * selectedDateTime holds the day picked in the schedule dialog and selectedTimeValue holds the
     * time. Each picker checks the other's value so the pair can never be earlier than now on the
     * current day. A null value means that part has not been picked, or was rejected.
     */
    private DateTime selectedDateTime,selectedTimeValue;
    private DatePickerDialog datePicker;
    private MaterialDialog dialog;
    private HomePickUpAdapter adapter;
    /**
     * statusGroup is scratch space for groupByStatus and groupByDate. It holds the group being
     * built for the current key before it is added to the result list.
     */
    private HomePickUpList pickUpList,statusGroup;
    private HomePickUpItem pickUpItem;
    private SearchBox searchBox ;
    private LinearLayout emptyLayout;
    /**
     * statusLabels and statusValues are parallel lists built only in scheduled mode. Spinner
     * position i shows statusLabels[i] and filters on statusValues[i], so both must keep the same
     * order.
     */
    private ArrayList<String> statusNames = new ArrayList<>(),statusLabels,statusValues;
    private TextView infoText;
    /**
     * selectedDate and selectedTime are the machine-format strings taken from the edit boxes
     * before their text is swapped for display text. The schedule request is built from these two
     * strings.
     */
    private String selectedDate,selectedTime,cancelReason,phoneNumber;
    // 1001: new (pending) pick-up orders, 1002: scheduled pick-up orders
    private int mode = 1001,page = 1;
    /**
     * This is captured once at construction. It gives the date picker's starting day and the time
     * picker's initial hour and minute.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Built once per fragment instance with this fragment as the listener, so every time pick
     * lands in onTimeSet. showTimePicker resets its start time to the current time before each
     * show.
     */
    final com.sleepbot.datetimepicker.time.TimePickerDialog timePicker = com.sleepbot.datetimepicker.time.TimePickerDialog.newInstance(this,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),false,false);
    /**
     * When true, groupByDate sorts days newest first. The spinner sets it for the Completed,
     * EXPIRED and Cancel statuses and clears it for Arranged.
     */
    private boolean reverseOrder = false;
    /**
     * Set by filterByTrx to the matching result. setupAdapter opens details for it while
     * highlightTrxFlag is set.
     */
    private Result selectedResult;
    private ArrayAdapter<String> spinnerAdapter;
    private String trxId;
    /**
     * dateGroups is filled only in scheduled mode and statusGroups only in new mode.
     * filterByStatus and filterByTrx return an empty list while dateGroups is still null.
     */
    private ArrayList<HomePickUpList> dateGroups,statusGroups;
    private ArrayList<Result> results = new ArrayList<>();
    /**
     * Must be called before onViewCreated, because the spinner setup, the fetch URL and the
     * adapter's list type all read mode.
     */
    public void setMode(int mode){
        this.mode = mode;
    }
    private HomeTabFragment listener;
    /**
     * The host receives pushed detail fragments in showDetails and is passed on to them as their
     * home callback. It must be set before any item's details can open.
     */
    public void setListener(HomeTabFragment listener)
    {
        this.listener = listener;
    }
    /**
     * While true, the next scheduled-mode fetch narrows the list to trxId and opens that item's
     * details. showDetails resets it after one use.
     */
    public void setHighlightTrx(boolean status)
    {
        highlightTrxFlag = status;
    }
    public void setTrxId(String trxId)
    {
        this.trxId = trxId;
    }
    /**
     * Binds the views and creates the shared date picker once. showScheduleDialog opens that
     * picker, so this method must run before it. The listView is found by tag rather than by id.
     */
    private void initViews()
    {
        titleText = rootView.findViewById(R.id.tbTitle);
        listView = rootView.findViewWithTag("hlv");
        rootLayout = rootView.findViewById(R.id.LLRoot);
        searchLayout = rootView.findViewById(R.id.LLSearch);
        searchBox = rootView.findViewById(R.id.searchbox);
        emptyLayout = rootView.findViewById(R.id.LLEmpty);
        infoText = rootView.findViewById(R.id.tvInfo);

        loadingView = rootView.findViewById(R.id.ld);
        statusSpinner = rootView.findViewById(R.id.spStatus);
        spinnerLayout = rootView.findViewById(R.id.LLSpinner);

        // The picker starts on the day captured in calendar. Its callback switches on the tag that
        // showScheduleDialog sets on the picker view just after showing it, so a pick with any
        // other tag is ignored.
        datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                String tag = (String) view.getTag();
                switch (tag)
                {
                    case "datepicker_date":

                        final DateTime currDT = DateTime.now();
                        // DateTime.now() keeps the current time of day. Only the calendar day is
                        // compared later, through toLocalDate. monthOfYear is zero-based, hence
                        // the +1.
                        final DateTime pickedDate = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

                        selectedDateTime = pickedDate;

                        // The machine-format text is written first so it can be read back into
                        // selectedDate. It is then replaced with the readable dd MMM yyyy form
                        // that the user sees.
                        dateEdit.setText(year + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1))+ "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) +" ");
                        selectedDate = dateEdit.getText().toString();

                        dateEdit.setText((pickedDate.toString("dd MMM yyyy")));
                        dateEdit.clearFocus();

                        // the chosen time only has to be later than now when the picked date is today
                        if(selectedTimeValue != null && pickedDate.toLocalDate().equals(currDT.toLocalDate()))
                        {
                            // Rejects a time that is not after now when the new date is today. For
                            // example, at 10:30 a time of 09:45 fails the hour test, 10:30 fails
                            // the minute test, and 10:31 passes. On rejection the time box and
                            // selectedTimeValue are cleared and the date stays set.
                            if(selectedTimeValue.getHourOfDay() < currDT.getHourOfDay())
                            {
                                AppHelper.showDialog(getActivity(), "", "Please set a later time than now.");
                                timeEdit.setText("");
                                selectedTimeValue = null;
                                return ;
                            }
                            else if(selectedTimeValue.getHourOfDay() == currDT.getHourOfDay() && selectedTimeValue.getMinuteOfHour() <=  currDT.getMinuteOfHour())
                            {
                                AppHelper.showDialog(getActivity(), "", "Please set a later time than now.");
                                timeEdit.setText("");
                                selectedTimeValue = null;
                                return ;
                            }
                        }
                        break;
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public  void onResume()
    {
        super.onResume();

        // listView is assigned only in initViews, so this refetch runs only once the views exist.
        // It keeps the list current each time the fragment returns to the foreground.
        if(listView != null)
            requestData(88007701);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_pick_up_list, container, false);
        return rootView;
    }

    /**
     * Sets up views and the scheduled-mode spinner, hides the search row, and starts the first
     * list fetch.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        if(mode == 1002)
        {
            statusSpinner.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.VISIBLE);

            // The spinner shows localized labels but filters on the raw status strings in
            // statusValues. Arranged is at position 0, so it is the default filter.
            statusLabels = new ArrayList<>();
            statusLabels.add(getString(R.string.arranged_order));
            statusLabels.add(getString(R.string.cancelled_order));
            statusLabels.add(getString(R.string.expired_order));
            statusLabels.add(getString(R.string.completed_order));

            statusValues = new ArrayList<>();
            statusValues.add("Arranged");
            statusValues.add("Cancel");
            statusValues.add("EXPIRED");
            statusValues.add("Completed");

            spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_text_view);
            spinnerAdapter.addAll(statusLabels);

            spinnerAdapter.setDropDownViewResource(R.layout.slide_simple_spinner_dropdown_item);
            statusSpinner.setAdapter(spinnerAdapter);

            // Each selection re-filters the day groups already fetched, without a network call. If
            // it fires before the first fetch fills dateGroups, the filter returns nothing and the
            // empty layout is shown.
            statusSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selection = statusValues.get(position);

                    // Finished states list the most recent day first, while Arranged lists the
                    // nearest day first. The flag must be set before filterByStatus, which calls
                    // groupByDate.
                    if(selection.compareToIgnoreCase("Completed")==0 || selection.compareToIgnoreCase("EXPIRED")==0|| selection.compareToIgnoreCase("Cancel")==0)
                    {
                        reverseOrder = true;
                    }
                    else if(selection.compareToIgnoreCase("Arranged")==0)
                    {
                        reverseOrder = false;
                    }
                    ArrayList<HomePickUpList> filterResult = filterByStatus(selection);


                    // A fresh adapter is built for each non-empty result and wired by
                    // setupAdapter. An empty result hides the list and shows the empty message.
                    if(filterResult.size() > 0)
                    {

                        adapter = new HomePickUpAdapter(getActivity(),filterResult);

                        setupAdapter();
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                        if(mode==1001)
                            infoText.setText(getString(R.string.you_have_no_pending_new_order));
                        else
                            infoText.setText(getString(R.string.you_have_not_scheduled_any_orders_yet));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

        // The search box is given its hint and listener, but its row stays hidden.
        searchBox.getSearch().setHint(R.string.slide_search_with_custname_or_hcid);
        searchLayout.setVisibility(View.GONE);
        setUpSearchBox();
        requestData(88007701);

    }

    /**
     * Builds a new schedule dialog each time it is called. The dialog reads deliveryId, which the
     * adapter callback sets before calling this method.
     */
    private void showScheduleDialog()
    {
        final LinearLayout root;
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.pickup_date_time)
                .customView(R.layout.slide_dialog_date_time,true)
                .build();

        View v = dialog.getCustomView();
        root = v.findViewById(R.id.LLRoot);

        TextInputLayout tiTime = v.findViewById(R.id.tiTime);

        TextInputLayout tiDate =  v.findViewById(R.id.tiDate);


        // dateEdit and timeEdit are fields, so rebinding them here points the picker callbacks at
        // this dialog's boxes rather than an earlier dialog's boxes.
        dateEdit = v.findViewById(R.id.etDate);
        timeEdit = v.findViewById(R.id.etTime);
        // A new dialog starts with empty fields, so both DateTime values are cleared with it.
        selectedTimeValue = null;
        selectedDateTime = null;

        final CardView cardSave = v.findViewById(R.id.cardSave);
        CardView cardCancel = v.findViewById(R.id.cardCancel);

        // The touch handler opens the date picker on finger-up and returns true to consume the
        // event, so the box never gains focus for typing. Focus is moved to the root layout and
        // the keyboard is hidden.
        dateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP)
                {
                    v.clearFocus();
                    dateEdit.clearFocus();
                    AppUtils.hideKeyboard(getActivity());
                    root.requestFocus();
                    datePicker.show();
                    // The tag must be set for onDateSet to reach its date branch. setMinDate is
                    // read from the clock each time, so days before today cannot be picked.
                    datePicker.getDatePicker().setTag("datepicker_date");
                    // The earliest selectable day is today, read each time the picker opens.
                    datePicker.getDatePicker().setMinDate(System.currentTimeMillis());


                }
                return true;
            }
        });

        // Catches focus that arrives without a touch, for example from keyboard navigation, and
        // sends it back to the root so no keyboard stays open.
        dateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    AppUtils.hideKeyboard(getActivity());
                    root.requestFocus();
                }
            }
        });

        // Works like the date box: consumes the touch and opens the shared time picker.
        timeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP)
                {
                    AppUtils.hideKeyboard(getActivity());
                    root.requestFocus();
                    showTimePicker("time_picker");
                }
                return true;
            }
        });

        timeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    AppUtils.hideKeyboard(getActivity());
                    root.requestFocus();
                }
            }
        });



        // Checks that both boxes hold text. It then joins the stored machine strings into
        // scheduledDate and sends the schedule request for deliveryId.
        cardSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();

                com.throrinstudio.android.common.libs.validator.Validate dateRules = new com.throrinstudio.android.common.libs.validator.Validate(dateEdit);
                dateRules.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate timeRules = new com.throrinstudio.android.common.libs.validator.Validate(timeEdit);
                timeRules.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                validator.addValidates(dateRules);
                validator.addValidates(timeRules);

                if(validator.validate())
                {
                    // This uses selectedDate and selectedTime, not the box text, which holds
                    // display formats such as dd MMM yyyy and hh:mm aa.
                    scheduledDate = selectedDate + " " + selectedTime;
                    SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try {
                        // The parsed Date is re-formatted to yyyy-MM-dd HH:mm:ss. If parsing
                        // throws, the catch leaves scheduledDate as the joined string, and that
                        // string is sent.
                        Date date = converter.parse(scheduledDate);
                        scheduledDate = AppUtils.padZero(scheduledDate);
                        scheduledDate = AppUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // The dialog stays open until ScheduleDeliveryTask sees its success code, so a
                    // failed attempt can be retried from the same dialog.
                    requestData(88007702);
                }

            }
        });

        cardCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

        // Focus goes to the root layout so neither box opens with focus when the dialog is shown.
        root.requestFocus();


        dialog.show();
    }

    /**
     * Collects every result in dateGroups whose status equals statusParam, ignoring case, and
     * regroups only those by day. For example, days with 2 Arranged and 1 Cancel result give a
     * single-group list of 2 for Arranged. Returns an empty list when dateGroups is null.
     */
    private ArrayList<HomePickUpList> filterByStatus(String statusParam)
    {
        ArrayList<HomePickUpList> results = new ArrayList<>();
        ArrayList<Result> containsResults = new ArrayList<>();
        ArrayList<Result> notContainsResults = new ArrayList<>();

        ArrayList<HomePickUpList> tempResults = new ArrayList<>();

        if(dateGroups != null) {
            for (HomePickUpList grp : dateGroups) {
                for (Result obj : grp.getResult()) {
                    if (obj.getDelivery().getStatus().equalsIgnoreCase(statusParam)) {
                        containsResults.add(obj);

                    } else {
                        notContainsResults.add(obj);
                    }
                }

            }

            // Regrouping means day groups with no matching result drop out. Only groups with at
            // least one result are kept.
            tempResults = groupByDate(containsResults);
            ArrayList<HomePickUpList> filteredResults = new ArrayList<HomePickUpList>();
            for (HomePickUpList grp : tempResults) {
                if (grp.getResult().size() > 0) {
                    filteredResults.add(grp);
                }
            }
            results.addAll(filteredResults);
        }

        return results;
    }

    /**
     * Keeps only results in list whose transaction id equals trxParam, ignoring case, regrouped by
     * day. When several match, selectedResult ends on the last one visited. The dateGroups null
     * check gates the whole search even though list is what gets scanned.
     */
    private ArrayList<HomePickUpList> filterByTrx(String trxParam, ArrayList<HomePickUpList> list)
    {
        ArrayList<HomePickUpList> refinedList = new ArrayList<>();
        ArrayList<Result> containsResults;
        ArrayList<Result> notContainsResults;




        containsResults = new ArrayList<>();
        notContainsResults = new ArrayList<>();

        if(dateGroups != null) {

            for (HomePickUpList grp : list) {
                for (Result obj : grp.getResult()) {
                    if (obj.getDelivery().getTransactionID().equalsIgnoreCase(trxParam)) {
                        containsResults.add(obj);
                        selectedResult = obj;
                    }
                    else {
                        notContainsResults.add(obj);
                    }
                }
            }

            refinedList.addAll(groupByDate(containsResults));
        }

        return refinedList;
    }

    /**
     * Builds one group per distinct status. The HashSet removes repeated status strings, so group
     * order follows its iteration order and is not sorted. Each group gathers all results whose
     * status matches case-insensitively.
     */
    private ArrayList<HomePickUpList> groupByStatus(ArrayList<Result> list)
    {
        ArrayList<HomePickUpList> groups = new ArrayList<>();
        ArrayList<Result> containsResults;
        ArrayList<String> statuses = new ArrayList<>();

        for(Result r:list)
        {
            statuses.add(r.getDelivery().getStatus());
        }
        HashSet<String> distinctStatus = new HashSet<>(statuses);

        ArrayList<String> statusValues = new ArrayList<>(distinctStatus);
        for(String statusValue:statusValues)
        {
            int dateIndex = -1;
            boolean proceed = false;
            // If a group with the same status already exists, proceed and dateIndex point to it
            // and the matches are appended. Otherwise statusGroup holds a new group for this
            // status.
            if(groups.size() > 0)
            {
                for(int i = 0; i<groups.size();i++)
                {
                    String group = groups.get(i).getStatus();
                    if(group.compareToIgnoreCase(statusValue)==0)
                    {
                        proceed = true;
                        dateIndex = i;
                        break;
                    }
                    else
                    {
                        statusGroup = new HomePickUpList();
                        statusGroup.setStatus(statusValue);
                    }
                }
            }
            else
            {
                statusGroup = new HomePickUpList();
                statusGroup.setStatus(statusValue);
            }


            containsResults = new ArrayList<>();
            for(Result result:list)
            {
                String status = result.getDelivery().getStatus();
                if(status.compareToIgnoreCase(statusValue)==0)
                {
                    containsResults.add(result);
                }

            }
            // A new group takes the collected list as its own result list. An existing group has
            // the matches added to its current list.
            if(proceed==false)
            {
                statusGroup.setResult(containsResults);
                groups.add(statusGroup);
            }
            else
            {
                groups.get(dateIndex).getResult().addAll(containsResults);
            }

        }

        return groups;
    }

    /**
     * Buckets results by the day of scheduledAt, formatted as dd MMM yyyy. Results with no
     * scheduledAt appear in no group. Days are sorted by date and reversed when reverseOrder is
     * set, so three results on two days give two groups in day order.
     */
    private ArrayList<HomePickUpList> groupByDate(ArrayList<Result> list)
    {
        ArrayList<HomePickUpList> groups = null;

        try {

            // The list is created first inside the try, so if an exception occurs, the groups
            // built so far are returned rather than null.
            groups = new ArrayList<>();
            ArrayList<Result> containsResults;
            ArrayList<String> dates = new ArrayList<>();


            // Each scheduledAt is padded, normalized to yyyy-MM-dd HH:mm:ss and re-formatted to
            // the day string. The same chain runs again below, so both passes produce identical
            // keys for the same result.
            for (Result r : list) {
                if (r.getDelivery().getScheduledAt() != null)
                    dates.add(AppUtils.reformatDate(AppUtils.normalizeDate(AppUtils.padZero(r.getDelivery().getScheduledAt().toString()), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
            }

            HashSet<String> distinctStatus = new HashSet<>(dates);


            ArrayList<String> dateValues = new ArrayList<>(distinctStatus);

            // The day strings are parsed back to Date objects so sorting is chronological rather
            // than alphabetical by day number.
            Collections.sort(dateValues, new Comparator<String>() {
                @Override
                public int compare(String date1, String date2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

                    try {
                        Date d1 = sdf.parse(date1);
                        Date d2 = sdf.parse(date2);
                        return d1.compareTo(d2);
                    } catch (ParseException e) {
                        // If either string does not parse, plain string order decides for that
                        // pair.
                        return date1.compareTo(date2);
                    }
                }
            });

            if(reverseOrder)
                Collections.reverse(dateValues);

            for (String dateValue : dateValues) {
                int dateIndex = -1;
                boolean proceed = false;
                if (groups.size() > 0) {
                    for (int i = 0; i < groups.size(); i++) {
                        String group = groups.get(i).getDate();
                        if (group.compareToIgnoreCase(dateValue) == 0) {
                            proceed = true;
                            dateIndex = i;
                            break;
                        } else {
                            statusGroup = new HomePickUpList();
                            statusGroup.setDate(dateValue);
                        }

                    }

                } else {
                    statusGroup = new HomePickUpList();
                    statusGroup.setDate(dateValue);
                }

                containsResults = new ArrayList<>();
                // Re-derives each result's day key and keeps those equal to dateValue. Results
                // without scheduledAt are skipped here as they were above.
                for (Result result : list) {
                    if (result.getDelivery().getScheduledAt() == null)
                        continue;
                    String date = AppUtils.reformatDate(AppUtils.normalizeDate(AppUtils.padZero(result.getDelivery().getScheduledAt().toString()), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    if (date.compareToIgnoreCase(dateValue) == 0) {
                        containsResults.add(result);
                    }

                }
                if (proceed == false) {
                    statusGroup.setResult(containsResults);
                    groups.add(statusGroup);
                } else {
                    groups.get(dateIndex).getResult().addAll(containsResults);
                }


            }


        } catch (Exception ex) {
            // The error is only printed. The caller still receives the groups built so far.
            ex.printStackTrace();
        }

        return groups;
    }

    /**
     * Opens the shared time picker under the given fragment tag, starting at the current hour and
     * minute rather than the time captured at construction. The pick arrives in onTimeSet.
     */
    public void showTimePicker(String tag)
    {
        com.sleepbot.datetimepicker.time.TimePickerDialog tpd = timePicker;

        timePicker.setVibrate(false);
        DateTime currDt = DateTime.now();
        tpd.setStartTime(currDt.getHourOfDay(), currDt.getMinuteOfHour());


        tpd.show(getActivity().getSupportFragmentManager().beginTransaction(), tag);
    }

    /**
     * Clears the search text and binds the box to the search row. A submitted search only hides
     * the keyboard; it does not filter the list.
     */
    private void setUpSearchBox() {


        searchBox.setSearchString("");
        searchBox.revealFromMenuItem(R.id.LLSearch,getActivity());
        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearch(String searchTerm) {
                AppUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchTermChanged(String searchTerm) {

            }

            @Override
            public void onSearchClosed() {

            }
        });
    }

    /**
     * Dispatches on request type. The fetch and schedule cases need mode, deliveryId or
     * scheduledDate set beforehand, and the cancel case needs deliveryId and cancelReason. An
     * unknown type does nothing.
     */
    public void requestData(int reqType) {
        switch (reqType) {
            // fetch the pick-up list
            case 88007701: {
                FetchPickUpListTask task = new FetchPickUpListTask();
                task.setContext(getActivity());
                if(mode == 1001)
                    task.setUrl(getApiManager().getNewPickUpListUrl(), getBaseActivity());
                else if(mode == 1002)
                    task.setUrl(getApiManager().getScheduledPickUpListUrl(), getBaseActivity());

                task.setMethod("get");
                // The limit is 1000 and page stays at 1 in the shown code, so one request fetches
                // up to 1000 orders.
                task.addQueryParam("limit",1000);
                task.addQueryParam("page",page);
                task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                task.execute();
                break;
            }
            // schedule a delivery
            case 88007702: {
                ScheduleDeliveryTask task = new ScheduleDeliveryTask();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getScheduleDeliveryUrl(), getBaseActivity());
                task.setMethod("post");


                task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                task.addPostParam("delivery_id",deliveryId);
                task.addPostParam("scheduled_date",scheduledDate);
                task.execute();
                break;
            }
            // cancel an order
            case 88007704: {
                CancelOrderTask task = new CancelOrderTask();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getCancelDeliveryUrl(), getBaseActivity());
                task.setMethod("post");


                // The cancel reason is given to AppUtils.getHeaders rather than added as a post
                // parameter.
                task.setHeaders(AppUtils.getHeaders((Context) getActivity(),cancelReason));
                task.addPostParam("delivery_id",deliveryId);
                task.execute();
                break;
            }
        }
    }

    /**
     * Fetches the list for the current mode, parses it into HomePickUpList, groups it, fills
     * allResults and builds the adapter. It switches between the list, the empty layout and the
     * loading error.
     */
    private class FetchPickUpListTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // When AppUtils.isValidResponse rejects the response, the method returns at once and
            // the rest of the handling is skipped.
            if (!AppUtils.isValidResponse(response, getActivity(), HomePickUpListFragment.this))
                return;

            loadingView.hideLoading();
            String debugMessage = AppUtils.getErrorMessage(getActivity(), response);

            Gson gson = new GsonBuilder().create();
            try {
                pickUpList = gson.fromJson(response.body, HomePickUpList.class);

                // Results are shown only under status code 10178. Code 10115 shows the empty
                // state, and any other code shows the loading error with the server message when
                // there is one.
                if (pickUpList.getStatusCode() == 10178)  {

                    results =  pickUpList.getResult();
                    allResults.clear();

                   if(results.size() > 0) {
                       listView.setVisibility(View.VISIBLE);
                       emptyLayout.setVisibility(View.GONE);

                       // New orders are grouped by status. Scheduled orders are grouped by day and
                       // then filtered by the spinner's current status.
                       if (mode == 1001) {
                           statusGroups = groupByStatus(results);

                           for(HomePickUpList grp:statusGroups)
                           {
                               for(Result r:grp.getResult()) {
                                   allResults.add(r);
                               }
                           }
                           adapter = new HomePickUpAdapter(getActivity(),statusGroups);
                       }
                       else
                       {
                           dateGroups = groupByDate(results);


                           for(HomePickUpList grp:dateGroups)
                           {
                               for(Result r:grp.getResult()) {
                                   allResults.add(r);
                               }
                           }

                           // After each fetch the scheduled list is filtered on the status the
                           // spinner shows.
                           ArrayList<HomePickUpList> filterResult = filterByStatus(statusValues.get(statusSpinner.getSelectedItemPosition()));

                           if(filterResult.size() > 0) {

                               //search by transaction id
                               adapter = new HomePickUpAdapter(getActivity(), filterResult);
                               // If trxId matches nothing, filterResult becomes empty but the
                               // adapter built above stays. The user gets a message, the flag is
                               // cleared, and the status-filtered list is shown without opening
                               // any details.
                               if(highlightTrxFlag)
                               {
                                   if(!AppUtils.isEmpty(trxId))
                                   {
                                       filterResult = filterByTrx(trxId, filterResult);
                                   }

                                   if (filterResult.size() > 0) {
                                       adapter = new HomePickUpAdapter(getActivity(), filterResult);
                                   }
                                   else
                                   {
                                       AppHelper.showMessageDialog(getActivity(),getString(R.string.no_item_found_for_trxid)+" "+trxId+" "+getString(R.string.under_your_scheduled_homepickups));
                                       highlightTrxFlag = false;
                                   }
                               }


                           }
                           else
                           {
                               // This branch returns before setupAdapter, so the adapter from the
                               // previous fetch is not re-attached.
                               listView.setVisibility(View.GONE);
                               emptyLayout.setVisibility(View.VISIBLE);

                               if(mode==1001)
                                   infoText.setText(R.string.you_have_no_pending_new_order);
                               else
                                   infoText.setText(R.string.you_have_not_scheduled_any_orders_yet);
                               return;
                           }

                       }

                       // Attaches whichever adapter was built above. It also opens the highlighted
                       // item when highlightTrxFlag is still set.
                       setupAdapter();
                   }
                   else
                   {

                       listView.setVisibility(View.GONE);
                       emptyLayout.setVisibility(View.VISIBLE);

                       // An empty new-orders list also sets the stored notification count to 0.
                       if(mode==1001) {
                           SessionManager.getInstance(getActivity()).setNotificationCount(0);
                           infoText.setText(R.string.you_have_no_pending_new_order);
                       }
                       else
                           infoText.setText(R.string.you_have_not_scheduled_any_orders_yet);
                   }


                } else if (pickUpList.getStatusCode() == 10115) {

                    // Shows the same empty state as an empty result list, including the
                    // notification reset in new mode.
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                    if(mode==1001) {
                        SessionManager.getInstance(getActivity()).setNotificationCount(0);
                        infoText.setText(R.string.you_have_no_pending_new_order);
                    }
                    else
                        infoText.setText(R.string.you_have_not_scheduled_any_orders_yet);


                } else {
                    if (!AppUtils.isEmpty(debugMessage)) {
                        loadingView.showError("", debugMessage);
                    }
                    else
                        loadingView.showError("", "");
                }
            } catch (Exception e) {
                // A parse failure or a null field in the body ends here and shows the same error
                // view as an unknown status code.
                e.printStackTrace();
                if (!AppUtils.isEmpty(debugMessage)) {
                    loadingView.showError("", debugMessage);
                }
                else
                    loadingView.showError("", "");
            }
        }
    }


    /**
     * Posts the chosen pick-up time for deliveryId. Code 10179 closes the schedule dialog and
     * refreshes the list. Other codes show the server message in a dialog and leave the schedule
     * dialog open.
     */
    private class ScheduleDeliveryTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), HomePickUpListFragment.this))
                return;

            String debugMessage = AppUtils.getErrorMessage(getActivity(), response);
            loadingView.hideLoading();

            Gson gson = new GsonBuilder().create();
            try {
                ArrangedDelivery arrangedDelivery = gson.fromJson(response.body, ArrangedDelivery.class);


                if (arrangedDelivery.getStatusCode() == 10179) {
                    // dialog is the schedule dialog from showScheduleDialog, which is the only
                    // code path that sends this request.
                    dialog.dismiss();

                    requestData(88007701);



                } else {
                    if (!AppUtils.isEmpty(debugMessage)) {
                        AppHelper.showMessageDialog(getActivity(), debugMessage);
                    }
                    else
                        AppHelper.showMessageDialog(getActivity(), "");
                }
            } catch (Exception e) {
                // An exception while parsing puts the error in the loading view rather than a
                // message dialog.
                e.printStackTrace();
                if (!AppUtils.isEmpty(debugMessage)) {
                    loadingView.showError("", debugMessage);
                }
                else
                    loadingView.showError("", "");
            }
        }
    }

    /**
     * Posts the cancellation for deliveryId. Status code 10130 refreshes the list, and other codes
     * show the server message.
     */
    private class CancelOrderTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), HomePickUpListFragment.this))
                return;

            String debugMessage = AppUtils.getErrorMessage(getActivity(), response);
            loadingView.hideLoading();

            Gson gson = new GsonBuilder().create();
            try {
                pickUpItem = gson.fromJson(response.body, HomePickUpItem.class);
                if (pickUpItem.getStatusCode() == 10130) {


                    requestData(88007701);


                }
                else {
                    if (!AppUtils.isEmpty(debugMessage)) {
                        AppHelper.showMessageDialog(getActivity(), debugMessage);
                    }
                    else
                        AppHelper.showMessageDialog(getActivity(), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!AppUtils.isEmpty(debugMessage)) {
                    loadingView.showError("", debugMessage);
                }
                else {
                    // With no server message, the error view depends on connectivity. It shows the
                    // no-connection state when AppUtils.isNetworkAvailable reports no network, and
                    // the generic error otherwise.
                    if (AppUtils.isNetworkAvailable((Context) getActivity())) {
                        loadingView.showError();
                    } else {
                        loadingView.showNoConnection();
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            // Request code 99 is the one onPickupChanged passes to requestPermissions. When the
            // permission is granted, the call goes to the phoneNumber stored before the request.
            case 99:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.user_deny_the_permission_to_make_phone_calls));

                }
        }
    }



    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission, which
     * onPickupChanged checks first. Any failure while starting the call is only printed.
     */
    private void callPhone()
    {
        try {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+phoneNumber));
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Applies the same not-earlier-than-now rule as onDateSet, but checks the new time against the
     * chosen day. The rule applies only when selectedDateTime is today. With no day chosen yet,
     * any time is accepted.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view,int hr,int min)
    {
        final DateTime currDT = DateTime.now();
        String hrStr = (currDT.getHourOfDay() < 12) ? String.valueOf(currDT.getHourOfDay()) : String.valueOf(currDT.getHourOfDay()-12);

        // the time only has to be later than now when the picked date is today
        if(selectedDateTime != null && selectedDateTime.toLocalDate().equals(currDT.toLocalDate())) {
            if (hr < currDT.getHourOfDay()) {
                AppHelper.showDialog(getActivity(), "", "Please set a later time than now.");
                timeEdit.setText("");
                selectedTimeValue = null;
                return;
            }
            else if (hr == currDT.getHourOfDay() && min <=  currDT.getMinuteOfHour()) {
                AppHelper.showDialog(getActivity(), "", "Please set a later time than now.");
                timeEdit.setText("");
                selectedTimeValue = null;
                return;
            }
        }

        // Only the hour and minute are replaced, so the seconds come from the current clock and
        // end up in selectedTime.
        DateTime updatedDT = DateTime.now().withHourOfDay(hr).withMinuteOfHour(min);
        selectedTimeValue = updatedDT;

        // The H:mm:s text is written so that selectedTime can read it back, then replaced by a
        // 12-hour display such as 02:05 PM. For example, hr 14 and min 5 store 14:05 followed by
        // the current seconds.
        timeEdit.setText(updatedDT.getHourOfDay()+":"+AppUtils.padZero(String.valueOf(updatedDT.getMinuteOfHour()))+":"+updatedDT.getSecondOfMinute());
        selectedTime = timeEdit.getText().toString();

        timeEdit.setText((updatedDT.toString("hh:mm aa")));
        dateEdit.clearFocus();
        timeEdit.clearFocus();



    }

    /**
     * Wires the current adapter's four item callbacks, sets its transaction id comparator and
     * attaches it to the list. Any adapter built elsewhere must pass through here before it is
     * shown.
     */
    private void setupAdapter()
    {
        // The adapter is told the mode, 1001 or 1002, as its list type.
        adapter.setListType(mode);

        adapter.setListener(new HomePickupListener() {
            @Override
            public void onPickupAdded(Result result) {

                // Cancelling needs two steps: a confirm dialog, then checkSessionExpiry. The
                // reason is supplied through that listener's onTextChanged, which stores it and
                // sends the cancel request.
                AppHelper.showConfirmDialog(getActivity(), "", getString(R.string.slide_confirm_cancel_order), new AppHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // deliveryId is stored only after confirmation, so a dismissed confirm
                        // dialog leaves the previous value unchanged.
                        deliveryId = result.getDelivery().getId();
                        checkSessionExpiry(new SearchListener() {
                            @Override
                            public void onSubmit(String str) {

                            }

                            @Override
                            public void onTextChanged(String str) {
                                cancelReason = str;

                                requestData(88007704);
                            }

                            @Override
                            public void onClear() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                });



            }

            @Override
            public void onPickupChanged(Result result) {
                deliveryId = result.getDelivery().getId();
                // The number is built as "+" plus the dialing code plus the mobile number. It is
                // stored in a field so the permission callback can reach it later.
                phoneNumber = "+"+result.getShippingAddress().getMobile().getDialingCode()+ result.getShippingAddress().getMobile().getMobileNumber();



                int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE);

                // When the permission is missing and the system reports that a rationale should be
                // shown, no request is made and nothing happens on this tap.
                if(permissionCheck != PackageManager.PERMISSION_GRANTED)
                {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CALL_PHONE)) {
                        requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE},
                                99);
                    }
                }
                else
                {
                    callPhone();
                }
            }

            // New orders open the schedule dialog, and scheduled orders open their details.
            @Override
            public void onPickupRemoved(Result result) {
                deliveryId = result.getDelivery().getId();
                if(mode==1001) {
                    showScheduleDialog();
                }
                else
                {
                    showDetails(result);
                }
            }

            // Always opens the schedule dialog, whatever the mode, so an order can be scheduled
            // again.
            @Override
            public void onPickupFailed(Result result) {
                deliveryId = result.getDelivery().getId();
                showScheduleDialog();
            }
        });

        adapter.setComparator(new Comparator<Result>() {
            @Override
            public int compare(Result obj1, Result obj2) {
                return compareTrx(obj1,obj2);
            }

            public int compareTrx(Result obj1, Result obj2) {
                // Transaction ids are compared with case-sensitive String.compareTo.
                return (obj1.getDelivery().getTransactionID().compareTo(obj2.getDelivery().getTransactionID()));
            }

        });

        // When highlightTrxFlag is set, selectedResult is whatever filterByTrx last matched. It
        // may be null when no transaction id was given.
        listView.setAdapter(adapter);

        if(highlightTrxFlag)
        {
            showDetails(selectedResult);
        }
    }
    /**
     * Flattened copy of every result shown by the last fetch with status code 10178. It is cleared
     * and refilled on each such fetch.
     */
    ArrayList<Result> allResults = new ArrayList<>();
    private boolean highlightTrxFlag = false;
    /**
     * Pushes a PickUpPaymentFragment for the result through listener. In highlight mode the
     * payment is limited to e-wallet, the parent is told not to reopen the schedule, and the flag
     * is cleared so it applies once.
     */
    private void showDetails(Result result)
    {
        PickUpPaymentFragment  changeFragment = new PickUpPaymentFragment();
        changeFragment.setPickUpResult(result);
        changeFragment.setHomeCallback(listener);
        changeFragment.setEwalletOnly(highlightTrxFlag);

        // Only the highlighted item hands over its transaction id, not the delivery id, as the
        // delivery id; any other item gets none, so its payment opens the pick-up receipt.
        if(highlightTrxFlag && result != null)
            changeFragment.setDeliveryId(result.getDelivery().getTransactionID());

        // listener must be set first, because this call goes through it.
        listener.pushFragment(changeFragment);

        // getParentFragment is cast to HomePickUpFragment, so in highlight mode this fragment must
        // be hosted inside one.
        if(highlightTrxFlag)
        {
            ((HomePickUpFragment)getParentFragment()).setOpenSchedule(false);
            highlightTrxFlag=false;
        }

    }
}
