/*
 * Shows the corporate name of a loan's organizer and the list of ratings given to borrowers of
 * that loan. onViewCreated binds the views, then either renders a ratings model passed in through
 * setRateBorrower or fetches one with RateLoadTask, a GET request carrying the loan's id. The task
 * checks the response, parses it with Gson and hands it to showRates, which maps each rating entry
 * to a LoanService row with dash fallbacks and binds the rows to the list. Failures switch to the
 * no-data layout, or to an error state whose restart repeats the request.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanRateBorrowerAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.ListRateBorrowerModel;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.Result_;

import java.util.ArrayList;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class RateBorrowerFragment extends SuperRootFragment {
    private final int layoutId = R.layout.loan_rate_borrower_layout;
    private View rootView;
    private TextView nameView;
    private LoadingCompound loadingView;
    private ExpandedListView listView;
    private LinearLayout dataLayout;
    private LinearLayout noDataLayout;
    /**
     * Gate value for loadRates; both calls in this class pass it.
     */
    private int requestCode = 100;
    private MyLoansTabFragment listener;
    private LoanDetailModel loanDetail;
    private ListRateBorrowerModel rateBorrower;

    /**
     * Must be set before the view is created: both the name header and the loan_id request
     * parameter read it.
     */
    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    /**
     * When this is set before the view is created, the list is built from this model and no
     * request is made.
     */
    public void setRateBorrower(ListRateBorrowerModel rateBorrower) {
        this.rateBorrower = rateBorrower;
    }

    public void setListener(MyLoansTabFragment listener) {
        this.listener = listener;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        nameView = (TextView) rootView.findViewById(R.id.tvName);
        listView = (ExpandedListView) rootView.findViewById(R.id.lv);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.LLData);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLNoData);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // A null anywhere along the organizer chain leaves the name view unchanged; the exception
        // is only printed.
        try {
            nameView.setText(loanDetail.getResult().getLoanOrganizer().getCorporateInfo().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rateBorrower != null) {
            showRates(rateBorrower);
        } else {
            loadRates(requestCode);
        }
    }

    /**
     * Runs only when result equals requestCode: loadRates(100) builds and starts a new task, and
     * any other value does nothing. The loan id is read outside any try, so loanDetail must be
     * present when this runs.
     */
    private void loadRates(int result) {
        if (result == requestCode) {
            RateLoadTask task = new RateLoadTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getListRateBorrowerUrl(), getBaseActivity());
            // The session's access token goes into the request headers.
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.setMethod("get");
            task.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            task.execute();
        }
    }

    private void showRates(ListRateBorrowerModel result) {
        // Any exception while mapping, for example from a null borrower or user or from a rating
        // that does not parse, abandons the whole list and leaves the adapter unset, rather than
        // skipping just that entry.
        try {
            final ArrayList<LoanService> services = new ArrayList<>();

            for (Result_ item : result.getResult().getResult()) {
                LoanService model = new LoanService();

                if (item.getLoanBorrower().getBorrower().getUser().getName() != null) {
                    model.setName(item.getLoanBorrower().getBorrower().getUser().getName());
                } else {
                    model.setName("-");
                }

                if (item.getLoanBorrower().getCreatedAt() != null) {
                    // Reformats from yyyy-MM-dd HH:mm:ss into MMM dd, yyyy, h:mm aa, a 12-hour
                    // form with an AM/PM marker.
                    model.setDate(pasca.common.lib.helper.AppHelper.reformatDateTime(String.valueOf(item.getLoanBorrower().getCreatedAt()), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy, h:mm aa"));
                } else {
                    model.setDate("-");
                }

                if (item.getRemarks() != null) {
                    model.setDesc1(item.getRemarks());
                } else {
                    model.setDesc1("-");
                }

                if (item.getRating() != null) {
                    // A rating of 4 becomes 4.0f, and a missing rating is stored as 0.
                    model.setRate(Float.valueOf(item.getRating()));
                } else {
                    model.setRate(0f);
                }

                // Without a profile image the row keeps LoanService's default image URL.
                if (item.getLoanBorrower().getBorrower().getProfileImageUrl() != null) {
                    model.setImgUrl(item.getLoanBorrower().getBorrower().getProfileImageUrl().getUrl().getO());
                }
                services.add(model);

            }

            LoanRateBorrowerAdapter adapter = new LoanRateBorrowerAdapter(services, getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An inner class, so its callbacks can reach the fragment's views and loadRates directly.
     */
    private class RateLoadTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // Computed up front so that the null-response branch can show it.
                String errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                if (response != null) {
                    // When isValidResponse returns false, this returns before any layout or loading
                    // view changes.
                    if (!AppUtils.isValidResponse(response, getActivity(), RateBorrowerFragment.this)) {
                        return;
                    }

                    // Gson returns null for an empty body; the getStatusCode call then throws and
                    // control lands in the catch below.
                    ListRateBorrowerModel data = new com.google.gson.GsonBuilder().create().fromJson(response.body, ListRateBorrowerModel.class);
                    // Only this status code renders the list; any other valid response shows the
                    // no-data layout.
                    if (data.getStatusCode() == 16327l) {
                        showRates(data);
                    } else {
                        dataLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    // Loading is hidden after both outcomes.
                    loadingView.hideLoading();
                } else {
                    // For a null response the loading view is reset into an error state. Its
                    // restart calls loadRates again, which creates a fresh task.
                    loadingView.hideLoading();
                    loadingView.showLoading();

                    // Retry the request when the user restarts loading
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            loadRates(requestCode);
                        }
                    });

                    loadingView.showError("", errorMessage);
                }

            } catch (Exception e) {
                // Parsing or rendering errors fall back to the no-data layout after the loading
                // view is hidden.
                loadingView.hideLoading();
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }
}
