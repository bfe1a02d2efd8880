/*
 * Shows a group loan's repayment screen: the formatted outstanding total, a due line, and one row
 * per borrower holding a paid amount. Callers fill the state through the setters before the view
 * is created. onViewCreated either rebinds the existing statement or fetches the group loan
 * detail. bindBorrowers then merges the borrowers' profile images into the statement and builds
 * the adapter. Confirm sums the rows into GroupLoanPaymentFragment and sets pendingSubmit, so the
 * next view creation rebinds instead of reloading. request(requestPost) turns the rows into a JSON
 * array, and PostDisburseTask shows a success dialog when the save returns the expected status.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.PaidAmountAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower_;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.Statement;
import com.obnomex.slide.agentapp.model.loan.myloan.save_disbursement.SaveDisbursement;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class GroupLoanRepaymentFragment extends SuperRootFragment {

    /**
     * Parsed server detail for the group. bindBorrowers reads its borrower list, so it must be set
     * before any bind.
     */
    private GroupLoanDetail groupLoanDetail;
    private LoadDetailTask loadTask;
    private PostDisburseTask postTask;
    private final int requestLoad = 101;
    private final int requestPost = 102;
    private Result currencyResult;
    private LoanDetailModel loanDetail;
    /**
     * Only used to take the loan id from, which setLoanSummary copies into loanId.
     */
    private LoanDetailFragment.LoanDataHolder loanSummary;

    private View rootView;
    private LoadingCompound loadingView;
    private TextView outstandingText, dueByText, personText;
    private LinearLayout focusContainer;
    private RelativeLayout rootLayout;
    private ExpandedListView borrowerList;
    private AppCompatButton confirmButton;
    private PaidAmountAdapter borrowerAdapter;
    private String dueDate = null, dueNote = null;
    /**
     * True after Confirm hands off to the payment screen. On the next view creation it makes
     * onViewCreated rebind with the user's amounts instead of fetching again.
     */
    private boolean pendingSubmit = false;
    /**
     * Shown as the outstanding amount, formatted with currencyResult.
     */
    private double totalAmount = 0;
    private View footerView;
    /**
     * Source of the borrower rows. bindBorrowers writes profile images and paid amounts into its
     * entries.
     */
    private Statement statement;
    private String loanId;

    private MyLoansTabFragment callback;

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueNote(String note) {
        this.dueNote = note;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setLoanSummary(LoanDetailFragment.LoanDataHolder loan) {
        this.loanSummary = loan;
        // Precondition: loan must not be null, since its id is read at once.
        setLoanId(loanSummary.getLoanId());
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setTotalAmount(double amount) {
        this.totalAmount = amount;
    }

    public void setCurrencyResult(Result result) {
        this.currencyResult = result;
    }

    public void setLoanCallback(MyLoansTabFragment callback) {
        this.callback = callback;
    }

    /**
     * Looks up the toolbar and views from rootView and sets up the
     * dummy focus. It must run before any other view field is used.
     */
    public void initViews() {
        final Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), mToolbar, loanBackListener, this, false);
        focusContainer = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.llRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout, focusContainer);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        outstandingText = (TextView) rootView.findViewById(R.id.tvGroupOutStandingPayment);
        dueByText = (TextView) rootView.findViewById(R.id.tvDueBy);
        personText = (TextView) rootView.findViewById(R.id.tvPerson);
        confirmButton = (AppCompatButton) rootView.findViewById(R.id.btnConfirm);
        borrowerList = (ExpandedListView) rootView.findViewById(R.id.elv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only; the views are looked up later in initViews, called from
        // onViewCreated.
        rootView = inflater.inflate(R.layout.grouploanrepaymentcollectionfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (postTask != null)
            postTask.cancelRequest();
        if (loadTask != null)
            loadTask.cancelRequest();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews();
        // Needs currencyResult and loanDetail set beforehand, or these lines fail before any
        // request is made.
        outstandingText.setText(AppUtils.formatAmount(currencyResult, totalAmount));
        personText.setText(loanDetail.getResult().getLoan().getLoanAlias());

        // A returning view rebinds with the amounts already entered. If the rebind throws, for
        // example because the detail was never loaded, the catch falls back to a fresh load.
        try {
            if (pendingSubmit) {
                pendingSubmit = false;
                bindBorrowers(true);
            } else {
                request(requestLoad);
            }
        } catch (Exception e) {
            request(requestLoad);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupLoanPaymentFragment fr = new GroupLoanPaymentFragment();
                fr.setSelectedCurrency(currencyResult);
                fr.setGroupLoanDetail(groupLoanDetail);
                fr.setLoanDetail(loanDetail);
                fr.setListener(callback);
                // BigDecimal keeps the sum exact in decimal. For example, 0.1 plus 0.2 as doubles
                // gives 0.30000000000000004, while BigDecimal.valueOf gives 0.3.
                BigDecimal payInTotal = BigDecimal.valueOf(0);
                for (int i = 0; i < borrowerAdapter.getCount(); i++) {
                    double x = borrowerAdapter.getBorrowerAt(i).getNonFormatPaidAmount();
                    payInTotal = payInTotal.add(BigDecimal.valueOf(borrowerAdapter.getBorrowerAt(i).getNonFormatPaidAmount()));
                }
                // The cast succeeds only if the adapter's list really is an ArrayList at runtime.
                fr.setBorrowers((ArrayList<LoanBorrower_>) borrowerAdapter.getBorrowers());
                fr.setRepayAmount(payInTotal.doubleValue());
                callback.addFragment(fr);
                // Set after the payment screen is added, so that coming back to this view keeps
                // the edited amounts rather than reseeding them from the server.
                pendingSubmit = true;
            }
        });
    }

    public void request(int request) {
        if (request == requestLoad) {
            loadTask = new LoadDetailTask();
            loadTask.setContext(getActivity());
            loadTask.setUrl(getApiManager().getGroupLoanDetailUrl(), getLoanActivity());
            loadTask.setMethod("get");
            loadTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loadTask.addQueryParam("loan_id", loanId);
            loadTask.execute();
        } else if (request == requestPost) {
            // Any earlier save still running is cancelled, so at most one post from this fragment
            // is in flight.
            if (postTask != null)
                postTask.cancelRequest();
            postTask = new PostDisburseTask();
            postTask.setContext(getActivity());
            postTask.setUrl(getApiManager().getSaveGroupRepaymentUrl(), getLoanActivity());
            postTask.setMethod("post");
            postTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            postTask.addPostParam("loan_id", loanId);
            try {
                // Body looks like [{"loan_borrower_id":"<id>","loan_amount":150.5}], one object
                // per adapter row, with the raw unformatted amount.
                JSONArray array = new JSONArray();
                for (int i = 0; i < borrowerAdapter.getCount(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("loan_borrower_id", borrowerAdapter.getBorrowerAt(i).getId());
                    obj.put("loan_amount", borrowerAdapter.getBorrowerAt(i).getNonFormatPaidAmount());
                    array.put(obj);
                }
                postTask.addPostParam("loan_borrower_info", array.toString());
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }
            postTask.execute();
        }
    }

    private class LoadDetailTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String message = "";
            try {
                // Read before the null check so the null-response path has the server or default
                // message to throw.
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (response == null) {
                    throw new Exception(message);
                }
                // When validation fails, the handler returns silently and leaves the loading view
                // as it is.
                if (!AppUtils.isValidResponse(response, getActivity(), GroupLoanRepaymentFragment.this))
                    return;
                Gson gson = new GsonBuilder().create();
                groupLoanDetail = gson.fromJson(response.body, GroupLoanDetail.class);
                // Any other status code is thrown, carrying the message, and ends up in the retry
                // panel below. The loading view is hidden only on the success path.
                if (groupLoanDetail.getStatusCode() == 16664) {

                    bindBorrowers(false);
                } else {
                    throw new Exception(message);
                }
                loadingView.hideLoading();
            } catch (Exception e) {
                // Stops here when the fragment has already left its activity, so no error is shown
                // for a screen that is gone.
                if (getActivity() == null)
                    return;
                AppUtils.showError(getActivity(), AppUtils.getErrorMessage(e));
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    // A retry is always offered, with the server message when there is one.
                    loadingView.setRetryEnabled(true);
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            // Retry repeats the same detail load, which replaces groupLoanDetail
                            // and rebinds when it succeeds.
                            request(requestLoad);
                        }
                    });
                    loadingView.showError("", AppUtils.isEmpty(message) ? AppUtils.getErrorMessage(e) : message);
                }
            }
        }
    }

    /**
     * Matches each statement borrower to the group detail borrower with the same id, ignoring
     * case, and copies the profile image URL. This is a nested scan costing rows times group
     * members. With keepPaidAmounts false, each paid amount is seeded with that borrower's total
     * to pay. For example, a borrower owing 200 starts at 200, so an untouched Confirm pays the
     * full amount. The adapter is rebuilt over the same statement list each time.
     */
    public void bindBorrowers(boolean keepPaidAmounts) {
        // Bind profile image url into statement
        for (int i = 0; i < statement.getLoanBorrowers().size(); i++) {
            for (LoanBorrower borrower_ : groupLoanDetail.getResult().getLoanBorrowers()) {
                // The try sits inside the inner loop, so one entry with a missing id or borrower
                // is logged and skipped without stopping the remaining matches.
                try {
                    if (borrower_.getId().equalsIgnoreCase(statement.getLoanBorrowers().get(i).getLoanBorrowerId())) {
                        statement.getLoanBorrowers().get(i).setProfileImageUrl(borrower_.getBorrower().getProfileImageUrl());
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
            if (!keepPaidAmounts) {
                try {
                    statement.getLoanBorrowers().get(i).setNonFormatPaidAmount(statement.getLoanBorrowers().get(i).getTotalAmountToPay());
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
        }

        borrowerAdapter = new PaidAmountAdapter(getActivity(), (ArrayList<LoanBorrower_>) statement.getLoanBorrowers());
        borrowerAdapter.setFocusTarget(focusContainer);
        borrowerAdapter.setCurrency(currencyResult);
        borrowerAdapter.setParentFragment(this);
        borrowerList.setAdapter(borrowerAdapter);

        // Set due date
        dueByText.setText(Html.fromHtml(String.format("Due On %s", dueDate + " (" + dueNote + ")")));

        try {
            // The previous spacer footer is removed before a new one is added, so repeated binds
            // leave only one spacer at the bottom of the list.
            borrowerList.removeFooterView(footerView);
            LayoutInflater li_case_history = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = li_case_history.inflate(R.layout.space50dip, null, false);
            borrowerList.addFooterView(footerView);
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    private class PostDisburseTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loading view is hidden before validation, so every outcome below leaves it
            // hidden.
            loadingView.hideLoading();
            String message = "";
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), GroupLoanRepaymentFragment.this)) {
                    return;
                }
                // The message is read only after isValidResponse passes. A failure before this point
                // shows an empty message.
                message = AppUtils.getErrorMessage(getActivity(), response);

                Gson gson = new GsonBuilder().create();
                SaveDisbursement disbursement = gson.fromJson(response.body, SaveDisbursement.class);
                // Any status other than 16681 is treated as a failure and shown as a plain message
                // in the catch.
                if (disbursement.getStatusCode() != 16681) {
                    throw new Exception(message);
                }

                final SuccessfulDisburseDialog dialog = SuccessfulDisburseDialog.newInstance(4, 5.0f, true, false);
                dialog.setMessage(null);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm only closes the dialog; the screen stays as it is.
                        dialog.dismiss();
                    }
                });
                dialog.show(getChildFragmentManager(), "SuccessfulDisburseDialogFragment");

            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), message);
            }
        }
    }

}
