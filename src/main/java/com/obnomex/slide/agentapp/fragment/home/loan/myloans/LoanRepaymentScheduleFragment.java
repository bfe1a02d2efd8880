/*
 * Shows one loan's repayment progress and instalment schedule, and opens the repayment screen for
 * the current instalment. The caller supplies the loan detail, currency and parent tab fragment
 * through the setters before the view is created, because onViewCreated dereferences the loan
 * detail at once. onViewCreated binds the views and attaches listeners. It then fills the header
 * with the alias, borrower, images, repaid and outstanding amounts and a read-only progress bar.
 * Finally, loadLoanStatements feeds the first borrower's statements into an expandable list. The
 * pay button builds a LoanRepaymentFragment from the same data and pushes it through the parent
 * tab fragment.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanServicingAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MyExpandableListView;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatement;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatus;

import java.util.List;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;

public class LoanRepaymentScheduleFragment extends SuperRootFragment {


    private static final int layoutResId = R.layout.loan_repayment_schedule_layout;
    private TextView tvLoanAlias, tvBorrowerName, tvRepaid, tvOutstanding, noDataText;
    private MyExpandableListView expandableList;
    private ImageView profileImage, loanImage;
    private LoadingCompound loadingView;
    private SeekBar repaymentSeekBar;
    private AppCompatButton payButton;
    private LoanServicingAdapter statementAdapter;
    private List<LoanStatement> statements;
    private LoanDetailModel loanDetail;
    private Result currency;
    /**
     * Parent tab fragment, passed on as the repayment screen's listener and also used to push that
     * screen with addFragment.
     */
    private MyLoansTabFragment listener;
    private View rootView;

    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    public void setListener(MyLoansTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Must run after onCreateView has set rootView, since every lookup goes through it.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        tvLoanAlias = (TextView) rootView.findViewById(R.id.tvGroupName);
        tvBorrowerName = (TextView) rootView.findViewById(R.id.tvName);
        tvRepaid = (TextView) rootView.findViewById(R.id.tv_repaid);
        tvOutstanding = (TextView) rootView.findViewById(R.id.tv_outstanding);
        expandableList = (MyExpandableListView) rootView.findViewById(R.id.expendlv);
        profileImage = (ImageView) rootView.findViewById(R.id.ivProfile);
        loanImage = (ImageView) rootView.findViewById(R.id.ivloanImg);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        repaymentSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        payButton = (AppCompatButton) rootView.findViewById(R.id.btnPay);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
        // A zero divider height removes the gap between statement rows.
        expandableList.setDividerHeight(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before listeners are attached, because setViewListeners uses the bound
        // fields.
        initViews();
        setViewListeners();
        // A null result shows dashes, zero progress and the no-data text in place of the statement
        // list.
        if (loanDetail.getResult() != null) {
            if (AppHelper.isEmpty(loanDetail.getResult().getLoan().getLoanAlias())) {
                tvLoanAlias.setText("-");
            } else tvLoanAlias.setText(loanDetail.getResult().getLoan().getLoanAlias());
            // The borrower name falls back from full name to name to a dash; any exception in the
            // chain, such as an empty borrower list or a null link, moves on to the next option.
            try {
                tvBorrowerName.setText(loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString());
                if (loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString() == null) throw new Exception("");
            } catch (Exception e) {
                try {
                    tvBorrowerName.setText(loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName().toString());
                    if (loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName().toString() == null) throw new Exception("");
                } catch (Exception e2) {
                    tvBorrowerName.setText("-");
                }
            }
            // If any link in the chain to the image URL fails, the placeholder icon is shown
            // instead.
            try {
                ImageLoader.loadImage(getActivity(), loanDetail.getResult().getLoanBorrower().get(0).getBorrower().getUser().getProfileImageUrl().getUrl().getS(), profileImage);

            } catch (Exception e) {
                profileImage.setImageResource(R.drawable.slide_icn_user_placeholder);
            }

            // for loan type image
            if (loanDetail.getResult().getLoan().getLoanRepaymentType().equalsIgnoreCase("Fixed Repayment"))
                ImageLoader.loadImage(getActivity(), R.drawable.loan_fixed_repayment, loanImage);
            else if (loanDetail.getResult().getLoan().getLoanRepaymentType().equalsIgnoreCase("Interest Only"))
                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_only, loanImage);
            else if (loanDetail.getResult().getLoan().getLoanRepaymentType().equalsIgnoreCase("Interest Upfront, Principal Last"))
                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_up_front, loanImage);

            //for repaid & outstanding amount;
            Double repaymentAmount = loanDetail.getResult().getLoan().getRepaymentAmount() != null ? Double.parseDouble(loanDetail.getResult().getLoan().getRepaymentAmount()) : 0d;
            // A missing amount counts as 0. Any other value must be a numeric string: parseDouble
            // throws otherwise, and nothing in this method catches it.
            Double paidAmount = loanDetail.getResult().getLoan().getPaidAmount() != null ? Double.parseDouble(loanDetail.getResult().getLoan().getPaidAmount()) : 0d;

            // Example: a repayment amount of 1000 and a paid amount of 250 give 750 outstanding
            // and a progress of 25.
            Double outStanding = repaymentAmount - paidAmount;
            // With a repayment amount of 0 the quotient is NaN or infinite; intValue turns NaN
            // into 0 and infinity into Integer.MAX_VALUE.
            Double rPerCentage = (paidAmount / repaymentAmount) * 100;
            repaymentSeekBar.setProgress(rPerCentage.intValue());

            tvRepaid.setText(AppUtils.formatAmount(currency, String.valueOf(paidAmount)) + "\n" + getString(R.string.repaid));
            // status stays empty when the loan has no status or reading the status list throws,
            // which selects the outstanding label below.
            String status = "";
            try {
                if (loanDetail.getResult().getLoan().getStatus() != null) {
                    String name = loanDetail.getResult().getLoanStatus().get(0).getStatusName();
                    if (loanDetail.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted"))
                        name = loanDetail.getResult().getLoanStatus().get(0).getStatusCode();
                    name = name.substring(0, 1).toUpperCase() + name.substring(1);
                    name = name.replaceAll("\\_", " ");
                    status = loanDetail.getResult().getLoanStatus().get(0).getStatusCode();
                }
            } catch (Exception e) {
            }
            // Any status code containing default labels the remaining amount as defaulted rather
            // than outstanding.
            if (status.contains("default")) {
                tvOutstanding.setText(AppUtils.formatAmount(currency, String.valueOf(outStanding)) + "\n" + getString(R.string.defaulted));
            } else tvOutstanding.setText(AppUtils.formatAmount(currency, String.valueOf(outStanding)) + "\n" + getString(R.string.outstanding));
            loadLoanStatements();
        } else {
            tvLoanAlias.setText("-");
            tvBorrowerName.setText("-");
            tvRepaid.setText("- " + getString(R.string.repaid));
            tvOutstanding.setText("- " + getString(R.string.outstanding));
            repaymentSeekBar.setProgress(0);
            noDataText.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }
    }

    //Load Loan Statements
    private void loadLoanStatements() {
        // Any exception, such as a broken result chain or a statement with no isCurrent value,
        // switches to the no-data text; the loading view is hidden in either case.
        loadingView.showLoading();
        try {

            statements = loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements();
            // Marks every statement after the first current one as way past current. The current
            // one itself stays false, because its flag is set before it is checked. For example,
            // isCurrent values 0,1,0,0 give false,false,true,true.
            boolean pastCurrent = false;
            for (int i = 0; i < statements.size(); i++) {
                if (pastCurrent) statements.get(i).setWayPastCurrent(true);
                else statements.get(i).setWayPastCurrent(false);

                if (statements.get(i).getIsCurrent().equalsIgnoreCase("1"))
                    pastCurrent = true;
            }

            // The borrower's total paid reaches the adapter as a string, and the currency is set
            // before the adapter is attached to the list.
            statementAdapter = new LoanServicingAdapter(getActivity(), statements, String.valueOf(loanDetail.getResult().getLoanBorrower().get(0).getTotalPaid()));
            statementAdapter.setCurrency(currency);
            expandableList.setAdapter(statementAdapter);
        } catch (Exception e) {
            noDataText.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }
        loadingView.hideLoading();
    }

    private void setViewListeners() {

        // Returning true consumes every touch, so the bar only displays repayment progress and
        // cannot be dragged.
        repaymentSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Expanding and collapsing flip the statement's chosen flag and arrow icon, then refresh
        // the adapter. Both rely on loadLoanStatements having filled statements and
        // statementAdapter.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                loadingView.showLoading();
                statements.get(groupPosition).setChoose(true);
                statements.get(groupPosition).setImgArrow(R.drawable.icn_dropdown_up_arrow_blue);
                statementAdapter.notifyDataSetChanged();
                loadingView.hideLoading();
            }
        });
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                loadingView.showLoading();
                statements.get(groupPosition).setChoose(false);
                statements.get(groupPosition).setImgArrow(R.drawable.icn_dropdown_arrow_blue);
                statementAdapter.notifyDataSetChanged();
                loadingView.hideLoading();
            }
        });

        // without loan data there is nothing to pay
        if (loanDetail.getResult() == null || (!loanDetail.getResult().getLoanStatus().isEmpty() && loanDetail.getResult().getLoanStatus().get(0).getStatusCode() != null
                && (loanDetail.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted") || loanDetail.getResult().getLoanStatus().get(0).getStatusCode().contains("complete"))))
            payButton.setVisibility(View.GONE);
        // Besides a null result, a defaulted status or a status code containing complete also
        // hides the button. The click handler is attached in every case.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanRepaymentFragment frag = new LoanRepaymentFragment();
                frag.setLoanDetail(loanDetail);
                frag.setCurrentCurrency(currency);
                frag.setListener(listener);
                // An empty borrower list or a null statement list shows a toast. Otherwise the
                // first statement whose isCurrent is 1 is handed over, and if none is current
                // nothing is pushed.
                if (!loanDetail.getResult().getLoanBorrower().isEmpty() && loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements() != null) {
                    for (int i = 0; i < loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements().size(); i++) {
                        if (loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
                            frag.setLoanStatement(loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements().get(i));
                            // Only the first current statement is used; the loop stops as soon as
                            // the repayment screen has been pushed.
                            listener.addFragment(frag);
                            break;
                        }
                    }
                } else
                    Toast.makeText(getActivity(), getString(R.string.no_data_payment), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
