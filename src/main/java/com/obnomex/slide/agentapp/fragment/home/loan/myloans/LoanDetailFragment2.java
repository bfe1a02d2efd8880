package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.anthonyfdev.dropdownview.DropDownView;
import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanStatementAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.RepaymentScheduleAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.MyExpandableListView;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule.GroupRepayScheduleBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule.GroupRepaySchedule;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.DisbursementMode;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanTermDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.LoanTermDetailVersion2Model;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanAttributeModel;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;

/**
 * Screen for one loan's terms, inflated from loantermsfragment_layout. When showCheckboxes is set,
 * every term is shown locked and the Save action is hidden.
 */
public class LoanDetailFragment2 extends SuperRootFragment {

    public final int ACTION_100 = 100, ACTION_101 = 101, ACTION_102 = 102, ACTION_103 = 103, ACTION_104 = 104, ACTION_105 = 105;

    /**
     * Every amount and rate starts at 0 until loan data is applied, so an unset value reads as
     * zero rather than missing.
     */
    private double interestRate = 0, loanOrganizerReturn = 0, platformReturn = 0, investorReturn = 0, feeRevenueShare = 0, securedLoanFee = 0, administrationLoanFee = 0, latePaymentFee = 0, minimumRaised = 0, frozenSavingDeposit = 0;

    private String groupLoanId = null;
    private String interestType = "0";
    String loanId = null;
    /**
     * The fee and deposit type fields start as the string "0", matching interestType.
     */
    private String securedLoanFeeType = "0", administrationFeeType = "0", latePaymentFeeType = "0", frozenDepositType = "0";
    private boolean firstLoad = true;

    private Result countryCurrencyResult;

    private GroupLoanDetail groupLoanDetail;
    private LoanAttributeModel loanAttribute;
    private LoanTermDetailModel loanTermDetail;
    private LoanTermDetailVersion2Model loanTermDetailV2;
    private QuickScrollStringAdapter frequencyAdapter;
    private ArrayList<String> frequencyExtras, frequencyLangMsgCodes, frequencies, repaymentTypeValues, repaymentTypeLangCodes, repaymentTypeIds, loanPeriodValues, loanPeriodIds, frozenDepositValues, frozenDepositIds, frozenDepositCodes, fundraisingPeriodValues, fundraisingPeriodIds;

    private int operationCode;
    private AlertDialog alertDialog;
    private View rootView;
    private LoadingCompound loadingCompound;
    private MyLoansTabFragment listener;
    private LinearLayout focusHolder;
    private RelativeLayout multipleBorrowersLayout;
    private TextView saveText, nameText, loanAmountText, borrowerNameText, currentBorrowerText, emptyText, thirdCurrencyLabel, firstCurrencyLabel, secondCurrencyLabel;
    private ClearableEditText interestRateField, platformReturnView, loanOrganizerReturnView, investorReturnView, feeRatioView, firstAmountInput, adminFeeField, latePaymentFeeField, minRaisedInput, fourthAmountInput, minBorrowerField, maxBorrowerField;
    private ClearableAutoCompleteTextViewAsDropDown loanPeriodDropDown, repaymentTypeDropDown, frequencyDropDown, frozenDepositDropDown, fundraisingPeriodDropDown, latePaymentFeeDepositDropDown, adminFeeDepositDropDown, securedLoanFeeDropDown, disbursementModeDropDown;
    private TextInputLayout interestRateLayout;
    private ExpandedListView serviceListView, borrowerListView, borrowerListView2;
    private MyExpandableListView scheduleListView;
    private ArrayList<LoanService> loanServices;
    private LoanServiceAdapter loanServiceAdapter;
    private ImageView loanImage;
    private ImageView disbursementInfoIcon;
    private ScrollView scrollView;
    private DropDownView borrowerDropDown, borrowerDropDownDummy;
    private ImageView arrowView;

    private ArrayList<DisbursementMode> disbursementModes;
    private boolean showCheckboxes = false;
    private BorrowerFetcher borrowerTask;
    private GroupRepaySchedule groupRepaySchedule;
    private GroupRepayScheduleBorrower borrowerRepaySchedule;
    private FeeAdapter returnSharingTask;
    private RepaymentScheduleAdapter groupScheduleAdapter;
    private LoanStatementAdapter borrowerScheduleAdapter;
    private BorrowerAdapter loanDetailTask;
    private boolean isUpdatingText = false;

