/*
 * Shows a page of the user's credit lines with the total available balance, and opens a detail
 * screen when a line is tapped. onViewCreated first runs a background task that picks the session
 * country currency matching the first credit line supplied through setCreditLines, and that task's
 * completion calls loadPage. loadPage posts a request for ten lines of the current page.
 * CreditLineRequest.onResponse then parses the reply, fills the header texts, installs a new
 * adapter and click handler, and restores the scroll position saved when a detail screen was last
 * opened. If the first page fails, it shows the error with a retry that restarts from page 1.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLine;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLineList;

import java.util.ArrayList;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class CreditLineListFragment extends SuperRootFragment {
    private View rootView;

    private Toolbar toolbar;

    private ExpandedListView listView;
    private LoadingCompound loadingView;
    private CreditLineListAdapter adapter;
    private TextView totalAvailableText;
    private TextView interestText;
    private TextView currencyText;

    private HomeTabFragment navigator;
    /**
     * Must be set through setCreditLines before the view is created, because the background
     * currency lookup reads its first credit line; each successful response replaces it.
     */
    private CreditLineList creditLines;
    /**
     * Stays null when no session currency matches, and then onResponse throws at the latest at
     * currency.getCurrencyCode() and takes its error path.
     */
    private Result currency;

    /**
     * Only the most recently started request is kept here, so onDestroy can cancel only that one.
     */
    private CreditLineRequest requestTask;

    /**
     * loadPage ignores any other request code.
     */
    private final int pageRequestCode = 101;
    /**
     * 1-based page number sent with each request; any value above 1 suppresses both the error view
     * and the scroll restore.
     */
    private long page = 1;
    /**
     * Total count of credit lines from the last response, used to work out the last page.
     */
    private long total = 1;
    private ScrollView scrollView;

    /**
     * Scroll offsets captured when a detail screen is opened and reapplied by
     * restoreScrollPosition.
     */
    private int savedScrollX = 0;
    private int savedScrollY = 0;

    public CreditLineListFragment() {
        // Required empty public constructor
    }

    public void setCreditLines(CreditLineList creditLines) {
        this.creditLines = creditLines;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Needs rootView from onCreateView, so it is called from onViewCreated.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        listView = (ExpandedListView) rootView.findViewById(R.id.elv);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        totalAvailableText = (TextView) rootView.findViewById(R.id.tvTotalAvailableCredit);
        interestText = (TextView) rootView.findViewById(R.id.tvSpendMonthInterest);

        scrollView = (ScrollView) rootView.findViewById(R.id.sv);
        currencyText = (TextView) rootView.findViewById(R.id.tvCurrTotalAvailableCredit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.listingcreditlinefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // The first request is started from this task's onPostExecute rather than directly, and
        // onResponse relies on the currency that doInBackground looks up for its amount formatting
        // and currency label.
        AppUtils.BackgroundTask backgroundTask = new AppUtils.BackgroundTask(getBaseActivity());
        backgroundTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                // Find the currency matching the first credit line
                for(Result result : SessionManager.getInstance(getActivity()).getCountryCurrency().getResult()){
                    try {
                        if(result.getCode().equalsIgnoreCase(creditLines.getResult().getCreditLines().get(0).getCountryCurrencyCode())){
                            currency = result;
                            break;
                        }
                    }catch (Exception e){
                        AppUtils.logException(getActivity(), e);
                    }
                }
            }

            @Override
            public void onPostExecute() {
                loadingView.hideLoading();
                loadPage(pageRequestCode);
            }
        });
        AppUtils.executeTask(backgroundTask);
    }

    private class CreditLineRequest extends AsyncRequestTask {
        boolean noData = false;

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Read before parsing, so the catch block can show the server's error message even
            // when parsing or the status check fails.
            String errMsg = null;
            try {
                if (response == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                errMsg = AppUtils.getErrorMessage(getActivity(), response);
                final CreditLineList creditLineList = new GsonBuilder().create().fromJson(response.body, CreditLineList.class);

                // Any status code other than 18072 is treated as a failure and goes to the catch
                // block.
                if (creditLineList.getStatusCode() != 18072) {
                    throw new Exception(getString(R.string.show_error));
                }

                // total sets the page limit checked in the load-more listener below.
                total = creditLineList.getTotal();

                creditLines = creditLineList;

                totalAvailableText.setText(AppUtils.formatCurrency(currency, creditLineList.getResult().getTotalBalance()));
                currencyText.setText( currency.getCurrencyCode() );
                interestText.setText("Spend and repay before due date \nat 0.00% interest.");

                // Each response builds a new adapter holding only that response's credit lines and
                // replaces whatever the list showed before.
                adapter = new CreditLineListAdapter(getActivity(), (ArrayList<CreditLine>) creditLineList.getResult().getCreditLines());
                adapter.setCurrency(currency);
                adapter.setListener(new CreditLineListAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore(long nextPage) {
                        // Integer division gives the last page: total 25 gives totalPage 2, so
                        // nextPage 2 sets page to 3 and loads it, while nextPage 3 loads nothing.
                        long totalPage = total / 10;
                        if (nextPage <= totalPage) {
                            page = nextPage + 1;
                            loadPage(pageRequestCode);
                        }
                    }
                });
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try{
                            CreditLineDetailFragment creditLineDetailFragment = new CreditLineDetailFragment();
                            creditLineDetailFragment.setCreditLineResult(creditLineList.getResult());
                            creditLineDetailFragment.setListener(navigator);
                            // position indexes the same list the adapter was built from, so the
                            // tapped row and the credit line passed on match.
                            creditLineDetailFragment.setCreditLine(creditLineList.getResult().getCreditLines().get(position));
                            creditLineDetailFragment.setCurrencyInfo(currency);
                            // The detail screen receives the whole result, this fragment's
                            // navigator as its listener, the tapped credit line and the currency
                            // before it is pushed.
                            navigator.pushFragment(creditLineDetailFragment);

                            // save scroll position
                            savedScrollX = scrollView.getScrollX();
                            savedScrollY = scrollView.getScrollY();

                        }catch (Exception e){
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                });

                final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_left);
                listView.setLayoutAnimation(controller);

                // Only on page 1 does this move the scroll view back to the saved offsets.
                restoreScrollPosition();
            } catch (Exception e) {
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.reset();
                    loadingView.hideLoading();

                    // A failure on a later page leaves the current list in place and shows no
                    // error.
                    if (page > 1) {
                        return;
                    }

                    loadingView.reset();
                    // An error view with retry appears only when errMsg is non-empty; otherwise
                    // the loading view is only reset.
                    if (!AppUtils.isEmpty(errMsg)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                // A retry always starts again from the first page.
                                page = 1;
                                loadPage(pageRequestCode);
                            }
                        });
                        if (noData) {
                            loadingView.showError("", getString(R.string.no_data_found));
                        } else {
                            loadingView.showError("", errMsg);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requestTask != null)
            requestTask.cancelRequest();
    }

    public void loadPage(int requestCode) {
        // Each call builds and runs a new request task; page is narrowed to int for the parameter,
        // and the headers carry the session's access token.
        if (requestCode == pageRequestCode) {
            requestTask = new CreditLineRequest();
            requestTask.setContext(getActivity());
            requestTask.setUrl(getApiManager().getCreditLineListUrl(), getBaseActivity());
            requestTask.setMethod("post");
            requestTask.addParam("limit", 10);
            requestTask.addParam("page", (int) page);
            requestTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            requestTask.execute();
        }
    }

    public void restoreScrollPosition() {
        // Later pages keep the user's current scroll position.
        if (page > 1) {
            return;
        }

        // Posting runs the scroll on the UI thread after work already queued, such as laying out
        // the newly set adapter.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(savedScrollX, savedScrollY);

                try {
                    loadingView.showLoading();
                    // Created inside the posted runnable on the UI thread, so this Handler uses
                    // the main looper; the loading view stays up for 1000 ms before it is hidden
                    // and animate is called on the list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (loadingView != null) {
                                    loadingView.hideLoading();
                                }
                                listView.animate();

                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
        });
    }
}
