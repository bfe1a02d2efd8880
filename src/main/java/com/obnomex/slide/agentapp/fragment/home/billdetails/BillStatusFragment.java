/*
 * Shows the agent's bill payment requests in pages of ten, grouped into year sections.
 * onViewCreated loads session data in the background and, when online, requests page 1.
 * BillStatusTask parses each response and appends later pages to statusResponse's result list. On
 * status code 6052 it regroups the whole accumulated list by year on the main thread. showContent
 * then either builds the adapter for page 1 or removes duplicate ids and refreshes the list.
 * pageNumber, statusResponse and groupedStatuses are shared across requests, and the adapter's
 * onAction advances the page. Going back resets the host to home and pushes a PayBillFragment.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.billpaymentstatus.BillPaymentStatus;
import com.obnomex.slide.agentapp.model.billpaymentstatus.Result;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class BillStatusFragment extends SuperRootFragment {

    private Toolbar toolbar;
    private LinearLayout dummyFocusLayout;
    private BillStatusAdapter adapter;
    /**
     * Response for page 1, with the results of every later page appended to its result list.
     */
    private BillPaymentStatus statusResponse;
    private View rootView;
    private LoadingCompound loadingView;
    private HeaderListView headerListView;
    private SmoothProgressBar progressBar;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private MeTabFragment callback;
    private HomeTabFragment host;

    /**
     * Year groups given to the adapter; on later pages this is the same list object as
     * groupedStatuses, updated in place.
     */
    private ArrayList<BillPaymentStatus> yearStatuses;
    private BillPaymentStatus currentYearStatus;

    private AgentLogin agentLogin;
    private CountryCurrency countryCurrency;
    /**
     * Currency entry whose country code matches the agent's country; it stays null when no entry
     * matches.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryResult;
    /**
     * 1-based page index sent with each request. Because each page holds 10 items, page n covers
     * items up to n*10.
     */
    private int pageNumber = 1;
    /**
     * Message shown by showErrorDialog and by the toast in onResponse. It is refreshed from each
     * response and replaced by the response's own message when that message is not empty.
     */
    private String errorMessage;
    private EwalletBalance ewalletBalance;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Kept across pages: groupByYear resets it only when pageNumber is 1, and adds to it
     * afterwards.
     */
    private ArrayList<BillPaymentStatus> groupedStatuses;

    private void initViews() {
        // Must run after onCreateView has set rootView, because every lookup goes through it.
        toolbar = rootView.findViewById(R.id.toolbar);
        dummyFocusLayout = rootView.findViewById(R.id.LLDummyFocusView);
        loadingView = rootView.findViewById(R.id.ld);
        headerListView = rootView.findViewWithTag("");
        progressBar = rootView.findViewById(R.id.spb);
        noDataLayout = rootView.findViewById(R.id.LLNoData);
        noDataText = rootView.findViewById(R.id.tvNoData);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        // The toolbar's cancel action goes through cancelClickListener to onBackPressed.
        AppUtils.setupToolbar(getActivity(), toolbar, cancelClickListener, this);

    }
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public void setHost(HomeTabFragment h) {
        // Clearing callback leaves the host as the only navigation target.
        this.host = h;
        this.callback = null;
    }

    @Override
    public void onBackPressed() {
        // host must have been set through setHost before back is pressed; it is dereferenced
        // without a check.
        super.onBackPressed();

        host.resetToHome();
        PayBillFragment fi = new PayBillFragment();
        fi.setCallback(host);
        host.pushFragment(fi);
    }
    @Override
    public View onCreateView(LayoutInflater h, ViewGroup parent, Bundle savedInstanceState) {
        rootView = h.inflate(R.layout.fragment_bank_transfer_status, parent, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle b) {
        super.onViewCreated(view, b);

        initViews();


        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The background step only reads session objects; the country match below uses
                // them on the main thread.
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                ewalletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Pick the currency entry of the agent's country
                for (com.obnomex.slide.agentapp.model.countrycurrency.Result r : countryCurrency.getResult()) {
                    // Matching is case-insensitive; the first match wins, and the loop stops
                    // there.
                    if (r.getCountryCode().compareToIgnoreCase(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {

                        countryResult = r;
                        break;
                    }
                }

            }
        };
        AppUtils.executeTask(task);

        // Without a network the request is not sent, and the loading view shows the no-connection
        // message.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            requestBillStatus();
        } else {
            loadingView.showError("", getString(R.string.no_connection));
        }

    }

    private void showStatusList() {
        // Page 1 creates the adapter and attaches it. Later pages reuse it, because yearStatuses
        // is the same list the adapter already holds.
        if (pageNumber == 1) {
            adapter = new BillStatusAdapter(getActivity(), yearStatuses, new ViewEventListener() {
                @Override
                public void onAction() {

                    try {
                        {
                            // Load the next page when the last row is reached
                            if (progressBar.getVisibility() == View.GONE) {
                                // Example: with a total of 25, page 2 gives 20 < 25, so page 3 is
                                // requested; page 3 gives 30, which stops paging.
                                if ((pageNumber * 10) < statusResponse.getTotal()) {

                                    // The visible progress bar blocks repeat calls until
                                    // onResponse hides it.
                                    progressBar.setVisibility(View.VISIBLE);
                                    pageNumber++;
                                    requestBillStatus();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, int childPosition, long id) {

                }

                @Override
                public void onCheckedChanged(CompoundButton c, int status, int positionz, boolean checked) {

                }
            });

            headerListView.setAdapter(adapter);

        } else {
            try {
                // Drop entries with duplicate ids within each year group
                for (int j = 0; j < yearStatuses.size(); j++) {

                    // Example: ids a, b, A, c become a, b, c. The first occurrence of each id
                    // wins, ids are compared case-insensitively, and the order is kept.
                    ArrayList<Result> originalList = new ArrayList<>();
                    for (int i = 0; i < yearStatuses.get(j).getResult().size(); i++) {

                        Result busResult = yearStatuses.get(j).getResult().get(i);
                        // h marks the first id match, which is the item itself or an earlier copy.
                        // A second match ends the scan.
                        boolean h = false;
                        for (Result r2 : yearStatuses.get(j).getResult()) {
                            if (busResult.getId().compareToIgnoreCase(r2.getId()) == 0) {
                                if (!h) {
                                    boolean isAdded = false;
                                    for (Result l : originalList) {
                                        if (l.getId().compareToIgnoreCase(busResult.getId()) == 0) {
                                            isAdded = true;
                                        }
                                    }

                                    if (!isAdded) {
                                        originalList.add(yearStatuses.get(j).getResult().get(i));
                                    }

                                    h = true;
                                } else {
                                    break;
                                }

                            }
                        }
                    }
                    // The deduplicated list replaces the group's results before the adapter is
                    // refreshed.
                    yearStatuses.get(j).setResult(originalList);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();

        }

    }

    public void handleResponse(AsyncRequestTask asyncRequestTask, JsonResponse t) {
        // When isConnectionError reports false, the error dialog is used. Otherwise a snackbar
        // shows the parsed error message, and any failure in showing it is ignored.
        if (!AsyncRequestTask.isConnectionError(asyncRequestTask, t)) {
            showErrorDialog();
        } else {
            try {
                String errorMessage = AppUtils.getErrorMessage(getActivity(), t);
                AppUtils.showSnackbar(coordinatorLayout, errorMessage, null, Color.BLACK, ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.WHITE, null, com.google.android.material.snackbar.Snackbar.LENGTH_LONG);

            } catch (Exception e) {

            }

        }

    }

    public void showErrorDialog() {


        // Nothing is shown when no error message has been recorded. Confirming the dialog
        // navigates back.
        if (errorMessage != null) {
            AppHelper.showDialog(getActivity(), "", errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getBaseActivity().onBackPressed();
                }
            });
        }


    }

    private void showContent() {
        // The response can arrive after the fragment is detached, and then no views or resources
        // are touched.
        if (!isAdded()) {
            return;
        }
        if (yearStatuses != null) {
            if (!yearStatuses.isEmpty()) {
                noDataLayout.setVisibility(View.GONE);
                showStatusList();
            } else {
                headerListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.you_have_no_bill_pay_request));
            }
        } else {
            // A null list hides the list and sets the text without changing the no-data layout's
            // visibility.
            headerListView.setVisibility(View.GONE);
            noDataText.setText(getString(R.string.you_have_no_bill_pay_request));
        }
    }

    private ArrayList<BillPaymentStatus> groupByYear(ArrayList<Result> ordersFetched) {

        try {

            if (pageNumber == 1) groupedStatuses = new ArrayList<>();
            ArrayList<String> years = new ArrayList<>();
            for (Result r : ordersFetched) {
                // The year is taken from createdAt as stored, not converted to local time as the
                // row view does.
                years.add(AppHelper.formatDate(AppHelper.parseDate(r.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy"));
            }
            // Years pass through a HashSet to drop duplicates, so their order is lost until the
            // sort.
            Set<String> set = new HashSet<>(years);
            ArrayList<String> listWithoutDuplicates = new ArrayList<>(set);
            // The comparator parses both strings as years and sorts them ascending; it falls back
            // to string comparison when parsing fails. The reverse below makes the order
            // descending.
            Collections.sort(listWithoutDuplicates, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareYears((String) o1, (String) o2);
                }

                public int compareYears(String o2, String o1) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                    try {
                        return formatter.parse(o2).compareTo(formatter.parse(o1));
                    } catch (Exception ex) {
                        return o2.compareTo(o1);
                    }
                }
            });
            Collections.reverse(listWithoutDuplicates);

            // Append to the group of the same year when there is one, otherwise start a new group
            for (String year : listWithoutDuplicates) {
                boolean isFound = false;
                int g = 0;
                if (groupedStatuses.size() > 0) {
                    while (g < groupedStatuses.size() - 1 && groupedStatuses.get(g).getYear().compareToIgnoreCase(year) != 0) g++;
                    // The scan stops at a matching year or at the last group, so g is always a
                    // valid index. Example: with groups 2024 and 2023, the year 2023 stops at
                    // index 1 and is found, while 2022 also stops at 1, is not found, and gets a
                    // new group.
                    if (groupedStatuses.size() > 0) {


                        if (groupedStatuses.get(g).getYear().compareToIgnoreCase(year) == 0) {
                            isFound = true;
                        } else {
                            isFound = false;
                            currentYearStatus = new BillPaymentStatus();
                            currentYearStatus.setYear(year);
                        }
                    }
                } else {
                    isFound = false;
                    currentYearStatus = new BillPaymentStatus();
                    currentYearStatus.setYear(year);
                }
                // Every result of this year is collected from the whole fetched list, which also
                // holds earlier pages.
                ArrayList<Result> results = new ArrayList<>();
                for (Result res : ordersFetched) {
                    String dYear = AppHelper.formatDate(AppHelper.parseDate(res.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy");
                    if (dYear.compareToIgnoreCase(year) == 0) {
                        results.add(res);
                    }
                }
                if (!isFound) {
                    currentYearStatus.setResult(results);
                    groupedStatuses.add(currentYearStatus);
                } else {
                    // Results from earlier pages are added again here; showStatusList's
                    // deduplication removes the repeats.
                    groupedStatuses.get(g).getResult().addAll(results);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupedStatuses;
    }

    private void requestBillStatus() {
        BillStatusTask task = new BillStatusTask();
        task.setUrl(getApiManager().getPayBillStatusListUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setHeaders(AppUtils.getHeaders(getActivity()));
        // The limit of 10 matches the pageNumber * 10 check in onAction.
        task.addParam("limit", 10);
        task.addParam("page", pageNumber);
        task.setMethod("get");

        // Responses are cached under the key getPayBillStatusList with a lifetime argument of 2 *
        // 60 * 60 = 7200.
        task.setCache(getActivity(), true, "getPayBillStatusList", 2 * 60 * 60);
        task.setCancelable(true);
        task.execute();
    }

    /**
     * Request task whose callbacks update the fragment's fields and views.
     */
    private class BillStatusTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // Only page 1 shows the full loading view and clears the accumulated response; later
            // pages show the progress bar instead.
            if (pageNumber == 1) {
                loadingView.showLoading();
                statusResponse = null;
            }
        }

        @Override
        protected void onRequestComplete() {
            super.onRequestComplete();

            loadingView.hideLoading();
        }

        @Override
        protected void onResponse(JsonResponse asyncTask) {
            // An invalid response returns early, so the progress bar stays in its current state.
            if (!AppUtils.isValidResponse(asyncTask, getActivity(), BillStatusFragment.this)) {
                return;
            }
            loadingView.hideLoading();
            loadingView.reset();
            // Hiding the progress bar lets onAction request the next page again.
            progressBar.setVisibility(View.GONE);
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), asyncTask);
                Gson gson = new GsonBuilder()
                        .create();

                if (pageNumber == 1) {
                    // Page 1 replaces the accumulated response; later pages append their results
                    // to it, so page 1 must have succeeded first.
                    statusResponse = (gson.fromJson(asyncTask.body, BillPaymentStatus.class));

                } else {
                    BillPaymentStatus temp = (gson.fromJson(asyncTask.body, BillPaymentStatus.class));
                    if (temp != null) {
                        statusResponse.getResult().addAll(temp.getResult());
                    }
                }
                // Only status code 6052 continues to grouping. Any other code throws and is
                // handled in the catch block below.
                if (statusResponse.getStatusCode() != 6052) {
                    if (!AppHelper.isEmpty(statusResponse.getMessage().toString())) {
                        errorMessage = statusResponse.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));
                } else {

                    // The empty background step makes the grouping and display run in
                    // onPostExecute, on the main thread.
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            // Grouped on the main thread: a later page fills the groups the list shows
                            yearStatuses = groupByYear((ArrayList<Result>) statusResponse.getResult());
                            showContent();
                        }
                    };
                    AppUtils.executeTask(task);
                }


            } catch (Exception e) {
                // Parse failures and non-6052 codes end here: handleResponse picks the dialog or
                // the snackbar, and a toast follows when an error message exists.
                handleResponse(this, asyncTask);
                if (!AppHelper.isEmpty(errorMessage)) {
                    AppHelper.showToast(getActivity(), errorMessage);
                }
            }
        }
    }
}
