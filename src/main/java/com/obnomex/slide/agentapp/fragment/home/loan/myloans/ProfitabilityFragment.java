/*
 * Shows a loan's profitability as a four-row summary list and a per-repayment breakdown list, both
 * built as ProjectDetails rows for ProjectDetailsAdapter. The caller must pass in the
 * profitability model, the loan detail model and the organizer currency through the setters before
 * the view is created, because onViewCreated and showProfitability read them directly. Once the
 * view exists, a background task picks the loan currency from the session's country currencies.
 * When it finishes, a GET request for info texts is sent, and both lists are built if the model's
 * status code is 16002; any other code shows the no-data layout. The request's response fills
 * profitabilityInfo, which the summary's profitability row shows in a dialog when tapped.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.ProjectDetailsAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;
import com.obnomex.slide.agentapp.model.loan.myloan.infocommon.InfoCommon;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail.ProfitabilityDetailsModel;
import com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail.Statement;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * The profitability figures come from the model set by the caller; the network request made here
 * only fetches the info text for the profitability dialog.
 */
public class ProfitabilityFragment extends SuperRootFragment {

    /**
     * Inflated in onCreateView; it must contain every id that initViews looks up, or initViews
     * fails on a null view.
     */
    private final int layoutResId= R.layout.fragment_loan_profitability_layout;
    private View rootView;
    private LoadingCompound ld;
    private LinearLayout LLNoData,LLNoDataDetails;
    private ScrollView sv;
    private ExpandedListView lv;
    private ExpandedListView lvdetails;
    private TextView tvName;
    private TextView tvUpdated;
    /**
     * Filled by the background task and read again by showProfitability to find the currency code
     * for the breakdown's profit-row titles.
     */
    private CountryCurrency countryCurrencies;
    /**
     * The session currency whose code matches the loan organizer's country currency code; it is
     * attached to most rows of both lists and stays null when nothing matches.
     */
    private Result loanCurrency;
    /**
     * HTML text for the profitability dialog; null until the info response supplies a matching
     * entry.
     */
    private String profitabilityInfo;
    private ScrollView contentLayout;
    /**
     * Only a call to requestProfitability with this value (100) sends the request.
     */
    private int requestCode =100;
    /**
     * Must be set before onViewCreated: handleResult reads its status code and showProfitability
     * reads its summary and statements.
     */
    private ProfitabilityDetailsModel profitabilityModel;
    /**
     * Must be set before onViewCreated; its organizer's country currency code picks loanCurrency
     * and its loan alias fills tvName.
     */
    private LoanDetailModel loanDetailModel;
    /**
     * Supplies the currency code in the total-profit row title, so it must be set before
     * showProfitability runs.
     */
    private Result organizerCurrency;

    public void setProfitabilityModel(ProfitabilityDetailsModel profitabilityModel) {
        this.profitabilityModel = profitabilityModel;
    }

    public void setLoanDetailModel(LoanDetailModel loanDetailModel) {
        this.loanDetailModel = loanDetailModel;
    }

    public void setOrganizerCurrency(Result organizerCurrency) {
        this.organizerCurrency = organizerCurrency;
    }

    private MyLoansTabFragment listener;

