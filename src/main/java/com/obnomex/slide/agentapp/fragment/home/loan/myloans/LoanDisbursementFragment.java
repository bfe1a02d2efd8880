/*
 * Shows how a loan's amount is split among its borrowers and posts that split to the server. The
 * host must call the setters before the view is created, because onViewCreated reads the currency,
 * balance and loan detail right away, and loadData reads the loan id from the summary. With
 * exactly one borrower, the list is built from the loan detail already held; any other count is
 * fetched by LoadGroupLoanTask. Both paths fill totalLoanAmount and each borrower's plain amount,
 * bind one adapter and call updateExcessFund. Confirm then runs SaveDisbursementTask with the
 * amounts that adapter holds.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.GroupBorrowerAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanBorrowerAdapter2;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.save_disbursement.SaveDisbursement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanDisbursementFragment extends SuperRootFragment {
    private View rootView;
    /**
     * loadData builds a request based on which of these codes it gets: 101 fetches the group's
     * borrowers and 102 saves the split.
     */
    private final int loadRequestCode = 101;
    private final int saveRequestCode = 102;
    private RelativeLayout rootLayout;
    private LinearLayout dummyFocusLayout;
    private LoadingCompound loadingView;
    /**
     * Kept so that onDestroy can cancel a fetch that is still running.
     */
    private LoadGroupLoanTask loadTask;
    private ExpandedListView listView;
    /**
     * A spacer under the list. It is removed before a new one is added, so repeated binds leave
     * only one.
     */
    private View footerView;
    /**
     * Only one of the two adapters is bound, chosen by whether the loan has exactly one borrower.
     * updateExcessFund and the save request pick the same one by the same test.
     */
    private GroupBorrowerAdapter groupAdapter;
    private LoanBorrowerAdapter2 borrowerAdapter;

    private MyLoanDetailFragment.LoanHolder loanSummary;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
    private MyLoansTabFragment parentFragment;

    private LoanDetailModel loanDetailModel;

    private TextView projectBalanceView;
    private TextView excessFundView;
    private TextView personView;
    private AppCompatButton confirmButton;

    /**
     * The sum of every borrower's original loan amount, which the disbursed amounts must match.
     * LoadGroupLoanTask sets it back to zero before summing.
     */
    private double totalLoanAmount = 0;
    private double projectBalance = 0;

    /**
     * Kept so that a new save, or onDestroy, can cancel the previous request.
     */
    private SaveDisbursementTask saveTask;

    public void setLoanSummary(MyLoanDetailFragment.LoanHolder loanSummary){
        this.loanSummary = loanSummary;
    }

    public void setProjectBalance(double projectBalance){
        this.projectBalance = projectBalance;
    }

    public void setCurrencyResult(com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult){
        this.currencyResult = currencyResult;
    }

    public void setLoanDetailModel(LoanDetailModel loanDetailModel){
        this.loanDetailModel = loanDetailModel;
    }

    /**
     * Used only after a successful save, to send broadcasts through its activity.
     */
    public void setParentFragment(MyLoansTabFragment parentFragment){
        this.parentFragment = parentFragment;
    }


    /**
     * Every lookup goes through rootView, so this must run after onCreateView; onViewCreated calls
     * it before touching any view.
     */
    public void initViews() {

        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(),
                mToolbar,
                loanBackListener,
                this, false);

        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.llRoot);
        AppUtils.setupRootLayout(getActivity(),
                rootLayout,
                dummyFocusLayout);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        projectBalanceView = (TextView) rootView.findViewById(R.id.tvProjectBalance);
        excessFundView = (TextView) rootView.findViewById(R.id.tvExcessFund);
        personView = (TextView) rootView.findViewById(R.id.tvPerson);
        confirmButton = (AppCompatButton) rootView.findViewById(R.id.btnConfirm);

        listView = (ExpandedListView) rootView.findViewById(R.id.elv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.grouploandisbursementfragment_layout,container,false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            saveTask.cancelRequest();
        }
        if (loadTask != null) {
            loadTask.cancelRequest();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        projectBalanceView.setText(AppUtils.formatCurrency(currencyResult,projectBalance));
        personView.setText(loanDetailModel.getResult().getLoan().getLoanAlias());

        // Exactly one borrower means the amounts come from the loan detail without a request. Any
        // other count, including zero, goes to the server for the group's borrowers.
        if(loanDetailModel.getResult().getLoanBorrower().size() == 1){
            for(int i=0; i<loanDetailModel.getResult().getLoanBorrower().size(); i++){
                // Each loan amount is parsed from its string form. For example, "1500.50" adds
                // 1500.5 to the total and also becomes the borrower's plain amount, which the
                // adapter, the excess check and the save request read.
                totalLoanAmount = totalLoanAmount + Double.parseDouble(loanDetailModel.getResult().getLoanBorrower().get(i).getLoanAmount().toString());
                try{
                    loanDetailModel.getResult().getLoanBorrower().get(i).setNonFormatAmount(Double.parseDouble(loanDetailModel.getResult().getLoanBorrower().get(i).getLoanAmount().toString()));
                }catch (Exception e){
                    AppUtils.logException(getActivity(),e);
                }

            }

            // The cast requires the model's borrower list to actually be an ArrayList.
            borrowerAdapter = new LoanBorrowerAdapter2(getActivity(),(ArrayList<LoanBorrower>) loanDetailModel.getResult().getLoanBorrower());
            borrowerAdapter.setCurrency(currencyResult);
            borrowerAdapter.setTotalAmount(totalLoanAmount);
            borrowerAdapter.setFragment(LoanDisbursementFragment.this);
            listView.setAdapter(borrowerAdapter);

            // Sets the initial excess and button state. A single borrower whose plain amount
            // equals the total gives an excess of 0, so Confirm starts enabled.
            updateExcessFund();

            try {
                // Any earlier spacer is removed before the new one is inflated and added. A
                // failure here is only logged and the list stays bound.
                listView.removeFooterView(footerView);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                footerView = inflater.inflate(R.layout.space100dip, null, false);
                listView.addFooterView(footerView);
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }


        }
        else {
            loadData(loadRequestCode);
        }

        // Confirm always sends the save request. Whether the button can be tapped is decided in
        // updateExcessFund.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(saveRequestCode);
            }
        });

    }

    /**
     * Excess funds are the absolute gap between totalLoanAmount and the sum of the bound adapter's
     * nonFormatAmount values. Confirm is enabled only when the gap formats as zero. Example: a
     * total of 1000 with borrowers at 600 and 300 gives 100 excess and Confirm is disabled; 600
     * and 400 gives 0 and Confirm is enabled. Any exception is logged and the views are left as
     * they were.
     */
    public void updateExcessFund(){
        double totalDisburseAmount = 0;
        double excessFund = 0;
        try {
            // This must use the same single-borrower test as onViewCreated, so it reads whichever
            // adapter was bound there.
            if (loanDetailModel.getResult().getLoanBorrower().size() == 1) {
                for (int i = 0; i < borrowerAdapter.getCount(); i++) {
                    totalDisburseAmount = totalDisburseAmount + borrowerAdapter.getBorrower(i).getNonFormatAmount();
                }
            } else {
                for (int i = 0; i < groupAdapter.getCount(); i++) {
                    totalDisburseAmount = totalDisburseAmount + groupAdapter.getBorrower(i).getNonFormatAmount();
                }
            }

            excessFund = totalLoanAmount - totalDisburseAmount;

            if (excessFund < 0) {
                excessFund = excessFund * (-1);
            }

            // The label always shows the absolute gap, whichever side is larger.
            excessFundView.setText(String.format("Excess Funds: %s", AppUtils.formatCurrency(currencyResult, excessFund)));
            // The excess is compared at the currency's display precision, so the amounts must
            // add up to the total as shown.
            if(AppUtils.formatCurrency(currencyResult, excessFund).equals(AppUtils.formatCurrency(currencyResult, 0d))){
                confirmButton.setBackgroundResource(R.drawable.rounded_shape);
                confirmButton.setEnabled(true);
                double disbursedTotal = totalLoanAmount;
            }
            else{
                // A non-zero gap greys out Confirm and disables it.
                confirmButton.setBackgroundResource(R.drawable.rounded_shape_gray);
                confirmButton.setEnabled(false);
            }
        } catch (Exception e){
            AppUtils.logException(getActivity(), e);
        }

    }

    /**
     * Only the two request codes are handled; any other value does nothing.
     */
    public void loadData(final int requestCode) {
        if (requestCode == loadRequestCode) {
            loadTask = new LoadGroupLoanTask();
            loadTask.setContext(getActivity());
            loadTask.setUrl(getApiManager().getGroupLoanDetailUrl(),
                    getLoanActivity());
            loadTask.setMethod("get");
            // Both requests send headers built from the session's access token.
            loadTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loadTask.addParam("loan_id", loanSummary.getLoanId());
            loadTask.execute();

        }
        else if(requestCode == saveRequestCode){
            // Cancelling the previous save means that repeated taps leave only the newest request
            // active.
            if (saveTask != null) {
                saveTask.cancelRequest();
            }

            saveTask = new SaveDisbursementTask();
            saveTask.setContext(getActivity());
            saveTask.setUrl(getApiManager().getSaveDisbursementUrl(),
                    getLoanActivity());
            saveTask.setMethod("post");
            saveTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            saveTask.addPostParam("loan_id", loanSummary.getLoanId());
            // Builds loan_borrower_info as a JSON array string with one object per adapter row.
            // For example, borrowers at 600 and 400 give two objects, each with its
            // loan_borrower_id and loan_amount. If building the array fails, the error is logged
            // and the request is still sent with only loan_id.
            try {
                JSONArray loanBorrowInfoArray = new JSONArray();
                if(loanDetailModel.getResult().getLoanBorrower().size() == 1){
                    for (int i = 0; i < borrowerAdapter.getCount(); i++) {
                        JSONObject loanBorrowerObject = new JSONObject();
                        loanBorrowerObject.put("loan_borrower_id", borrowerAdapter.getBorrower(i).getId());
                        loanBorrowerObject.put("loan_amount", borrowerAdapter.getBorrower(i).getNonFormatAmount());
                        loanBorrowInfoArray.put(loanBorrowerObject);
                    }
                }
                else{
                    for (int i = 0; i < groupAdapter.getCount(); i++) {
                        JSONObject loanBorrowerObject = new JSONObject();
                        loanBorrowerObject.put("loan_borrower_id", groupAdapter.getBorrower(i).getId());
                        loanBorrowerObject.put("loan_amount", groupAdapter.getBorrower(i).getNonFormatAmount());
                        loanBorrowInfoArray.put(loanBorrowerObject);
                    }
                }

                saveTask.addPostParam("loan_borrower_info", loanBorrowInfoArray.toString());
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }
            saveTask.execute();
        }
    }


    /**
     * Handles the save reply. It hides the loader, returns early on an invalid response, parses a
     * SaveDisbursement and treats only one fixed status code as success. Any other code or parse
     * failure shows the server's error message.
     */
    private class SaveDisbursementTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();

            String errorMessage = "";
            try {
                if (!AppUtils.isValidResponse(result,
                        getActivity(),
                        LoanDisbursementFragment.this)) {
                    return;
                }

                // The message is read before parsing so the catch block below can show it.
                errorMessage = AppUtils.getErrorMessage(getActivity(),
                        result);

                Gson gson = new GsonBuilder().create();
                SaveDisbursement saveDisbursement = gson.fromJson(result.body, SaveDisbursement.class);

                if (saveDisbursement.getStatusCode() != 16681) {
                    throw new Exception(errorMessage);
                }

                // The success dialog is shown in this fragment's child fragment manager. Its
                // confirm button drives the exit back to the loan list.
                final SuccessfulDisburseDialog dialog = SuccessfulDisburseDialog.newInstance(4, 5.0f, true, false);
                dialog.setMessage(null);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Leave both the disbursement and the loan detail screens
                        getLoanActivity().onBackPressed();
                        getLoanActivity().onBackPressed();

                        // After 1250 ms, once both screens have been popped, both broadcasts are
                        // sent through the parent fragment's activity rather than this popped
                        // fragment's. If sending fails and this fragment no longer has an
                        // activity, the error is dropped without logging.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Intent broadcastIntent = new Intent("GO_TO_MYLOANS_LOANS_TRIGGERED");
                                    parentFragment.getActivity().sendBroadcast(broadcastIntent);

                                    Intent broadcastIntent2= new Intent("GO_TO_MYLOANS_SERVICING_TRIGGERED");
                                    parentFragment.getActivity().sendBroadcast(broadcastIntent2);
                                }catch (Exception e){
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    AppUtils.logException(getActivity(), e);

                                }
                            }
                        }, 1250);

                    }
                });
                dialog.show(LoanDisbursementFragment.this.getChildFragmentManager(),
                        "SuccessfulDisburseDialogFragment");

            } catch (Exception e) {
                AppUtils.showMessage(getActivity(),
                        errorMessage);

            }
        }
    }


    /**
     * Fetches the group's borrowers and binds them the same way the single-borrower path in
     * onViewCreated does, using the group adapter. A failure of any step puts the loader into its
     * error state, with a retry that calls loadData again.
     */
    private class LoadGroupLoanTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            String errorMessage = "";
            try {
                // The message is read before the null check, so a null result still throws with
                // whatever message was derived.
                errorMessage = AppUtils.getErrorMessage(getActivity(),
                        result);

                if (result == null) {
                    throw new Exception(errorMessage);
                }

                if (!AppUtils.isValidResponse(result, getActivity(), LoanDisbursementFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                GroupLoanDetail model = gson.fromJson(result.body, GroupLoanDetail.class);

                // Only this one status code counts as a valid detail reply; any other code is
                // thrown as an error.
                if (model.getStatusCode() != 16664) {
                    throw new Exception(errorMessage);
                }

                // Reset so that a retry does not add onto the total from an earlier attempt.
                totalLoanAmount = 0;

                for(int i=0; i<model.getResult().getLoanBorrowers().size(); i++){
                    totalLoanAmount = totalLoanAmount + Double.parseDouble(model.getResult().getLoanBorrowers().get(i).getLoanAmount().toString());
                    try{
                        model.getResult().getLoanBorrowers().get(i).setNonFormatAmount(Double.parseDouble(model.getResult().getLoanBorrowers().get(i).getLoanAmount().toString()));
                    }catch (Exception e){
                        AppUtils.logException(getActivity(),e);
                    }

                }

                groupAdapter = new GroupBorrowerAdapter(getActivity(),(ArrayList<com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower>) model.getResult().getLoanBorrowers());
                groupAdapter.setCurrency(currencyResult);
                groupAdapter.setTotalAmount(totalLoanAmount);
                groupAdapter.setNextView(dummyFocusLayout);

                try{
                    // In "weighted" or "equally" mode (case ignored), the amounts are shown
                    // read-only; any other mode leaves them editable. A missing mode is logged and
                    // the list stays editable.
                    if(loanDetailModel.getResult().getLoan().getDisbursementMode().equalsIgnoreCase("weighted") || loanDetailModel.getResult().getLoan().getDisbursementMode().equalsIgnoreCase("equally")){
                        groupAdapter.setReadOnly(true);
                    }
                }catch (Exception e){
                    AppUtils.logException(getActivity(),e);
                }
                groupAdapter.setFragment(LoanDisbursementFragment.this);
                listView.setAdapter(groupAdapter);

                updateExcessFund();

                try {
                    listView.removeFooterView(footerView);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    footerView = inflater.inflate(R.layout.space100dip, null, false);
                    listView.addFooterView(footerView);
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }

                // The loader is hidden only after the adapter, the excess state and the footer are
                // all in place.
                loadingView.hideLoading();
            } catch (final Exception e) {
                // Once the fragment has lost its activity, the error is dropped without logging or
                // changing the UI.
                if (getActivity() == null) {
                    return;
                }

                AppUtils.logError(getActivity(),
                        AppUtils.getErrorMessage(e));

                if (loadingView == null) {
                    return;
                }

                loadingView.reset();
                loadingView.showLoading();
                loadingView.hideLoading();
                loadingView.showLoading();
                // Retry and the error text appear only when an error message exists; with an empty
                // message the loader is left in its loading state.
                if (!AppUtils.isEmpty(errorMessage)) {
                    loadingView.setRetryEnabled(true);

                    loadingView
                            .setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    // Retry repeats the same group-detail fetch.
                                    loadData(loadRequestCode);
                                }
                            });

                    loadingView.showError("",
                            errorMessage);
                }
            }
        }
    }

}
