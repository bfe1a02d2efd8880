/*
 * Shows and edits one loan's terms and, for group loans, its repayment schedules. After initViews
 * binds the views and the organizer's currency is looked up on a background thread, requests run
 * in a fixed chain: loan attributes (100) fill the dropdowns and the minimum fundraise limit, then
 * the loan term (101) fills every field. A loan with more than one borrower then loads group
 * detail (105) and a schedule (103 or 104). Numeric fields track their text through listeners, and
 * isUpdatingText mutes the rate watchers during edits made by code. Submit validates the form,
 * then posts the edited terms (102).
 */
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
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.obnomex.slide.agentapp.helper.SessionManager;
import java.util.List;
import pasca.common.lib.helper.AppHelper;
import android.text.Editable;
import android.text.TextWatcher;
import org.json.JSONArray;
import org.json.JSONObject;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.HoldingAccountOption;
import java.util.Collections;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanFrequency;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.ReturnSharing;
import android.view.MotionEvent;
import android.widget.AdapterView;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.FundraisingPeriod;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanFrozenDeposit;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanPeriod;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanRepaymentType;
import android.widget.ExpandableListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanTermProjectAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.StringListAdapter;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.OverviewLoanStatement;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.save.LoanTermSaveModel;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanOrganizerDefaultFee;
import pasca.common.lib.helper.ImageLoader;






public class LoanDetailFragment2 extends SuperRootFragment {

    /**
     * These hold the same values as the operation codes that sendRequest compares against.
     * sendRequest uses plain literals from 100 to 105, not these constants.
     */
    public final int ACTION_100 = 100, ACTION_101 = 101, ACTION_102 = 102, ACTION_103 = 103, ACTION_104 = 104, ACTION_105 = 105;

    /**
     * Numbers behind the rate and fee fields. interestRate, platformReturn, loanOrganizerReturn
     * and investorReturn are kept related by the rate listeners: investorReturn is interestRate
     * minus the other two, so 12 − 2 − 3 gives 7. latePaymentFee holds the late fee as either a
     * money amount or a percent, as chosen by isLatePaymentFeePercent.
     */
    private double interestRate = 0, loanOrganizerReturn = 0, platformReturn = 0, investorReturn = 0, feeRevenueShare = 0, securedLoanFee = 0, administrationLoanFee = 0, latePaymentFee = 0, minimumRaised = 0, frozenSavingDeposit = 0;

    private String groupLoanId = null;
    private String interestType = "0";
    String loanId = null;
    private String securedLoanFeeType = "0", administrationFeeType = "0", latePaymentFeeType = "0", frozenDepositType = "0";
    private boolean firstLoad = true;

    /**
     * Currency entry whose code matches the loan organizer's currency code. It stays null when no
     * entry matches or the lookup throws. Every formatCurrency and formatAmount call and all three
     * currency labels read it.
     */
    private Result countryCurrencyResult;

    private GroupLoanDetail groupLoanDetail;
    private LoanAttributeModel loanAttribute;
    /**
     * Loan term in its first response shape. Every method that fills the form uses it in
     * preference to loanTermDetailV2 whenever it is non-null.
     */
    private LoanTermDetailModel loanTermDetail;
    /**
     * Same request parsed into the second response shape. The fill methods use it only while
     * loanTermDetail is null.
     */
    private LoanTermDetailVersion2Model loanTermDetailV2;
    private QuickScrollStringAdapter frequencyAdapter;
    /**
     * Parallel lists built from loanAttributeModel. Each values list feeds a dropdown adapter, and
     * the ids list at the same position holds the id that sendRequest(102) posts. frequencies is
     * rebuilt in several places, and it holds either frequency ids or charge cycle ids depending
     * on which step ran last.
     */
    private ArrayList<String> frequencyExtras, frequencyLangMsgCodes, frequencies, repaymentTypeValues, repaymentTypeLangCodes, repaymentTypeIds, loanPeriodValues, loanPeriodIds, frozenDepositValues, frozenDepositIds, frozenDepositCodes, fundraisingPeriodValues, fundraisingPeriodIds;

    private int operationCode;
    /**
     * The most recent alert raised by the percent and rate checks. isDialogShowing() reads it, so
     * a new alert is not opened over one that is still visible.
     */
    private AlertDialog alertDialog;
    private View rootView;
    private LoadingCompound loadingCompound;
    private MyLoansTabFragment listener;
    /**
     * Layout that takes focus away from inputs and dropdowns. Moving focus here is what fires the
     * focus-loss formatting of the field that had focus.
     */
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
    /**
     * Group repayment schedule parsed by the operation 103 response. setupGroupSchedule reads its
     * statements and repayment amount.
     */
    private GroupRepaySchedule groupRepaySchedule;
    /**
     * Single borrower schedule parsed by the operation 104 response. setupBorrowerSchedule marks
     * its statements and then hands them to an adapter.
     */
    private GroupRepayScheduleBorrower borrowerRepaySchedule;
    /**
     * Holds the task for operation 103, which loads the group repayment schedule. Each call to
     * sendRequest(103) replaces it.
     */
    private FeeAdapter returnSharingTask;
    /**
     * Adapter that shows the group schedule. Its expand and collapse listeners change its
     * statements.
     */
    private RepaymentScheduleAdapter groupScheduleAdapter;
    /**
     * Adapter that shows one borrower's schedule. The expand and collapse listeners installed by
     * setupBorrowerSchedule read it.
     */
    private LoanStatementAdapter borrowerScheduleAdapter;
    /**
     * Holds the task for operation 105, which loads group loan detail and fills the borrower
     * picker.
     */
    private BorrowerAdapter loanDetailTask;
    /**
     * Set to true around setText calls made by the rate listeners. While it is true, the interest
     * and organizer watchers skip their afterTextChanged recalculation. The minimum raised watcher
     * does not read it.
     */
    private boolean isUpdatingText = false;

    /**
     * Positions of the chosen dropdown items. Each one indexes the list built for its dropdown in
     * initDropDowns, and sendRequest(102) uses it to pick the id it posts.
     */
    private int loanPeriodIndex, repaymentTypeIndex, frequencyIndex, frozenDepositIndex, fundraisingPeriodIndex;
    /**
     * Turns on read-only mode. initViews reads it once while binding views, and loadServices
     * passes it to the service adapter, so it must be set before the view is created.
     */
    public void setShowCheckboxes(boolean showCheckboxes) {
        this.showCheckboxes = showCheckboxes;
    }

    /**
     * Must be set before the view is created. The currency lookup, the header texts and every
     * request builder call loanDetail.getResult().
     */
    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    private LoanDetailModel loanDetail;

    /**
     * Layout inflated by onCreateView. Every view id looked up in initViews comes from this layout
     * or from the two borrower drop-down layouts inflated there.
     */
    private final int layoutId = R.layout.loantermsfragment_layout;

    /**
     * Returns true only when an alert has been created and is still on screen. A null or dismissed
     * alert gives false, so the caller may show a new one.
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
     * Binds every view, sets the rate hint, styles the fields for read-only or editable mode, and
     * wires the borrower drop-down. onViewCreated calls it after onCreateView has stored rootView.
     * No data is loaded here; the field values arrive later from the request callbacks.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        focusHolder = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        LinearLayout ll_root = (LinearLayout) rootView.findViewById(R.id.LLRoot);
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
        // connectSelectedDevice() picks the label shown on the rate field: false shows interest
        // rate, true shows revenue sharing. Only the hint changes. The value is sent as
        // interest_rate in both cases.
        if (!(getLoanActivity().connectSelectedDevice())) {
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
        // the form's other pieces name these same views
        submitButton = saveText;
        loanAliasView = nameText;
        loanAmountView = loanAmountText;
        firstFrozenDepositDropDown = securedLoanFeeDropDown;
        investorReturnField = investorReturnView;
        // Drops the row dividers of the service checklist and the overview list.
        serviceListView.setDividerHeight(0);
        borrowerListView.setDividerHeight(0);
        // The fee ratio, platform return and investor return fields are filled by code:
        // updateReturnSharing writes all three, and the rate listeners also write the investor
        // return. Their clear buttons are therefore turned off and their icons removed.
        feeRatioView.disableClearButton();
        feeRatioView.setImgClearButton(null);
        platformReturnView.disableClearButton();
        platformReturnView.setImgClearButton(null);
        investorReturnView.disableClearButton();
        investorReturnView.setImgClearButton(null);
        AppCompatButton openDropDownBTN = (AppCompatButton) rootView.findViewById(R.id.Btn);
        LinearLayout nameLL = (LinearLayout) rootView.findViewById(R.id.LLName);
        LinearLayout sectorLL = (LinearLayout) rootView.findViewById(R.id.LLSector);
        // The picker button and the name and sector rows are hidden in both modes.
        openDropDownBTN.setVisibility(View.GONE);
        nameLL.setVisibility(View.GONE);
        sectorLL.setVisibility(View.GONE);
        // read-only mode: every input is locked and greyed out
        if (showCheckboxes) {
            // Hiding saveText also hides submitButton, because both fields name this view. No
            // control in read-only mode is left that can start sendRequest(102).
            saveText.setVisibility(View.GONE);
            interestRateField.setEnabled(false);
            // A transparent drawable replaces the clear icon, so the field keeps its layout but no
            // clear button can be seen. The same steps repeat for each text field below. The
            // dropdowns get a transparent spinner image instead.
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
            firstCurrencyLabel.setEnabled(false);
            firstCurrencyLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            secondCurrencyLabel.setEnabled(false);
            secondCurrencyLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            thirdCurrencyLabel.setEnabled(false);
            thirdCurrencyLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.DimGray));
            // The loan amount header is only greyed. It is not an input, so it is not disabled.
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
            // The borrower count fields are disabled and lose their clear icon, but their text
            // colour is not changed.
            minBorrowerField.setEnabled(false);
            minBorrowerField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
            maxBorrowerField.setEnabled(false);
            maxBorrowerField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));

        } else {
            // Editable mode recolours only four fields and shows the save text. Every other field
            // keeps the colours set in the layout.
            interestRateField.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            loanOrganizerReturnView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            firstAmountInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            minRaisedInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
            saveText.setVisibility(View.VISIBLE);
        }

        // Tapping the disbursement info icon opens a blurred dialog whose confirm button only
        // dismisses it.
        disbursementInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BlurredDialogFragment dialog = BlurredDialogFragment.newInstance(4, 5f, true, false);
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getChildFragmentManager(), "DisbursementModeInfoDialogFragment");
            }
        });
        // The schedule list gets no dividers either. Its adapter is set later by
        // setupGroupSchedule or setupBorrowerSchedule.
        scheduleListView.setDividerHeight(0);
        // There are two drop-downs with the same header and content layouts. Only borrowerDropDown
        // gets its inner views bound to fields and a listener attached.
        borrowerDropDown = (DropDownView) rootView.findViewById(R.id.ddvBorrowers);
        borrowerDropDownDummy = (DropDownView) rootView.findViewById(R.id.ddvBorrowersDummy);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_header_glrs2, null, false);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_content_glrs2, null, false);
        // The list of borrower names lives in the content view inflated here, not in rootView, so
        // it is looked up in that view.
        borrowerListView2 = (ExpandedListView) content.findViewById(R.id.lv);
        arrowView = (ImageView) header.findViewById(R.id.ivArrow);
        borrowerNameText = (TextView) header.findViewById(R.id.tvName);
        currentBorrowerText = (TextView) header.findViewById(R.id.tvCurrentBorrower);
        // Second name for the header's current borrower text. BorrowerAdapter writes the chosen
        // borrower, or the group overview label, into it.
        selectedBorrowerText = currentBorrowerText;
        borrowerDropDown.setHeaderView(header);
        borrowerDropDown.setExpandedView(content);
        // The header's name text is hidden. Only the current borrower text is shown.
        borrowerNameText.setVisibility(View.GONE);
        // The dummy drop-down gets its own header and content views, with no bindings or listener.
        final View headerDummy = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_header_glrs2, null, false);
        final View contentDummy = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_content_glrs2, null, false);
        borrowerDropDownDummy.setHeaderView(headerDummy);
        borrowerDropDownDummy.setExpandedView(contentDummy);
        borrowerDropDown.setDropDownListener(new DropDownView.DropDownListener() {
            @Override
            public void onExpandDropDown() {
                // Expanding rotates the header arrow to 180 degrees.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION.getName(), 180.0F);
                animator.start();
            }

            @Override
            public void onCollapseDropDown() {
                // Collapsing starts the arrow at -180, which looks the same as 180, and turns it
                // to 0. The arrow therefore keeps turning in the same direction as on expand.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION.getName(), -180.0F, 0.0F);
                animator.start();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and stores the root view. Views are bound in onViewCreated through
        // initViews.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }





    //Const
    private static final int ACTION_SEND_WEB = 100;
    /**
     * ACTION_SEND_WEB starts the chain with the attribute request. ACTION_SET_LOAN posts the
     * edited terms after the submit checks pass.
     */
    private static final int ACTION_SET_LOAN = 102;

        /**
         * Numbers behind the secured fee, admin fee, frozen deposit and minimum raised fields.
         * Each one keeps its value whether its field shows money or a percent. minRaisedLimit
         * comes from the attribute response and is the lowest value allowed for
         * minRaisedPercentage.
         */
        private double firstAmountPercent, adminFee, fourthAmountPercent, minRaisedPercentage, minRaisedLimit;

    /**
     * Mode flags compared with "0" through equalsIgnoreCase. "0" formats the matching value as
     * money, and any other value formats it as a percent. They stay null until
     * populateLoanTermFields or a fee dropdown sets them.
     */
    private String fourthAmountType, firstAmountType, adminFeeIsPercent, isLatePaymentFeePercent;

    //Other
    private TextView loanAliasView, loanAmountView;
        /**
         * Second name for securedLoanFeeDropDown. Choosing an item in it switches firstAmountType
         * and the first currency label.
         */
        private ClearableAutoCompleteTextViewAsDropDown firstFrozenDepositDropDown;
    /**
     * Second name for saveText. Its click runs the form validation and, when that passes, the
     * submission.
     */
    private TextView submitButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because every listener wired below is attached to views that
        // it binds.
        initViews();

