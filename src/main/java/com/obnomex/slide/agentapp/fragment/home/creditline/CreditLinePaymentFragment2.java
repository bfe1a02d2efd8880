/*
 * Lets the user choose how much to pay on a credit line: the statement balance, total spending,
 * the statement's minimum payment or a typed amount. Each choice pushes a
 * CreditLinePaymentFragment carrying the amount, a label, the loaded statement, the currency, the
 * credit line and the navigator. setCardDetail, setCreditLine, setCurrencyInfo and setNavigator
 * must be called before the view is created, because onViewCreated reads the card detail and the
 * click handlers use the rest. When the card detail has no statement, the statement and minimum
 * rows are hidden at once. Otherwise StatementDetailLoadTask fetches the statement detail, and its
 * response decides which rows stay visible and fills the statementDetail field that the click
 * handlers read.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.creditline.detail.CardDetail;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLine;
import com.obnomex.slide.agentapp.model.creditline.statement_detail.CreditLineStatementDetail;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class CreditLinePaymentFragment2 extends SuperRootFragment
{
    /**
     * The only request code that loadStatementDetail acts on.
     */
    private final int statementRequestCode = 101;
    private View rootView;
    private AppCompatButton nextButton;
    private TextView rightTitleText;
    private LoadingCompound loadingView;
    private StatementDetailLoadTask statementTask;
    private Toolbar toolbar;
    private EditText anyAmountInput;
    private LinearLayout anyAmountLayout;
    private LinearLayout anyAmountFieldContainer;
    private LinearLayout statementBalanceLayout;
    private LinearLayout minimumPaymentLayout;
    private LinearLayout currentOutstandingLayout;
    private ImageView anyAmountArrow;
    private View border1;
    private View border2;
    private View border3;
    private View border4;
    private CreditLine creditLine;
    private TextView statementBalanceText;
    private TextView currentOutstandingText;
    private TextView previousOutstandingText;
    private CardDetail cardDetail;
    /**
     * Null until the statement request answers with a status code of 18056. The minimum-payment
     * tap and every pushed payment screen read it.
     */
    private CreditLineStatementDetail statementDetail;

    private Result currencyInfo;

    private HomeTabFragment navigator;

    private double amount = 0;


    public void setCreditLine(CreditLine creditLine){
        this.creditLine = creditLine;
    }

    public void setCardDetail(CardDetail cardDetail){
        this.cardDetail = cardDetail;
    }

    public void setCurrencyInfo(Result currencyInfo){
        this.currencyInfo = currencyInfo;
    }


    /**
     * Binds the views and sets the row click handlers. It needs rootView, so it runs from
     * onViewCreated.
     */
    public void initViews(){

        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        nextButton = ((AppCompatButton)rootView.findViewById(R.id.btnNext));
        rightTitleText = ((TextView)rootView.findViewById(R.id.tvRightTitle));
        loadingView = ((LoadingCompound)rootView.findViewById(R.id.ld));
        anyAmountInput = ((EditText)rootView.findViewById(R.id.etAnyAMount));
        statementBalanceText = ((TextView)rootView.findViewById(R.id.tvAmtStatementBalance));
        currentOutstandingText = ((TextView)rootView.findViewById(R.id.tvAmtCurrentOutstanding));
        previousOutstandingText = ((TextView)rootView.findViewById(R.id.tvAmtPreviousOutstanding));
        anyAmountLayout = ((LinearLayout)rootView.findViewById(R.id.llAnyAmount));
        anyAmountFieldContainer = ((LinearLayout)rootView.findViewById(R.id.llAnyAMountFieldContainer));
        statementBalanceLayout = ((LinearLayout)rootView.findViewById(R.id.llStatementBalance));
        minimumPaymentLayout = ((LinearLayout)rootView.findViewById(R.id.llMinimumPayment));
        anyAmountArrow = ((ImageView)rootView.findViewById(R.id.ivAnyAmount));
        currentOutstandingLayout = ((LinearLayout)rootView.findViewById(R.id.llCurrentOutStanding));
        border1 = rootView.findViewById(R.id.vBorder1);
        border2 = rootView.findViewById(R.id.vBorder2);
        border3 = rootView.findViewById(R.id.vBorder3);
        border4 = rootView.findViewById(R.id.vBorder4);





        anyAmountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View param2View)
            {
                // Tapping the any-amount row toggles its input container and shows a close icon
                // while the container is open.
                if (anyAmountFieldContainer.getVisibility() == View.GONE)
                {
                    anyAmountFieldContainer.setVisibility(View.VISIBLE);
                    anyAmountArrow.setImageResource(R.drawable.ic_close_black_24dp);
                    return;
                }
                anyAmountFieldContainer.setVisibility(View.GONE);
                anyAmountArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);

            }
        });

        statementBalanceLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View param2View)
            {

                CreditLinePaymentFragment paymentFragment = new CreditLinePaymentFragment();
                paymentFragment.setStatementDetail(statementDetail);
                paymentFragment.setCountryCurrency(currencyInfo);
                paymentFragment.setHomeFragment(navigator);
                paymentFragment.setCreditLine(creditLine);
                // The amount comes from the credit line's card detail statement, not from
                // statementDetail, so this row works before the request finishes. The row is
                // hidden when the card detail has no statement.
                paymentFragment.setAmount(creditLine.getCardDetail().getResult().getStatement().getTotalAmountToPay());
                paymentFragment.setPaymentAmountText("Outstanding Statement Balance");
                CreditLinePaymentFragment2.this.navigator.pushFragment(paymentFragment);

            }
        });

        currentOutstandingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View param2View)
            {
                CreditLinePaymentFragment paymentFragment = new CreditLinePaymentFragment();
                paymentFragment.setStatementDetail(statementDetail);
                paymentFragment.setCountryCurrency(currencyInfo);
                paymentFragment.setHomeFragment(navigator);
                paymentFragment.setCreditLine(creditLine);
                // Pays the credit line's total spent amount.
                paymentFragment.setAmount(creditLine.getSpent());
                paymentFragment.setPaymentAmountText("Total Spending");
                CreditLinePaymentFragment2.this.navigator.pushFragment(paymentFragment);

            }
        });

        minimumPaymentLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View param2View)
            {
                // The minimum payment is a string in the loaded statement, parsed as a double
                // here. Until a valid statement has loaded, the tap does nothing.
                double minPayment;
                try {
                    if (statementDetail == null || statementDetail.getStatusCode() != 18056) {
                        return;
                    }
                    minPayment = Double.parseDouble(statementDetail.getResult().getMinPayment());
                } catch (Exception e) {
                    return;
                }
                CreditLinePaymentFragment paymentFragment = new CreditLinePaymentFragment();
                paymentFragment.setStatementDetail(statementDetail);
                paymentFragment.setCountryCurrency(currencyInfo);
                paymentFragment.setHomeFragment(navigator);
                paymentFragment.setCreditLine(creditLine);
                paymentFragment.setAmount(minPayment);
                paymentFragment.setPaymentAmountText("Minimum payment");
                CreditLinePaymentFragment2.this.navigator.pushFragment(paymentFragment);

            }
        });


    }

    public void setNavigator(HomeTabFragment navigator){
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.creditlinepayment_layout, container,false);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // With no statement on the card, the current-outstanding row and the any-amount entry
        // remain. If formatting the spent amount fails, that row shows N/A and its border is
        // hidden.
        if(cardDetail.getResult().getStatement() == null){
            statementBalanceLayout.setVisibility(View.GONE);
            border1.setVisibility(View.GONE);
            try {
                currentOutstandingText.setText(AppUtils.formatAmount(currencyInfo, creditLine.getSpent()));
            }catch(Exception e){
                border2.setVisibility(View.GONE);
                currentOutstandingText.setText("N/A");
            }
            minimumPaymentLayout.setVisibility(View.GONE);
            border3.setVisibility(View.GONE);
        }else {

            // With a statement, row visibility is decided in StatementDetailLoadTask.onResponse.
            loadStatementDetail(statementRequestCode);
        }


        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // A fresh validator is built on each tap, holding the amount field with a
                // NotEmptyValidator.
                com.throrinstudio.android.common.libs.validator.Validate fieldValidator =
                        new com.throrinstudio.android.common.libs.validator.Validate(anyAmountInput);
                fieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form formValidator =
                        new com.throrinstudio.android.common.libs.validator.Form();

                formValidator.addValidates(fieldValidator);

                // The payment screen is pushed only when formValidator.validate() returns true. The typed
                // text is then parsed as a double.
                if(formValidator.validate()){
                    CreditLinePaymentFragment paymentFragment = new CreditLinePaymentFragment();
                    paymentFragment.setStatementDetail(statementDetail);
                    paymentFragment.setCountryCurrency(currencyInfo);
                    paymentFragment.setHomeFragment(navigator);
                    paymentFragment.setCreditLine(creditLine);
                    paymentFragment.setAmount(Double.parseDouble(anyAmountInput.getText().toString()));
                    paymentFragment.setPaymentAmountText("Any Amount");
                    CreditLinePaymentFragment2.this.navigator.pushFragment(paymentFragment);
                }

            }
        });

        rightTitleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens an info screen from the toolbar's right title; it passes no data to it.
                CreditLinePaymentInfoFragment infoFragment = new CreditLinePaymentInfoFragment();
                CreditLinePaymentFragment2.this.navigator.pushFragment(infoFragment);

            }
        });

    }


    /**
     * Starts the statement GET request for statementRequestCode only; any other code does nothing.
     * The request sends the card detail's statement id as credit_line_statement_id, with headers
     * built from the session's access token, so cardDetail must hold a statement.
     */
    public void loadStatementDetail(int requestCode) {
        switch (requestCode) {
            case statementRequestCode:
                statementTask = new StatementDetailLoadTask();
                statementTask.setContext(getActivity());
                statementTask.setUrl(getApiManager().getCreditLineStatementUrl(), getBaseActivity());
                statementTask.setMethod("get");
                statementTask.addParam("credit_line_statement_id",cardDetail.getResult().getStatement().getId());
                statementTask.setHeaders(AppUtils.getHeaders((Context) getActivity(),
                        SessionManager.getInstance(getActivity()).getAccessToken()));
                statementTask.execute();
        }
    }

    /**
     * Async request whose callbacks show the loading view on start. On response, it parses the
     * statement into statementDetail and hides the rows it cannot fill.
     */
    private class StatementDetailLoadTask extends AsyncRequestTask {

        boolean started = false;

        @Override
        protected void onRequestStart() {

            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // A null response, or a status code other than 18056, goes to the outer catch.
                // There the error is logged, the rows are left as they are, and the loading view
                // is still hidden below.
                if (response == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                AppUtils.handleResponse(getActivity(), response);
                Gson gson = new GsonBuilder().create();
                // Gson fills the shared statementDetail field, which the minimum-payment tap
                // reads.
                statementDetail = gson.fromJson(response.body, CreditLineStatementDetail.class);

                if(statementDetail.getStatusCode() != 18056){
                    throw new Exception(getString(R.string.show_error));
                }
                try {
                    // Outstanding is totalAmount minus totalPaid, both strings parsed as doubles;
                    // for "500.00" and "500.00" it is 0, so the statement row and its border are
                    // hidden. A nonzero outstanding shows the card detail's total to pay, not this
                    // difference.
                    if (((Double.parseDouble(statementDetail.getResult().getTotalAmount())) - Double.parseDouble(statementDetail.getResult().getTotalPaid())) != 0) {
                        statementBalanceText.setText(AppUtils.formatAmount(currencyInfo,creditLine.getCardDetail().getResult().getStatement().getTotalAmountToPay()));
                    }else{
                        throw new Exception(getString(R.string.show_error));
                    }
                }catch(Exception e){
                    statementBalanceText.setText("N/A");
                    statementBalanceLayout.setVisibility(View.GONE);
                    border1.setVisibility(View.GONE);
                }

                try{
                    // Zero spending hides the current-outstanding row and its border, the same as
                    // a formatting failure.
                    if(creditLine.getSpent() != 0){
                        currentOutstandingText.setText(AppUtils.formatAmount(currencyInfo,creditLine.getSpent()));
                    }else{
                        throw new Exception(getString(R.string.show_error));
                    }
                }catch(Exception e){
                    currentOutstandingText.setText("N/A");
                    currentOutstandingLayout.setVisibility(View.GONE);
                    border2.setVisibility(View.GONE);
                }

                try{
                    // The minimum-payment row uses the same outstanding test and shows minPayment
                    // parsed from the statement. An unparsable value also hides the row.
                    if (((Double.parseDouble(statementDetail.getResult().getTotalAmount())) - Double.parseDouble(statementDetail.getResult().getTotalPaid())) != 0) {
                        previousOutstandingText.setText(AppUtils.formatAmount(currencyInfo,Double.parseDouble(statementDetail.getResult().getMinPayment())));
                    }else{
                        throw new Exception(getString(R.string.show_error));
                    }
                }catch(Exception e){
                    previousOutstandingText.setText("N/A");
                    minimumPaymentLayout.setVisibility(View.GONE);
                    border3.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }

            // Runs after both success and the outer catch, so the loading view is hidden for every
            // response that reaches this handler.
            loadingView.hideLoading();
        }
    }

}
