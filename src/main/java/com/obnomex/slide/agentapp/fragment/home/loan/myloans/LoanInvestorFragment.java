/*
 * Shows the investors of one loan. Once the loan detail model is set, the created view shows the
 * loan alias, posts the loan id for the investor list, and fills a grid with investor and country
 * counts. Tapping a grid cell stores that investor's id in selectedInvestorId, which runAction's
 * detail branch sends as a query parameter in a GET. An unexpected status code or a failure while
 * handling the list shows the no-data layout instead of the grid.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.InvestorAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.detail.LoanInvestorDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list.LoanInvestor;
import com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list.LoanInvestorListModel;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanInvestorFragment extends SuperRootFragment {

    /**
     * Action codes compared by value in runAction.
     */
    private static int      ACTION_LIST= 100;
    private static int      ACTION_DETAIL = 101;
    private static final    int layoutResId = R.layout.fragment_loan_investor_layout;
    private                 LoadingCompound loadingView;

    private TextView            nameTextView ,investorCountTextView, countryCountTextView;
    private GridView            investorGridView;
    private LinearLayout        noDataLayout;
    private View                rootView;
    private MyLoansTabFragment  listener;
    private LoanDetailModel     loanDetailModel;
    /**
     * Set when a grid cell is tapped, and null until then. The detail request sends it as
     * loan_investor_id.
     */
    private String              selectedInvestorId;


    //INIT

    public void setLoanDetailModel(LoanDetailModel loanDetailModel) {
        this.loanDetailModel = loanDetailModel;
    }
    public void setListener(MyLoansTabFragment listener){
        this.listener = listener;
    }

    /** Opened from a loan past its drafting: the investors are shown, not managed. */
    public static final int MODE_VIEW = 1;
    private int mode;
    private boolean readOnly;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private void initViews(){

        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        nameTextView = rootView.findViewById(R.id.tvName);
        investorCountTextView = rootView.findViewById(R.id.tvNumInvestors);
        countryCountTextView = rootView.findViewById(R.id.tvNumCountries);

        investorGridView = rootView.findViewById(R.id.gvReci);

        loadingView = rootView.findViewById(R.id.ld);
        noDataLayout = rootView.findViewById(R.id.LLNoDataDetails);

            // Both counts start at "0", so they stay at zero if the list never arrives.
            countryCountTextView.setText("0");
            investorCountTextView.setText("0");



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Without a loan detail model, only the toolbar and zeroed counts are shown and no request
        // is sent.
        if (loanDetailModel == null) return;

        nameTextView.setText(loanDetailModel.getResult().getLoan().getLoanAlias());



        // The investor list is requested every time the view is created.
        runAction(ACTION_LIST);
    }

    //ACTION


    private void runAction(int action){

        // The list request is a POST with the loan id in the body; the detail request is a GET
        // with the investor id in the query.
        if(action == ACTION_LIST){
            LoanInvestorListCallback callback = new LoanInvestorListCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getLoanInvestorListUrl(), getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            callback.setMethod("post");
            callback.addPostParam("loan_id",loanDetailModel.getResult().getLoan().getId());
            callback.execute();
        }
        else if(action == ACTION_DETAIL){
            LoanInvestorDetailCallback callback = new LoanInvestorDetailCallback();
            callback.setContext(getActivity());
            callback.setUrl(getApiManager().getLoanInvestorDetailUrl(), getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            callback.setMethod("get");
            callback.addQueryParam("loan_investor_id",selectedInvestorId);
            callback.execute();
        }
    }


    private void showInvestors(final LoanInvestorListModel investorListModel){
        try{
            // The country count is set before the null check. A response with a null investor list
            // therefore updates the country count but leaves the investor count at "0" and the
            // grid without an adapter.
            countryCountTextView.setText(String.valueOf(investorListModel.getResult().getTotalCountry()));

            // The click handler indexes this copy, which holds the same investors, in the same
            // order, that are given to the adapter.
            final ArrayList<LoanInvestor> investors = new ArrayList<>();
            if(investorListModel.getResult().getLoanInvestor() == null){return;}

            investorCountTextView.setText(String.valueOf(investorListModel.getResult().getLoanInvestor().size()));
            List<LoanInvestor> selected = investorListModel.getResult().getLoanInvestor();
            for (int i =0 ; i < selected.size(); i++){
                LoanInvestor investor = selected.get(i);
                investors.add(investor);
            }

            final InvestorAdapter adapter = new InvestorAdapter(investors, getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The position comes from the clicked view's tag. A missing or non-numeric
                        // tag throws, and the catch only prints the stack trace.
                        int index = Integer.parseInt(v.getTag().toString());

                        AppUtils.hideKeyboard(getActivity());
                        ImageLoader.hideKeyboard(getActivity());

                        // Only the id is stored here; no request is started by the click.
                        selectedInvestorId = investors.get(index).getId();




                    }catch (Exception e){e.printStackTrace();}
                }
            });

            investorGridView.setAdapter(adapter);

        }catch (Exception e){e.printStackTrace();}
    }

    //CALLBACK

    private class LoanInvestorListCallback extends AsyncRequestTask{


        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try{
                if(response != null){
                    // An invalid response returns early, so this callback leaves the loading view
                    // as it is.
                    if (!AppUtils.isValidResponse(response, getActivity(), LoanInvestorFragment.this)) return;

                    LoanInvestorListModel loanInvestorListModel = new GsonBuilder().create().fromJson(response.body, LoanInvestorListModel.class);

                    // Any status code other than 16047 hides the grid and shows the no-data
                    // layout.
                    if (loanInvestorListModel.getStatusCode() == 16047L) {
                        showInvestors(loanInvestorListModel);
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                        investorGridView.setVisibility(View.GONE);
                    }

                    loadingView.hideLoading();
                }else{
                    // For a null response, the loading view is reset and given a retry listener
                    // that requests the list again.
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            runAction(ACTION_LIST);
                        }
                    });
                }
            }catch (Exception e){
                // A failure while parsing or binding the response shows the no-data layout in
                // place of the grid.
                loadingView.hideLoading();
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
                investorGridView.setVisibility(View.GONE);
            }
        }
    }

    private class LoanInvestorDetailCallback extends  AsyncRequestTask{

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loading view is hidden before parsing, so it clears even when validation fails
            // or parsing throws.
            loadingView.hideLoading();

            try{
                if (!AppUtils.isValidResponse(response, getActivity(), LoanInvestorFragment.this)) return;

                // The body is parsed with Gson, and the status code is read from the parsed model.
                LoanInvestorDetailModel model = new GsonBuilder().create().fromJson(response.body, LoanInvestorDetailModel.class);
                long statusCode = model.getStatusCode();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