    public void setListener(MyLoansTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Looks up every view from rootView, so it can run only after onCreateView has inflated the
     * layout; onViewCreated calls it before any other code touches these fields.
     */
    public void initViews(){
        Toolbar toolbar= (Toolbar)rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        ld= (LoadingCompound)rootView.findViewById(R.id.ld);
        LLNoDataDetails=(LinearLayout)rootView.findViewById(R.id.LLNoDataDetails);
        LLNoData=(LinearLayout)rootView.findViewById(R.id.LLNoData);
        contentLayout=(ScrollView)rootView.findViewById(R.id.scrollView);
        tvName=(TextView)rootView.findViewById(R.id.tvName);
        tvUpdated=(TextView)rootView.findViewById(R.id.tvUpdated);
        lv=(ExpandedListView)rootView.findViewById(R.id.lv);
        lvdetails=(ExpandedListView)rootView.findViewById(R.id.lvdetails);
        sv=(ScrollView)rootView.findViewById(R.id.sv);

        lv.setDividerHeight(0);
        lvdetails.setDividerHeight(0);

        // The tvProfitability view gets the profitability summary heading.
        TextView closeFingerPrintDialog= (TextView)rootView.findViewById(R.id.tvProfitability);
        closeFingerPrintDialog.setText(getString(R.string.profitability_summary));
    }

    /**
     * Keeps the inflated view in rootView, which initViews searches for each child view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutResId,container,false);
        return rootView;
    }

    /**
     * Order matters: initViews must assign ld before the task's onPreExecute calls ld.showLoading,
     * and the task's later steps use the other views it finds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // In AsyncTask, loadCurrency runs on a background thread and only assigns fields;
        // handleResult runs back on the main thread, where views may be changed.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return loadCurrency(voids);
            }

            @Override
            protected void onPostExecute(Void integer) {
                handleResult(integer);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ld.showLoading();
            }

            // Takes the first session currency whose code equals, ignoring case, the loan
            // organizer's country currency code, and stops there. With no match, loanCurrency
            // keeps its previous value, which is null on first use.
            protected Void loadCurrency(Void... voids) {
                countryCurrencies = SessionManager.getInstance(getActivity()).getCountryCurrency();
                for (Result countryCurrency : countryCurrencies.getResult()) {
                    if (countryCurrency.getCode().equalsIgnoreCase(loanDetailModel.getResult().getLoanOrganizer().getCountryCurrencyCode())) {
                        loanCurrency = countryCurrency;
                        break;
                    }
                }
                return null;
            }


            // Hides the spinner, sends the info request, then chooses a layout from the
            // already-set model. The status check does not wait for the request: profitabilityInfo
            // is read only when the profitability row is tapped, and an unset value just gives an
            // empty dialog text.
            protected void handleResult(Void result) {
                super.onPostExecute(result);
                ld.hideLoading();
                // Passes the field itself, so the equality check in requestProfitability succeeds
                // and the request is sent.
                requestProfitability(requestCode);
                // Status code 16002 builds the lists; any other code hides the content scroll view
                // and shows LLNoData.
                if (profitabilityModel.getStatusCode() == 16002) {
                    showProfitability();
                } else {
                    LLNoData.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }

            });


        // The loan alias is set right after the task is handed off, outside it, so it does not
        // depend on the currency lookup.
        tvName.setText(loanDetailModel.getResult().getLoan().getLoanAlias());
        tvName.setFocusable(true);
    }

    /**
     * Sends a GET to the profitability URL from the API manager, with params built from the
     * session access token; ProfitabilityRequest.onResponse handles the reply. Any requestCode
     * other than the field's value does nothing.
     */
    public void requestProfitability (int requestCode){

        if (requestCode==this.requestCode){
            ProfitabilityRequest request = new ProfitabilityRequest();
            request.setContext(getActivity());
            request.setUrl(getApiManager().getProfitabilityUrl(),getBaseActivity());
            request.setMethod("get");
            request.setParams(AppUtils.buildParams(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            request.execute();
        }
    }

    /**
     * The outer try covers the summary: any failure there hides the whole content and shows
     * LLNoData. The inner try covers the breakdown: a failure there only hides lvdetails and shows
     * LLNoDataDetails, and the summary stays.
     */
    private void showProfitability() {


        try {

            ArrayList<ProjectDetails> items = new ArrayList<>();

            // Summary rows come in this order: profitability percentage, interest, fees, total
            // profit. Only this first row gets a status, which the click listener below checks
            // before opening the info dialog.
            ProjectDetails seinggolItem1= new ProjectDetails();
            seinggolItem1.setType(2004);
            seinggolItem1.setTitle(this.getString(R.string.profitability));
            seinggolItem1.setStatus("profitability");
            // For a non-null value, the part after the decimal point decides the format. For
            // "12.00" the fraction is "00", so Math.round(12.0) gives 12, and "12" is formatted
            // with 2 decimals plus "%". For "12.50" the value is formatted as it is plus "%". A
            // null profitability shows "0%".
            seinggolItem1.setAmount(profitabilityModel.getResult().getSummary().getProfitability()!=null?String.valueOf(profitabilityModel.getResult().getSummary().getProfitability()).split("\\.")[1].equalsIgnoreCase("00")?AppUtils.formatAmount(String.valueOf(Math.round(Double.parseDouble(String.valueOf(profitabilityModel.getResult().getSummary().getProfitability())))),2)+"%":AppUtils.formatAmount(String.valueOf(profitabilityModel.getResult().getSummary().getProfitability()),2)+"%":"0%");
            seinggolItem1.setThisCountryCurrency(loanCurrency);
            seinggolItem1.setCompleted(true);
            items.add(seinggolItem1);

            ProjectDetails seinggolItem2= new ProjectDetails();
            seinggolItem2.setType(2002);
            // AppConfig.debugMode switches between revenue sharing and interest wording here and
            // in the breakdown titles, and it also picks the info code in ProfitabilityRequest.
            if (AppConfig.debugMode){
                seinggolItem2.setTitle(getString(R.string.revenue_sharing));
            } else {
                seinggolItem2.setTitle(getString(R.string.interest));
            }
            // A null interest shows the raw string "0", while a null service fee below is passed
            // through formatAmount.
            if (profitabilityModel.getResult().getSummary().getInterest()!=null) {
               seinggolItem2.setAmount(AppUtils.formatAmount(String.valueOf(profitabilityModel.getResult().getSummary().getInterest()), 2));
            } else {
                seinggolItem2.setAmount("0");
            }
            seinggolItem2.setThisCountryCurrency(loanCurrency);
            items.add(seinggolItem2);



            ProjectDetails seinggolItem3= new ProjectDetails();
            seinggolItem3.setType(2002);
            seinggolItem3.setTitle(getString(R.string.fees));
            if (profitabilityModel.getResult().getSummary().getServiceFee()!=null) {
                seinggolItem3.setAmount(AppUtils.formatAmount(String.valueOf(profitabilityModel.getResult().getSummary().getServiceFee()),2));
            } else {
                seinggolItem3.setAmount(AppUtils.formatAmount("0",2));
            }
            seinggolItem3.setThisCountryCurrency(loanCurrency);
            items.add(seinggolItem3);

            Double total=0.0;
            // Total is interest plus service fee, so 120.5 and 30 give 150.5. A null component
            // counts as 0. If a value fails to parse, the total falls back to 0.0.
            try {
                total=(profitabilityModel.getResult().getSummary().getInterest()!=null?Double.valueOf(String.valueOf(profitabilityModel.getResult().getSummary().getInterest())):0.0)+(profitabilityModel.getResult().getSummary().getServiceFee()!=null?Double.valueOf(String.valueOf(profitabilityModel.getResult().getSummary().getServiceFee())):0.0);
            } catch (Exception e){
                total=0.0;
            }


            ProjectDetails seinggolItem4= new ProjectDetails();
            seinggolItem4.setType(2004);
            // The title adds the organizer's currency code in parentheses, so a null
            // organizerCurrency fails here and falls into the outer catch.
            seinggolItem4.setTitle(getString(R.string.total_profit)+" ("+organizerCurrency.getCurrencyCode()+")");
            // total is a Double, so String.valueOf gives "150.5" for 150.5 before formatAmount
            // formats it to two decimals.
            seinggolItem4.setAmount(AppUtils.formatAmount(String.valueOf(total),2));
            seinggolItem4.setThisCountryCurrency(loanCurrency);
            items.add(seinggolItem4);


            ProjectDetailsAdapter adapterseinggol = new ProjectDetailsAdapter(getActivity(), items);
            lv.setAdapter(adapterseinggol);
            // Only a row whose status equals "profitability", ignoring case, opens the dialog. Any
            // exception while checking or showing it goes to AppUtils.showError.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (items.get(i).getStatus().equalsIgnoreCase("profitability")) {
                            final BlurDialogFragment dialog = BlurDialogFragment.newInstance(4, 5f,true,false);
                            dialog.setTitle(getString(R.string.profitability));
                            // Renders the HTML fetched by ProfitabilityRequest; before it arrives
                            // an empty string is used, so the dialog still opens.
                            dialog.setDescriptionSpanned(Html.fromHtml(profitabilityInfo != null ? profitabilityInfo : ""));
                            dialog.setButtonText(getString(R.string.button_ok));
                            dialog.setPrimaryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show(ProfitabilityFragment.this.getFragmentManager(),"blur_sample");
                        }
                    } catch (Exception e) {
                        AppUtils.showError(getActivity(),e);
                    }
                }
            });

