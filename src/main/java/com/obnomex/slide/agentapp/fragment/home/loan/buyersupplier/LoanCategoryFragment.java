/*
 * Lists one loan organizer's loan categories ten at a time, and opens an editor fragment to add a
 * category or change one. onViewCreated sends page 1. LoanCategoryLoadTask parses each reply,
 * appends later pages to both the adapter's items and searchResult, then calls showCategories.
 * showCategories sorts the results by createdAt, newest first, and rebuilds the rows and adapter
 * only on page 1. The adapter's load-more callback advances page and requests again. Errors and
 * empty totals appear in loadingView with a retry that re-requests the current page.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.search.LoanCategorySearch;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.search.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanCategoryFragment extends SuperRootFragment {
    /**
     * Page number sent with each request, starting at 1. onViewCreated resets it, the load-more
     * callback advances it, and both onResponse and showCategories branch on whether it is 1: page
     * 1 replaces the list, later pages append to it.
     */
    private long page = 1;
    /**
     * Set only from the first page's total. The load-more callback divides it by 10, the limit
     * sent per request, to decide when to stop asking.
     */
    private long totalCount = 1;
    /**
     * Row models backing the adapter, rebuilt on page 1. Row clicks read from it by list position.
     */
    private ArrayList<LoanService> services;
    /**
     * The first page's parsed reply. Later pages append their results to its list, and its status
     * code alone decides whether showCategories runs.
     */
    private LoanCategorySearch searchResult;
    private ListView listView;
    private final int layoutId = R.layout.slide_cell_loan_list;
    private View rootView;
    private LoanServiceAdapter adapter;
    private String loanOrganizerId;
    private TextView rightTitleView;
    private ParametersTabFragment host;
    private LoadingCompound loadingView;
    private LinearLayout noDataLayout;
    /**
     * Should be set before the view is created, because onViewCreated sends the first request with
     * this id; it is also handed to the create-mode editor.
     */
    public void setLoanOrganizerId(String loanOrganizerId) {
        this.loanOrganizerId = loanOrganizerId;
    }

    /**
     * Must be set before the Add button or a row is tapped, since both push the editor through
     * host and register it as the editor's listener.
     */
    public void setHost(ParametersTabFragment host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Forces the first-page path, so a re-created view replaces the list rather than appending
        // to a stale one.
        page = 1;
        requestPage(100);

        // The Add button opens LoanCategoryFragment2 in create mode for this organizer; no
        // category id is passed.
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoanCategoryFragment2 loanCategoryFragment2 = new LoanCategoryFragment2();
                loanCategoryFragment2.setLoanOrganizerId(loanOrganizerId);
                loanCategoryFragment2.setMode(LoanCategoryFragment2.MODE_CREATE);
                loanCategoryFragment2.setListener(host);
                host.pushFragment(loanCategoryFragment2);

            }
        });
    }

    /**
     * Needs rootView from onCreateView. The views found here are used later by the load task and
     * by showCategories, so it runs before the first request.
     */
    public void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, LoanCategoryFragment.this.loanBackListener, this, false);
        LinearLayout llRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        llRoot.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
        listView.setDividerHeight(0);
        rightTitleView = (TextView) rootView.findViewById(R.id.tvRightTitle);
        TextView title = (TextView) rootView.findViewById(R.id.tbTitle);
        title.setText(getString(R.string.loan_category_header));
        rightTitleView.setText(getString(R.string.add));
        rightTitleView.setVisibility(View.VISIBLE);
    }


    /**
     * Only request code 100 does anything; any other value is ignored. The request posts the
     * organizer id, a limit of 10 and the current page, and LoanCategoryLoadTask.onResponse
     * handles the reply.
     */
    public void requestPage(int requestCode) {
        if (requestCode == 100) {
            LoanCategoryLoadTask task = new LoanCategoryLoadTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getLoanCategorySearchUrl(), getLoanActivity());
            task.setMethod("post");
            task.addParam("loan_organizer_id", loanOrganizerId);
            task.addParam("limit", 10);
            task.addParam("page", (int) page);
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity())
                            .getAccessToken()));


            task.execute();
        }
    }

    private void showCategories() {


        // The sort is ascending by createdAt and the reverse below flips it to newest first.
        // Example: A parsed and earlier, B parsed and later, C unparseable sorts to C, A, B and
        // ends as B, A, C.
        Collections.sort(searchResult.getResult(), new Comparator<Result>() {
            @Override
            public int compare(Result lhs, Result rhs) {
                return compareByCreatedAt(lhs, rhs);
            }

            public int compareByCreatedAt(Result lhs, Result rhs) {
                // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                int result = 0;
                Date lhsDate = null;
                Date rhsDate = null;
                try {
                    // An unparseable or missing createdAt is treated as older than any parsed
                    // time, and equal only to other unparseable entries.
                    lhsDate = formatter.parse(lhs.getCreatedAt());
                } catch (Exception e) {

                }
                try {
                    rhsDate = formatter.parse(rhs.getCreatedAt());
                } catch (Exception e) {

                }
                // When neither date parsed, result stays 0, so those entries compare equal.
                if (lhsDate != null && rhsDate != null) result = lhsDate.compareTo(rhsDate);
                else if (lhsDate != null) result = 1;
                else if (rhsDate != null) result = -1;
                return result;
            }

        });

        Collections.reverse(searchResult.getResult());

        // Only page 1 maps results to rows and installs the adapter and click listener. On later
        // pages services is not rebuilt here; the new rows come from what onResponse appended to
        // the adapter's items.
        if (page == 1) {
            services = new ArrayList<>();
            if (searchResult != null) {
                for (Result application : searchResult.getResult()) {
                    LoanService item = new LoanService();
                    item.setTitle(application.getAlias());
                    item.setDesc1(application.getLoanSector().getValue().toString());
                    item.setDesc2(application.getLoanTerm().getValue().toString());
                    // The rate string is parsed as a double and rounded half up, so "12.5" shows
                    // as "13%". A non-numeric rate throws NumberFormatException, which ends in the
                    // load task's catch.
                    item.setDesc3(Math.round(Double.parseDouble(application.getInterestRate())) + "%");
                    item.setDesc4(application.getLoanFundraisingPeriod().getValue().toString());
                    item.setId(application.getId());
                    item.setLoanorganizerid(application.getLoanOrganizerId());
                    services.add(item);
                }
            }


            // Trace with totalCount 25: 25 / 10 is 2, so nextPage 1 sets page to 2 and requests,
            // nextPage 2 sets page to 3 and requests, and nextPage 3 returns without a request.
            adapter = new LoanServiceAdapter(getActivity(), services, 3, page, new LoanServiceAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore(long nextPage) {
                    if (nextPage > totalCount / 10) return;
                    page = nextPage + 1;
                    requestPage(100);
                }
            });
            listView.setAdapter(adapter);
            // A row tap opens the editor in edit mode with the category id and organizer id of the
            // services entry at that position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    LoanCategoryFragment2 loanCategoryFragment2 = new LoanCategoryFragment2();
                    loanCategoryFragment2.setLoanCategoryId(services.get(i).getId());
                    loanCategoryFragment2.setLoanOrganizerId(services.get(i).getLoanorganizerid());
                    loanCategoryFragment2.setMode(LoanCategoryFragment2.MODE_EDIT);
                    loanCategoryFragment2.setListener(host);
                    host.pushFragment(loanCategoryFragment2);
                }
            });
        } else {
            // The new items were already added in onResponse. Here only the adapter's load-more
            // key is moved to the current page and the list is redrawn.
            adapter.setLoadMoreKey(page);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Handles one page request. It runs showCategories on success, and on failure puts loadingView
     * into an error state whose retry calls requestPage(100) again.
     */
    private class LoanCategoryLoadTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Shows the loading view for every page whenever the view exists.
            if (page == 1) {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            } else {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            }

        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The error text is read from the response before parsing, so every thrown path below
            // shows either this message or the no-data text set just before the throw.
            String error = "";
            try {
                error = AppUtils.getErrorMessage(getActivity(), response);
                if (response != null) {
                    // When isValidResponse rejects the response, the method returns without
                    // changing the list or the loading view.
                    if (!AppUtils.isValidResponse(response, getActivity(), LoanCategoryFragment.this))
                        return;

                    Gson gson = new GsonBuilder().create();
                    //jika load data masi baru loading dan belum ada isinya
                    if (page == 1) {
                        searchResult = gson.fromJson(response.body, LoanCategorySearch.class);
                        totalCount = searchResult.getTotal();
                        // A zero total sets the no-data text and throws into the catch, which
                        // shows it with a retry.
                        if (totalCount == 0) {
                            error = getString(R.string.no_data_found);
                            throw new Exception(getString(R.string.show_error));
                        }
                    } else {
                        LoanCategorySearch searchResultTemp = gson.fromJson(response.body, LoanCategorySearch.class);
                        // Each result of a later page is mapped like the page-1 rows. A missing
                        // nested value or a bad rate throws into the catch, and nothing is
                        // appended.
                        ArrayList<LoanService> newItems = new ArrayList<>();
                        if (searchResultTemp != null) {
                            for (Result application : searchResultTemp.getResult()) {
                                LoanService item = new LoanService();
                                item.setTitle(application.getAlias());
                                item.setDesc1(application.getLoanSector().getValue().toString());
                                item.setDesc2(application.getLoanTerm().getValue().toString());
                                item.setDesc3(Math.round(Double.parseDouble(application.getInterestRate())) + "%");
                                item.setDesc4(application.getLoanFundraisingPeriod().getValue().toString());
                                item.setId(application.getId());
                                item.setLoanorganizerid(application.getLoanOrganizerId());
                                newItems.add(item);
                            }
                        }
                        // The status check comes after mapping but before appending, so a page
                        // with any other status adds no items and shows the no-data error.
                        if (searchResultTemp.getStatusCode() != 16152) {
                            error = getString(R.string.no_data_found);
                            throw new Exception(getString(R.string.show_error));
                        }
                        // New rows go to the adapter's item list and their results to
                        // searchResult, keeping both lists the same length.
                        adapter.getItems().addAll(newItems);
                        searchResult.getResult().addAll(searchResultTemp.getResult());

                    }
                    // On later pages this checks the first page's stored status, not the status of
                    // the page just loaded.
                    if (searchResult.getStatusCode() == 16152)
                        showCategories();
                    else {
                        error = getString(R.string.no_data_found);
                        throw new Exception(getString(R.string.show_error));
                    }
                    // The loading view is hidden only after the list has been shown.
                    loadingView.hideLoading();
                    loadingView.hideLoading();
                } else {
                    // Only if this is first load
                    if (page == 1) {
                        loadingView.hideLoading();
                        loadingView.hideLoading();
                        loadingView.showLoading();
                        loadingView.setRetryEnabled(true);

                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                requestPage(100);
                            }
                        });
                        loadingView.showError("", error);
                    } else {
                        // A null response on a later page goes to the catch, which sets the same
                        // retry for that page.
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                // Every exception above lands here, including parse and mapping failures. Because
                // page was already advanced, the retry re-requests the page that failed, not page
                // 1.
                if (getActivity() != null) {
                    loadingView.hideLoading();
                }
                loadingView.hideLoading();
                loadingView.showLoading();
                loadingView.setRetryEnabled(true);
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        requestPage(100);
                    }
                });
                loadingView.showError("", error);
            }
        }
    }
}
