/*
 * Lets the user rate every borrower of a group loan and submit the ratings. Once the view exists,
 * a GET for the loan detail runs with the loan id from loanIdSource, and a response with status
 * code 16664 fills the list through LoanBorrowerAdapter3. Tapping the right title collects each
 * borrower's id, rating and remarks from that adapter into a JSON array and POSTs it. A response
 * with status code 16330 makes resultListener drop this fragment and push a RateBorrowerFragment2,
 * which receives the same currency, loan id source and loan detail. Any other outcome shows an
 * error message.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanBorrowerAdapter3;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanRatingFragment extends SuperRootFragment {

    private RelativeLayout rootLayout;
    private LoadingCompound loadingCompound;

    private ListView borrowerList;
    private LoanBorrowerAdapter3 borrowerAdapter;

    private TextView rightTitleView;

    private View rootView;
    private LinearLayout dummyFocusView;

    /**
     * Must be set before the view is created, because onViewCreated reads its loan id at once for
     * the load request.
     */
    private LoanDetailFragment.LoanDataHolder loanIdSource;

    private GroupLoanDetail groupLoanDetail;
    private Result countryCurrency;
    private LoanDetailModel loanDetailModel;

    /**
     * Must be set before a save succeeds, because the save response uses it to swap this fragment
     * for the next screen.
     */
    private MyLoansTabFragment resultListener;

    private LoanDetailLoadTask loanDetailTask;
    private RatingsSubmitTask ratingsTask;

    /**
     * Internal request codes for sendRequest; any other value makes sendRequest do nothing.
     */
    private final int requestSave = 101, requestLoad = 102;

    public void setLoanIdSource(LoanDetailFragment.LoanDataHolder loanIdSource) {
        this.loanIdSource = loanIdSource;
    }

    public void setLoanDetailModel(LoanDetailModel loanDetailModel) {
        this.loanDetailModel = loanDetailModel;
    }

    public void setCountryCurrency(Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setResultListener(MyLoansTabFragment resultListener) {
        this.resultListener = resultListener;
    }

    // Binds the toolbar, list and loading views.
    public void initViews() {
        // Must run before any request is sent, because both task callbacks use loadingCompound and
        // borrowerList.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        dummyFocusView = rootView.findViewById(R.id.LLDummyFocusView);
        rootLayout = rootView.findViewById(R.id.llRoot);

        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);

        borrowerList = rootView.findViewById(R.id.lv);

        loadingCompound = rootView.findViewById(R.id.ld);
        rightTitleView = rootView.findViewById(R.id.tvRightTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grouprateborrowerfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request this fragment still holds when it is destroyed.
        if (loanDetailTask != null) {
            loanDetailTask.cancelRequest();
        }
        if (ratingsTask != null) {
            ratingsTask.cancelRequest();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Loading starts as soon as the views are bound; a tap on the right title is the only way
        // to start a save.
        sendRequest(requestLoad);

        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest(requestSave);
            }
        });
    }

    public void sendRequest(int requestCode) {
        if (requestCode == requestLoad) {
            loanDetailTask = new LoanDetailLoadTask();
            loanDetailTask.setContext(getActivity());
            loanDetailTask.setUrl(getApiManager().getGroupLoanDetailUrl(), getLoanActivity());
            loanDetailTask.setMethod("get");
            loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            loanDetailTask.addQueryParam("loan_id", loanIdSource.getLoanId());
            loanDetailTask.execute();
        } else if (requestCode == requestSave) {
            // An earlier save task is cancelled before a new one replaces it.
            if (ratingsTask != null) {
                ratingsTask.cancelRequest();
            }
            ratingsTask = new RatingsSubmitTask();

            ratingsTask.setContext(getActivity());
            ratingsTask.setUrl(getApiManager().getRateBorrowersUrl(), getLoanActivity());
            ratingsTask.setMethod("post");
            ratingsTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            // Each entry becomes {reference_id, rating, remarks}, and the whole array is sent as
            // one string in the "ratings" post field. A borrower with null remarks stops the loop:
            // with three borrowers where the second has no remarks, nothing is sent and the
            // fill-up message is shown. Ratings are not checked. If the load has not finished,
            // borrowerAdapter is still null, and that exception leads to the same message.
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < borrowerAdapter.getCount(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("reference_id", borrowerAdapter.getBorrowerAt(i).getId());
                    jsonObject.put("rating", borrowerAdapter.getBorrowerAt(i).getRating());
                    if (borrowerAdapter.getBorrowerAt(i).getRemarks() == null) {
                        throw new Exception("");
                    }
                    jsonObject.put("remarks", borrowerAdapter.getBorrowerAt(i).getRemarks());


                    jsonArray.put(jsonObject);
                }

                ratingsTask.addPostParam("ratings", jsonArray.toString());

            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), "Please fill up all fields");
                return;
            }

            ratingsTask.execute();

        }
    }

    /**
     * Maps only the status_code field of the save response body.
     */
    public class StatusCodeResponse {
        @Expose
        @SerializedName("status_code")
        private int statusCode;

        public int getStatusCode() {
            return statusCode;
        }
    }

    private class RatingsSubmitTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Loading is hidden before validation, so it is cleared on every path, including an
            // invalid response that returns early.
            loadingCompound.hideLoading();
            String errorMessage = "";
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), LoanRatingFragment.this)) {
                    return;
                }
                // errorMessage is read before parsing, so a Gson failure and an unexpected status
                // code both show this text. If getErrorMessage itself throws, an empty message is
                // shown.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                StatusCodeResponse statusCodeResponse = new GsonBuilder().create().fromJson(response.body, StatusCodeResponse.class);
                if (statusCodeResponse.getStatusCode() == 16330) {
                    // Remove this fragment
                    resultListener.removeLastFragment();
                    // Add the next fragment
                    try {
                        // Errors while building or adding the next fragment are only logged; by
                        // this point this fragment has already been removed.
                        RateBorrowerFragment2 rateBorrowerFragment = new RateBorrowerFragment2();
                        rateBorrowerFragment.setCurrencyResult(countryCurrency);
                        rateBorrowerFragment.setLoanReference(loanIdSource);
                        rateBorrowerFragment.setLoanDetailModel(loanDetailModel);
                        rateBorrowerFragment.setParentFragment(resultListener);
                        resultListener.addFragment(rateBorrowerFragment);
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                } else {
                    throw new Exception(errorMessage);
                }
            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), errorMessage);
            }
        }
    }

    private class LoanDetailLoadTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String errorMessage = "";
            try {
                // The message is read before the null check, so a missing response still carries
                // text into the error path below.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                if (response == null) {
                    throw new Exception(errorMessage);
                }
                if (!AppUtils.isValidResponse(response, getActivity(), LoanRatingFragment.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                groupLoanDetail = gson.fromJson(response.body, GroupLoanDetail.class);
                if (groupLoanDetail.getStatusCode() == 16664) {
                    // The borrower list is cast to ArrayList, so a result of another List type
                    // throws and goes to the error path. Loading is hidden only on this success
                    // path; on failure the catch block sets up the loading view again.
                    borrowerAdapter = new LoanBorrowerAdapter3(getActivity(), (ArrayList<LoanBorrower>) groupLoanDetail.getResult().getLoanBorrowers());
                    borrowerList.setAdapter(borrowerAdapter);
                    loadingCompound.hideLoading();
                } else {
                    throw new Exception(errorMessage);
                }
            } catch (Exception e) {
                // A detached fragment has no activity in which to show errors, so the error path
                // stops here.
                if (getActivity() == null) {
                    return;
                }
                AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                if (loadingCompound != null) {
                    loadingCompound.reset();
                    loadingCompound.showLoading();
                    loadingCompound.hideLoading();
                    loadingCompound.showLoading();
                    // A retry is offered only when there is a message to show, and its listener
                    // sends the load again through sendRequest with a new task. With an empty
                    // message, no error or retry is set up.
                    if (!AppUtils.isEmpty(errorMessage)) {
                        loadingCompound.setRetryEnabled(true);
                        loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                sendRequest(requestLoad);
                            }
                        });
                        loadingCompound.showError("", errorMessage);
                    }
                }
            }
        }
    }
}
