/*
 * Shows one credit line as a summary card with available credit, total spending, a status flag, a
 * progress bar and a payment-due block. It also resizes the pager of a parent
 * CreditLineDetailFragment to fit what is visible. The caller sets the credit line, the currency
 * info, the parent via setViews and the navigator, then calls updateView once the view exists.
 * onViewCreated binds the fields through initViews and wires Pay Now to push a
 * CreditLinePaymentFragment2 with the same credit line, card detail and currency. The CreditLine
 * object is shared, and updateView writes balance and spent into it before drawing.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLine;

public class CreditLineInfoFragment extends SuperRootFragment
{


    private TextView availableCreditText;
    private TextView totalSpendingText;
    private TextView paymentDueValueText;
    private TextView currentPaymentDueValueText;
    private TextView paymentInfoText;
    private TextView paymentDueText;
    private TextView statusFlagText;
    private RoundCornerProgressBar progressBar;
    private LinearLayout progressContainer;



    private View rootView;

    private AppCompatButton payNowButton;

    /**
     * Shared with the payment screens it is passed to; updateView overwrites its balance and spent
     * from the card detail.
     */
    private CreditLine creditLine;

    /**
     * Currency handed to every AppUtils amount formatter; updateView, hideProgress and the Pay Now
     * click all read it.
     */
    private Result currencyInfo;

    public void setCurrencyInfo(Result currencyInfo){
        this.currencyInfo = currencyInfo;
    }


    private HomeTabFragment navigator;

    /**
     * Parent fragment whose pager and pager container updateView resizes; it must be set before
     * updateView runs.
     */
    private CreditLineDetailFragment views;

    public void setViews(CreditLineDetailFragment views){
        this.views = views;
    }



    /**
     * Binds every view field from rootView. It must run after onCreateView and before
     * updateView, showProgress or hideProgress, which all use these fields.
     */
    public void initViews(){

        payNowButton = (AppCompatButton) rootView.findViewById(R.id.btnPayNow);

        availableCreditText = (TextView)rootView.findViewById(R.id.tvAvailableCredit);
        totalSpendingText = (TextView)rootView.findViewById(R.id.tvTotalSpending);
        statusFlagText = (TextView)rootView.findViewById(R.id.tvStatusFlag);
        paymentDueValueText = (TextView)rootView.findViewById(R.id.tvPaymentDueValue);
        paymentInfoText = (TextView)rootView.findViewById(R.id.tvPaymentInfoValue);
        progressBar = (RoundCornerProgressBar) rootView.findViewById(R.id.pbProgress);
        progressContainer = (LinearLayout)rootView.findViewById(R.id.llContainerProgressBar);
        paymentDueText = (TextView)rootView.findViewById(R.id.tvPaymentDue);
        currentPaymentDueValueText = (TextView)rootView.findViewById(R.id.tvCurrPaymentDueValue);



     }

     public void setNavigator(HomeTabFragment navigator){
        this.navigator = navigator;
     }

     public CreditLine getCreditLine(){
         return creditLine;
     }


     public void setCreditLine(CreditLine creditLine){
         this.creditLine = creditLine;
     }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; rootView is kept for initViews.
        rootView = inflater.inflate(R.layout.creditlineinfochildviewpager_layout, container,false);


        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the listener below, which uses payNowButton.
        initViews();



        payNowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Built at click time, so it receives the credit line as it is then, including any
                // balance and spent updateView has written into it.
                CreditLinePaymentFragment2 creditLinePaymentFragment2 = new CreditLinePaymentFragment2();
                creditLinePaymentFragment2.setNavigator(navigator);
                creditLinePaymentFragment2.setCardDetail(creditLine.getCardDetail());
                creditLinePaymentFragment2.setCurrencyInfo(currencyInfo);
                creditLinePaymentFragment2.setCreditLine(creditLine);
                navigator.pushFragment(creditLinePaymentFragment2);
            }
        });

    }




    /**
     * Fills the card from creditLine. It needs creditLine, currencyInfo and views set, and
     * initViews already run.
     */
    public void updateView(){

        // Copies balance and spent from the card detail when one is present. A null nested result
        // or a failing getter is logged, and the credit line keeps its own values.
        try {
            if (creditLine.getCardDetail() != null) {
                creditLine.setBalance(creditLine.getCardDetail().getResult().getBalance());
                creditLine.setSpent(creditLine.getCardDetail().getResult().getSpent());
            }
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }


        // A balance at or below zero is shown as zero; for example, a balance of -50 shows the
        // formatted 0.0.
        if (creditLine.getBalance() <= 0.0) {
            availableCreditText.setText(AppUtils.formatAmount(currencyInfo,0.0));
        }else {
            availableCreditText.setText(AppUtils.formatAmount(currencyInfo,creditLine.getBalance()));
        }
        totalSpendingText.setText(AppUtils.formatAmount(currencyInfo,creditLine.getSpent()));

        // Only the suspended and active codes touch the flag; any other code leaves its visibility
        // as it was. For an active line, spent 1200 against a limit string of "1000" shows the
        // exceeded flag, while spent equal to the limit hides it.
        if(creditLine.getStatus().getCode().equalsIgnoreCase("suspended")){
            statusFlagText.setVisibility(View.VISIBLE);
            statusFlagText.setText("Suspended");
        }
        else if(creditLine.getStatus().getCode().equalsIgnoreCase("active")){
            if(creditLine.getSpent() > Double.parseDouble(creditLine.getCreditLineLimit())){
                statusFlagText.setVisibility(View.VISIBLE);
                statusFlagText.setText("Credit Limit Exceeded");
            }else{
                statusFlagText.setVisibility(View.GONE);
            }
        }

        try {
            // Max is balance plus spent and progress is balance, so a balance of 700 with 300
            // spent fills 70% of the bar. A failure here is logged and the bar keeps its previous
            // values.
            progressBar.setMax((float) (creditLine.getBalance() + creditLine.getSpent()));
            progressBar.setProgress((float) creditLine.getBalance());
        }catch(Exception e){
            AppUtils.logException(getActivity(), e);
        }

        try {
            // If currencyInfo, the card detail or its statement is missing, the catch shows 0.00
            // as the due amount.
            currentPaymentDueValueText.setText(currencyInfo.getCurrencyCode());
            paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,
                    creditLine.getCardDetail().getResult().getStatement().getTotalAmountToPay()));
        } catch(Exception e){
            paymentDueValueText.setText("0.00");
        }

        try{
            paymentDueText.setText("Payment Due");
            // With spending, the block shows a minimum payment with its due date when the
            // statement's total to pay is not zero. Otherwise it shows the next billing date, and
            // Pay Now becomes visible. With no spending, it shows available credit and hides Pay
            // Now.
            if(creditLine.getSpent() > 0){
                try {
                    if (creditLine.getCardDetail().getResult().getStatement().getTotalAmountToPay() != 0) {
                        try {
                            // The due date is parsed with the pattern yyyy-MM-dd HH:mm:ss and
                            // shown as dd MMM yy. A lookup or parse failure goes to the catch
                            // below.
                            paymentInfoText.setText(String.format("Minimum payment of %s \nby %s",AppUtils
                                    .formatAmount(currencyInfo,creditLine.getCardDetail().getResult().getStatement().getMinPayment()),
                                    AppUtils.reformatDate(creditLine.getCardDetail().getResult().getStatement()
                                            .getDueDate(),"yyyy-MM-dd HH:mm:ss"
                                            ,"dd MMM yy")));
                        } catch (Exception e) {
                            // Show the available credit instead and leave the card height as it is
                            paymentDueText.setText("Available Credit");
                            if(creditLine.getBalance() <=0.0){
                                paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,0.0));
                            }else {
                                paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,creditLine.getBalance()));
                            }
                            paymentInfoText.setText("Spend and repay within a month at\n0.00% interest");
                            return;
                        }

                    } else {
                        try {
                            // A zero total to pay shows the credit line's own statement due date
                            // instead, reformatted the same way.
                            paymentInfoText.setText(String.format("Next Billing date on %s",AppUtils.reformatDate(creditLine.getStatementDue().toString(),
                                    "yyyy-MM-dd HH:mm:ss",
                                    "dd MMM yy")));
                        } catch (Exception e) {
                            // A failure to format the billing date takes the same available-credit
                            // fallback, and the return also skips making Pay Now visible.
                            paymentDueText.setText("Available Credit");
                            if(creditLine.getBalance() <=0.0){
                                paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,0.0));
                            }else {
                                paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,creditLine.getBalance()));
                            }
                            paymentInfoText.setText("Spend and repay within a month at\n0.00% interest");
                            return;
                        }
                    }
                }catch (Exception e){
                    // Reached when the card detail's statement chain itself throws, for example
                    // when the card detail or statement is null. It falls back to the billing date
                    // held on the credit line, which does not depend on the card detail.
                    try {
                        paymentInfoText.setText(String.format("Next Billing date on %s",AppUtils.reformatDate(creditLine.getStatementDue().toString(),
                                "yyyy-MM-dd HH:mm:ss",
                                "dd MMM yy")));
                    } catch (Exception ex) {
                        paymentDueText.setText("Available Credit");
                        if(creditLine.getBalance() <=0.0){
                            paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,0.0));
                        }else {
                            paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,creditLine.getBalance()));
                        }
                        paymentInfoText.setText("Spend and repay within a month at\n0.00% interest");
                        return;
                    }
                }
                // Reached only when one of the message branches above succeeded without returning.
                payNowButton.setVisibility(View.VISIBLE);
            }else{
                    paymentDueText.setText("Available Credit");
                    paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,creditLine.getBalance()));
                    paymentInfoText.setText("Spend and repay within a month at\n0.00% interest");
                    payNowButton.setVisibility(View.GONE);
            }
        }catch(Exception e){
            // Failures the inner handlers do not catch end here with the available-credit layout
            // and Pay Now hidden. The pager is still resized afterward.
            paymentDueText.setText("Available Credit");
            paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,creditLine.getBalance()));
            paymentInfoText.setText("Spend and repay within a month at\n0.00% interest");
            payNowButton.setVisibility(View.GONE);
        }

        // Pager height follows the visible parts: 310dp for the flag and Pay Now, 250dp for the
        // flag only, 270dp for Pay Now only, 250dp for neither with a visible progress container,
        // and 195dp otherwise. The pager and its container get the same height, converted to
        // pixels with the current display metrics.
        if(statusFlagText.getVisibility() == View.VISIBLE && payNowButton.getVisibility() == View.VISIBLE){
            views.getViewPager().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(310,getActivity().getResources().getDisplayMetrics())));
            views.getViewPagerContainer().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(310,getActivity().getResources().getDisplayMetrics())));
        }else if(statusFlagText.getVisibility() == View.VISIBLE && payNowButton.getVisibility() == View.GONE){
            views.getViewPager().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(250,getActivity().getResources().getDisplayMetrics())));
            views.getViewPagerContainer().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(250,getActivity().getResources().getDisplayMetrics())));
        }else if(statusFlagText.getVisibility() == View.GONE && payNowButton.getVisibility() == View.VISIBLE){
            views.getViewPager().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(270,getActivity().getResources().getDisplayMetrics())));
            views.getViewPagerContainer().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(270,getActivity().getResources().getDisplayMetrics())));
        }else if(progressContainer.getVisibility() == View.VISIBLE){
            views.getViewPager().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(250,getActivity().getResources().getDisplayMetrics())));
            views.getViewPagerContainer().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(250,getActivity().getResources().getDisplayMetrics())));
        }else{
            views.getViewPager().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(195,getActivity().getResources().getDisplayMetrics())));
            views.getViewPagerContainer().setLayoutParams( new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(195,getActivity().getResources().getDisplayMetrics())));
        }


    }


    public void showProgress(){
        // The pager height takes this into account only on the next updateView call.
        progressContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the progress container and switches the label at once. After 500 ms, a Handler on the
     * calling thread's Looper fills the value with available credit clamped at zero. Any error in
     * that delayed step is swallowed.
     */
    public void hideProgress(){
        progressContainer.setVisibility(View.GONE);
        paymentDueText.setText("Available Credit");
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    if (creditLine.getBalance() <= 0.0) {
                        paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,0.0));
                    }else {
                        paymentDueValueText.setText(AppUtils.formatCurrency(currencyInfo,creditLine.getBalance()));
                    }
                } catch (Exception e) {

                }
            }
        }, 500);
    }
}