        // Finds the currency on a background thread. On completion it hides the loader, starts the
        // request chain, fills the header and wires the handlers of the fee fields.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingCompound.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Looks for the session's currency entry whose code equals the organizer's
                    // currency code, ignoring case. The first match wins.
                    List<Result> localCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency().getResult();
                    for (Result localCurrency : localCurrencyList) {
                        // A null loanDetail, session list or code throws here, and the empty catch
                        // below swallows it.
                        if (localCurrency.getCode().equalsIgnoreCase(loanDetail.getResult().getLoanOrganizer().getCountryCurrencyCode())) {
                            countryCurrencyResult = localCurrency;
                            break;
                        }
                    }
                } catch (Exception w) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The loader is hidden before the first request starts. That request's
                // onRequestStart shows it again.
                loadingCompound.hideLoading();
                // Starts the attribute request. Its callback goes on to request the loan term, so
                // the field values arrive after this method.
                sendRequest(ACTION_SEND_WEB);
                try {
                    // Shows the alias and the amount. For example, the amount text "1500000" is
                    // parsed to 1500000.0, formatted for the currency's language and country, and
                    // followed by the upper-cased currency code. A null currency throws here,
                    // which also skips the three currency labels below.
                    if (loanDetail.getResult() != null) {
                        loanAliasView.setText(loanDetail.getResult().getLoan().getLoanAlias());
                        loanAmountView.setText(AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(),
                                countryCurrencyResult.getCountryCode(),
                                countryCurrencyResult.getCurrencyCode(),
                                Double.parseDouble(loanDetail.getResult().getLoan().getLoanAmount())) + " " +
                                countryCurrencyResult.getCurrencyCode().toUpperCase());
                    }
                    // The three fee fields start with the currency code as their label. The fee
                    // dropdowns later switch a label to "%" when percent mode is chosen.
                    firstCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                    secondCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                    thirdCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // NEXT on the secured fee moves focus to the admin fee field and formats the
                // stored value. Any other action returns false, so the field's normal handling
                // runs.
                firstAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                adminFeeField.requestFocus();
                                // Type "0" shows the stored value as money. Any other type goes
                                // through the percent limit check first.
                                if (firstAmountType.equalsIgnoreCase("0")) {
                                    firstAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, firstAmountPercent));
                                } else {
                                    // Exactly 100 is accepted. The alert shows only when
                                    // isDialogShowing() returns false. When it returns true,
                                    // neither the alert nor the percent formatting runs here, and
                                    // the text keeps its raw form.
                                    if (firstAmountPercent > 100) {
                                        if (!isDialogShowing()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(firstAmountInput);
                                                        }
                                                    });
                                        }
                                    } else {
                                        // A value up to 100 is shown with two decimals and a
                                        // percent sign, so 7.5 shows as "7.50%".
                                        firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {

                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // Empty text resets firstAmountPercent to 0. Other text that Double.parseDouble
                // rejects, such as text ending in "%", leaves the last parsed value in place.
                firstAmountInput.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            firstAmountPercent = Double.parseDouble(s);
                        } catch (Exception e) {
                            if (AppUtils.isEmpty(s))
                                firstAmountPercent = 0;
                        }
                    }
                });

                // Losing focus formats the stored number. Gaining focus swaps in a plain number,
                // so editing starts from digits the text listener can parse.
                firstAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            if (firstAmountType.equalsIgnoreCase("0")) {
                                firstAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, firstAmountPercent));
                            } else {
                                if (firstAmountPercent > 100) {
                                    if (!isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(firstAmountInput);
                                                    }
                                                });
                                    }
                                } else {
                                    firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                                }
                            }
                        } else {
                            // Worked values: 0 gives an empty field, 12.5 gives formatDecimal's
                            // text, and 12.0 gives "12" through formatInteger.
                            if (firstAmountPercent == 0) {
                                firstAmountInput.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(firstAmountPercent) > 0) {
                                    firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent));
                                } else {
                                    firstAmountInput.setText(AppUtils.formatInteger((int) firstAmountPercent));
                                }
                            }
                        }
                    }
                });

                // NEXT on the admin fee moves focus to the late fee field and formats the admin
                // fee by adminFeeIsPercent.
                adminFeeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                latePaymentFeeField.requestFocus();
                                if (adminFeeIsPercent.equalsIgnoreCase("0")) {
                                    // In money mode the number is first turned into text by
                                    // formatDecimal, and that text is passed to formatAmount with
                                    // the currency.
                                    adminFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(adminFee)));
                                } else {
                                    // percent
                                    if (adminFee > 100) {
                                        if (!isDialogShowing()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(adminFeeField);
                                                        }
                                                    });
                                        }
                                    } else {
                                        adminFeeField.setText(AppUtils.formatDecimal(adminFee, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Empty text resets adminFee to 0. Other rejected text, such as "%"-suffixed
                // text, keeps the previous adminFee.
                adminFeeField.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            adminFee = Double.parseDouble(s);
                        } catch (Exception e) {
                            if (AppUtils.isEmpty(s))
                                adminFee = 0;
                        }
                    }
                });
                // Same format-on-exit and plain-on-entry rule as the secured fee, with the mode
                // read from adminFeeIsPercent.
                adminFeeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            if (adminFeeIsPercent.equalsIgnoreCase("0")) {
                                adminFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(adminFee)));
                            } else {
                                // percent
                                if (adminFee > 100) {
                                    if (!isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(adminFeeField);
                                                    }
                                                });
                                    }
                                } else {
                                    adminFeeField.setText(AppUtils.formatDecimal(adminFee, 2) + "%");
                                }
                            }
                        } else {
                            // Entering the field with a stored 0 clears it, so the user types into
                            // an empty field.
                            if (adminFee == 0) {
                                adminFeeField.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(adminFee) > 0) {
                                    adminFeeField.setText(AppUtils.formatDecimal(adminFee));
                                } else {
                                    adminFeeField.setText(AppUtils.formatInteger((int) adminFee));
                                }
                            }
                        }
                    }
                });
                // NEXT on the late fee hides the keyboard without moving focus. The focus-loss
                // formatting below therefore does not run from this path; this handler formats the
                // value itself.
                latePaymentFeeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                AppUtils.hideKeyboard(getActivity(), latePaymentFeeField);
                                if (isLatePaymentFeePercent.equalsIgnoreCase("0")) {
                                    latePaymentFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFee)));
                                } else {
                                    if (latePaymentFee > 100) {
                                        if (!isDialogShowing()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(latePaymentFeeField);
                                                        }
                                                    });
                                        }
                                    } else {
                                        latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Empty text resets latePaymentFee to 0. Other rejected text keeps the previous
                // latePaymentFee.
                latePaymentFeeField.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            latePaymentFee = Double.parseDouble(s);
                        } catch (Exception e) {
                            if (AppUtils.isEmpty(s))
                                latePaymentFee = 0;
                        }
                    }
                });
                // Same format-on-exit and plain-on-entry rule, with the mode read from
                // isLatePaymentFeePercent.
                latePaymentFeeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            if (isLatePaymentFeePercent.equalsIgnoreCase("0")) {
                                latePaymentFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFee)));
                            } else {
                                if (latePaymentFee > 100) {
                                    if (!isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(latePaymentFeeField);
                                                    }
                                                });
                                    }
                                } else {
                                    latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee, 2) + "%");
                                }
                            }
                        } else {
                            if (latePaymentFee == 0) {
                                latePaymentFeeField.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(latePaymentFee) > 0) {
                                    latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee));
                                } else {
                                    latePaymentFeeField.setText(AppUtils.formatInteger((int) latePaymentFee));
                                }
                            }
                        }
                    }
                });
                // Empty text resets fourthAmountPercent to 0. Other rejected text keeps the
                // previous fourthAmountPercent.
                fourthAmountInput.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            fourthAmountPercent = Double.parseDouble(s);
                        } catch (Exception e) {
                            if (AppUtils.isEmpty(s))
                                fourthAmountPercent = 0;
                        }
                    }
                });
                // NEXT on the frozen deposit amount hides the keyboard and moves focus to
                // focusHolder before formatting. The field loses focus at that point as well.
                fourthAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                AppUtils.hideKeyboard(getActivity(), fourthAmountInput);
                                focusHolder.requestFocus();
                                if (fourthAmountType.equalsIgnoreCase("0")) {
                                    // Money mode shows the stored deposit through formatAmount.
                                    // Percent mode goes through the limit check below.
                                    fourthAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(fourthAmountPercent)));
                                } else {
                                    if (fourthAmountPercent > 100) {
                                        if (!isDialogShowing()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(fourthAmountInput);
                                                        }
                                                    });
                                        }
                                    } else {

                                        fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Same format-on-exit and plain-on-entry rule, with the mode read from
                // fourthAmountType.
                fourthAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            if (fourthAmountType.equalsIgnoreCase("0")) {
                                fourthAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(fourthAmountPercent)));
                            } else {
                                if (fourthAmountPercent > 100) {
                                    if (!isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(fourthAmountInput);
                                                    }
                                                });
                                    }
                                } else {
                                    fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent, 2) + "%");
                                }
                            }
                        } else {
                            if (fourthAmountPercent == 0) {
                                fourthAmountInput.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(fourthAmountPercent) > 0) {
                                    fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent));
                                } else {
                                    fourthAmountInput.setText(AppUtils.formatInteger((int) fourthAmountPercent));
                                }
                            }
                        }
                    }
                });
                // Submit checks that every required field is filled and that two business rules
                // hold, then posts with sendRequest(102).
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each required field gets a NotEmptyValidator. Inside this method the
                        // locals interestRate, adminFee and latePaymentFee hide the fields that
                        // have the same names.
                        com.throrinstudio.android.common.libs.validator.Validate loanPeriod = new com.throrinstudio.android.common.libs.validator.Validate(loanPeriodDropDown);
                        loanPeriod.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate repaymentType = new com.throrinstudio.android.common.libs.validator.Validate(repaymentTypeDropDown);
                        repaymentType.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate frequency = new com.throrinstudio.android.common.libs.validator.Validate(frequencyDropDown);
                        frequency.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate frozenDeposit = new com.throrinstudio.android.common.libs.validator.Validate(frozenDepositDropDown);
                        frozenDeposit.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate fourthAmount = new com.throrinstudio.android.common.libs.validator.Validate(fourthAmountInput);
                        fourthAmount.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate interestRate = new com.throrinstudio.android.common.libs.validator.Validate(interestRateField);
                        interestRate.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate loanOrgReturn = new com.throrinstudio.android.common.libs.validator.Validate(loanOrganizerReturnView);
                        loanOrgReturn.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate firstAmount = new com.throrinstudio.android.common.libs.validator.Validate(firstAmountInput);
                        firstAmount.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate adminFee = new com.throrinstudio.android.common.libs.validator.Validate(adminFeeField);
                        adminFee.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate latePaymentFee = new com.throrinstudio.android.common.libs.validator.Validate(latePaymentFeeField);
                        latePaymentFee.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate fundraisePeriod = new com.throrinstudio.android.common.libs.validator.Validate(fundraisingPeriodDropDown);
                        fundraisePeriod.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate minRaise = new com.throrinstudio.android.common.libs.validator.Validate(minRaisedInput);
                        minRaise.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        // The form is filled in this order, which is also the order the focus
                        // fallback below walks through.
                        com.throrinstudio.android.common.libs.validator.Form basicFormValidator = new com.throrinstudio.android.common.libs.validator.Form();
                        basicFormValidator.addValidates(loanPeriod);
                        basicFormValidator.addValidates(repaymentType);
                        basicFormValidator.addValidates(frequency);
                        basicFormValidator.addValidates(frozenDeposit);
                        basicFormValidator.addValidates(fourthAmount);
                        basicFormValidator.addValidates(interestRate);
                        basicFormValidator.addValidates(loanOrgReturn);
                        basicFormValidator.addValidates(firstAmount);
                        basicFormValidator.addValidates(adminFee);
                        basicFormValidator.addValidates(latePaymentFee);
                        basicFormValidator.addValidates(fundraisePeriod);
                        basicFormValidator.addValidates(minRaise);

                        // These three are built after basicFormValidator is filled and are not
                        // added to it. They are consulted only in the else-if chain, which runs
                        // only when basicFormValidator.validate() returns false.
                        com.throrinstudio.android.common.libs.validator.Validate firstFrozenDeposit = new com.throrinstudio.android.common.libs.validator.Validate(firstFrozenDepositDropDown);
                        firstFrozenDeposit.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate adminFeeDeposit = new com.throrinstudio.android.common.libs.validator.Validate(adminFeeDepositDropDown);
                        adminFeeDeposit.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                        com.throrinstudio.android.common.libs.validator.Validate latePaymentFeeDeposit = new com.throrinstudio.android.common.libs.validator.Validate(latePaymentFeeDepositDropDown);
                        latePaymentFeeDeposit.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                        // When the combined check returns false, only the first branch below whose
                        // isValid() is false runs, so one field gets focus per tap in the listed order.
                        // If none is false, nothing happens.
                        if (basicFormValidator.validate()) {
                            try {
                                // Example: with minRaisedLimit 20 and 15 entered, focus moves to
                                // the field and a message naming 20% is shown. Nothing is sent.
                                if (minRaisedPercentage < minRaisedLimit) {
                                    minRaisedInput.requestFocus();
                                    AppHelper.showMessageDialog(getActivity(),
                                            getString(R.string.the_minimum_fundraise_is)
                                                    + " " + minRaisedLimit + "%" +
                                                    getString(R.string.please_enter_a_value_greater_than)
                                                    + " " + minRaisedLimit + "%"
                                    );
                                    return;
                                }
                                // The field is reached through LoanDetailFragment2.this because
                                // the local Validate named interestRate hides it. Example:
                                // platform 2 and organizer 3 need a rate of at least 5, so 4.5 is
                                // refused with a message.
                                if (LoanDetailFragment2.this.interestRate < platformReturn + loanOrganizerReturn) {
                                    interestRateField.requestFocus();
                                    AppUtils.showMessage(getActivity(), getString(R.string.interest_rate_must_greater_than));
                                    return;
                                }
                                // Reached only after both business checks pass. Any exception here
                                // or above goes to logException.
                                sendRequest(ACTION_SET_LOAN);
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        } else if (!loanPeriod.isValid()) {
                            loanPeriodDropDown.requestFocus();
                        } else if (!repaymentType.isValid()) {
                            repaymentTypeDropDown.requestFocus();
                        } else if (!frequency.isValid()) {
                            frequencyDropDown.requestFocus();
                        } else if (!frozenDeposit.isValid()) {
                            frozenDepositDropDown.requestFocus();
                        } else if (!fourthAmount.isValid()) {
                            fourthAmountInput.requestFocus();
                        } else if (!interestRate.isValid()) {
                            interestRateField.requestFocus();
                        } else if (!loanOrgReturn.isValid()) {
                            loanOrganizerReturnView.requestFocus();
                        } else if (!firstAmount.isValid()) {
                            firstAmountInput.requestFocus();
                        } else if (!adminFee.isValid()) {
                            adminFeeField.requestFocus();
                        } else if (!latePaymentFee.isValid()) {
                            latePaymentFeeField.requestFocus();
                        } else if (!fundraisePeriod.isValid()) {
                            fundraisingPeriodDropDown.requestFocus();
                        } else if (!minRaise.isValid()) {
                            minRaisedInput.requestFocus();
                        } else if (!firstFrozenDeposit.isValid()) {
                            firstFrozenDepositDropDown.requestFocus();
                        } else if (!adminFeeDeposit.isValid()) {
                            adminFeeDepositDropDown.requestFocus();
                        } else if (!latePaymentFeeDeposit.isValid()) {
                            latePaymentFeeDepositDropDown.requestFocus();
                        }
                    }
                });
            }
        });

    }

    private int chargeCycleIndex;
    private int disbursementModeIndex;
    private ClearableEditText investorReturnField;
    private String loanOrganizerReturnText;
    private ArrayList<String> frequencies_ids;
    private ArrayList<DisbursementMode> disbursementModesList;
    private String borrowerId;
    private boolean borrowerFiltered;

    private ArrayList<LoanService> disbursementModeList;

    String interestRateText;

    private TextWatcher loanOrganizerReturnWatcher, interestRateWatcher, minRaisedWatcher;

    /**
     * Builds and runs one request for each operation code; any other code does nothing. Every
     * request carries headers built from the session access token. The response handlers continue
     * the flow: 100 leads to 101, 101 can lead to 105, and 105 leads to 103.
     */
    public void sendRequest(int operationCode) {
        if (operationCode == 100) {
            // 100: GET the loan organizer's attributes by organizer id. LoanAttributeCallback
            // fills the dropdowns and then asks for 101.
            LoanAttributeCallback loanAttributeCallback = new LoanAttributeCallback();
            loanAttributeCallback.setContext(getActivity());
            loanAttributeCallback.setUrl(getApiManager().getLoanOrganizerUrl(), getBaseActivity());
            loanAttributeCallback.setMethod("get");
            loanAttributeCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loanAttributeCallback.addParam("loan_organizer_id", loanDetail.getResult().getLoanOrganizer().getId());
            loanAttributeCallback.execute();
        }
        else if (operationCode == 101) {
            // 101: GET the loan term by loan id. LoanAdapter fills the form from the response.
            LoanAdapter loan = new LoanAdapter();
            loan.setContext(getActivity());
            loan.setUrl(getApiManager().getLoanTermUrl(), getBaseActivity());
            loan.setMethod("get");
            loan.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loan.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            loan.execute();
        }
        else if (operationCode == 102) {
            // 102: POST the edited terms. DisbursementAdapter handles the save response.
            DisbursementAdapter disbursement = new DisbursementAdapter();
            disbursement.setContext(getActivity());
            disbursement.setUrl(getApiManager().getUpdateLoanTermUrl(), getBaseActivity());
            disbursement.setMethod("post");
            disbursement.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            try {
                // Builds return_sharing from the first model. Only return_revenue entries whose
                // role is loan_organizer or platform are sent. Every other entry leaves b false
                // and is skipped.
                JSONArray jsonArray = new JSONArray();
                for (int x = 0; x < loanTermDetail.getResult().getReturnSharing().size(); x++) {
                    JSONObject object = new JSONObject();
                    boolean b = false;
                    if (loanTermDetail.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("loan_organizer") &&
                            loanTermDetail.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        object.put("", loanTermDetail.getResult().getReturnSharing().get(x).getId());
                        // The organizer percentage is read from the field's text with "%" removed,
                        // so "3.00%" is sent as the string "3.00".
                        object.put("percentage", String.valueOf(loanOrganizerReturnView.getText()).replace("%", ""));
                        b = true;
                    }
                    else if (loanTermDetail.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("platform") &&
                            loanTermDetail.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        object.put("", loanTermDetail.getResult().getReturnSharing().get(x).getId());
                        // The platform percentage is the stored number, for example 2.0. Its field
                        // is only ever filled by code.
                        object.put("percentage", platformReturn);
                        b = true;
                    }
                    if (b)
                        jsonArray.put(object);
                }
                disbursement.addPostParam("return_sharing", jsonArray.toString());
            }
            catch (Exception ex) {
                // Fall back to the version 2 loan term model
                try {
                    // Reached when reading the first model throws, which includes the case where
                    // loanTermDetail is null. The same role and type filter is applied to the
                    // entries of the second model.
                    JSONArray jsonArray = new JSONArray();
                    for (int x = 0; x < loanTermDetailV2.getResult().getReturnSharing().size(); x++) {
                        JSONObject object = new JSONObject();
                        boolean b = false;
                        if (loanTermDetailV2.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("loan_organizer") &&
                                loanTermDetailV2.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                            object.put("percentage", String.valueOf(loanOrganizerReturnView.getText()).replace("%", ""));
                            object.put("", loanTermDetailV2.getResult().getReturnSharing().get(x).getId());
                            b = true;
                        }
                        else if (loanTermDetailV2.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("platform") &&
                                loanTermDetailV2.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                            object.put("percentage", platformReturn);
                            object.put("", loanTermDetailV2.getResult().getReturnSharing().get(x).getId());
                            b = true;
                        }
                        if (b)
                            jsonArray.put(object);
                    }
                    disbursement.addPostParam("return_sharing", jsonArray.toString());
                }
                catch (Exception e) { e.printStackTrace(); }
            }
            try {
                // All these params share one try. The first exception, such as an index past the
                // end of an empty list, stops every param after it. The exception is logged and
                // the request is still executed below.
                disbursement.addPostParam("loan_term_id", loanDetail.getResult().getLoanTerm().getId());
                disbursement.addPostParam("loan_id", loanDetail.getResult().getLoan().getId());
                // Each id is picked by the index recorded when its dropdown was chosen or matched
                // on load.
                disbursement.addPostParam("loan_period", loanPeriodIds.get(loanPeriodIndex));
                disbursement.addPostParam("loan_repayment_type", repaymentTypeIds.get(repaymentTypeIndex));
                // frequencies holds either frequency ids or charge cycle ids, whichever list was
                // built last. chargeCycleIndex is set by the frequency dropdown or by the charge
                // cycle match.
                disbursement.addPostParam("loan_frequency", frequencies.get(chargeCycleIndex));
                disbursement.addPostParam("loan_frozen_deposit_id", frozenDepositIds.get(frozenDepositIndex));
                // The four fee and deposit values are sent as the stored numbers, not as the
                // formatted field text. Their mode flags are sent beside them.
                disbursement.addParam("loan_frozen_deposit_value", fourthAmountPercent);
                // Rate text is sent with "%" removed, so "12.50%" becomes "12.50".
                disbursement.addPostParam("interest_rate", interestRateField.getText().toString().replace("%", ""));
                disbursement.addParam("secured_fee", firstAmountPercent);
                disbursement.addPostParam("is_secured_fee_percent", firstAmountType);
                disbursement.addParam("admin_fee", adminFee);
                disbursement.addParam("late_payment_fee", latePaymentFee);
                disbursement.addPostParam("is_admin_fee_percent", adminFeeIsPercent);
                disbursement.addPostParam("is_late_payment_fee_percent", isLatePaymentFeePercent);
                disbursement.addPostParam("fundraise_period", fundraisingPeriodIds.get(fundraisingPeriodIndex));
                // The minimum raised value is also taken from its field text with "%" removed, not
                // from minRaisedPercentage.
                disbursement.addPostParam("min_raised_percentage", minRaisedInput.getText().toString().replace("%", ""));
                disbursement.addPostParam("disbursement_mode_id", disbursementModes.get(disbursementModeIndex).getId());
                // Borrower counts are sent exactly as they were typed.
                disbursement.addPostParam("min_borrower", minBorrowerField.getText().toString());
                disbursement.addPostParam("max_borrower", maxBorrowerField.getText().toString());
            }
            catch (Exception e) { AppUtils.logException(getActivity(), e); }
            try {
                // This param is in its own try, so a failure here does not affect the params
                // above.
                disbursement.addPostParam("is_deposit_fee_percent", fourthAmountType);
            }
            catch (Exception e) { }
            try {
                // Lists the status, which is the module code, of every ticked service in list
                // order. Ticking the SIP and SAL rows gives ["SIP","SAL"] when SIP comes first.
                JSONArray jsonArray = new JSONArray();
                for (int x = 0; x < disbursementModeList.size(); x++) {
                    if (disbursementModeList.get(x).isChecked())
                        jsonArray.put(disbursementModeList.get(x).getStatus());
                }

                disbursement.addPostParam("loan_disbursement_mode", jsonArray.toString());
            }
            catch (Exception e) { e.printStackTrace(); }

            disbursement.execute();

        }
        else if (operationCode == 103) {
            // 103: GET the group schedule by loan id. Its autoScroll setting follows
            // borrowerFiltered.
            returnSharingTask = new FeeAdapter();
            returnSharingTask.setContext(getActivity());
            returnSharingTask.setUrl(getApiManager().getLoanBorrowersUrl(), getLoanActivity());
            returnSharingTask.setMethod("get");
            returnSharingTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            returnSharingTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            returnSharingTask.setAutoScroll(borrowerFiltered);
            returnSharingTask.execute();
        }
        else if (operationCode == 104) {
            // 104: GET one borrower's schedule for the current borrowerId.
            borrowerTask = new BorrowerFetcher();
            borrowerTask.setContext(getActivity());
            borrowerTask.setUrl(getApiManager().getLoanBorrowerUrl(), getLoanActivity());
            borrowerTask.setMethod("get");
            borrowerTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            borrowerTask.addParam("loan_borrower_id", borrowerId);
            borrowerTask.execute();
        }
        else if (operationCode == 105) {
            // 105: GET the group loan detail. Its response fills the borrower picker and then asks
            // for 103.
            loanDetailTask = new BorrowerAdapter();
            loanDetailTask.setContext(getActivity());
            loanDetailTask.setUrl(getApiManager().getGroupLoanDetailUrl(), getLoanActivity());
            loanDetailTask.setMethod("get");
            loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loanDetailTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            loanDetailTask.execute();
        }
    }

    /**
     * Links the interest rate, organizer return and investor return fields. LoanAdapter calls it
     * after every successful loan term load. Old watchers are removed before the new ones are
     * added, so they do not stack.
     */
    public void setupRateListeners() {
        try {
            // Sets the starting investor share. Rate 12, platform 2 and organizer 3 give 7.0,
            // written as "7.0%" because String.valueOf is used.
            double remainingReturn = interestRate - platformReturn - this.loanOrganizerReturn;
            investorReturnField.setText(String.valueOf(remainingReturn) + "%");
            investorReturn = remainingReturn;
        }
        catch (Exception e) {
        }
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Text that does not parse, such as "12.00%", keeps the last value. Empty text
                    // resets the rate to 0.
                    interestRate = Double.parseDouble(s.toString());
                }
                catch (Exception e) {
                    if (AppUtils.isEmpty(s.toString()))
                        interestRate = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skip changes made by the listeners themselves
                if (isUpdatingText)
                    return;
                try {
                    // When the rate no longer covers platform plus organizer, the investor field
                    // is left unchanged.
                    if (interestRate < platformReturn + loanOrganizerReturn)
                        return;

                    double remainingReturn = interestRate - platformReturn - LoanDetailFragment2.this.loanOrganizerReturn;

                    // Example: rate 10, platform 2 and organizer 3 give an investor share of
                    // "5.0%".
                    investorReturnField.setText(String.valueOf(remainingReturn) + "%");

                    investorReturn = remainingReturn;

                }
                catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
        };
        final TextWatcher returnWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Parses the organizer share as it is typed. Text that does not parse keeps
                    // the last value, and empty text gives 0.
                    loanOrganizerReturn = Double.parseDouble(s.toString());
                }
                catch (Exception e) {
                    if (AppUtils.isEmpty(s.toString()))
                        loanOrganizerReturn = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable sequence) {
                if (isUpdatingText)
                    return;
                try {
                    if (loanOrganizerReturnView.getText() != null || !AppHelper.isEmpty(loanOrganizerReturnView.getText().toString())) {
                        String loanOrganizerReturn = String.valueOf(loanOrganizerReturnView.getText()).replaceAll("%", "");
                        if (loanOrganizerReturn.length() > 0) {
                            // An organizer value above 100 is not used. The rate loaded from the
                            // server, stored in interestRateText, is restored under the guard
                            // instead.
                            if (Double.parseDouble(loanOrganizerReturn) > 100) {
                                interestRate = Double.parseDouble(interestRateText.replaceAll("%", ""));
                                isUpdatingText = true;
                                interestRateField.setText(AppUtils.formatDecimal(interestRate, 2) + "%");
                                isUpdatingText = false;
                            }
                            else {
                                // Otherwise the rate is rebuilt as the sum of the three shares,
                                // for example platform 2 + organizer 4 + investor 5 = "11.00%". It
                                // is written under the guard so the interest watcher does not
                                // react. A sum above 100 leaves the rate unchanged.
                                double tempInterest = platformReturn + LoanDetailFragment2.this.loanOrganizerReturn + investorReturn;

                                if (!(tempInterest > 100)) {
                                    isUpdatingText = true;
                                    interestRateField.setText(AppUtils.formatDecimal(tempInterest, 2) + "%");
                                    interestRate = tempInterest;
                                    isUpdatingText = false;
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    try {
                        AppUtils.logException(getActivity(), e);
                    }
                    catch (Exception e1) {
                        AppUtils.logException(getActivity(), e1);
                    }
                }
            }
        };

        // The previous watcher is removed before the new one is stored and added, so repeated
        // loads keep one watcher on each field.
        interestRateField.removeTextChangedListener(interestRateWatcher);
        interestRateWatcher = watcher;
        interestRateField.addTextChangedListener(watcher);
        if (loanOrganizerReturnWatcher != null)
            loanOrganizerReturnView.removeTextChangedListener(loanOrganizerReturnWatcher);
        loanOrganizerReturnWatcher = returnWatcher;
        loanOrganizerReturnView.addTextChangedListener(returnWatcher);

        interestRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // A rate above 100 puts the organizer value back to the loaded text and
                        // shows an alert whose button returns focus to the rate.
                        if (interestRate > 100) {
                            // This setText runs without the isUpdatingText guard, so the organizer
                            // watcher also handles it.
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(loanOrganizerReturnText), 2) + "%");
                            loanOrganizerReturn = Double.parseDouble(loanOrganizerReturnText);
                            if (! isDialogShowing()) {
                                alertDialog = AppHelper.showDialog(getActivity(), null,
                                    getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(interestRateField);
                                        }
                                    });
                            }
                        }
                        else if (interestRate < platformReturn + loanOrganizerReturn) {
                            if (! isDialogShowing()) {
                                alertDialog = AppHelper.showDialog(getActivity(), null,
                                        getString(R.string.interest_rate_must_greater_than),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AppUtils.requestFieldFocus(interestRateField);
                                            }
                                        });
                            }
                            isUpdatingText = true;
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(loanOrganizerReturnText), 2) + "%");
                            isUpdatingText = false;
                            loanOrganizerReturn = Double.parseDouble(loanOrganizerReturnText);
                        }
                        else {
                            try {
                                // A rate in range recomputes the investor share, shown with two
                                // decimals, so 10 − 2 − 3 shows "5.00%".
                                double remainingReturn = interestRate - platformReturn - LoanDetailFragment2.this.loanOrganizerReturn;
                                investorReturnField.setText(AppUtils.formatDecimal(remainingReturn, 2) + "%");

                                investorReturn = remainingReturn;
                            }
                            catch (Exception e) {
                            }
                        }

                        // Every focus-loss path ends here: the rate is shown with two decimals,
                        // the keyboard is hidden and focus moves to focusHolder.
                        interestRateField.setText(AppUtils.formatDecimal(interestRate, 2) + "%");

                        AppUtils.hideKeyboard(getActivity(), interestRateField);

                        focusHolder.requestFocus();

                    }
                    catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                }
                else {
                    // On focus gain the plain number is shown under the guard, so the watcher does
                    // not recompute. A value of 12.0 shows as "12".
                    if (interestRate == 0) {
                        isUpdatingText = true;
                        interestRateField.setText("");
                        isUpdatingText = false;
                    }
                    else {
                        isUpdatingText = true;
                        if (AppUtils.countDecimalPlaces(interestRate) > 0)
                            interestRateField.setText(AppUtils.formatDecimal(interestRate));
                        else
                            interestRateField.setText(AppUtils.formatInteger((int) interestRate));
                        isUpdatingText = false;
                    }
                }
            }
        });

        // Leaving the organizer field checks its value against 100, rebuilds the rate from the
        // three shares and reformats the field.
        loanOrganizerReturnView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        if (loanOrganizerReturnView.getText() != null || !AppHelper.isEmpty(loanOrganizerReturnView.getText().toString())) {
                            String loanOrganizerReturn = String.valueOf(loanOrganizerReturnView.getText()).replaceAll("%", "");

                            if (loanOrganizerReturn.length() > 0) {
                                // Above 100, an alert is shown, the loaded rate is restored and
                                // the method returns early. That skips the reformat and keyboard
                                // hiding below.
                                if (Double.parseDouble(loanOrganizerReturn) > 100) {
                                    if (! isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(loanOrganizerReturnView);
                                                    }
                                                });
                                    }
                                    interestRate = Double.parseDouble(interestRateText.replaceAll("%", ""));
                                    interestRateField.setText(AppUtils.formatDecimal(interestRate, 2) + "%");
                                    return;
                                }

                                // Sum of the three shares. Here a sum of exactly 100 already
                                // raises the alert, while the watcher accepts 100.
                                double tempInterest = platformReturn + LoanDetailFragment2.this.loanOrganizerReturn + investorReturn;
                                if (tempInterest >= 100) {
                                    if (! isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(interestRateField);
                                                    }
                                                });
                                    }
                                }
                                else {
                                    interestRateField.setText(AppUtils.formatDecimal(tempInterest, 2) + "%");
                                    interestRate = tempInterest;
                                }

                            }
                            // The organizer value is always reformatted with two decimals, so 4
                            // becomes "4.00%".
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(LoanDetailFragment2.this.loanOrganizerReturn, 2) + "%");
                        }
                        AppUtils.hideKeyboard(getActivity());
                        AppUtils.hideKeyboard(getActivity(), loanOrganizerReturnView);
                        focusHolder.requestFocus();
                    }
                    catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                }
                else {
                    // On focus gain the plain number is shown under the guard, and 0 clears the
                    // field.
                    if (loanOrganizerReturn == 0) {
                        isUpdatingText = true;
                        loanOrganizerReturnView.setText("");
                        isUpdatingText = false;
                    }
                    else {
                        isUpdatingText = true;
                        if (AppUtils.countDecimalPlaces(loanOrganizerReturn) > 0)
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(loanOrganizerReturn));
                        else
                            loanOrganizerReturnView.setText(AppUtils.formatInteger((int) loanOrganizerReturn));
                        // The watcher is detached and attached again, so exactly one copy of it
                        // stays registered.
                        loanOrganizerReturnView.removeTextChangedListener(returnWatcher);
                        loanOrganizerReturnView.addTextChangedListener(returnWatcher);
                        isUpdatingText = false;
                    }
                }
            }
        });
        // This watcher only tracks the number. The range checks run on focus loss, on NEXT and at
        // submit.
        TextWatcher minRaisedAmountWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    minRaisedPercentage = Double.parseDouble(s.toString());
                }
                catch (Exception e) {
                    if (AppUtils.isEmpty(s.toString()))
                        minRaisedPercentage = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Same remove-then-add step, so only one minimum raised watcher stays registered.
        minRaisedInput.removeTextChangedListener(minRaisedWatcher);
        minRaisedWatcher = minRaisedAmountWatcher;
        minRaisedInput.addTextChangedListener(minRaisedAmountWatcher);

        minRaisedInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // A value above 100 or below minRaisedLimit raises an alert and leaves the
                    // text raw. Otherwise the value is shown with two decimals. With a limit of
                    // 20, 15 raises the alert and 25 becomes "25.00%".
                    if (minRaisedPercentage > 100) {
                        if (! isDialogShowing()) {
                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                    getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(minRaisedInput);
                                        }
                                    });
                        }
                    } else if(minRaisedPercentage < minRaisedLimit){
                        if (! isDialogShowing()) {
                            // This message joins the texts and the limit with no space or percent
                            // sign, unlike the message at submit.
                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                    getString(R.string.the_minimum_fundraise_is) + "" + minRaisedLimit
                                            + getString(R.string.please_enter_a_value_greater_than) + "" + minRaisedLimit + "",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(minRaisedInput);
                                        }
                                    });
                        }
                    } else {
                        minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage, 2) + "%");
                    }
                } else {
                    if (minRaisedPercentage == 0) {
                        minRaisedInput.setText("");
                    }else{
                        if (AppUtils.countDecimalPlaces(minRaisedPercentage) > 0)
                            minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage));
                        else
                            minRaisedInput.setText(AppUtils.formatInteger((int) minRaisedPercentage));
                    }
                }

                // The editor listener is installed from inside the focus handler. NEXT therefore
                // has no custom handling until the field has gained or lost focus once, and each
                // focus change replaces the listener with an equal one.
                minRaisedInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            try {

                                // NEXT hides the keyboard, moves focus to focusHolder and runs the
                                // same range checks as focus loss.
                                AppUtils.hideKeyboard(getActivity(), minRaisedInput);
                                focusHolder.requestFocus();

                                if (minRaisedPercentage > 100) {
                                    if (! isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(minRaisedInput);
                                                    }
                                                });

                                    }
                                }else if(minRaisedPercentage < minRaisedLimit){
                                    if (! isDialogShowing()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.the_minimum_fundraise_is) + ""+ minRaisedLimit +""
                                                        + getString(R.string.please_enter_a_value_greater_than) + ""+ minRaisedLimit +"",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(minRaisedInput);
                                                    }
                                                });

                                    }
                                }
                                else {
                                    minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage, 2) + "%");
                                }
                            }
                            catch (Exception e) {
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
    }


    /**
     * Adapter for the disbursement service checklist built by loadServices.
     */
    private LoanServiceAdapter scheduleAdapter;

    /**
     * Rows of the service checklist. disbursementModeList names the same list, and
     * sendRequest(102) reads the ticks from it.
     */
    private ArrayList<LoanService> disbursementCheckables;

    /**
     * Builds the checklist from the holding account options, using the first model when present
     * and otherwise the second. Only module codes SIP, BIL, EWL and SAL produce rows. Each row
     * stores the option id and the module code as its status, and starts ticked when isSupported
     * is "1". Any failure is swallowed and leaves the list unset.
     */
    private void loadServices() {
        try {
            disbursementCheckables = new ArrayList<LoanService>();
            // Both names point at one list, so ticks made through the adapter are the ones that
            // get posted.
            disbursementModeList = disbursementCheckables;
            if(loanTermDetail!=null){
                for (HoldingAccountOption option:loanTermDetail.getResult().getHoldingAccountOption()) {
                    if(option.getModuleCode().equalsIgnoreCase("SIP")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.supplier_invoice_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        // Any value other than "1" leaves the row unticked.
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }

                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("BIL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.billpayment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("EWL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.ewallet_withdrawal));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("SAL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.salary_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }
                }
            }else if(loanTermDetailV2!=null){
                // The second model gets the same mapping of module codes to labelled rows.
                for (HoldingAccountOption option:loanTermDetailV2.getResult().getHoldingAccountOption()) {
                    if(option.getModuleCode().equalsIgnoreCase("SIP")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.supplier_invoice_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }

                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("BIL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.billpayment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("EWL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.ewallet_withdrawal));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("SAL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.salary_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }
                }
            }
            // Index letters are set and the list sorted before the adapter is built, so the
            // adapter shows the sorted order.
            buildIndexAndSort();
            scheduleAdapter = new LoanServiceAdapter(getActivity(), disbursementCheckables,4,  new LoanServiceAdapter.ItemActionListener() {
                @Override
                public void onItemAction(int position, int action) {
                    // Action 0 toggles the tapped row's tick, and other actions are ignored. The
                    // tick is what sendRequest(102) reads.
                    if(action==0){
                        if(disbursementCheckables.get(position).isChecked()){
                            disbursementCheckables.get(position).setChecked(false);
                        }else{
                            disbursementCheckables.get(position).setChecked(true);
                        }
                        scheduleAdapter.notifyDataSetChanged();
                    }
                }
            },showCheckboxes);
            // The checklist is shown in the service list view, with checkboxes driven by
            // showCheckboxes as passed to the adapter.
            serviceListView.setAdapter(scheduleAdapter);
        } catch (Exception ex) {
        }
    }

    // Sets each service's index letter (first letter of its name, or "#") and sorts the list.
    private void buildIndexAndSort() {
        // Example: "Bill payment" gets "B", and a name starting with a digit gets "#". An empty
        // name makes substring throw, which ends loadServices through its catch before the adapter
        // is set.
        for (int i = 0; i < disbursementCheckables.size(); i++) {
            String firstLetter = disbursementCheckables.get(i).getName().substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                disbursementCheckables.get(i).setIndexString(firstLetter.toUpperCase());
            } else {
                disbursementCheckables.get(i).setIndexString("#");
            }

        }
        // Sorts by LoanService's natural ordering, which it must define because Collections.sort
        // requires Comparable.
        Collections.sort(disbursementCheckables);
    }

        /**
         * Attribute response stored by LoanAttributeCallback. initDropDowns and
         * populateLoanTermFields both read it, so it has to arrive before the loan term does.
         */
        private LoanAttributeModel loanAttributeModel;

        /**
         * Sets data from LoanTermDetailModel to this respective fields
         */
        private void populateLoanTermFields() {
                // One outer try covers the whole method, so any exception not caught inside ends
                // the filling at that point and is ignored. The local text strings carry values
                // from whichever model was used into the matching code shared after the branches.
                try {
                        String chargeCycleText = "";
                        String repaymentTypeText = "";
                        String fundraisingPeriodText = "";
                        String loanPeriodText = "";
                        String minRaisedPercentageText = "";
                        if (loanTermDetail != null) {
                                if (loanTermDetail.getResult().getLoanTerm() != null) {
                                        try {
                                                // The term's value is used first, then the
                                                // category's, then "0". Each fallback runs only when
                                                // the step before it throws.
                                                minBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanTerm().getMinBorrower()));
                                        } catch (Exception ex) {
                                                try {
                                                        minBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanCategory().getMinBorrower()));
                                                } catch (Exception e) {
                                                        minBorrowerField.setText("0");
                                                }
                                        }

                                        try {
                                                maxBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanTerm().getMaxBorrower()));
                                        } catch (Exception ex) {
                                                try {
                                                        maxBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanCategory().getMaxBorrower()));
                                                } catch (Exception e) {
                                                        maxBorrowerField.setText("0");
                                                }
                                        }

                                        try {

                                                // Matches the term's disbursement mode to the
                                                // attribute list by value, ignoring case. The
                                                // matched position is stored for submission, and
                                                // disbursementModes becomes the attribute list.
                                                if (loanTermDetail.getResult().getLoanTerm().getDisbursementMode() != null) {
                                                        if (loanAttributeModel.getResult().getDisbursementModeList().size() > 0) {
                                                                disbursementModes = (ArrayList<DisbursementMode>) loanAttributeModel.getResult().getDisbursementModeList();
                                                                for (int i1 = 0; i1 < loanAttributeModel.getResult().getDisbursementModeList().size(); i1++) {
                                                                        if (loanAttributeModel.getResult().getDisbursementModeList().get(i1).getValue().equalsIgnoreCase(loanTermDetail.getResult().getLoanTerm().getDisbursementMode())) {
                                                                                disbursementModeDropDown.setText(loanAttributeModel.getResult().getDisbursementModeList().get(i1).getValue());
                                                                                disbursementModeIndex = i1;
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        if (!AppHelper.isEmpty(loanTermDetail.getResult().getLoanTerm().getInterestRate())) {

                                                // Example: "12.00" splits into "12" and "00", so the
                                                // rate becomes 12.0 with text "12%", while "12.50"
                                                // keeps its text as "12.50%". A value with no dot
                                                // leaves split with one element, so [1] throws into
                                                // the outer catch.
                                                if (loanTermDetail.getResult().getLoanTerm().getInterestRate().split("\\.")[1].equalsIgnoreCase("00")) {
                                                        interestRate = Double.parseDouble(String.valueOf(Math.round(Double.parseDouble(String.valueOf(loanTermDetail.getResult().getLoanTerm().getInterestRate())))));
                                                        interestRateText = String.valueOf(Math.round(Double.parseDouble(String.valueOf(loanTermDetail.getResult().getLoanTerm().getInterestRate())))) + "%";
                                                } else {
                                                        interestRate = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getInterestRate());
                                                        interestRateText = loanTermDetail.getResult().getLoanTerm().getInterestRate() + "%";
                                                }
                                                // interestRateText is also the value restored by the
                                                // rate listeners when an input goes above 100.
                                                interestRateField.setText(interestRateText);
                                        }

                                        // The text is captured before the null check. The section
                                        // after the branches parses it and compares it with
                                        // minRaisedLimit.
                                        minRaisedPercentageText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getMinRaisedPercentage());
                                        if (loanTermDetail.getResult().getLoanTerm().getMinRaisedPercentage() != null) {
                                                try {
                                                        minRaisedPercentage = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getMinRaisedPercentage());
                                                } catch (Exception ignore) {

                                                }
                                        }

                                        String.valueOf(loanTermDetail.getResult().getLoanTerm().getSecuredFee());
                                        try {
                                                // A missing flag throws on toString, which falls
                                                // back to "0", meaning money.
                                                firstAmountType = loanTermDetail.getResult().getLoanTerm().getIsSecuredFeePercent().toString();
                                        } catch (Exception ignore) {
                                                firstAmountType = "0";
                                        }

                                        firstAmountPercent = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getSecuredFee().toString());
                                        try {
                                                // The dropdown is set to whichever of the first two
                                                // frozen deposit options fits the mode: the one not
                                                // coded "Fixed Amount" for percent, and the "Fixed
                                                // Amount" one otherwise. With options [Fixed Amount,
                                                // Percent] and flag "1", the second option's value
                                                // is shown. Fewer than two options throws, and the
                                                // exception is logged.
                                                if (firstAmountType.equalsIgnoreCase("1")) {
                                                        firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                } else {
                                                        firstAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.normalizeAmount(firstAmountPercent)));
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        String.valueOf(loanTermDetail.getResult().getLoanTerm().getIsAdminFeePercent());
                                        try {
                                                // Same flag rule for the admin fee: a missing value
                                                // falls back to "0".
                                                adminFeeIsPercent = loanTermDetail.getResult().getLoanTerm().getIsAdminFeePercent().toString();
                                        } catch (Exception ignore) {
                                                adminFeeIsPercent = "0";
                                        }
                                        adminFee = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getAdminFee().toString());
                                        try {
                                                // Same two-option rule, applied to the admin fee
                                                // dropdown.
                                                if (adminFeeIsPercent.equalsIgnoreCase("1")) {
                                                        adminFeeField.setText(AppUtils.formatDecimal(adminFee, 2) + "%");
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                } else {
                                                        adminFeeField.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.normalizeAmount(adminFee)));
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        String.valueOf(loanTermDetail.getResult().getLoanTerm().getIsLatePaymentFeePercent());
                                        try {
                                                // Same flag rule for the late fee: a missing value
                                                // falls back to "0".
                                                isLatePaymentFeePercent = loanTermDetail.getResult().getLoanTerm().getIsLatePaymentFeePercent().toString();
                                        } catch (Exception ignore) {
                                                isLatePaymentFeePercent = "0";
                                        }

                                        latePaymentFee = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getLatePaymentFee().toString());
                                        try {
                                                // Same two-option rule, applied to the late fee
                                                // dropdown.
                                                if (isLatePaymentFeePercent.equalsIgnoreCase("1")) {
                                                        latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee, 2) + "%");
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                } else {
                                                        latePaymentFeeField.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.normalizeAmount(latePaymentFee)));
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        // These texts are matched against the attribute lists in
                                        // the code after the branches.
                                        loanPeriodText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanPeriod());
                                        fundraisingPeriodText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getFundraisingPeriod());
                                        repaymentTypeText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType());
                                        chargeCycleText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanChargeCycle());

                                        // The frozen deposit is matched by id. The matched id is
                                        // appended to frozenDepositIds, which already holds every
                                        // id from initDropDowns, while frozenDepositIndex keeps
                                        // the original position.
                                        if (!AppHelper.isEmpty(String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositId()))) {
                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanFrozenDeposit().size(); i1++) {
                                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getId().equalsIgnoreCase(String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositId()))) {
                                                                        frozenDepositIds.add(loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getId());
                                                                        frozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getValue());
                                                                        frozenDepositIndex = i1;
                                                                        // The option's code picks the mode: "Fixed Amount"
                                                                        // sets fourthAmountType to "0" and shows money text,
                                                                        // and any other code sets "1" and shows a percent
                                                                        // with two decimals.
                                                                        if (!AppHelper.isEmpty(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositValue().toString())) {
                                                                                fourthAmountPercent = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositValue().toString());
                                                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                                        fourthAmountType = "0";
                                                                                        fourthAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, fourthAmountPercent));
                                                                                } else {
                                                                                        fourthAmountType = "1";
                                                                                        fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent, 2) + "%");
                                                                                }
                                                                        }
                                                                        break;
                                                                }
                                                        }
                                                }

                                        }
                                }
                        } else if (loanTermDetailV2 != null) {
                                // The same steps run against the second model. Its three fees are
                                // parsed once up front and again before each one is displayed.
                                if (loanTermDetailV2.getResult().getLoanTerm() != null) {
                                        // When this first read throws, the second model's category
                                        // value is used, and "0" after that.
                                        try {
                                                minBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanTerm().getMinBorrower()));
                                        } catch (Exception ex) {
                                                try {
                                                        minBorrowerField.setText(String.valueOf(loanTermDetailV2.getResult().getLoanCategory().getMinBorrower()));
                                                } catch (Exception e) {
                                                        minBorrowerField.setText("0");
                                                }
                                        }

                                        try {
                                                maxBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanTerm().getMaxBorrower()));
                                        } catch (Exception ex) {
                                                try {
                                                        maxBorrowerField.setText(String.valueOf(loanTermDetailV2.getResult().getLoanCategory().getMaxBorrower()));
                                                } catch (Exception e) {
                                                        maxBorrowerField.setText("0");
                                                }
                                        }

                                        try {
                                                if (loanTermDetail.getResult().getLoanTerm().getDisbursementMode() != null) {
                                                        if (loanAttributeModel.getResult().getDisbursementModeList().size() > 0) {
                                                                disbursementModes = (ArrayList<DisbursementMode>) loanAttributeModel.getResult().getDisbursementModeList();
                                                                for (int i = 0; i < loanAttributeModel.getResult().getDisbursementModeList().size(); i++) {
                                                                        if (loanAttributeModel.getResult().getDisbursementModeList().get(i).getValue().equalsIgnoreCase(loanTermDetail.getResult().getLoanTerm().getDisbursementMode())) {
                                                                                disbursementModeDropDown.setText(loanAttributeModel.getResult().getDisbursementModeList().get(i).getValue());
                                                                                disbursementModeIndex = i;
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        // Parsed early, so the stored fees are set even if a
                                        // display step below throws.
                                        firstAmountPercent = Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getSecuredFee()));
                                        adminFee = Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getAdminFee()));
                                        latePaymentFee = Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getLatePaymentFee()));

                                        if (!AppHelper.isEmpty(loanTermDetailV2.getResult().getLoanTerm().getInterestRate())) {

                                                // Same rule for splitting off the decimals as in the
                                                // first branch: "00" rounds to a whole number, and a
                                                // missing dot throws into the outer catch.
                                                if (loanTermDetailV2.getResult().getLoanTerm().getInterestRate().split("\\.")[1].equalsIgnoreCase("00")) {
                                                        interestRate = Double.parseDouble(String.valueOf(Math.round(Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getInterestRate())))));
                                                        interestRateText = String.valueOf(Math.round(Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getInterestRate())))) + "%";
                                                } else {
                                                        interestRate = Double.parseDouble(loanTermDetailV2.getResult().getLoanTerm().getInterestRate());
                                                        interestRateText = loanTermDetailV2.getResult().getLoanTerm().getInterestRate() + "%";
                                                }

                                                interestRateField.setText(interestRateText);
                                        }

                                        minRaisedPercentageText = String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getMinRaisedPercentage());
                                        if (loanTermDetailV2.getResult().getLoanTerm().getMinRaisedPercentage() != null) {
                                                try {
                                                        minRaisedPercentage = Double.parseDouble(loanTermDetailV2.getResult().getLoanTerm().getMinRaisedPercentage());
                                                } catch (Exception ignore) {

                                                }
                                        }

                                        String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getSecuredFee());

                                        try {
                                                firstAmountType = loanTermDetailV2.getResult().getLoanTerm().getIsSecuredFeePercent().toString();
                                        } catch (Exception ignore) {
                                                firstAmountType = "0";
                                        }

                                        firstAmountPercent = Double.parseDouble(loanTermDetailV2.getResult().getLoanTerm().getSecuredFee().toString());


                                        try {
                                                if (firstAmountType.equalsIgnoreCase("1")) {
                                                        firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                } else {
                                                        firstAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.normalizeAmount(firstAmountPercent)));
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getIsAdminFeePercent());

                                        try {
                                                adminFeeIsPercent = loanTermDetailV2.getResult().getLoanTerm().getIsAdminFeePercent().toString();
                                        } catch (Exception ignore) {
                                                adminFeeIsPercent = "0";
                                        }

                                        adminFee = Double.parseDouble(loanTermDetailV2.getResult().getLoanTerm().getAdminFee().toString());

                                        try {
                                                if (adminFeeIsPercent.equalsIgnoreCase("1")) {
                                                        adminFeeField.setText(AppUtils.formatDecimal(adminFee, 2) + "%");
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                } else {
                                                        adminFeeField.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.normalizeAmount(adminFee)));
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                adminFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getIsLatePaymentFeePercent());

                                        try {
                                                isLatePaymentFeePercent = loanTermDetailV2.getResult().getLoanTerm().getIsLatePaymentFeePercent().toString();
                                        } catch (Exception ignore) {
                                                isLatePaymentFeePercent = "0";
                                        }
                                        latePaymentFee = Double.parseDouble(loanTermDetailV2.getResult().getLoanTerm().getLatePaymentFee().toString());
                                        try {
                                                if (isLatePaymentFeePercent.equalsIgnoreCase("1")) {
                                                        latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee, 2) + "%");
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                } else {
                                                        latePaymentFeeField.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.normalizeAmount(latePaymentFee)));
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                latePaymentFeeDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                }
                                        } catch (Exception ex) {
                                                AppUtils.logException(getActivity(), ex);
                                        }

                                        loanPeriodText = String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getLoanPeriod());
                                        fundraisingPeriodText = String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getFundraisingPeriod());
                                        repaymentTypeText = String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getLoanRepaymentType());
                                        chargeCycleText = String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getLoanChargeCycle());

                                        // Frozen deposit matching for the second model, with the
                                        // same id append and mode choice as the first branch.
                                        if (!AppHelper.isEmpty(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getLoanFrozenDepositId()))) {
                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanFrozenDeposit().size(); i1++) {
                                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getId().equalsIgnoreCase(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getLoanFrozenDepositId()))) {
                                                                        frozenDepositIds.add(loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getId());
                                                                        frozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getValue());
                                                                        frozenDepositIndex = i1;
                                                                        if (!AppHelper.isEmpty(loanTermDetailV2.getResult().getLoanTerm().getLoanFrozenDepositValue().toString())) {
                                                                                fourthAmountPercent = Double.parseDouble(loanTermDetailV2.getResult().getLoanTerm().getLoanFrozenDepositValue().toString());
                                                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                                        fourthAmountType = "0";
                                                                                        fourthAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, fourthAmountPercent));

                                                                                } else {
                                                                                        fourthAmountType = "1";
                                                                                        fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent, 2) + "%");
                                                                                }
                                                                        }
                                                                        break;

                                                                }


                                                        }
                                                }

                                        }
                                }

                        } else {


                                // Neither model is loaded, so every numeric field shows zero. Only
                                // the texts are reset; the stored numbers keep their values.
                                fourthAmountInput.setText("0");
                                interestRateField.setText("0%");
                                minRaisedInput.setText("0%");
                                firstAmountInput.setText("0");
                                adminFeeField.setText("0");
                                latePaymentFeeField.setText("0");
                        }

                        // Example with minRaisedLimit 20: a loaded 30 shows "30.00%", while a
                        // loaded 10 or 20 shows "20.00%" and the stored value becomes 20.
                        if (!AppHelper.isEmpty(minRaisedPercentageText)) {
                                minRaisedPercentage = Double.parseDouble(minRaisedPercentageText);
                                if (minRaisedPercentage > minRaisedLimit) {
                                        minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage, 2) + "%");
                                } else {
                                        minRaisedInput.setText(AppUtils.formatDecimal(minRaisedLimit, 2) + "%");
                                        minRaisedPercentage = minRaisedLimit;
                                }

                        } else {
                                minRaisedInput.setText("0%");
                        }

                        if (!AppHelper.isEmpty(loanPeriodText)) {

                                if (loanAttributeModel.getResult().getLoanPeriod().size() > 0) {
                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanPeriod().size(); i1++) {
                                                // Matched by display value, ignoring case.
                                                // loanPeriodIndex is the position in the attribute
                                                // list, which equals the position in the list
                                                // initDropDowns built. The matched id is also
                                                // appended to the end of loanPeriodIds.
                                                if (loanAttributeModel.getResult().getLoanPeriod().get(i1).getAttributeValue().equalsIgnoreCase(loanPeriodText)) {
                                                        loanPeriodIds.add(loanAttributeModel.getResult().getLoanPeriod().get(i1).getAttributeValueId());
                                                        loanPeriodDropDown.setText(loanPeriodText);
                                                        loanPeriodIndex = i1;
                                                        break;
                                                }
                                        }
                                }
                        }

                        if (!AppHelper.isEmpty(fundraisingPeriodText)) {

                                if (loanAttributeModel.getResult().getFundraisingPeriod().size() > 0) {
                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getFundraisingPeriod().size(); i1++) {
                                                // The fundraising period is matched the same way.
                                                // Its index points into the list from initDropDowns,
                                                // and the id is appended again.
                                                if (loanAttributeModel.getResult().getFundraisingPeriod().get(i1).getAttributeValue().equalsIgnoreCase(fundraisingPeriodText)) {
                                                        fundraisingPeriodIds.add(loanAttributeModel.getResult().getFundraisingPeriod().get(i1).getAttributeValueId());
                                                        fundraisingPeriodDropDown.setText(fundraisingPeriodText);
                                                        fundraisingPeriodIndex = i1;
                                                        break;
                                                }
                                        }
                                }
                        }

                        if (!AppHelper.isEmpty(repaymentTypeText)) {

                                if (loanAttributeModel.getResult().getLoanRepaymentType().size() > 0) {
                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanRepaymentType().size(); i1++) {
                                                // The repayment type is matched by value. Its lang
                                                // code, read back through repaymentTypeIndex,
                                                // selects which frequencies stay in the list.
                                                if (loanAttributeModel.getResult().getLoanRepaymentType().get(i1).getAttributeValue().equalsIgnoreCase(repaymentTypeText)) {
                                                        repaymentTypeIds.add(loanAttributeModel.getResult().getLoanRepaymentType().get(i1).getAttributeValueId());
                                                        repaymentTypeLangCodes.add(loanAttributeModel.getResult().getLoanRepaymentType().get(i1).getAttributeValueLangMsgCode());
                                                        repaymentTypeDropDown.setText(loanAttributeModel.getResult().getLoanRepaymentType().get(i1).getAttributeValue());
                                                        repaymentTypeIndex = i1;
                                                        if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanFrequency()))) {
                                                                // frequencies matching the selected repayment type
                                                                frequencyExtras = new ArrayList<>();
                                                                frequencies = new ArrayList<>();
                                                                frequencyLangMsgCodes = new ArrayList<>();
                                                                if (loanAttributeModel.getResult().getLoanFrequency().size() > 0) {

                                                                        if (loanAttributeModel.getResult().getLoanFrequency().size() > 0) {
                                                                                for (LoanFrequency tempFreq : loanAttributeModel.getResult().getLoanFrequency()) {
                                                                                        // Keeps the frequencies whose language message code
                                                                                        // equals the matched repayment type's code, read
                                                                                        // through repaymentTypeIndex from the list
                                                                                        // initDropDowns built.
                                                                                        if (repaymentTypeLangCodes.get(repaymentTypeIndex).equalsIgnoreCase(tempFreq.getAttributeValueLangMsgCode())) {
                                                                                                frequencyExtras.add(tempFreq.getAttributeValueExtra());
                                                                                                frequencies.add(tempFreq.getAttributeValueIdExtra());
                                                                                                frequencyLangMsgCodes.add(tempFreq.getAttributeValueLangMsgCode());
                                                                                        }
                                                                                }
                                                                                // On load, this is where the frequency dropdown
                                                                                // first gets an adapter.
                                                                                frequencyAdapter = new QuickScrollStringAdapter(getActivity(), frequencyExtras);
                                                                                frequencyDropDown.setAdapter(frequencyAdapter);
                                                                                frequencyAdapter.notifyDataSetChanged();
                                                                        }
                                                                }
                                                        }
                                                        break;
                                                }
                                        }
                                }
                        }

                        if (!AppHelper.isEmpty(chargeCycleText)) {

                                if (loanAttributeModel.getResult().getLoanChargeCycle().size() > 0) {
                                        // Replaces frequencies with every charge cycle id, so
                                        // loan_frequency is posted from this list from here on.
                                        // The dropdown shows the matched code. There is no break,
                                        // so the last matching code sets chargeCycleIndex.
                                        frequencies = new ArrayList<>();
                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanChargeCycle().size(); i1++) {
                                                frequencies.add(loanAttributeModel.getResult().getLoanChargeCycle().get(i1).getId());
                                                if (loanAttributeModel.getResult().getLoanChargeCycle().get(i1).getCode().equalsIgnoreCase(chargeCycleText)) {
                                                        frequencyDropDown.setText(chargeCycleText);
                                                        chargeCycleIndex = i1;
                                                }
                                        }
                                }
                        }

                } catch (Exception ignore) {
                }
        }


    // Fills the fee ratio and the return percentages from the loaded loan term detail
    private void updateReturnSharing(){
        // Uses the first model when it is loaded, and the second otherwise. A model with no
        // sharing entries sets every field and number to zero.
        if(loanTermDetail != null){
            if (loanTermDetail.getResult().getReturnSharing() != null){
                String feePlatform = "0";
                String feeLoanOrganizer = "0";
                String returnInvestor = "0";
                String returnPlatform = "0";
                // The fields are rewritten on every pass from running strings that start at "0".
                // After the loop they hold the last entry found for each role and type.
                for (ReturnSharing returnSharing :loanTermDetail.getResult().getReturnSharing()){

                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")){
                        // Fee shares are rounded, so 70.4 and 29.6 give "70:30".
                        feePlatform = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }
                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")){
                        feeLoanOrganizer = String
                                .valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));

                    }
                    feeRatioView.setText(feePlatform + ":" +feeLoanOrganizer);

                    if (returnSharing.getRole().equalsIgnoreCase("investor")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        // Example: "5.00" becomes "5", while "5.50" stays "5.50". A value without
                        // a dot makes [1] throw out of this method.
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnInvestor = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnInvestor = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    investorReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnInvestor), 2) + "%");
                    investorReturn = Double.parseDouble(returnInvestor);

                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnPlatform = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnPlatform = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    platformReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnPlatform), 2) + "%");
                    platformReturn = Double.parseDouble(returnPlatform);

                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        // A null organizer percentage counts as 0. This branch also stores
                        // loanOrganizerReturnText, the value the rate listeners restore.
                        if(returnSharing.getPercentage() == null){
                            loanOrganizerReturnText = "0";
                        }else {
                            String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                            if (returnDecimal[1].equalsIgnoreCase("00")){
                                loanOrganizerReturnText = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                            }else {
                                loanOrganizerReturnText = String.valueOf(returnSharing.getPercentage());
                            }
                        }


                    }
                    loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(loanOrganizerReturnText), 2) + "%");
                    loanOrganizerReturn = Double.parseDouble(loanOrganizerReturnText);
                }
            }else {
                // No sharing entries, so the fee ratio reads "0:0" and every return field and
                // number is zero.
                feeRatioView.setText("0:0");

                investorReturnView.setText("0%");
                investorReturn = 0;

                platformReturnView.setText("0%");
                platformReturn = 0;

                investorReturnView.setText("0%");

                loanOrganizerReturnView.setText("0%");
                loanOrganizerReturn = 0;

            }
        }else if (loanTermDetailV2 != null){
            if (loanTermDetailV2.getResult().getReturnSharing() != null){
                String feePlatform = "0";
                String feeLoanOrganizer = "0";
                String returnInvestor = "0";
                String returnPlatform = "0";
                // Unlike the first branch, the organizer percentage is kept in this local, so
                // loanOrganizerReturnText is not written here.
                String returnLoanOrganizer = "0";
                for (ReturnSharing returnSharing : loanTermDetailV2.getResult().getReturnSharing()){

                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")){
                        feePlatform = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }
                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")) {
                        feeLoanOrganizer = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }
                    feeRatioView.setText(feePlatform + ":" +feeLoanOrganizer);

                    if (returnSharing.getRole().equalsIgnoreCase("investor")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnInvestor = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnInvestor = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    investorReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnInvestor), 2) + "%");
                    investorReturn = Double.parseDouble(returnInvestor);

                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnPlatform = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnPlatform = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    platformReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnPlatform), 2) + "%");
                    platformReturn = Double.parseDouble(returnPlatform);

                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        if(returnSharing.getPercentage() == null){
                            returnLoanOrganizer = "0";
                        }else {
                            String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                            if (returnDecimal[1].equalsIgnoreCase("00")){
                                returnLoanOrganizer = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                            }else {
                                returnLoanOrganizer = String.valueOf(returnSharing.getPercentage());
                            }
                        }


                    }
                    loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnLoanOrganizer), 2) + "%");
                    loanOrganizerReturn = Double.parseDouble(returnLoanOrganizer);
                }
            }else {
                feeRatioView.setText("0:0");

                investorReturnView.setText("0%");
                investorReturn = 0;

                platformReturnView.setText("0%");
                platformReturn = 0;

                investorReturnView.setText("0%");

                loanOrganizerReturnView.setText("0%");
                loanOrganizerReturn = 0;

            }
        }
    }


    // Fills the dropdowns from the loan attributes and wires their touch, focus and selection handling.
    // For the deposit/fee dropdowns, "0" marks a fixed amount and "1" a percentage.
    private void initDropDowns() {
        // The new list is replaced at once by the attribute list. disbursementModes and the
        // adapter's strings share positions, so disbursementModeIndex picks the id that gets
        // posted.
        disbursementModes = new ArrayList<>();
        disbursementModes = (ArrayList<DisbursementMode>) loanAttributeModel.getResult().getDisbursementModeList();
        ArrayList<String> listDM = new ArrayList<>();
        for (DisbursementMode dm : disbursementModes) {
            listDM.add(dm.getValue());
        }
        QuickScrollStringAdapter disbursementModeAdapter = new QuickScrollStringAdapter(getActivity(), listDM);
        disbursementModeDropDown.setAdapter(disbursementModeAdapter);
        // Every touch is consumed. On ACTION_UP focus moves to focusHolder, the keyboard hides and
        // the list opens, so the field never takes typed input. The same pattern repeats for each
        // dropdown below.
        disbursementModeDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    disbursementModeDropDown.showDropDown();
                    disbursementModeDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        // If the dropdown gains focus some other way, such as the focus fallback at submit, focus
        // is handed back to focusHolder and the list opens.
        disbursementModeDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    disbursementModeDropDown.showDropDown();
                }
            }
        });

        // Selecting an item stores its position. The id is looked up from that position at submit
        // time.
        disbursementModeDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                disbursementModeDropDown.setText(disbursementModes.get(position).getValue());
                disbursementModeIndex = position;
            }
        });

        loanPeriodValues = new ArrayList<>();
        loanPeriodIds = new ArrayList<>();

        // The lists are filled only when the attribute list is non-empty. Otherwise the dropdown
        // gets an empty adapter.
        if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanPeriod()))) {
            if (loanAttributeModel.getResult().getLoanPeriod().size() > 0) {
                for (LoanPeriod loanPeriod : loanAttributeModel.getResult().getLoanPeriod()) {
                    loanPeriodValues.add(loanPeriod.getAttributeValue());
                    loanPeriodIds.add(loanPeriod.getAttributeValueId());
                }
            }
        }
        QuickScrollStringAdapter loanPeriodAdapter = new QuickScrollStringAdapter(getActivity(), loanPeriodValues);
        loanPeriodDropDown.setAdapter(loanPeriodAdapter);

        loanPeriodDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    loanPeriodDropDown.showDropDown();
                    loanPeriodDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        loanPeriodDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    loanPeriodDropDown.showDropDown();
                }
            }
        });

        // loanPeriodIndex indexes loanPeriodValues and loanPeriodIds, which are built in the same
        // loop.
        loanPeriodDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loanPeriodDropDown.setText(loanPeriodValues.get(position));
                loanPeriodIndex = position;
            }
        });

        fundraisingPeriodValues = new ArrayList<>();
        fundraisingPeriodIds = new ArrayList<>();

        if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getFundraisingPeriod()))) {
            if (loanAttributeModel.getResult().getFundraisingPeriod().size() > 0) {
                for (FundraisingPeriod fundraisingPeriod : loanAttributeModel.getResult().getFundraisingPeriod()) {
                    fundraisingPeriodValues.add(fundraisingPeriod.getAttributeValue());
                    fundraisingPeriodIds.add(fundraisingPeriod.getAttributeValueId());
                }
            }
        }
        QuickScrollStringAdapter fundraisingPeriodAdapter = new QuickScrollStringAdapter(getActivity(), fundraisingPeriodValues);
        fundraisingPeriodDropDown.setAdapter(fundraisingPeriodAdapter);

        fundraisingPeriodDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    fundraisingPeriodDropDown.showDropDown();
                    fundraisingPeriodDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        fundraisingPeriodDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    fundraisingPeriodDropDown.showDropDown();
                }
            }
        });

        // fundraisingPeriodIndex indexes the values and ids built together above.
        fundraisingPeriodDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fundraisingPeriodDropDown.setText(fundraisingPeriodValues.get(position));
                fundraisingPeriodIndex = position;
            }
        });

        repaymentTypeValues = new ArrayList<>();
        repaymentTypeIds = new ArrayList<>();
        repaymentTypeLangCodes = new ArrayList<>();
        // Repayment types feed three parallel lists. The lang codes are what tie each type to its
        // frequencies.
        if (loanAttributeModel != null) {
            if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanRepaymentType()))) {
                if (loanAttributeModel.getResult().getLoanRepaymentType().size() > 0) {
                    for (LoanRepaymentType loanRepaymentType : loanAttributeModel.getResult().getLoanRepaymentType()) {
                        repaymentTypeValues.add(loanRepaymentType.getAttributeValue());
                        repaymentTypeIds.add(loanRepaymentType.getAttributeValueId());
                        repaymentTypeLangCodes.add(loanRepaymentType.getAttributeValueLangMsgCode());
                    }
                }
            }
        }
        QuickScrollStringAdapter repaymentTypeAdapter = new QuickScrollStringAdapter(getActivity(), repaymentTypeValues);
        repaymentTypeDropDown.setAdapter(repaymentTypeAdapter);

        repaymentTypeDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    repaymentTypeDropDown.showDropDown();
                    repaymentTypeDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        repaymentTypeDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    repaymentTypeDropDown.showDropDown();
                }
            }
        });

        repaymentTypeDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                repaymentTypeDropDown.setText(repaymentTypeValues.get(position));
                repaymentTypeIndex = position;
                // Choosing a repayment type rebuilds the frequency lists so that only its
                // frequencies remain. It gives the frequency dropdown a new adapter and clears its
                // text, so a frequency must be picked again before the form passes validation.
                if (loanAttributeModel != null) {
                    if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanFrequency()))) {
                        frequencyExtras = new ArrayList<>();
                        frequencies = new ArrayList<>();
                        frequencyLangMsgCodes = new ArrayList<>();
                        if (loanAttributeModel.getResult().getLoanFrequency().size() > 0) {
                            // Keep only the frequencies that belong to the chosen repayment type
                            for (LoanFrequency loanFrequency : loanAttributeModel.getResult().getLoanFrequency()) {
                                if (repaymentTypeLangCodes.get(repaymentTypeIndex).equalsIgnoreCase(loanFrequency.getAttributeValueLangMsgCode())) {
                                    frequencyExtras.add(loanFrequency.getAttributeValueExtra());
                                    frequencies.add(loanFrequency.getAttributeValueIdExtra());
                                    frequencyLangMsgCodes.add(loanFrequency.getAttributeValueLangMsgCode());
                                }
                            }
                        }
                    }
                    // If the frequency list's string form is empty, the lists are not rebuilt and
                    // the adapter reuses the ones already there.
                    frequencyAdapter = new QuickScrollStringAdapter(getActivity(), frequencyExtras);
                    frequencyDropDown.setAdapter(frequencyAdapter);
                    frequencyDropDown.setText(null);
                }
            }
        });
        // Starting frequency lists, unfiltered. No adapter is attached to the frequency dropdown
        // here; one is attached when a repayment type is matched on load or chosen by the user.
        frequencyExtras = new ArrayList<>();
        frequencies = new ArrayList<>();
        frequencyLangMsgCodes = new ArrayList<>();

        if (loanAttributeModel != null) {
            if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanFrequency()))) {
                if (loanAttributeModel.getResult().getLoanFrequency().size() > 0) {
                    for (LoanFrequency loanFrequency : loanAttributeModel.getResult().getLoanFrequency()) {
                        frequencyExtras.add(loanFrequency.getAttributeValueExtra());
                        frequencies.add(loanFrequency.getAttributeValueIdExtra());
                        frequencyLangMsgCodes.add(loanFrequency.getAttributeValueLangMsgCode());
                    }
                }
            }
        }
        frequencyDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    frequencyDropDown.showDropDown();
                    frequencyDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        frequencyDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    frequencyDropDown.showDropDown();
                }
            }
        });

        frequencyDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // chargeCycleIndex indexes frequencies, which after a repayment type is chosen
                // holds the ids in the same order as frequencyExtras.
                frequencyDropDown.setText(frequencyExtras.get(position));
                chargeCycleIndex = position;
            }
        });
        // These option lists are shared by the frozen deposit dropdown and the three fee
        // dropdowns.
        frozenDepositValues = new ArrayList<>();
        frozenDepositIds = new ArrayList<>();
        frozenDepositCodes = new ArrayList<>();
        if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanFrozenDeposit()))) {
            if (loanAttributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                for (LoanFrozenDeposit loanFrozenDeposit : loanAttributeModel.getResult().getLoanFrozenDeposit()) {
                    frozenDepositValues.add(loanFrozenDeposit.getValue());
                    frozenDepositIds.add(loanFrozenDeposit.getId());
                    frozenDepositCodes.add(loanFrozenDeposit.getCode());
                }
            }
        }
        QuickScrollStringAdapter frozenDepositAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositValues);
        frozenDepositDropDown.setAdapter(frozenDepositAdapter);

        frozenDepositDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    frozenDepositDropDown.showDropDown();
                    frozenDepositDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        frozenDepositDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    frozenDepositDropDown.showDropDown();
                }
            }
        });
        frozenDepositDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frozenDepositDropDown.setText(frozenDepositValues.get(position));
                frozenDepositIndex = position;
                // The option's code picks the mode. Switching a stored 150 to a percent option
                // raises the alert and leaves the field text as it was. A stored 12.5 shows
                // "12.50%".
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    fourthAmountType = "0";
                    fourthAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, fourthAmountPercent));
                } else {
                    fourthAmountType = "1";
                    if (fourthAmountPercent > 100) {
                        // The alert appears only when isDialogShowing() returns false. Its
                        // button puts focus back on the amount field so the value can be entered
                        // again.
                        if (!isDialogShowing()) {
                            alertDialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(fourthAmountInput);
                                        }
                                    });
                        }
                    } else {
                        fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent, 2) + "%");
                    }
                }
            }
        });

        // The secured, admin and late fee dropdowns reuse the frozen deposit options and codes.
        // Choosing an item only sets their mode flag, field text and currency label; no index is
        // stored.
        QuickScrollStringAdapter firstFrozenDepositAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositValues);
        firstFrozenDepositDropDown.setAdapter(firstFrozenDepositAdapter);

        firstFrozenDepositDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    firstFrozenDepositDropDown.showDropDown();
                    firstFrozenDepositDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        firstFrozenDepositDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    firstFrozenDepositDropDown.showDropDown();
                }
            }
        });

        firstFrozenDepositDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                firstFrozenDepositDropDown.setText(frozenDepositValues.get(position));
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    firstAmountType = "0";
                    // A fixed amount shows money in the field and the currency code in the label.
                    // Percent mode sets the label to "%", except when the value is above 100,
                    // where the alert shows and the label is left unchanged.
                    firstAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, firstAmountPercent));
                    firstCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    firstAmountType = "1";
                    if (firstAmountPercent > 100) {
                        if (!isDialogShowing()) {
                            alertDialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(firstAmountInput);
                                        }
                                    });
                        }
                    } else {
                        firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                        firstCurrencyLabel.setText("%");
                    }
                }
            }
        });

        QuickScrollStringAdapter adminFeeDepositAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositValues);
        adminFeeDepositDropDown.setAdapter(adminFeeDepositAdapter);

        adminFeeDepositDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    adminFeeDepositDropDown.showDropDown();
                    adminFeeDepositDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        adminFeeDepositDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    adminFeeDepositDropDown.showDropDown();
                }
            }
        });

        adminFeeDepositDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adminFeeDepositDropDown.setText(frozenDepositValues.get(position));
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    adminFeeIsPercent = "0";
                    // Same switch for the admin fee: a fixed amount shows money and the currency
                    // code, and percent mode shows "%" unless the value is above 100.
                    adminFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, adminFee));
                    secondCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    adminFeeIsPercent = "1";
                    if (adminFee > 100) {
                        if (!isDialogShowing()) {
                            alertDialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(adminFeeField);
                                        }
                                    });
                        }
                    } else {
                        adminFeeField.setText(AppUtils.formatDecimal(adminFee, 2) + "%");
                        secondCurrencyLabel.setText("%");
                    }
                }
            }
        });

        QuickScrollStringAdapter latePaymentDepositAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositValues);
        latePaymentFeeDepositDropDown.setAdapter(latePaymentDepositAdapter);

        latePaymentFeeDepositDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    latePaymentFeeDepositDropDown.showDropDown();
                    latePaymentFeeDepositDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
        latePaymentFeeDepositDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusHolder.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    latePaymentFeeDepositDropDown.showDropDown();
                }
            }
        });
        latePaymentFeeDepositDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                latePaymentFeeDepositDropDown.setText(frozenDepositValues.get(position));

                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    isLatePaymentFeePercent = "0";
                    // Same switch for the late fee, using the third currency label.
                    latePaymentFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, latePaymentFee));
                    thirdCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    isLatePaymentFeePercent = "1";
                    if (latePaymentFee > 100) {
                        if (!isDialogShowing()) {
                            alertDialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(latePaymentFeeField);
                                        }
                                    });
                        }
                    } else {
                        latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee, 2) + "%");
                        thirdCurrencyLabel.setText("%");
                    }
                }
            }
        });


    }

		/**
		 * totalAmountText is written by BorrowerFetcher when loanDetail has no result.
		 * selectedBorrowerText is the second name of the header's current borrower text.
		 */
		private TextView totalAmountText, selectedBorrowerText;

	/**
	 * Handles operation 104: it parses one borrower's repayment schedule and shows it, or offers a
	 * retry of 104 when it fails.
	 */
	private class BorrowerFetcher extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse result) {
			loadingCompound.hideLoading();
			String rawError = "";
			try {
				// When isValidResponse rejects the response, this returns without touching the
				// schedule views.
				if (!AppUtils.isValidResponse(result, getActivity(), LoanDetailFragment2.this)) {
					return;
				}
				// The error text is read before the status check, so a status that does not match
				// can be thrown with it and shown with the retry.
				rawError = AppUtils.getErrorMessage(getActivity(), result);
				Gson gson = new GsonBuilder().create();
				borrowerRepaySchedule = gson.fromJson(result.body, GroupRepayScheduleBorrower.class);
				// Any status other than 16163 is treated as a failure.
				if (borrowerRepaySchedule.getStatusCode() != 16163) {
					throw new Exception(rawError);
				}
				// setupBorrowerSchedule needs loanDetail's borrowers to find the chosen borrower's
				// total paid.
				if (loanDetail.getResult() != null) {
					setupBorrowerSchedule();
				} else {
					totalAmountText.setText("-");
					emptyText.setVisibility(View.VISIBLE);
					scheduleListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// A detached fragment has no activity, so nothing is shown.
				if (getActivity() == null) {
					return;
				}
				AppUtils.showError(getActivity(), AppUtils.getErrorMessage(e));
				// Resets the loader and leaves it in its loading state. When error text exists,
				// the retry button sends 104 again and the error is shown.
				if (loadingCompound != null) {
					loadingCompound.reset();
					loadingCompound.showLoading();
					loadingCompound.hideLoading();
					loadingCompound.showLoading();
					if (!AppUtils.isEmpty(rawError)) {
						loadingCompound.setRetryEnabled(true);
						loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
							@Override
							public void onStartLoading() {
								sendRequest(104);
							}
						});
						loadingCompound.showError("", rawError);
					}
				}
			}
		}
	}

	/**
	 * Handles operation 105: it builds the borrower picker from the group loan detail, then loads
	 * the group overview schedule.
	 */
	private class BorrowerAdapter extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse result) {
			String rawError = "";
			try {
				rawError = AppUtils.getErrorMessage(getActivity(), result);
				// A null response is thrown with the error text, so the catch can offer a retry of
				// 105.
				if (result == null) {
					throw new Exception(rawError);
				}
				if (!AppUtils.isValidResponse(result, getActivity(), LoanDetailFragment2.this)) {
					return;
				}
				Gson gson = new GsonBuilder().create();
				groupLoanDetail = gson.fromJson(result.body, GroupLoanDetail.class);
				// Any status other than 16664 is treated as a failure.
				if (groupLoanDetail.getStatusCode() != 16664) {
					throw new Exception(rawError);
				}
				// first entry is the group overview, followed by one entry per borrower
				ArrayList<String> borrowers = new ArrayList<String>();
				borrowers.add(getString(R.string.group_overview));
				// Each borrower label falls back from full name to name to "-". A null value is
				// thrown on purpose so that the next fallback runs. When the full name is null and
				// the name is set, the name is used.
				for (com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower loan : groupLoanDetail.getResult().getLoanBorrowers()) {
					try {
						if (loan.getBorrower().getUser().getFullName() == null) {
							throw new NullPointerException();
						}
						borrowers.add(loan.getBorrower().getUser().getFullName());
						continue;
					} catch (Exception e) {
					}
					try {
						if (loan.getBorrower().getUser().getName() == null) {
							throw new NullPointerException();
						}
						borrowers.add(loan.getBorrower().getUser().getName());
						continue;
					} catch (Exception e) {
					}
					borrowers.add("-");
				}
				// Position 0 is the overview, so borrower i sits at position i + 1.
				final StringListAdapter stringAdapter = new StringListAdapter(getActivity(), borrowers);
				borrowerListView2.setAdapter(stringAdapter);
				borrowerListView2
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								try {
									borrowerDropDown.collapseDropDown();
									selectedBorrowerText.setText(stringAdapter.getItemText(position));
									// Marks the selection as unfiltered, so the group schedule
									// request made for position 0 does not reveal the content by
									// scrolling.
									borrowerFiltered = false;
									// Position 0 clears borrowerId and loads the group schedule.
									// Position n loads borrower n − 1 by id.
									if (position == 0) {
										borrowerId = null;
										sendRequest(103);
									} else {
										borrowerId = groupLoanDetail.getResult().getLoanBorrowers().get(position - 1).getId();
										sendRequest(104);
									}
								} catch (Exception e) {
									AppUtils.logException(getActivity(), e);
								}
							}
						});
				// The picker starts on the overview, and the group schedule is requested at once.
				selectedBorrowerText.setText(getString(R.string.group_overview));
				sendRequest(103);
			} catch (Exception e) {
				if (getActivity() == null) {
					return;
				}
				AppUtils.showError(getActivity(), AppUtils.getErrorMessage(e));
				if (loadingCompound != null) {
					loadingCompound.reset();
					loadingCompound.showLoading();
					loadingCompound.hideLoading();
					loadingCompound.showLoading();
					if (!AppUtils.isEmpty(rawError)) {
						loadingCompound.setRetryEnabled(true);
						loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
							@Override
							public void onStartLoading() {
								sendRequest(105);
							}
						});
						loadingCompound.showError("", rawError);
					}
				}
			}
		}
	}

	/**
	 * Builds one overview row for each statement of the loaded model and shows the rows in
	 * borrowerListView. Any failure is printed and leaves the list as it was.
	 */
	private void buildOverviewList() {
		try {
			if (loanTermDetail != null) {
				ArrayList<ProjectDetails> objProjectDetails = new ArrayList<>();
				if (loanTermDetail.getResult().getOverviewLoanStatement() != null) {
					// Statements without items are skipped. Each remaining statement becomes one
					// row.
					for (int i = 0; i < loanTermDetail.getResult().getOverviewLoanStatement().size(); i++) {
						if (loanTermDetail.getResult().getOverviewLoanStatement().get(i).getLoanStatementItems() != null) {
							OverviewLoanStatement objOverviewLoanStatement = loanTermDetail.getResult().getOverviewLoanStatement().get(i);
							ProjectDetails objProjectDetail = new ProjectDetails();
							// The date shows day and short month, converted to AppConfig.timeZone,
							// above a second line with the year taken from the due date without
							// conversion.
							objProjectDetail.setDate(AppHelper.reformatDateTime(AppUtils.convertTimeZone(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM") + "\n" + AppHelper.reformatDateTime(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", "yyyy"));
							objProjectDetail.setAmount(String.valueOf(objOverviewLoanStatement.getTotalAmount()));
							objProjectDetail.setThisCountryCurrency(countryCurrencyResult);
							for (int j = 0; j < objOverviewLoanStatement.getLoanStatementItems().size(); j++) {
								try {
									// Item types map to row texts: principal to principal,
									// service_fee to administration, interest to interest and
									// arrear to secured. Other types add nothing. When formatting
									// an amount fails, the literal "null" is written after the
									// description.
									if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("principal")) {
										try {
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("service_fee")) {
										try {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("interest")) {
										try {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("arrear")){
										try {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									}
									// Each item that gets past the type checks sets the row type
									// to 2006 again.
									objProjectDetail.setType(2006);
								} catch (Exception f) {
								}
							}
							objProjectDetails.add(objProjectDetail);
						}
					}
					LoanTermProjectAdapter listAdapter = new LoanTermProjectAdapter(getActivity(), objProjectDetails);
					borrowerListView.setAdapter(listAdapter);
				}
			} else if (loanTermDetailV2 != null) {
				ArrayList<ProjectDetails> objProjectDetails = new ArrayList<>();
				if (loanTermDetailV2.getResult().getOverviewLoanStatement() != null) {
					for (int i = 0; i < loanTermDetailV2.getResult().getOverviewLoanStatement().size(); i++) {
						if (loanTermDetailV2.getResult().getOverviewLoanStatement().get(i).getLoanStatementItems() != null) {
							com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.OverviewLoanStatement objOverviewLoanStatement = loanTermDetailV2.getResult().getOverviewLoanStatement().get(i);
							ProjectDetails objProjectDetail = new ProjectDetails();
							objProjectDetail.setDate(AppHelper.reformatDateTime(AppUtils.convertTimeZone(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM") + "\n" + AppHelper.reformatDateTime(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", "yyyy"));
							objProjectDetail.setAmount(String.valueOf(objOverviewLoanStatement.getTotalAmount()));
							objProjectDetail.setThisCountryCurrency(countryCurrencyResult);
							for (int j = 0; j < objOverviewLoanStatement.getLoanStatementItems().size(); j++) {
								try {
									if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("principal")) {
										try {
											// The second model's amount is passed as it is, while
											// the first model converts it with floatValue().
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("service_fee")) {
										try {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("interest")) {
										try {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("arrear")){
										try {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									}
									objProjectDetail.setType(2006);
								} catch (Exception f) {
								}
							}
							objProjectDetails.add(objProjectDetail);
						}
					}
					LoanTermProjectAdapter listAdapter = new LoanTermProjectAdapter(getActivity(), objProjectDetails);
					borrowerListView.setAdapter(listAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the group schedule with the loan's repayment amount and hides the actual amounts. On
	 * any failure the empty text replaces the list.
	 */
	private void setupGroupSchedule() {
		try {
			groupScheduleAdapter = new RepaymentScheduleAdapter(getActivity(), groupRepaySchedule.getResult().getStatements(),
					String.valueOf(groupRepaySchedule.getResult().getLoan().getRepaymentAmount()));

			groupScheduleAdapter.setCurrency(countryCurrencyResult);
			groupScheduleAdapter.setHideActual(true);
			scheduleListView.setAdapter(groupScheduleAdapter);
			emptyText.setVisibility(View.GONE);
			scheduleListView.setVisibility(View.VISIBLE);
			// Expanding or collapsing a group marks its statement as chosen or not and swaps the
			// arrow drawable, then refreshes the adapter.
			scheduleListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					loadingCompound.showLoading();
					groupScheduleAdapter.getStatements().get(groupPosition).setChoose(true);
					groupScheduleAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_up_arrow_blue);
					groupScheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
			scheduleListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					loadingCompound.showLoading();
					groupScheduleAdapter.getStatements().get(groupPosition).setChoose(false);
					groupScheduleAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_arrow_blue);
					groupScheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
		} catch (Exception e) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			scheduleListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the statements that come after the current one and shows them with the chosen
	 * borrower's total paid. On any failure the empty text replaces the list.
	 */
	private void setupBorrowerSchedule() {
		try {
			// statements that come after the current one are flagged as past current
			boolean b = false;
			// Example: statements [A, B current, C, D] give A and B false, and C and D true. Once
			// set, the flag never turns off.
			for (int i = 0; i < borrowerRepaySchedule.getResult().getLoanStatements().size(); i++) {
				if (b) {
					borrowerRepaySchedule.getResult().getLoanStatements().get(i).setWayPastCurrent(true);
				} else {
					borrowerRepaySchedule.getResult().getLoanStatements().get(i).setWayPastCurrent(false);
				}
				if (borrowerRepaySchedule.getResult().getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
					b = true;
				}
			}

			// Finds the loaded borrower whose id equals borrowerId and passes its total paid. If
			// no borrower matches, the list keeps its previous adapter.
			for (LoanBorrower loanBorrower : loanDetail.getResult().getLoanBorrower()) {
				if (borrowerId.equalsIgnoreCase(loanBorrower.getId())) {
					borrowerScheduleAdapter = new LoanStatementAdapter(getActivity(), borrowerRepaySchedule.getResult().getLoanStatements(),
							String.valueOf(loanBorrower.getTotalPaid()));
					borrowerScheduleAdapter.setHideRepaid(true);
					borrowerScheduleAdapter.setCurrency(countryCurrencyResult);
					scheduleListView.setAdapter(borrowerScheduleAdapter);
					emptyText.setVisibility(View.GONE);
					scheduleListView.setVisibility(View.VISIBLE);
					break;
				}
			}

			// The expand and collapse listeners act on borrowerScheduleAdapter in the same way as
			// the group schedule's listeners.
			scheduleListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					loadingCompound.showLoading();
					borrowerScheduleAdapter.getStatements().get(groupPosition).setChoose(true);
					borrowerScheduleAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_up_arrow_blue);
					borrowerScheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
			scheduleListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					loadingCompound.showLoading();
					borrowerScheduleAdapter.getStatements().get(groupPosition).setChoose(false);
					borrowerScheduleAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_arrow_blue);
					borrowerScheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
		} catch (Exception e) {
			emptyText.setVisibility(View.VISIBLE);
			scheduleListView.setVisibility(View.GONE);
		}
	}

    private ImageView repaymentTypeIcon;


    /**
     * Handles operation 101: it parses the loan term, fills the form, and chooses between the
     * single-borrower view and the group picker.
     */
    private class LoanAdapter extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            try {
                if (json != null) {
                    if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this)) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();

                    try {
                        //loan v1
                        loanTermDetail = gson.fromJson(json.body, LoanTermDetailModel.class);
                        // Status 16026 is the only status that fills the form. The call order
                        // matters, because setupRateListeners uses the values that
                        // populateLoanTermFields and updateReturnSharing set.
                        if (loanTermDetail.getStatusCode() == 16026) {
                            populateLoanTermFields();
                            updateReturnSharing();
                            loadServices();
                            buildOverviewList();
                            setupRateListeners();
                            // The repayment type text picks the icon. Any other value leaves the
                            // icon as it is.
                            if (loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Fixed Repayment")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_fixed_repayment, repaymentTypeIcon);
                            } else if (loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Only")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_only, repaymentTypeIcon);
                            } else if (loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Upfront, Principal Last")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_up_front, repaymentTypeIcon);
                            }
                        }
                    } catch (Exception e) {
                        // loan v2 model
                        loanTermDetailV2 = gson.fromJson(json.body, LoanTermDetailVersion2Model.class);

                        if (loanTermDetailV2.getStatusCode() == 16026) {
                            populateLoanTermFields();
                            updateReturnSharing();
                            loadServices();
                            buildOverviewList();
                            setupRateListeners();

                            if (loanTermDetailV2.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Fixed Repayment")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_fixed_repayment, repaymentTypeIcon);
                            } else if (loanTermDetailV2.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Only")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_only, repaymentTypeIcon);
                            } else if (loanTermDetailV2.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Upfront, Principal Last")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_up_front, repaymentTypeIcon);
                            }
                        }
                    }

                    try {
                        // More than one borrower shows the group layout, hides the overview list
                        // and requests group detail. Otherwise, or on failure, the content is
                        // shown with the overview list.
                        if (loanDetail.getResult().getLoanBorrower().size() > 1) {
                            multipleBorrowersLayout.setVisibility(View.VISIBLE);
                            borrowerListView.setVisibility(View.GONE);

                            sendRequest(105);
                        } else {
                            AppUtils.showContent(scrollView, loadingCompound);
                            multipleBorrowersLayout.setVisibility(View.GONE);
                            borrowerListView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        AppUtils.showContent(scrollView, loadingCompound);
                        multipleBorrowersLayout.setVisibility(View.GONE);
                        borrowerListView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null response leaves the loader up with a retry of 101, but shows no error
                    // text.
                    loadingCompound.hideLoading();
                    loadingCompound.showLoading();
                    loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            sendRequest(101);
                        }
                    });
                }
            } catch (Exception e) {
                loadingCompound.hideLoading();
                loadingCompound.showLoading();
                loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        sendRequest(101);
                    }
                });
                // Any other failure shows the response's error text, with a retry of 101.
                loadingCompound.showError("", AppUtils.getErrorMessage(getActivity(), json));
            }

        }
    }

    /**
     * Handles operation 100. In every case except a response rejected by isValidResponse, it then
     * requests the loan term, so the form is filled only after the dropdown lists exist.
     */
    private class LoanAttributeCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingCompound.hideLoading();
            try {
                if (json != null) {
                    if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this)) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    loanAttributeModel = gson.fromJson(json.body, LoanAttributeModel.class);
                    // Dropdowns are built only for status 16238 with a result. The loan term
                    // request still follows in every other case.
                    if (loanAttributeModel.getStatusCode() == 16238) {
                        if (loanAttributeModel.getResult() != null) {
                            initDropDowns();
                            if(loanAttributeModel.getResult().getLoanOrganizerDefaultFee()!= null) {
                                for (LoanOrganizerDefaultFee loanOrganizerDefaultFee : loanAttributeModel.getResult().getLoanOrganizerDefaultFee()) {
                                    // minRaisedLimit comes from the default fee whose language
                                    // code marks the minimum required fundraise. A value that does
                                    // not parse throws into the catch below.
                                    if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_minimum_required_fundraise")) {
                                        minRaisedLimit = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A null response sets up a retry of 100 but still falls through to the loan
                    // term request.
                    loadingCompound.showLoading();
                    loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            sendRequest(100);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            sendRequest(101);
        }
    }

    /**
     * Handles operation 102: on success it toasts the server message and leaves the screen.
     */
    private class DisbursementAdapter extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingCompound.hideLoading();
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), json);
                if (json == null)
                    throw new Exception(errorMessage);
                if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                LoanTermSaveModel loanTermSaveModel = gson.fromJson(json.body, LoanTermSaveModel.class);
                // Statuses 16028 and 16030 both count as saved: the server message is toasted and
                // the screen goes back.
                if (loanTermSaveModel.getStatusCode() == 16028 || loanTermSaveModel.getStatusCode() == 16030) {
                    AppHelper.showToast(getActivity(), String.valueOf(loanTermSaveModel.getMessage()));
                    getLoanActivity().onBackPressed();
                } else {
                    throw new Exception(errorMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure toasts the error text read from the response, which can be null.
                AppHelper.showToast(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Handles operation 103, the group repayment schedule.
     */
    private class FeeAdapter extends AsyncRequestTask {
        /**
         * True by default. sendRequest(103) overwrites it with borrowerFiltered.
         */
        boolean autoScroll = true;

        public void setAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
        }

        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingCompound.hideLoading();
            String errorMessage = "";
            try {
                if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this))
                    return;

                errorMessage = AppUtils.getErrorMessage(getActivity(), json);
                Gson gson = new GsonBuilder().create();
                groupRepaySchedule = gson.fromJson(json.body, GroupRepaySchedule.class);
                // Status 16163 with a loan result shows the schedule. A missing result shows the
                // empty text instead, and any other status is thrown with the error text.
                if (groupRepaySchedule.getStatusCode() == 16163) {
                    if (loanDetail.getResult() != null) {
                        setupGroupSchedule();
                        // The content is shown only when autoScroll is true, and the picker passes
                        // false.
                        if (autoScroll)
                            AppUtils.showContent(scrollView, loadingCompound);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        scheduleListView.setVisibility(View.GONE);
                    }
                } else throw new Exception(errorMessage);
            } catch (Exception e) {
                // A detached fragment shows nothing. Otherwise the message is shown, and when
                // error text exists the loader offers a retry of 103.
                if (getActivity() == null) return;
                AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(e));
                if (loadingCompound != null) {

                    loadingCompound.hideLoading();
                    loadingCompound.showLoading();
                    loadingCompound.hideLoading();
                    loadingCompound.showLoading();
                    if (!AppUtils.isEmpty(errorMessage)) {
                        loadingCompound.setRetryEnabled(true);
                        loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                sendRequest(103);
                            }
                        });
                        loadingCompound.showError("", errorMessage);
                    }
                }
            }
        }
    }
}