            try {
                ArrayList<ProjectDetails> items2 = new ArrayList<>();
                // Reverses a copy, so the model's own list, which LoanDetailFragment shares, keeps
                // its order however often this runs. After the reversal, index 0 is the statement whose
                // currency code and due date feed the header. A null list throws here and lands in
                // the inner catch, which shows the same no-data state as the else branch.
                ArrayList<Statement> statements = new ArrayList<>(profitabilityModel.getResult().getStatements());
                Collections.reverse(statements);
                if (profitabilityModel.getResult().getStatements() != null) {

                    // Loops over every session currency without breaking, so the last match for
                    // the first statement's code wins. With no match the suffix stays empty and
                    // the profit titles carry no currency.
                    String currencycode ="";
                    for (Result countryCurrency : countryCurrencies.getResult()){
                        if (statements.get(0).getCountryCurrencyCode().equalsIgnoreCase(countryCurrency.getCode())){
                            currencycode=" ("+countryCurrency.getCurrencyCode()+")";
                        }
                    }
                    // The first statement's due date is normalized, converted into
                    // AppConfig.timeZone as "yyyy-MM-dd HH:mm:ss", then reformatted to "dd MMM yy"
                    // for the updated label. An empty statement list throws at get(0) and goes to
                    // the inner catch.
                    String date = AppUtils.reformatDate(AppUtils.convertTimeZone(AppUtils.normalizeDate(statements.get(0).getDueDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy");
                    tvUpdated.setText(this.getString(R.string.updated)+ " " + date);
                    // Each statement adds rows in this order: repayment header, overall interest,
                    // interest share, one row per service-fee or arrear item, total fee, fee
                    // share, profit, and a type-2009 item with no title or amount.
                    for (Statement statement : statements) {

                        ProjectDetails seinggolDetailsItem1= new ProjectDetails();
                        seinggolDetailsItem1.setType(2004);
                        seinggolDetailsItem1.setTitle(this.getString(R.string.repayment)+" "+statement.getStatementNo()+"\n");
                        // The issue date goes through the same normalize, time-zone and "dd MMM
                        // yy" steps as the header date; title and amount both end with a newline.
                        seinggolDetailsItem1.setAmount(AppUtils.reformatDate(AppUtils.convertTimeZone(AppUtils.normalizeDate(statement.getIssueDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy")+"\n");
                        items2.add(seinggolDetailsItem1);

                        // Sums every "interest" item with a non-empty paid amount.
                        double totalInterestInvestor =0;
                        // Codes are compared ignoring case. Paid amounts "50" and "25.5" sum to
                        // 75.5. A paid amount that is not a number throws NumberFormatException,
                        // which ends the whole breakdown in the inner catch.
                        for (int i=0;i<statement.getItems().size();i++){
                            if (statement.getItems().get(i).getCode().equalsIgnoreCase("interest")){
                                if (!AppHelper.isEmpty(statement.getItems().get(i).getTotalPaidAmount())){
                                    totalInterestInvestor += Double.parseDouble(statement.getItems().get(i).getTotalPaidAmount());
                                }
                            }
                        }

                        ProjectDetails seinggolDetailsItem2= new ProjectDetails();
                        seinggolDetailsItem2.setType(2002);
                        // Same decimal-point rule as the summary: "8.00" is shown as "(8%)" and
                        // "8.25" as "(8.25%)". A rate without a point is shown as an integer.
                        if (statement.getInterestRate().split("\\.").length < 2 || statement.getInterestRate().split("\\.")[1].equalsIgnoreCase("00")) {
                            if (AppConfig.debugMode){
                                seinggolDetailsItem2.setTitle(getString(R.string.overall_revenue_sharing) + " ("+String.valueOf(Math.round(Double.parseDouble(String.valueOf(statement.getInterestRate()))))+"%)");
                            } else {
                                seinggolDetailsItem2.setTitle(getString(R.string.overall_interest) + " ("+String.valueOf(Math.round(Double.parseDouble(String.valueOf(statement.getInterestRate()))))+"%)");
                            }
                        } else {
                            if (AppConfig.debugMode){
                                seinggolDetailsItem2.setTitle(getString(R.string.overall_revenue_sharing) + " ("+statement.getInterestRate()+"%)");
                            } else {
                                seinggolDetailsItem2.setTitle(getString(R.string.overall_interest) + " ("+statement.getInterestRate()+"%)");
                            }
                        }
                        // The amount is the sum of paid interest items; the rate appears only in
                        // the title.
                        seinggolDetailsItem2.setAmount(AppUtils.formatAmount(totalInterestInvestor,2));
                        seinggolDetailsItem2.setThisCountryCurrency(loanCurrency);
                        items2.add(seinggolDetailsItem2);

                        // Sums every non-empty "interest" profit, like the loop at the "profit"
                        // row.
                        double totalProfitAmount =0;
                        for (int j=0;j<statement.getProfits().size();j++){
                            if (!AppHelper.isEmpty(statement.getProfits().get(j).getProfitAmount())) {
                                if (statement.getProfits().get(j).getCode().equalsIgnoreCase("interest")){
                                    if (!AppHelper.isEmpty(statement.getProfits().get(j).getProfitAmount())) {
                                        totalProfitAmount += Double.parseDouble(statement.getProfits().get(j).getProfitAmount());
                                    }
                                }
                            }
                        }
                        ProjectDetails seinggolDetailsItem3= new ProjectDetails();
                        seinggolDetailsItem3.setType(2004);
                        // The organizer interest follows the same ".00"-to-integer rule. A value
                        // without a point is shown as an integer.
                        if (statement.getLoanOrganizerInterest().split("\\.").length < 2 || statement.getLoanOrganizerInterest().split("\\.")[1].equalsIgnoreCase("00")) {
                            if (AppConfig.debugMode){
                                seinggolDetailsItem3.setTitle(getString(R.string.revenue_sharing_share)+ " ("+String.valueOf(Math.round(Double.parseDouble(String.valueOf(statement.getLoanOrganizerInterest())))) + "%)"+"\n");
                            } else {
                                seinggolDetailsItem3.setTitle(getString(R.string.interest_share) + " ("+String.valueOf(Math.round(Double.parseDouble(String.valueOf(statement.getLoanOrganizerInterest())))) + "%)"+"\n");
                            }
                        } else {
                            if (AppConfig.debugMode){
                                seinggolDetailsItem3.setTitle(getString(R.string.revenue_sharing_share)+ " ("+statement.getLoanOrganizerInterest() + "%)"+"\n");
                            } else {
                                seinggolDetailsItem3.setTitle(getString(R.string.interest_share) + " ("+statement.getLoanOrganizerInterest() + "%)"+"\n");
                            }
                        }

                        // Title and amount both end with a newline, as in the repayment header
                        // row.
                        seinggolDetailsItem3.setAmount(AppUtils.formatAmount(totalProfitAmount,2)+"\n");
                        seinggolDetailsItem3.setThisCountryCurrency(loanCurrency);
                        items2.add(seinggolDetailsItem3);


                        // otherFee adds only the paid amounts that exist. For a service fee paid
                        // "10" and an arrear with no paid amount, the rows show 10 formatted and
                        // "-", and total fee shows 10 formatted.
                        double otherFee=0;
                        for (int k=0;k<statement.getItems().size();k++) {
                            ProjectDetails seinggolDetailsItem4= new ProjectDetails();
                            seinggolDetailsItem4.setType(2002);
                            // A row object is created for every item but added only when the code
                            // is "service_fee" or "arrear", ignoring case.
                            if (statement.getItems().get(k).getCode().equalsIgnoreCase("service_fee") || statement.getItems().get(k).getCode().equalsIgnoreCase("arrear")) {
                                if (!AppHelper.isEmpty(statement.getItems().get(k).getDescription())){
                                    seinggolDetailsItem4.setTitle(statement.getItems().get(k).getDescription());
                                } else {
                                    // An empty description gives an untitled row; the row is still
                                    // added.
                                    seinggolDetailsItem4.setTitle("");
                                }
                                if (!AppHelper.isEmpty(statement.getItems().get(k).getTotalPaidAmount())){
                                    seinggolDetailsItem4.setAmount(AppUtils.formatAmount(String.valueOf(statement.getItems().get(k).getTotalPaidAmount()),2));
                                    otherFee += Double.parseDouble(String.valueOf(statement.getItems().get(k).getTotalPaidAmount()));
                                } else {
                                    seinggolDetailsItem4.setAmount("-");
                                }
                                seinggolDetailsItem4.setThisCountryCurrency(loanCurrency);
                                items2.add(seinggolDetailsItem4);
                            }
                        }

                        ProjectDetails seinggolDetailsItem5= new ProjectDetails();
                        seinggolDetailsItem5.setType(2002);
                        seinggolDetailsItem5.setTitle(getString(R.string.total_fee));
                        seinggolDetailsItem5.setAmount(AppUtils.formatAmount(otherFee,2));
                        seinggolDetailsItem5.setThisCountryCurrency(loanCurrency);
                        items2.add(seinggolDetailsItem5);

                        // Sums the non-empty profits coded "service_fee" or "arrear"; profits of 5
                        // and 2 give a fee-share amount of 7.
                        double totalServiceFee =0;
                        for (int l=0;l<statement.getProfits().size();l++){
                            if (!AppHelper.isEmpty(statement.getProfits().get(l).getProfitAmount())) {
                                if (statement.getProfits().get(l).getCode().equalsIgnoreCase("service_fee") || statement.getProfits().get(l).getCode().equalsIgnoreCase("arrear")) {
                                    totalServiceFee += Double.parseDouble(String.valueOf(statement.getProfits().get(l).getProfitAmount()));
                                }
                            }
                        }

                        ProjectDetails seinggolDetailsItem6= new ProjectDetails();
                        seinggolDetailsItem6.setType(2004);
                        String feeShare="";
                        // The fee share follows the same ".00"-to-integer rule. A value without a
                        // point is shown as an integer.
                        if (statement.getLoanOrganizerFeeShare().split("\\.").length < 2 || statement.getLoanOrganizerFeeShare().split("\\.")[1].equalsIgnoreCase("00")) {
                            feeShare = " ("+String.valueOf(Math.round(Double.parseDouble(String.valueOf(statement.getLoanOrganizerFeeShare()))))+"%)";
                        } else {
                            feeShare = " ("+ statement.getLoanOrganizerFeeShare()+"%)";
                        }
                        seinggolDetailsItem6.setTitle(getString(R.string.fee_share) + feeShare +"\n");
                        seinggolDetailsItem6.setAmount(AppUtils.formatAmount(totalServiceFee,2)+"\n");
                        seinggolDetailsItem6.setThisCountryCurrency(loanCurrency);
                        items2.add(seinggolDetailsItem6);

                        // Computes the same interest-profit sum as totalProfitAmount, so the
                        // profit row equals the interest-share amount plus the fee-share amount.
                        double totalProfitMyAB =0;
                        for (int m=0;m<statement.getProfits().size();m++){
                            if (!AppHelper.isEmpty(statement.getProfits().get(m).getProfitAmount())) {
                                if (statement.getProfits().get(m).getCode().equalsIgnoreCase("interest")){
                                    totalProfitMyAB += Double.parseDouble(String.valueOf(statement.getProfits().get(m).getProfitAmount()));
                                }
                            }
                        }
                        ProjectDetails seinggolDetailsItem7= new ProjectDetails();
                        seinggolDetailsItem7.setType(2004);
                        seinggolDetailsItem7.setTitle(getString(R.string.profit)+currencycode);
                        // With interest profits of 40 and fee-share profits of 7, the profit row
                        // shows 47 formatted to two decimals.
                        seinggolDetailsItem7.setAmount(AppUtils.formatAmount(totalProfitMyAB+totalServiceFee,2));
                        seinggolDetailsItem7.setThisCountryCurrency(loanCurrency);
                        items2.add(seinggolDetailsItem7);

                        // This item carries only its type and closes each statement's group.
                        ProjectDetails seinggolDetailsItem8= new ProjectDetails();
                        seinggolDetailsItem8.setType(2009);
                        items2.add(seinggolDetailsItem8);
                    }
                    // Drops the type-2009 item after the last group, so these items sit only
                    // between statements. The size check covers an empty list, though an empty
                    // statement list has already failed at get(0).
                    if (items2.size()>0){
                        items2.remove(items2.size()-1);
                    }

                    ProjectDetailsAdapter adapterseinggol2 = new ProjectDetailsAdapter(getActivity(),items2);
                    lvdetails.setAdapter(adapterseinggol2);
                    // Taps on breakdown rows do nothing.
                    lvdetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        }
                    });
                } else {
                    LLNoDataDetails.setVisibility(View.VISIBLE);
                    lvdetails.setVisibility(View.GONE);
                    tvUpdated.setText(this.getString(R.string.updated)+" - ");
                }
            } catch (Exception e) {
                // A breakdown failure only hides lvdetails and shows LLNoDataDetails with an
                // "updated -" label; the summary list set above stays visible.
                e.printStackTrace();
                LLNoDataDetails.setVisibility(View.VISIBLE);
                lvdetails.setVisibility(View.GONE);
                tvUpdated.setText(this.getString(R.string.updated)+" - ");
            }
        } catch (Exception e){
            // A summary failure, such as a null summary or organizerCurrency, hides the whole
            // content scroll view and shows LLNoData.
            e.printStackTrace();
            LLNoData.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }



    }

    /**
     * Handles the info request sent by requestProfitability: the spinner shows when the request
     * starts and hides on the response, and a valid response fills profitabilityInfo.
     */
    private class ProfitabilityRequest extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse res) {

            ld.hideLoading();
            try {
                // When AppUtils.isValidResponse returns false, the method returns without touching
                // profitabilityInfo or calling showContent.
                if (!AppUtils.isValidResponse(res,getActivity(),ProfitabilityFragment.this)){
                    return;
                } else {
                    Gson gson = new GsonBuilder().create();
                    InfoCommon model = gson.fromJson(res.body, InfoCommon.class);
                    // Results are searched only for status code 16322; other codes go straight to
                    // showContent with no info text.
                    if (model.getStatusCode()==16322){
                        for (com.obnomex.slide.agentapp.model.loan.myloan.infocommon.Result result : model.getResult()) {
                            String infoCode = "profitability_info";
                            // In debugMode the code looked for is "profitability_info_syariah",
                            // otherwise "profitability_info". The match ignores case, and if
                            // several results match, the last one wins.
                            if (AppConfig.debugMode) infoCode+= "_syariah";
                            if (result.getCode().equalsIgnoreCase(infoCode)) {
                                // The message is itself a JSON string, and the first element of
                                // its "content" array becomes the dialog text. A message that is
                                // not such JSON throws; the catch below only prints it, and
                                // showContent is skipped.
                                JSONObject json= new JSONObject(result.getMessage());
                                JSONArray array = json.getJSONArray("content");
                                profitabilityInfo= array.getString(0);
                            }
                        }
                    }

                    AppUtils.showContent(sv,ld);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