    private int loanPeriodIndex, repaymentTypeIndex, frequencyIndex, frozenDepositIndex, fundraisingPeriodIndex;
    /**
     * Read only once, inside initViews. It must be set before initViews runs; changing it
     * afterwards does not lock or unlock views that are already set up.
     */
    public void setShowCheckboxes(boolean showCheckboxes) {
        this.showCheckboxes = showCheckboxes;
    }

    /**
     * The field it sets is declared just below; the value is stored as given.
     */
    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    private LoanDetailModel loanDetail;

    /**
     * Fixed layout for this screen. Every findViewById in initViews assumes this layout's ids and
     * view types, so changing the layout can cause a ClassCastException or a null view.
     */
    private final int layoutId = R.layout.loantermsfragment_layout;

    /**
     * Returns false both when no dialog has been created yet and when one exists but is not
     * showing.
     */
    public boolean isDialogShowing() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                return true;
            }
            return false;
        }

        return false;
    }

    public void setListener(MyLoansTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Needs rootView, which is only set in onCreateView. Calling this earlier fails with a
     * NullPointerException on the first findViewById.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        focusHolder = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        LinearLayout ll_root = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        // Touching the root moves focus to the dummy focusHolder view, so an open input loses
        // focus when the user taps outside it.
        AppUtils.setupRootLayout(getActivity(), ll_root, focusHolder);
        saveText = (TextView) rootView.findViewById(R.id.tvSave);
        minBorrowerField = (ClearableEditText) rootView.findViewById(R.id.etMinimumBorrower);
        maxBorrowerField = (ClearableEditText) rootView.findViewById(R.id.etMaximumBorrower);
        disbursementModeDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actDisbursementMode);
        emptyText = (TextView) rootView.findViewById(R.id.tvNoData);
        nameText = (TextView) rootView.findViewById(R.id.tvName);
        loanAmountText = (TextView) rootView.findViewById(R.id.tvLoanAmount);
        loanImage = (ImageView) rootView.findViewById(R.id.ivloanImg);
        disbursementInfoIcon = (ImageView) rootView.findViewById(R.id.ivInfoDisbursmentMode);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv);
        multipleBorrowersLayout = (RelativeLayout) rootView.findViewById(R.id.rlContainerTwo);
        loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);
        serviceListView = (ExpandedListView) rootView.findViewById(R.id.lv);
        borrowerListView = (ExpandedListView) rootView.findViewById(R.id.lv2);
        interestRateField = (ClearableEditText) rootView.findViewById(R.id.etInterestRate);
        interestRateLayout = (TextInputLayout) rootView.findViewById(R.id.tiInterestRate);
        scheduleListView = (MyExpandableListView) rootView.findViewById(R.id.expendlv);
        // The same field holds either an interest rate or a revenue share, depending on
        // configuration. The field and its TextInputLayout both get the hint so the two labels
        // never disagree.
        if (!(getConfig().isRevenueSharing())) {
            interestRateField.setHint(R.string.interest_rate);
            interestRateLayout.setHint(getString(R.string.interest_rate));
        } else {
            interestRateField.setHint(R.string.revenue_sharing);
            interestRateLayout.setHint(getString(R.string.revenue_sharing));
        }
        platformReturnView = (ClearableEditText) rootView.findViewById(R.id.etSlidePlatform);
        loanOrganizerReturnView = (ClearableEditText) rootView.findViewById(R.id.etLoanOrganizer);
        investorReturnView = (ClearableEditText) rootView.findViewById(R.id.etInvestorReturn);
        feeRatioView = (ClearableEditText) rootView.findViewById(R.id.etFeeRevenueShare);
        firstAmountInput = (ClearableEditText) rootView.findViewById(R.id.etSecuredLoanFee);
        adminFeeField = (ClearableEditText) rootView.findViewById(R.id.etAdministrationLoanFee);
        latePaymentFeeField = (ClearableEditText) rootView.findViewById(R.id.etLatePaymentFee);
        minRaisedInput = (ClearableEditText) rootView.findViewById(R.id.etSuccessfulFundraisingRaised);
        fourthAmountInput = (ClearableEditText) rootView.findViewById(R.id.etFrozenSavingDeposit);
        loanPeriodDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actLoanPeriod);
        repaymentTypeDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actRepaymentType);
        frequencyDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actRepaymentFrequency);
        frozenDepositDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actFrozenSavingDeposit);
        fundraisingPeriodDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actFundraisingPeriod);
        firstCurrencyLabel = (TextView) rootView.findViewById(R.id.etSecuredLoanFeeCurrency);
        secondCurrencyLabel = (TextView) rootView.findViewById(R.id.etAdministrationLoanFeeCurrency);
        thirdCurrencyLabel = (TextView) rootView.findViewById(R.id.etLatePaymentFeeCurrency);
        latePaymentFeeDepositDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actLoanLateFee);
        adminFeeDepositDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actLoanAdministrationFee);
        securedLoanFeeDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actSecuredLoanFee);
        serviceListView.setDividerHeight(0);
        borrowerListView.setDividerHeight(0);
        // Fee ratio, platform return and investor return never show a clear button, in either
        // mode. The button is disabled and its image removed.
        feeRatioView.disableClearButton();
        feeRatioView.setImgClearButton(null);
        platformReturnView.disableClearButton();
        platformReturnView.setImgClearButton(null);
        investorReturnView.disableClearButton();
        investorReturnView.setImgClearButton(null);
        AppCompatButton openDropDownBTN = (AppCompatButton) rootView.findViewById(R.id.Btn);
        LinearLayout nameLL = (LinearLayout) rootView.findViewById(R.id.LLName);
        LinearLayout sectorLL = (LinearLayout) rootView.findViewById(R.id.LLSector);
        // These three views are hidden in both modes.
        openDropDownBTN.setVisibility(View.GONE);
        nameLL.setVisibility(View.GONE);
        sectorLL.setVisibility(View.GONE);
        // read-only mode: every input is locked and greyed out
        if (showCheckboxes) {
            saveText.setVisibility(View.GONE);
            interestRateField.setEnabled(false);
            // The clear button is replaced by the md_transparent drawable rather than removed.
            // Each drop-down below does the same with its spinner image.
            interestRateField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            interestRateField.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            platformReturnView.setEnabled(false);
            platformReturnView.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            platformReturnView.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            loanOrganizerReturnView.setEnabled(false);
            loanOrganizerReturnView.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            loanOrganizerReturnView.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            investorReturnView.setEnabled(false);
            investorReturnView.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            investorReturnView.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            feeRatioView.setEnabled(false);
            feeRatioView.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            feeRatioView.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            firstAmountInput.setEnabled(false);
            firstAmountInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            firstAmountInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            adminFeeField.setEnabled(false);
            adminFeeField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            adminFeeField.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            latePaymentFeeField.setEnabled(false);
            latePaymentFeeField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            latePaymentFeeField.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            minRaisedInput.setEnabled(false);
            minRaisedInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            minRaisedInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            fourthAmountInput.setEnabled(false);
            fourthAmountInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            fourthAmountInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            loanPeriodDropDown.setEnabled(false);
            loanPeriodDropDown.setImgSpinner(R.drawable.md_transparent);
            loanPeriodDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            repaymentTypeDropDown.setEnabled(false);
            repaymentTypeDropDown.setImgSpinner(R.drawable.md_transparent);
            repaymentTypeDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            frequencyDropDown.setEnabled(false);
            frequencyDropDown.setImgSpinner(R.drawable.md_transparent);
            frequencyDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            frozenDepositDropDown.setEnabled(false);
            frozenDepositDropDown.setImgSpinner(R.drawable.md_transparent);
            frozenDepositDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            fundraisingPeriodDropDown.setEnabled(false);
            fundraisingPeriodDropDown.setImgSpinner(R.drawable.md_transparent);
            fundraisingPeriodDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            // The currency labels are disabled and greyed so they match their locked amount
            // fields. loanAmountText is only greyed, because it is a plain TextView.
            firstCurrencyLabel.setEnabled(false);
            firstCurrencyLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            secondCurrencyLabel.setEnabled(false);
            secondCurrencyLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            thirdCurrencyLabel.setEnabled(false);
            thirdCurrencyLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            loanAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            latePaymentFeeDepositDropDown.setEnabled(false);
            latePaymentFeeDepositDropDown.setImgSpinner(R.drawable.md_transparent);
            latePaymentFeeDepositDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            adminFeeDepositDropDown.setEnabled(false);
            adminFeeDepositDropDown.setImgSpinner(R.drawable.md_transparent);
            adminFeeDepositDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            securedLoanFeeDropDown.setEnabled(false);
            securedLoanFeeDropDown.setImgSpinner(R.drawable.md_transparent);
            securedLoanFeeDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            disbursementModeDropDown.setEnabled(false);
            disbursementModeDropDown.setImgSpinner(R.drawable.md_transparent);
            disbursementModeDropDown.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            // The min and max borrower fields are disabled and have their icon swapped, but their
            // text colour is left as the layout sets it.
            minBorrowerField.setEnabled(false);
            minBorrowerField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            maxBorrowerField.setEnabled(false);
            maxBorrowerField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));

        } else {
            // Only these four inputs get an explicit black colour in edit mode. Every other view
            // keeps the colour from the layout.
            interestRateField.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            loanOrganizerReturnView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            firstAmountInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            minRaisedInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            saveText.setVisibility(View.VISIBLE);
        }

        disbursementInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown with getChildFragmentManager, so it is tied to this
                // fragment's lifecycle. Its confirm button does nothing but dismiss it.
                final BlurredDialogFragment dialog = BlurredDialogFragment.newInstance(4, 5f, true, false);
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                // The tag names this dialog inside the child fragment manager.
                dialog.showDialog(getChildFragmentManager(), "DisbursementModeInfoDialogFragment");
            }
        });
        scheduleListView.setDividerHeight(0);
        borrowerDropDown = (DropDownView) rootView.findViewById(R.id.ddvBorrowers);
        borrowerDropDownDummy = (DropDownView) rootView.findViewById(R.id.ddvBorrowersDummy);
        // Inflated with no parent and attachToRoot false. The view is handed to the DropDownView
        // below instead of being attached here.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_header_glrs2, null, false);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_content_glrs2, null, false);
        // The content layout reuses the id lv that rootView uses for borrowerListView. This lookup
        // must search content, not rootView, or it would return the wrong list.
        borrowerListView2 = (ExpandedListView) content.findViewById(R.id.lv);
        arrowView = (ImageView) header.findViewById(R.id.ivArrow);
        // The header's tvName is a different view from nameText, which comes from rootView with
        // the same id. The search scope decides which one is returned.
        borrowerNameText = (TextView) header.findViewById(R.id.tvName);
        currentBorrowerText = (TextView) header.findViewById(R.id.tvCurrentBorrower);
        borrowerDropDown.setHeaderView(header);
        borrowerDropDown.setExpandedView(content);
        borrowerNameText.setVisibility(View.GONE);
        // A View can have only one parent. The dummy drop-down therefore gets its own freshly
        // inflated header and content instead of sharing the real ones.
        final View headerDummy = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_header_glrs2, null, false);
        final View contentDummy = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_content_glrs2, null, false);
        borrowerDropDownDummy.setHeaderView(headerDummy);
        borrowerDropDownDummy.setExpandedView(contentDummy);
        borrowerDropDown.setDropDownListener(new DropDownView.DropDownListener() {
            @Override
            public void onExpandDropDown() {
                // Rotates the arrow from its current angle to 180 degrees.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION.getName(), 180.0F);
                animator.start();
            }

            @Override
            public void onCollapseDropDown() {
                // Starts at -180, which looks the same as the 180 left by expand, and ends at 0.
                // The arrow keeps turning the same way, 0→180 then -180→0, instead of swinging
                // back.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION.getName(), -180.0F, 0.0F);
                animator.start();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment framework attaches the view to container, so attachToRoot is false.
        // rootView is kept because initViews looks up every view through it.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }


}
