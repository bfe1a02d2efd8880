/*
 * Drives a form that creates or edits a loan category. It loads the option lists, the organizer's
 * default fees and shares, and in edit mode the saved category, then fills the fields and keeps
 * the share and fee fields consistent while the user types. It then posts the result back or
 * deletes the category. Loading is a fixed chain: onViewCreated reads the stored country currency
 * in the background, AttributeLoadTask fills the drop-downs, LoanCategoryParameterTask fills
 * defaults and holding account options, and in edit mode LoanCategoryDetailTask overlays the saved
 * values before setupInterestRateListeners wires the interest fields. The double, flag and index
 * fields are the working state shared by every listener, and ACTION_SAVE reads them for every
 * value except the name and borrower counts; the field text is only a formatted view of that
 * state. Each request task shows the loading view when it starts and, on failure, either shows a
 * message or arms the loading view to repeat the same request.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BlurredDialogFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.DisbursementMode;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.Delete;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.FundraisingPeriod;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanAttributeModel;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanFrequency;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanFrozenDeposit;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanPeriod;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanRepaymentType;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanSector;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.detail.LoanCategoryDetail;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter.HoldingAccountOption;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter.LoanCategoryParameterModel;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter.LoanOrganizerDefaultFee;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter.ReturnSharing;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save.SaveLoanModel;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Fragment for adding/editing loan category details.
 * 
 * This fragment provides a form to create a new loan category or edit an
 * existing one. It includes fields for loan parameters, interest rates, fees,
 * and other loan-specific configurations. The fragment supports both creation
 * mode (MODE_CREATE) and edit mode (MODE_EDIT).
 */
public class LoanCategoryFragment2 extends SuperRootFragment {
    // Task identifiers
    public static int ACTION_LOAD_PARAMETERS = 101; // For loading loan category parameters
    public static int ACTION_LOAD_DETAIL = 102;     // For loading loan category details
    public static int ACTION_SAVE = 103;            // For saving loan category data
    public static int ACTION_DELETE = 104;          // For deleting loan category
    /**
     * Left at Java's default of 0, which is also the default of the mode field, so a fragment
     * whose setMode was never called runs in create mode.
     */
    public static int MODE_CREATE;                  // Create new loan category mode
    public static int MODE_EDIT = 1;                // Edit existing loan category mode
    /**
     * performRequest compares its argument against these values. The load chain always starts with
     * ACTION_LOAD_ATTRIBUTES, whose response starts ACTION_LOAD_PARAMETERS, which in edit mode
     * starts ACTION_LOAD_DETAIL.
     */
    public static int ACTION_LOAD_ATTRIBUTES = 100; // For loading loan category attributes

    /**
     * Sets listener for communicating with parent container
     * @param listener The parent container interface implementation
     */
    public void setListener(ParametersTabFragment listener) {
        this.listener = listener;
    }

    /* UI Components */
    private LoadingCompound ld;
    /**
     * Its text is sent unchanged as the alias when saving, and in edit mode it is filled from the
     * saved alias.
     */
    private ClearableEditText etName;
    private AppCompatButton btn;
    /**
     * Root view inflated in onCreateView. initViews finds every other view through it, so it must
     * be set before initViews runs.
     */
    private View current;
    /**
     * Focus sink. Listeners move focus here to take it off a field, which fires that field's
     * focus-loss formatting, and to keep drop-downs from holding focus and raising the keyboard.
     */
    private LinearLayout dummyFocusView;
    private TextView tbTitle;
    /**
     * Shown only in edit mode, where it becomes the save action and the bottom button turns into
     * delete.
     */
    private TextView tvRightTitle;
    private ScrollView scrollView;
    /**
     * Read-only display of the platform's return share, filled by populateFields from the platform
     * return_revenue entry.
     */
    private ClearableEditText etSlidePlatform;
    private ClearableEditText etLoanOrganizer;
    /**
     * Read-only. Its value is derived as the interest rate minus the platform and organizer
     * shares, and is written by the interest listeners.
     */
    private ClearableEditText etInvestorReturn;
    private ClearableAutoCompleteTextViewAsDropDown actSector;
    private ClearableAutoCompleteTextViewAsDropDown actLoanPeriod;
    private ClearableAutoCompleteTextViewAsDropDown actRepaymentType;
    private ClearableAutoCompleteTextViewAsDropDown actRepaymentFrequency;
    private ClearableAutoCompleteTextViewAsDropDown actFrozenSavingDeposit;
    /**
     * The secured, administration and late fee selectors all reuse the frozen deposit option list,
     * so each chooses between the same fixed-amount and percentage options, and their positions
     * index frozenDepositCodes.
     */
    private ClearableAutoCompleteTextViewAsDropDown actLoanLateFee;
    private ClearableAutoCompleteTextViewAsDropDown actLoanAdministrationFee;
    private ClearableAutoCompleteTextViewAsDropDown actFundraisingPeriod;
    private ClearableAutoCompleteTextViewAsDropDown actSecuredLoanFee;
    /**
     * Read-only text of the form organizer:platform, built from the fee_revenue sharing entries.
     */
    private ClearableEditText etFeeRevenueShare;
    private ClearableEditText etSecuredLoanFee;
    private ClearableEditText etAdministrationLoanFee;
    private ClearableEditText etLatePaymentFee;
    /**
     * Minimum raised percentage. Loading never leaves it below minFundraiseLimit, and the focus
     * and submit checks reject values under that limit or over 100.
     */
    private ClearableEditText etSuccessfulFundraisingRaised;

    /**
     * Its hint switches between revenue sharing and interest rate in initViews, depending on
     * connectSelectedDevice().
     */
    private TextInputLayout tiInterestRate;
    private ClearableEditText etInterestRate;

    /* Currency display */
    private TextView etSecuredLoanFeeCurrency;
    /**
     * These labels show the currency code when a fee is a fixed amount and '%' when it is a
     * percentage.
     */
    private TextView etAdministrationLoanFeeCurrency;
    private TextView etLatePaymentFeeCurrency;

    /* Fee values and configuration */
    private double securedFeeValue = 0;
    /**
     * The fee doubles are the values that get saved. The text listeners update them only from text
     * that parses as a number and leave them unchanged for text such as '2.50%', so reformatting a
     * field with a percent sign keeps its value.
     */
    private double administrationFeeValue = 0;
    private double latePaymentFeeValue = 0;
    private double frozenDepositValue = 0;
    private ClearableEditText etFrozenSavingDeposit;
    /**
     * Set only by the detail load. ACTION_SAVE sends it as loan_category_id when it is non-null,
     * so in create mode the save request carries no category id.
     */
    private String loanCategoryId;
    /**
     * The index fields point into the id lists built in setupDropdowns, for example sectorIndex
     * into sectorIds. They start at Java's default of 0 until a drop-down item is clicked or a
     * load restores a saved choice.
     */
    private int sectorIndex;
    private int fundraisingPeriodIndex;
    private int repaymentTypeIndex;
    private int loanPeriodIndex;
    private int frequencyIndex;
    private int frozenDepositIndex;
    private int securedFeeIndex;
    private int administrationFeeIndex;
    private int lateFeeIndex;
    /**
     * Indexes disbursementModes; the id of that entry is sent as disbursement_mode_id.
     */
    private int disbursementModeIndex;
    /* Fundraising parameters */
    private double fundraisingValue = 0;
    /**
     * Lower bound for fundraisingValue, taken from the organizer default fee
     * attribute_value_minimum_required_fundraise. It stays 0 when that entry is absent, so any
     * value from 0 to 100 then passes.
     */
    private double minFundraiseLimit = 0;
    /**
     * Most recent dialog. isDialogShowing checks it so that focus loss and the IME Next key, which
     * both validate the same field, do not stack two dialogs.
     */
    private AlertDialog dialog;

    /* Interest rate and revenue sharing */
    private double interestRateValue = 0;
    /**
     * When the listeners accept an edit, the shares keep interestRateValue equal to platformShare
     * + loanOrganizerShare + investorShare; validateAndSubmit rejects a rate below platform plus
     * organizer.
     */
    private double loanOrganizerShare = 0;
    private double platformShare = 0;
    private double investorShare = 0;
    /**
     * Saved interest rate text including '%', set by the detail load. The organizer listeners
     * strip the '%' and parse it to restore the rate after an edit is rejected. It stays null in
     * create mode.
     */
    private String interestRateText = null;
    /**
     * Organizer share as loaded from the server. The interest rate focus-loss check restores the
     * organizer share to this value when the rate is rejected.
     */
    private String loanOrganizerShareText = "0";

    /* Category selection */
    private String pendingOrganizerId;
    /**
     * Supplied by the caller. It is sent with the attribute and parameter loads when non-null, and
     * it is the id used for the detail load and for delete.
     */
    private String pendingCategoryId;
    /**
     * Read in onViewCreated and again after the parameter load, so setMode must be called before
     * the view is created.
     */
    private int mode;

    /**
     * Each selector keeps parallel name and id lists filled in the same order, so a drop-down
     * position is also the index into its id list.
     */
    private ArrayList<String> sectorNames;
    private ArrayList<String> sectorIds;
    private ArrayList<String> fundraisingPeriodNames;
    private ArrayList<String> fundraisingPeriodIds;
    private ArrayList<String> repaymentTypeNames;
    private ArrayList<String> repaymentTypeIds;
    /**
     * Codes used to filter frequencies: a frequency belongs to a repayment type when its lang msg
     * code equals the type's code.
     */
    private ArrayList<String> repaymentTypeCodes;
    private ArrayList<String> loanPeriodNames;
    private ArrayList<String> loanPeriodIds;
    private ArrayList<String> frequencyNames;
    private ArrayList<String> frequencyIds;
    private ArrayList<String> frequencyCodes;
    private ArrayList<String> frozenDepositNames;
    private ArrayList<String> frozenDepositCodes;
    private ArrayList<String> frozenDepositIds;
    /**
     * Holding account options shown in the list view. Their checked flags become is_supported
     * values when saving.
     */
    private ArrayList<LoanService> loanServices;

    /* Data models */
    private LoanCategoryParameterModel parameterModel;
    /**
     * Attribute response. populateFields and the detail load look options up in it by position and
     * code, so it must be loaded before them.
     */
    private LoanAttributeModel attributeModel;
    /**
     * Currency list read from SessionManager off the main thread. populateFields picks
     * countryCurrencyResult from it.
     */
    private CountryCurrency countryCurrencyData;
    /**
     * Currency passed to formatAmount and formatCurrency and shown on the fee labels. It is
     * assigned only when the parameter result carries a loan category.
     */
    private Result countryCurrencyResult;

    private LoanServiceAdapter serviceAdapter;
    /**
     * Replaced whenever a repayment type is chosen or restored, because it holds only that type's
     * frequencies.
     */
    private QuickScrollStringAdapter frequencyAdapter;
    /* Percentage handling */
    private String isFrozenDepositPercent = "0";
    /**
     * The is...Percent flags are the strings "0" for a fixed amount or "1" for a percentage, sent
     * as they are when saving. They decide how a fee's text is formatted and whether the 100 limit
     * applies.
     */
    private String isSecuredFeePercent = "0";
    private String isAdminFeePercent = "0";
    private String isLatePaymentFeePercent = "0";
    private ImageView ivInfoDisbursmentMode;
    /**
     * Filled from attributeModel's disbursement mode list; the chosen entry's id is saved.
     */
    private ClearableAutoCompleteTextViewAsDropDown actDisbursementMode;
    private ClearableEditText etMinimumBorrower;
    private ClearableEditText etMaximumBorrower;
    private ArrayList<DisbursementMode> disbursementModes;
    private ExpandedListView lv;
    /**
     * Set around setText calls made by the code so that the afterTextChanged handlers of the
     * interest and organizer watchers skip their recalculation. onTextChanged still runs, but text
     * ending in '%' fails to parse and leaves the value unchanged.
     */
    private boolean suppressTextEvents = false;
    private ParametersTabFragment listener;
    /**
     * Layout inflated by onCreateView; it must contain every view id that initViews looks up.
     */
    private final int layoutResId = R.layout.fragment_loan_category_layout;

    /**
     * Checks if a dialog is currently showing
     * @return true if dialog is showing, false otherwise
     */
    public boolean isDialogShowing() {
        // A null dialog means none has been shown yet, which counts as not showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Sets the pending organizer ID for loading category data
     * @param pendingOrganizerId The organizer ID to set
     */
    public void setLoanOrganizerId(String pendingOrganizerId) {
        this.pendingOrganizerId = pendingOrganizerId;
    }

    /**
     * Sets the pending category ID for loading category data
     * @param pendingCategoryId The category ID to set
     */
    public void setLoanCategoryId(String pendingCategoryId) {
        this.pendingCategoryId = pendingCategoryId;
    }

    /**
     * Sets the fragment mode (create or edit)
     * @param mode MODE_CREATE or MODE_EDIT
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Binds the views of the layout and sets up the read-only share fields
     */
    public void initViews() {
        // Uses current, so this may only run after onCreateView has inflated the layout.
        Toolbar toolbar = (Toolbar) current.findViewById(R.id.toolbar);
        // The toolbar gets loanBackListener as its back handler.
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        dummyFocusView = current.findViewById(R.id.LLDummyFocusView);
        LinearLayout llRoot = current.findViewById(R.id.LLRoot);
        // Hands the root layout and the focus sink to AppUtils.setupRootLayout. setupLoanServices
        // calls it again on the whole view once the list is filled.
        AppUtils.setupRootLayout(getActivity(), llRoot, dummyFocusView);
        ld = current.findViewById(R.id.ld);
        lv = current.findViewById(R.id.lv);
        etName = current.findViewById(R.id.etName);
        etInterestRate = current.findViewById(R.id.etInterestRate);
        tiInterestRate = (TextInputLayout) current.findViewById(R.id.tiInterestRate);
        // When connectSelectedDevice() returns true, the rate field and its layout are labelled as
        // revenue sharing; otherwise they are labelled as interest rate. The value is saved as
        // interest_rate either way.
        if (getLoanActivity().connectSelectedDevice()) {
            etInterestRate.setHint(R.string.revenue_sharing);
            tiInterestRate.setHint(getString(R.string.revenue_sharing));
        } else {
            etInterestRate.setHint(R.string.interest_rate);
            tiInterestRate.setHint(getString(R.string.interest_rate));
        }
        etSlidePlatform = current.findViewById(R.id.etSlidePlatform);
        etLoanOrganizer = current.findViewById(R.id.etLoanOrganizer);
        etInvestorReturn = current.findViewById(R.id.etInvestorReturn);
        etFeeRevenueShare = current.findViewById(R.id.etFeeRevenueShare);
        etSecuredLoanFee = current.findViewById(R.id.etSecuredLoanFee);
        etAdministrationLoanFee = current.findViewById(R.id.etAdministrationLoanFee);
        etLatePaymentFee = current.findViewById(R.id.etLatePaymentFee);
        etSuccessfulFundraisingRaised = current.findViewById(R.id.etSuccessfulFundraisingRaised);
        etFrozenSavingDeposit = current.findViewById(R.id.etFrozenSavingDeposit);
        actSector = current.findViewById(R.id.actSector);
        actLoanPeriod = current.findViewById(R.id.actLoanPeriod);
        actRepaymentType = current.findViewById(R.id.actRepaymentType);
        actRepaymentFrequency = current.findViewById(R.id.actRepaymentFrequency);
        actFrozenSavingDeposit = current.findViewById(R.id.actFrozenSavingDeposit);
        actFundraisingPeriod = current.findViewById(R.id.actFundraisingPeriod);
        tbTitle = current.findViewById(R.id.tbTitle);
        tvRightTitle = current.findViewById(R.id.tvRightTitle);
        etSecuredLoanFeeCurrency = current.findViewById(R.id.etSecuredLoanFeeCurrency);
        etAdministrationLoanFeeCurrency = current.findViewById(R.id.etAdministrationLoanFeeCurrency);
        etLatePaymentFeeCurrency = current.findViewById(R.id.etLatePaymentFeeCurrency);
        btn = current.findViewById(R.id.Btn);
        scrollView = current.findViewById(R.id.Scrolls);
        etMinimumBorrower = current.findViewById(R.id.etMinimumBorrower);
        etMaximumBorrower = current.findViewById(R.id.etMaximumBorrower);
        actDisbursementMode = current.findViewById(R.id.actDisbursementMode);
        ivInfoDisbursmentMode = current.findViewById(R.id.ivInfoDisbursmentMode);
        actLoanLateFee = current.findViewById(R.id.actLoanLateFee);
        actLoanAdministrationFee = current.findViewById(R.id.actLoanAdministrationFee);
        actSecuredLoanFee = current.findViewById(R.id.actSecuredLoanFee);
        // A zero divider height draws the service rows without separators.
        lv.setDividerHeight(0);
        // These three fields are computed by the code, not typed, so they are made read-only and
        // their clear buttons are removed.
        etFeeRevenueShare.makeReadOnly();
        etFeeRevenueShare.setImgClearButton(null);
        etSlidePlatform.makeReadOnly();
        etSlidePlatform.setImgClearButton(null);
        etInvestorReturn.makeReadOnly();
        etInvestorReturn.setImgClearButton(null);
        // The info icon opens a BlurredDialogFragment built with these arguments; its confirm
        // button only dismisses it. It is shown through the child fragment manager, so it is tied
        // to this fragment.
        ivInfoDisbursmentMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BlurredDialogFragment blurredDialogFragment = BlurredDialogFragment.newInstance(4, 5.0F, true, false);
                blurredDialogFragment.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blurredDialogFragment.dismiss();
                    }
                });
                blurredDialogFragment.show(getChildFragmentManager(), "DisbursementModeInfoDialogFragment");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself. The view is kept in current for initViews.
        current = inflater.inflate(layoutResId, container, false);
        return current;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because every listener set up below uses fields that it
        // assigns.
        initViews();
        /**
         * Load currency data in background task
         */
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                countryCurrencyData = SessionManager.getInstance(getActivity()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ld.showLoading();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // Only the first request starts here; each task's response starts the next
                    // one.
                    performRequest(ACTION_LOAD_ATTRIBUTES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /* Configure UI based on mode */
        if (mode == MODE_CREATE) {
            tbTitle.setText(getString(R.string.new_loan_category));
            btn.setText(getString(R.string.add));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndSubmit();
                }
            });
        } else {
            tbTitle.setText(getString(R.string.loan_category_header));
            btn.setText(getString(R.string.delete));
            tvRightTitle.setText(getString(R.string.save));
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndSubmit();
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the confirmation does nothing; only confirming sends the delete
                    // request.
                    AppHelper.showConfirmDialog(getActivity(), "", getString(R.string.confirm_remove_loan_category), new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The loading view is shown at once. DeleteLoanCategoryTask shows it
                            // again when the request starts and hides it on the response.
                            ld.showLoading();
                            performRequest(ACTION_DELETE);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }

        /**
         * Set up percentage input handling for fee fields
         * Handles formatting and validation of percentage inputs
         */
        /* Secured Fee percentage handling */
        etSecuredLoanFee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // On IME Next, focus moves on to the administration fee first, which fires this
            // field's focus-loss handler; the same formatting is then applied again here.
            // Returning true consumes the action, so the default Next handling does not run as
            // well.
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        etAdministrationLoanFee.requestFocus();
                        // "0" means a fixed amount, so the 100 limit does not apply; for example a
                        // fee of 250 is accepted and shown as an amount in countryCurrencyResult.
                        if (isSecuredFeePercent.equalsIgnoreCase("0")) {
                            etSecuredLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, securedFeeValue));
                        } else if (securedFeeValue > 100) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etSecuredLoanFee);
                                    }
                                });
                            }
                        } else {
                            etSecuredLoanFee.setText(AppUtils.formatPercent(securedFeeValue, 2) + "%");
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });

        // Parses every text change into securedFeeValue. Formatted text such as '2.50%' throws
        // NumberFormatException and leaves the value untouched, while an empty field resets it to
        // 0. This is how the value survives the setText calls that reformat the field.
        etSecuredLoanFee.setOnTextListener(new ClearableEditText.OnTextListener() {
            @Override
            public void onTextChanged(String text) {
                try {
                    securedFeeValue = Double.parseDouble(text);
                } catch (Exception e) {
                    if (AppUtils.isEmpty(text))
                        securedFeeValue = 0;
                }
            }
        });
        // On focus loss the stored value is shown in its display form; on focus gain the bare
        // number is put back for editing.
        etSecuredLoanFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isSecuredFeePercent.equalsIgnoreCase("0")) {
                        etSecuredLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, securedFeeValue));
                    } else if (securedFeeValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etSecuredLoanFee);
                                }
                            });
                        }
                    } else {
                        etSecuredLoanFee.setText(AppUtils.formatPercent(securedFeeValue, 2) + "%");
                    }
                } else {
                    // A zero fee shows an empty field, so the user does not have to delete a 0.
                    // Otherwise a value such as 2.5 is shown through formatDecimal and 3.0 through
                    // formatInteger as 3.
                    if (securedFeeValue == 0) {
                        etSecuredLoanFee.setText("");
                    } else {
                        if (AppUtils.countDecimalPlaces(securedFeeValue) > 0) {
                            etSecuredLoanFee.setText(AppUtils.formatDecimal(securedFeeValue));
                        } else {
                            etSecuredLoanFee.setText(AppUtils.formatInteger((int) securedFeeValue));
                        }
                    }
                }
            }
        });

        /* Admin Fee percentage handling */
        etAdministrationLoanFee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Same pattern as the secured fee, with focus moving on to the late payment fee. The
            // fixed amount is first passed through formatDecimal and then formatted as an amount.
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        etLatePaymentFee.requestFocus();
                        if (isAdminFeePercent.equalsIgnoreCase("0")) {
                            etAdministrationLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(administrationFeeValue)));
                        } else if (administrationFeeValue > 100) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etAdministrationLoanFee);
                                    }
                                });
                            }
                        } else {
                            etAdministrationLoanFee.setText(AppUtils.formatPercent(administrationFeeValue, 2) + "%");
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });
        // Same parsing as the secured fee: numbers update administrationFeeValue, text with '%'
        // keeps it, and empty text resets it to 0.
        etAdministrationLoanFee.setOnTextListener(new ClearableEditText.OnTextListener() {
            @Override
            public void onTextChanged(String text) {
                try {
                    administrationFeeValue = Double.parseDouble(text);
                } catch (Exception e) {
                    if (AppUtils.isEmpty(text))
                        administrationFeeValue = 0;
                }
            }
        });
        // Same display rules as the secured fee, applied to administrationFeeValue and
        // isAdminFeePercent.
        etAdministrationLoanFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isAdminFeePercent.equalsIgnoreCase("0")) {
                        etAdministrationLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(administrationFeeValue)));
                    } else if (administrationFeeValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etAdministrationLoanFee);
                                }
                            });
                        }
                    } else {
                        etAdministrationLoanFee.setText(AppUtils.formatPercent(administrationFeeValue, 2) + "%");
                    }
                } else {
                    if (administrationFeeValue == 0) {
                        etAdministrationLoanFee.setText("");
                    } else {
                        if (AppUtils.countDecimalPlaces(administrationFeeValue) > 0) {
                            etAdministrationLoanFee.setText(AppUtils.formatDecimal(administrationFeeValue));
                        } else {
                            etAdministrationLoanFee.setText(AppUtils.formatInteger((int) administrationFeeValue));
                        }
                    }
                }
            }
        });

        /* Late Payment Fee percentage handling */
        etLatePaymentFee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Last fee field: IME Next hides the keyboard but moves no focus, so the focus-loss
            // handler does not fire and the formatting below is the only one applied.
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        AppUtils.hideKeyboard(getActivity(), etLatePaymentFee);
                        if (isLatePaymentFeePercent.equalsIgnoreCase("0")) {
                            etLatePaymentFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFeeValue)));
                        } else if (latePaymentFeeValue > 100) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etLatePaymentFee);
                                    }
                                });
                            }
                        } else {
                            etLatePaymentFee.setText(AppUtils.formatPercent(latePaymentFeeValue, 2) + "%");
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });

        // Keeps latePaymentFeeValue in step with typed numbers; unparsable non-empty text leaves
        // it unchanged.
        etLatePaymentFee.setOnTextListener(new ClearableEditText.OnTextListener() {
            @Override
            public void onTextChanged(String text) {
                try {
                    latePaymentFeeValue = Double.parseDouble(text);
                } catch (Exception e) {
                    if (AppUtils.isEmpty(text))
                        latePaymentFeeValue = 0;
                }
            }
        });

        // Same display rules as the other fees, applied to latePaymentFeeValue and
        // isLatePaymentFeePercent.
        etLatePaymentFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isLatePaymentFeePercent.equalsIgnoreCase("0")) {
                        etLatePaymentFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFeeValue)));
                    } else if (latePaymentFeeValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etLatePaymentFee);
                                }
                            });
                        }
                    } else {
                        etLatePaymentFee.setText(AppUtils.formatPercent(latePaymentFeeValue, 2) + "%");
                    }
                } else {
                    if (latePaymentFeeValue == 0) {
                        etLatePaymentFee.setText("");
                    } else {
                        if (AppUtils.countDecimalPlaces(latePaymentFeeValue) > 0) {
                            etLatePaymentFee.setText(AppUtils.formatDecimal(latePaymentFeeValue));
                        } else {
                            etLatePaymentFee.setText(AppUtils.formatInteger((int) latePaymentFeeValue));
                        }
                    }
                }
            }
        });

        /* Frozen Deposit percentage handling */
        etFrozenSavingDeposit.setOnTextListener(new ClearableEditText.OnTextListener() {
            // Frozen deposit value parsing, with the same rule as the fees: only plain numbers or
            // empty text change frozenDepositValue.
            @Override
            public void onTextChanged(String text) {
                try {
                    frozenDepositValue = Double.parseDouble(text);
                } catch (Exception e) {
                    if (AppUtils.isEmpty(text))
                        frozenDepositValue = 0;
                }
            }
        });

        // IME Next hides the keyboard and moves focus to the dummy view, which also fires the
        // focus-loss formatting below. isDialogShowing keeps the two paths from opening two
        // dialogs for a value over 100.
        etFrozenSavingDeposit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        AppUtils.hideKeyboard(getActivity(), etFrozenSavingDeposit);
                        dummyFocusView.requestFocus();
                        if (isFrozenDepositPercent.equalsIgnoreCase("0")) {
                            etFrozenSavingDeposit.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(frozenDepositValue)));
                        } else if (frozenDepositValue > 100) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etFrozenSavingDeposit);
                                    }
                                });
                            }
                        } else {
                            etFrozenSavingDeposit.setText(AppUtils.formatPercent(frozenDepositValue, 2) + "%");
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });
        // Display rules match the fees: amount or two-decimal percent on focus loss, bare number
        // on focus gain, empty text for 0.
        etFrozenSavingDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isFrozenDepositPercent.equalsIgnoreCase("0")) {
                        etFrozenSavingDeposit.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(frozenDepositValue)));
                    } else if (frozenDepositValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etFrozenSavingDeposit);
                                }
                            });
                        }
                    } else {
                        etFrozenSavingDeposit.setText(AppUtils.formatPercent(frozenDepositValue, 2) + "%");
                    }
                } else {
                    if (frozenDepositValue == 0) {
                        etFrozenSavingDeposit.setText("");
                    } else {
                        if (AppUtils.countDecimalPlaces(frozenDepositValue) > 0) {
                            etFrozenSavingDeposit.setText(AppUtils.formatDecimal(frozenDepositValue));
                        } else {
                            etFrozenSavingDeposit.setText(AppUtils.formatInteger((int) frozenDepositValue));
                        }
                    }
                }
            }
        });
    }

    /**
     * Validates form fields and submits the category data if valid
     * Performs validation for all required fields and business rules
     */
    private void validateAndSubmit() {
        // Each required field gets a NotEmptyValidator. The Validate objects are kept in locals so
        // the else branch below can ask which one failed.
        Validate vName = new Validate(etName);
        vName.addValidator(new NotEmptyValidator(getActivity()));

        Validate vSector = new Validate(actSector);
        vSector.addValidator(new NotEmptyValidator(getActivity()));

        Validate vLoanPeriod = new Validate(actLoanPeriod);
        vLoanPeriod.addValidator(new NotEmptyValidator(getActivity()));

        Validate vRepaymentType = new Validate(actRepaymentType);
        vRepaymentType.addValidator(new NotEmptyValidator(getActivity()));

        Validate vRepaymentFrequency = new Validate(actRepaymentFrequency);
        vRepaymentFrequency.addValidator(new NotEmptyValidator(getActivity()));

        Validate vFrozenSavingDeposit = new Validate(actFrozenSavingDeposit);
        vFrozenSavingDeposit.addValidator(new NotEmptyValidator(getActivity()));

        Validate vFrozenSavingDepositEditText = new Validate(etFrozenSavingDeposit);
        vFrozenSavingDepositEditText.addValidator(new NotEmptyValidator(getActivity()));

        Validate vInterestRate = new Validate(etInterestRate);
        vInterestRate.addValidator(new NotEmptyValidator(getActivity()));

        Validate vLoanOrganizer = new Validate(etLoanOrganizer);
        vLoanOrganizer.addValidator(new NotEmptyValidator(getActivity()));

        Validate vSecuredLoanFee = new Validate(etSecuredLoanFee);
        vSecuredLoanFee.addValidator(new NotEmptyValidator(getActivity()));

        Validate vAdministrationLoanFee = new Validate(etAdministrationLoanFee);
        vAdministrationLoanFee.addValidator(new NotEmptyValidator(getActivity()));

        Validate vLatePaymentFee = new Validate(etLatePaymentFee);
        vLatePaymentFee.addValidator(new NotEmptyValidator(getActivity()));

        Validate vFundraisingPeriod = new Validate(actFundraisingPeriod);
        vFundraisingPeriod.addValidator(new NotEmptyValidator(getActivity()));

        Validate vFundraising = new Validate(etSuccessfulFundraisingRaised);
        vFundraising.addValidator(new NotEmptyValidator(getActivity()));

        Validate vActSecuredLoanFee = new Validate(actSecuredLoanFee);
        vActSecuredLoanFee.addValidator(new NotEmptyValidator(getActivity()));

        Validate vActAdministrationLoanFee = new Validate(actLoanAdministrationFee);
        vActAdministrationLoanFee.addValidator(new NotEmptyValidator(getActivity()));

        Validate vActLatePaymentFee = new Validate(actLoanLateFee);
        vActLatePaymentFee.addValidator(new NotEmptyValidator(getActivity()));

        Validate vActDisbursementMode = new Validate(actDisbursementMode);
        vActDisbursementMode.addValidator(new NotEmptyValidator(getActivity()));

        Validate vMinimumBorrower = new Validate(etMinimumBorrower);
        vMinimumBorrower.addValidator(new NotEmptyValidator(getActivity()));

        Validate vMaximumBorrower = new Validate(etMaximumBorrower);
        vMaximumBorrower.addValidator(new NotEmptyValidator(getActivity()));

        // Collects the validators that validator.validate() checks below. When validation fails,
        // the else branch picks which field gets focus, following its own order.
        Form validator = new Form();
        validator.addValidates(vName);
        validator.addValidates(vSector);
        validator.addValidates(vLoanPeriod);
        validator.addValidates(vRepaymentType);
        validator.addValidates(vRepaymentFrequency);
        validator.addValidates(vFrozenSavingDeposit);
        validator.addValidates(vFrozenSavingDepositEditText);
        validator.addValidates(vInterestRate);
        validator.addValidates(vLoanOrganizer);
        validator.addValidates(vSecuredLoanFee);
        validator.addValidates(vAdministrationLoanFee);
        validator.addValidates(vLatePaymentFee);
        validator.addValidates(vFundraisingPeriod);
        validator.addValidates(vFundraising);
        validator.addValidates(vActDisbursementMode);
        validator.addValidates(vMinimumBorrower);
        validator.addValidates(vMaximumBorrower);

        /**
         * Validate interest rate is greater than sum of platform and organizer shares
         */
        try {
            // This share check runs before field validation, so a rate that is too low is reported
            // even while other fields are still empty. For example, a rate of 5 with platform 2
            // and organizer 4 is rejected because 5 < 6.
            if (interestRateValue < platformShare + loanOrganizerShare) {
                if (!isDialogShowing()) {
                    dialog = AppUtils.showErrorDialog(getActivity(), getString(R.string.interest_rate_must_greater_than));
                }
                return;
            }
        } catch (Exception ed) {

        }
        if (validator.validate()) {
            // Once the fields pass, the fundraising floor is checked. With a minimum of 20.0 and
            // 15 entered, the message quotes 20.0% and the field is focused.
            if (fundraisingValue < minFundraiseLimit) {
                etSuccessfulFundraisingRaised.requestFocus();
                if (!isDialogShowing()) {
                    dialog = AppHelper.showMessageDialog(getActivity(), getString(R.string.the_minimum_fundraise_is) + " " + minFundraiseLimit + "%" + getString(R.string.please_enter_a_value_greater_than) + " " + minFundraiseLimit + "%");
                }
                return;
            }
            // Same share rule as above, checked again after validation; this time focus also moves
            // to the rate field.
            if (interestRateValue < platformShare + loanOrganizerShare) {
                etInterestRate.requestFocus();
                if (!isDialogShowing()) {
                    dialog = AppUtils.showErrorDialog(getActivity(), getString(R.string.interest_rate_must_greater_than));
                }
                return;
            }
            // All checks passed. The request reads the working fields and indexes, not the
            // formatted text.
            performRequest(ACTION_SAVE);
        } else {
            // Focus goes to the first invalid field in this order, taking the user to the topmost
            // problem.
            if (!vName.isValid()) {
                etName.requestFocus();
            } else if (!vSector.isValid()) {
                actSector.requestFocus();
            } else if (!vLoanPeriod.isValid()) {
                actLoanPeriod.requestFocus();
            } else if (!vRepaymentType.isValid()) {
                actRepaymentType.requestFocus();
            } else if (!vRepaymentFrequency.isValid()) {
                actRepaymentFrequency.requestFocus();
            } else if (!vFrozenSavingDeposit.isValid()) {
                actFrozenSavingDeposit.requestFocus();
            } else if (!vFrozenSavingDepositEditText.isValid()) {
                etFrozenSavingDeposit.requestFocus();
            } else if (!vInterestRate.isValid()) {
                etInterestRate.requestFocus();
            } else if (!vLoanOrganizer.isValid()) {
                etLoanOrganizer.requestFocus();
            } else if (!vSecuredLoanFee.isValid()) {
                etSecuredLoanFee.requestFocus();
            } else if (!vAdministrationLoanFee.isValid()) {
                etAdministrationLoanFee.requestFocus();
            } else if (!vLatePaymentFee.isValid()) {
                etLatePaymentFee.requestFocus();
            } else if (!vFundraisingPeriod.isValid()) {
                actFundraisingPeriod.requestFocus();
            } else if (!vFundraising.isValid()) {
                etSuccessfulFundraisingRaised.requestFocus();
            } else if (!vActSecuredLoanFee.isValid()) {
                actSecuredLoanFee.requestFocus();
            } else if (!vActAdministrationLoanFee.isValid()) {
                actLoanAdministrationFee.requestFocus();
            } else if (!vActLatePaymentFee.isValid()) {
                actLoanLateFee.requestFocus();
            } else if (!vActDisbursementMode.isValid()) {
                actDisbursementMode.requestFocus();
            } else if (!vMinimumBorrower.isValid()) {
                etMinimumBorrower.requestFocus();
            } else if (!vMaximumBorrower.isValid()) {
                etMaximumBorrower.requestFocus();
            }
        }
    }

    /**
     * Performs API requests based on the action type
     * @param action The action to perform (ACTION_LOAD_ATTRIBUTES, ACTION_LOAD_PARAMETERS, etc.)
     */
    public void performRequest(int action) {
        // Each branch builds an AsyncRequestTask with the access-token headers from SessionManager
        // and executes it. The task's response handler decides what runs next.
        if (action == ACTION_LOAD_ATTRIBUTES) {
            AttributeLoadTask task = new AttributeLoadTask();
            task.setContext(this.getActivity());
            task.setUrl(getApiManager().getLoanCategoryAttributeUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            // Attributes are fetched with GET query parameters; the category id is added only when
            // the caller supplied one.
            task.addQueryParam("loan_organizer_id", pendingOrganizerId);
            if (pendingCategoryId != null) {
                task.addQueryParam("loan_category_id", pendingCategoryId);
            }
            task.execute();
        } else if (action == ACTION_LOAD_PARAMETERS) {
            // Parameters are fetched by POST with the same two ids: the organizer id always, the
            // category id only when it is non-null.
            LoanCategoryParameterTask task = new LoanCategoryParameterTask();
            task.setContext(this.getActivity());
            task.setUrl(getApiManager().getLoanCategoryParameterUrl(), getBaseActivity());
            task.addPostParam("loan_organizer_id", pendingOrganizerId);
            if (pendingCategoryId != null) {
                task.addPostParam("loan_category_id", pendingCategoryId);
            }
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.setMethod("post");
            task.execute();
        } else if (action == ACTION_LOAD_DETAIL) {
            LoanCategoryDetailTask task = new LoanCategoryDetailTask();
            task.setContext(this.getActivity());
            task.setUrl(getApiManager().getLoanCategoryDetailUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            // Only reached in edit mode after the parameter load, so the caller's category id is
            // expected to be set.
            task.addQueryParam("loan_category_id", pendingCategoryId);
            task.execute();
        } else if (action == ACTION_SAVE) {
            // Sends the working state: the alias and borrower counts as typed, the numeric values
            // through addParam, and ids and flags through addPostParam.
            SaveLoanCategoryTask task = new SaveLoanCategoryTask();
            task.setContext(this.getActivity());
            task.setUrl(getApiManager().getSaveLoanCategoryUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            // Present only after a detail load has set it, which makes this request an update of
            // that category.
            if (loanCategoryId != null) {
                task.addPostParam("loan_category_id", loanCategoryId);
            }
            task.addPostParam("alias", etName.getText().toString());
            task.addParam("interest_rate", interestRateValue);
            task.addPostParam("loan_organizer_id", pendingOrganizerId);
            // Each id is taken from its list at the index last chosen in a drop-down or restored
            // by a load.
            task.addPostParam("loan_repayment_type_id", repaymentTypeIds.get(repaymentTypeIndex));
            task.addParam("min_raised_percentage", fundraisingValue);
            task.addPostParam("loan_term_id", loanPeriodIds.get(loanPeriodIndex));
            task.addPostParam("loan_sector_id", sectorIds.get(sectorIndex));
            task.addPostParam("loan_fundraising_period_id", fundraisingPeriodIds.get(fundraisingPeriodIndex));
            task.addPostParam("loan_frozen_deposit_id", frozenDepositIds.get(frozenDepositIndex));
            task.addParam("loan_frozen_deposit_value", frozenDepositValue);
            task.addParam("secured_fee", securedFeeValue);
            // The flags go out as the strings "0" or "1", so the server learns whether each fee
            // value is an amount or a percentage.
            task.addPostParam("is_secured_fee_percent", isSecuredFeePercent);
            task.addPostParam("is_admin_fee_percent", isAdminFeePercent);
            task.addParam("admin_fee", administrationFeeValue);
            task.addParam("late_payment_fee", latePaymentFeeValue);
            task.addPostParam("is_late_payment_fee_percent", isLatePaymentFeePercent);
            task.addPostParam("loan_frequency_id", frequencyIds.get(frequencyIndex));
            task.addPostParam("min_borrower", etMinimumBorrower.getText().toString());
            task.addPostParam("max_borrower", etMaximumBorrower.getText().toString());
            task.addPostParam("disbursement_mode_id", disbursementModes.get(disbursementModeIndex).getId());
            try {
                // Wrapped on its own so that a failure adding this one flag does not stop the rest
                // of the request from being built.
                task.addPostParam("is_deposit_fee_percent", isFrozenDepositPercent);
            } catch (Exception ed) {

            }
            try {
                // Builds one JSON object per sharing entry from the parameter response.
                // return_revenue entries for the organizer, investor and platform take the form's
                // values, and every other entry keeps the server's percentage. With platform 2,
                // organizer 3 and investor 7, those three entries carry 2.0, 3.0 and 7.0.
                JSONArray obj = new JSONArray();
                JSONObject input;
                for (int i = 0; i < parameterModel.getResult().getReturnSharing().size(); i++) {
                    input = new JSONObject();
                    input.put("", parameterModel.getResult().getReturnSharing().get(i).getId());
                    if (parameterModel.getResult().getReturnSharing().get(i).getRole().equalsIgnoreCase("loan_organizer") && parameterModel.getResult().getReturnSharing().get(i).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        input.put("percentage", loanOrganizerShare);
                    } else if (parameterModel.getResult().getReturnSharing().get(i).getRole().equalsIgnoreCase("investor") && parameterModel.getResult().getReturnSharing().get(i).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        input.put("percentage", investorShare);
                    } else if (parameterModel.getResult().getReturnSharing().get(i).getRole().equalsIgnoreCase("platform") && parameterModel.getResult().getReturnSharing().get(i).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        input.put("percentage", platformShare);
                    } else {
                        input.put("percentage", parameterModel.getResult().getReturnSharing().get(i).getPercentage());
                    }

                    obj.put(input);
                }
                task.addPostParam("return_sharing", obj.toString());
            } catch (Exception e) {
                // A failure is only logged and the task still executes; if it happens before
                // addPostParam, the request has no return_sharing.
                AppUtils.logException(getActivity(), e);
            }

            try {
                // One entry per listed service, with the fixed option type system, the module code
                // kept in the service's status, and is_supported "1" or "0" from its check box.
                JSONArray obj = new JSONArray();
                JSONObject input;
                for (int i = 0; i < loanServices.size(); i++) {
                    input = new JSONObject();
                    input.put("", loanServices.get(i).getId());
                    input.put("holding_account_option_type", "system");
                    input.put("module_code", loanServices.get(i).getStatus());
                    if (loanServices.get(i).isChecked()) {
                        input.put("is_supported", "1");
                    } else {
                        input.put("is_supported", "0");
                    }
                    obj.put(input);
                }
                task.addPostParam("holding_account_option", obj.toString());
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }
            task.execute();
        } else if (action == ACTION_DELETE) {
            DeleteLoanCategoryTask task = new DeleteLoanCategoryTask();
            task.setContext(this.getActivity());
            task.setUrl(getApiManager().getDeleteLoanCategoryUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            // Delete uses the id the caller supplied, not one read from the detail response.
            task.addPostParam("loan_category_id", pendingCategoryId);
            task.execute();
        }
    }

    /**
     * Keeps the investor return, interest rate and organizer share fields in sync
     */
    public void setupInterestRateListeners() {
        /**
         * Calculate and set initial investor return value
         */
        try {
            // Initial investor return from the loaded values, floored at 0. For example 12 - 2 - 3
            // gives 7, shown as '7.0%' because String.valueOf is used here instead of
            // formatPercent.
            double value = interestRateValue - platformShare - loanOrganizerShare;
            if (value < 0) {
                value = 0;
            }
            etInvestorReturn.setText(String.valueOf(value) + "%");
            investorShare = value;
        } catch (Exception e) {

        }

        // Interest rate edits keep the platform and organizer shares fixed and move the investor
        // return.
        final TextWatcher twInterestRate = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    interestRateValue = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    if (AppUtils.isEmpty(s.toString()))
                        interestRateValue = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the recalculation when the text was set by the code; the value was already
                // parsed in onTextChanged.
                if (suppressTextEvents) return;
                try {
                    // When the rate is below the other two shares, the investor return is left as
                    // it was; the check on focus loss reports the problem.
                    if (interestRateValue < platformShare + loanOrganizerShare) {

                    } else {
                        double result = interestRateValue - platformShare - loanOrganizerShare;
                        etInvestorReturn.setText(String.valueOf(result) + "%");
                        investorShare = result;
                    }
                } catch (Exception d) {
                    AppUtils.logException(getActivity(), d);
                }
            }
        };

        // Organizer share edits keep the platform and investor shares fixed and move the interest
        // rate instead.
        final TextWatcher twLoanOrganizer = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    loanOrganizerShare = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    if (AppUtils.isEmpty(s.toString()))
                        loanOrganizerShare = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressTextEvents) return;
                try {
                    // A share of 100 or more restores the rate from interestRateText. The text is
                    // set with suppressTextEvents raised so the interest watcher does not
                    // recompute the investor return from it.
                    if (loanOrganizerShare >= 100) {
                        interestRateValue = Double.parseDouble(interestRateText.replaceAll("%", ""));
                        suppressTextEvents = true;
                        etInterestRate.setText(AppUtils.formatPercent(interestRateValue, 2) + "%");
                        suppressTextEvents = false;
                    } else {
                        // For example, platform 2, organizer 4 and investor 7 give 13, so the rate
                        // field becomes 13 formatted to two places. A sum of 100 or more leaves
                        // the rate unchanged.
                        double interestWithDicator = platformShare + loanOrganizerShare + investorShare;
                        if (interestWithDicator >= 100) {

                        } else {
                            suppressTextEvents = true;
                            etInterestRate.setText(AppUtils.formatPercent(interestWithDicator, 2) + "%");
                            interestRateValue = interestWithDicator;
                            suppressTextEvents = false;
                        }
                    }
                } catch (Exception d) {
                    AppUtils.logException(getActivity(), d);
                }
            }
        };

        // The watchers are added only now, after the loads have filled the fields, so the loaded
        // text does not trigger the share recalculations.
        etInterestRate.addTextChangedListener(twInterestRate);
        etLoanOrganizer.addTextChangedListener(twLoanOrganizer);
        etInterestRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // Over 100, the organizer share is reset to its loaded value and a dialog
                        // asks for a new rate. interestRateValue keeps the entered number and is
                        // still reformatted below.
                        if (interestRateValue > 100) {
                            etLoanOrganizer.setText(AppUtils.formatPercent(Double.parseDouble(loanOrganizerShareText), 2) + "%");
                            loanOrganizerShare = Double.parseDouble(loanOrganizerShareText);
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etInterestRate);
                                    }
                                });
                            }
                        } else if (interestRateValue < platformShare + loanOrganizerShare) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.interest_rate_must_greater_than), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etInterestRate);
                                    }
                                });
                            }
                            suppressTextEvents = true;
                            etLoanOrganizer.setText(AppUtils.formatPercent(Double.parseDouble(loanOrganizerShareText), 2) + "%");
                            suppressTextEvents = false;
                            loanOrganizerShare = Double.parseDouble(loanOrganizerShareText);
                        } else {
                            // Accepted rate: the investor return becomes the remainder, for
                            // example 15 - 2 - 4 = 11, shown to two places.
                            double result = interestRateValue - platformShare - loanOrganizerShare;
                            etInvestorReturn.setText(AppUtils.formatPercent(result, 2) + "%");
                            investorShare = result;
                        }
                        // After every focus loss the rate is shown formatted, the keyboard is
                        // hidden, and focus is parked on the dummy view.
                        suppressTextEvents = true;
                        etInterestRate.setText(AppUtils.formatPercent(interestRateValue, 2) + "%");
                        suppressTextEvents = false;
                        AppUtils.hideKeyboard(getActivity(), etInterestRate);
                        dummyFocusView.requestFocus();
                    } catch (Exception d) {
                        AppUtils.logException(getActivity(), d);
                    }
                } else {
                    // On focus gain the bare rate is shown for editing, with the watcher
                    // suppressed so no share is recomputed; a rate of 0 shows an empty field.
                    suppressTextEvents = true;
                    if (interestRateValue == 0) {
                        etInterestRate.setText("");
                    } else {
                        if (AppUtils.countDecimalPlaces(interestRateValue) > 0) {
                            etInterestRate.setText(AppUtils.formatDecimal(interestRateValue));
                        } else {
                            etInterestRate.setText(AppUtils.formatInteger((int) interestRateValue));
                        }
                    }
                    suppressTextEvents = false;
                }
            }
        });

        etLoanOrganizer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // Over 100: a dialog is shown, the loaded rate is restored, and the
                        // handler returns before the organizer field is reformatted.
                        if (loanOrganizerShare > 100) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etLoanOrganizer);
                                    }
                                });
                            }
                            interestRateValue = Double.parseDouble(interestRateText.replaceAll("%", ""));
                            suppressTextEvents = true;
                            etInterestRate.setText(AppUtils.formatPercent(interestRateValue, 2) + "%");
                            suppressTextEvents = false;
                            return;
                        }
                        // Same sum as in the watcher. A total of 100 or more raises a dialog that
                        // sends focus to the rate field; otherwise the rate follows the sum.
                        double interestWithDicator = platformShare + loanOrganizerShare + investorShare;
                        if (interestWithDicator >= 100) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etInterestRate);
                                    }
                                });
                            }
                        } else {
                            suppressTextEvents = true;
                            etInterestRate.setText(AppUtils.formatPercent(interestWithDicator, 2) + "%");
                            suppressTextEvents = false;
                            interestRateValue = interestWithDicator;
                        }
                        // The organizer share is always shown formatted after an accepted focus
                        // loss, with the watcher suppressed so the rate is not recalculated again.
                        suppressTextEvents = true;
                        etLoanOrganizer.setText(AppUtils.formatPercent(loanOrganizerShare, 2) + "%");
                        suppressTextEvents = false;
                        AppUtils.hideKeyboard(getActivity());
                        AppUtils.hideKeyboard(getActivity(), etLoanOrganizer);
                        dummyFocusView.requestFocus();
                    } catch (Exception d) {
                        AppUtils.logException(getActivity(), d);
                    }
                } else {
                    // Focus gain shows the bare share, or an empty field for 0, using the same
                    // decimal and integer rule as the fees.
                    suppressTextEvents = true;
                    if (loanOrganizerShare == 0) {
                        etLoanOrganizer.setText("");
                    } else {
                        if (AppUtils.countDecimalPlaces(loanOrganizerShare) > 0) {
                            etLoanOrganizer.setText(AppUtils.formatDecimal(loanOrganizerShare));
                        } else {
                            etLoanOrganizer.setText(AppUtils.formatInteger((int) loanOrganizerShare));
                        }
                    }
                    suppressTextEvents = false;
                }
            }
        });

        // Only parses the fundraising percentage. Its limits are checked on focus loss and on IME
        // Next, not while typing.
        final TextWatcher twInvestor = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    fundraisingValue = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    if (AppUtils.isEmpty(s.toString()))
                        fundraisingValue = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        etSuccessfulFundraisingRaised.addTextChangedListener(twInvestor);
        etSuccessfulFundraisingRaised.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Over 100 raises a dialog, and below the minimum raises another. Otherwise
                    // the value is shown to two places with '%'. The minimum message here joins
                    // its parts without spaces or '%'.
                    if (fundraisingValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etSuccessfulFundraisingRaised);
                                }
                            });
                        }
                    } else {
                        if (fundraisingValue < minFundraiseLimit) {
                            if (!isDialogShowing()) {
                                dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.the_minimum_fundraise_is) + "" + minFundraiseLimit + "" + getString(R.string.please_enter_a_value_greater_than) + "" + minFundraiseLimit + "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.requestFieldFocus(etSuccessfulFundraisingRaised);
                                    }
                                });
                            }
                        } else {
                            etSuccessfulFundraisingRaised.setText(AppUtils.formatPercent(fundraisingValue, 2) + "%");
                        }
                    }
                } else {
                    // On focus gain the bare number is shown, or an empty field for 0, so the user
                    // edits the plain value.
                    if (fundraisingValue == 0) {
                        etSuccessfulFundraisingRaised.setText("");
                    } else {
                        if (AppUtils.countDecimalPlaces(fundraisingValue) > 0) {
                            etSuccessfulFundraisingRaised.setText(AppUtils.formatDecimal(fundraisingValue));
                        } else {
                            etSuccessfulFundraisingRaised.setText(AppUtils.formatInteger((int) fundraisingValue));
                        }
                    }
                }
                // This IME handler is installed from inside the focus listener, so it takes effect
                // once the field has changed focus at least once, and each focus change installs a
                // new one.
                etSuccessfulFundraisingRaised.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                AppUtils.hideKeyboard(getActivity(), etSuccessfulFundraisingRaised);
                                // Moving focus to the dummy view fires the focus-loss checks above
                                // as well; isDialogShowing keeps the second check from opening
                                // another dialog.
                                dummyFocusView.requestFocus();
                                if (fundraisingValue > 100) {
                                    if (!isDialogShowing()) {
                                        dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AppUtils.requestFieldFocus(etSuccessfulFundraisingRaised);
                                            }
                                        });
                                    }
                                } else {
                                    if (fundraisingValue < minFundraiseLimit) {
                                        if (!isDialogShowing()) {
                                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.the_minimum_fundraise_is) + "" + minFundraiseLimit + "" + getString(R.string.please_enter_a_value_greater_than) + "" + minFundraiseLimit + "", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AppUtils.requestFieldFocus(etSuccessfulFundraisingRaised);
                                                }
                                            });
                                        }
                                    } else {
                                        etSuccessfulFundraisingRaised.setText(AppUtils.formatPercent(fundraisingValue, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {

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
     * Builds the holding account option list and binds it to the list view
     */
    private void setupLoanServices() {
        // Rebuilt from scratch on each call, so the checked states start from the server's
        // is_supported values.
        loanServices = new ArrayList<>();
        if (parameterModel != null) {
            // Each option that matches a branch yields one LoanService, and continue skips the
            // remaining checks. The service gets the option's id, keeps the module code as its
            // status for saving, and is checked when is_supported is "1".
            for (HoldingAccountOption option : parameterModel.getResult().getHoldingAccountOption()) {
                if (option.getModuleCode().equalsIgnoreCase("")) {
                    LoanService service = new LoanService();
                    service.setName(getString(R.string.supplier_invoice_payment));
                    service.setId(option.getId());
                    service.setStatus(option.getModuleCode());
                    if (option.getIsSupported().equalsIgnoreCase("1")) {
                        service.setChecked(true);
                    } else {
                        service.setChecked(false);
                    }
                    loanServices.add(service);
                    continue;
                }
                if (option.getModuleCode().equalsIgnoreCase("")) {
                    LoanService service = new LoanService();
                    service.setName(getString(R.string.billpayment));
                    service.setId(option.getId());
                    service.setStatus(option.getModuleCode());
                    if (option.getIsSupported().equalsIgnoreCase("1")) {
                        service.setChecked(true);
                    } else {
                        service.setChecked(false);
                    }
                    loanServices.add(service);
                    continue;
                }
                if (option.getModuleCode().equalsIgnoreCase("")) {
                    LoanService service = new LoanService();
                    service.setName(getString(R.string.ewallet_withdrawal));
                    service.setId(option.getId());
                    service.setStatus(option.getModuleCode());
                    if (option.getIsSupported().equalsIgnoreCase("1")) {
                        service.setChecked(true);
                    } else {
                        service.setChecked(false);
                    }
                    loanServices.add(service);
                    continue;
                }
                if (option.getModuleCode().equalsIgnoreCase("")) {
                    LoanService service = new LoanService();
                    service.setName(getString(R.string.salary_payment));
                    service.setId(option.getId());
                    service.setStatus(option.getModuleCode());
                    if (option.getIsSupported().equalsIgnoreCase("1")) {
                        service.setChecked(true);
                    } else {
                        service.setChecked(false);
                    }
                    loanServices.add(service);
                }
            }
        }
        // Sorted before the adapter is built, so the positions the adapter reports index the
        // sorted list.
        sortLoanServices();
        /* Set up adapter for loan services list */
        serviceAdapter = new LoanServiceAdapter(getActivity(), loanServices, 4, new LoanServiceAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, int action) {
                if (action == 0) {
                    try {
                        if (loanServices.get(position).isChecked()) {
                            loanServices.get(position).setChecked(false);
                        } else {
                            loanServices.get(position).setChecked(true);
                        }
                        serviceAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, false);
        // Showing the content here ends the loading state in both modes. In edit mode the detail
        // request then shows the loading view again while it runs.
        lv.setAdapter(serviceAdapter);
        setupScrollView();
        // The root layout is set up again on the whole view now that the list has rows.
        AppUtils.setupRootLayout(getActivity(), current, dummyFocusView);
    }

    /**
     * Assigns the index letter of each service and sorts the list
     */
    private void sortLoanServices() {
        for (int i = 0; i < loanServices.size(); i++) {
            // substring(0, 1) throws for an empty name. Each service gets either its upper-cased
            // initial or '#' as its index string.
            String initial = loanServices.get(i).getName().substring(0, 1).toUpperCase();
            if (initial.matches("")) {
                loanServices.get(i).setIndexString(initial.toUpperCase());
            } else {
                loanServices.get(i).setIndexString("#");
            }
        }
        // Uses LoanService's natural ordering, so the final order is whatever its compareTo
        // defines.
        Collections.sort(loanServices);
    }

    public void setupScrollView() {
        // Swaps the loading view for the scrolling form.
        AppUtils.showContent(scrollView, ld);
    }

    /**
     * Fills the dropdowns with the loan attributes and wires their listeners
     */
    private void setupDropdowns() {
        // Requires attributeModel and its result, which AttributeLoadTask checks before calling.
        // An exception thrown anywhere here falls into that task's retry path.
        disbursementModes = new ArrayList<>();
        // Gson deserialises List fields as ArrayList, which is why this cast succeeds. The list
        // assigned here replaces the empty one created on the line above.
        disbursementModes = (ArrayList<DisbursementMode>) attributeModel.getResult().getDisbursementModeList();
        ArrayList<String> disbursementNames = new ArrayList<>();
        for (DisbursementMode disbursementMode : disbursementModes) {
            disbursementNames.add(disbursementMode.getValue());
        }
        QuickScrollStringAdapter disbursementAdapter = new QuickScrollStringAdapter(getActivity(), disbursementNames);
        actDisbursementMode.setAdapter(disbursementAdapter);
        // Consumes every touch. On ACTION_UP focus moves to the dummy view, the keyboard is hidden
        // and the list opens, so the field is never typed into. handleTouch still receives the
        // event.
        actDisbursementMode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actDisbursementMode.showDropDown();
                    actDisbursementMode.handleTouch(v, event);
                }
                return true;
            }
        });
        // Keyboard or programmatic focus opens the list the same way, and focus is passed straight
        // on to the dummy view.
        actDisbursementMode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actDisbursementMode.showDropDown();
                }
            }
        });
        // The clicked position is stored as the index into disbursementModes, which the adapter's
        // names were built from in the same order.
        actDisbursementMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actDisbursementMode.setText(disbursementModes.get(position).getValue());
                disbursementModeIndex = position;
            }
        });

        sectorNames = new ArrayList<>();
        sectorIds = new ArrayList<>();
        // String.valueOf turns a null list into the text "null", so the isEmpty test does not
        // catch null. The size test would throw on a null list, which AttributeLoadTask has
        // already ruled out for sectors.
        if (!AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getLoanSector()))
                && attributeModel.getResult().getLoanSector().size() > 0) {
            for (LoanSector sector : attributeModel.getResult().getLoanSector()) {
                sectorNames.add(sector.getAttributeValue());
                sectorIds.add(sector.getAttributeValueId());
            }
        }
        QuickScrollStringAdapter sectorAdapter = new QuickScrollStringAdapter(getActivity(), sectorNames);
        actSector.setAdapter(sectorAdapter);
        actSector.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actSector.showDropDown();
                    actSector.handleTouch(v, event);
                }
                return true;
            }
        });
        actSector.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actSector.showDropDown();
                }
            }
        });
        actSector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen name and keeps its position for the save, which sends
                // sectorIds at that index.
                actSector.setText(sectorNames.get(position));
                sectorIndex = position;
            }
        });

        // Loan period options; their ids are sent as loan_term_id.
        loanPeriodNames = new ArrayList<>();
        loanPeriodIds = new ArrayList<>();
        if (!AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getLoanPeriod()))
                && attributeModel.getResult().getLoanPeriod().size() > 0) {
            for (LoanPeriod period : attributeModel.getResult().getLoanPeriod()) {
                loanPeriodNames.add(period.getAttributeValue());
                loanPeriodIds.add(period.getAttributeValueId());
            }
        }
        QuickScrollStringAdapter loanPeriodAdapter = new QuickScrollStringAdapter(getActivity(), loanPeriodNames);
        actLoanPeriod.setAdapter(loanPeriodAdapter);
        actLoanPeriod.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actLoanPeriod.showDropDown();
                    actLoanPeriod.handleTouch(v, event);
                }
                return true;
            }
        });
        actLoanPeriod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actLoanPeriod.showDropDown();
                }
            }
        });
        actLoanPeriod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actLoanPeriod.setText(loanPeriodNames.get(position));
                loanPeriodIndex = position;
            }
        });

        // Fundraising period options; the chosen id is sent as loan_fundraising_period_id.
        fundraisingPeriodNames = new ArrayList<>();
        fundraisingPeriodIds = new ArrayList<>();
        if (attributeModel != null && !AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getFundraisingPeriod()))
                && attributeModel.getResult().getFundraisingPeriod().size() > 0) {
            for (FundraisingPeriod period : attributeModel.getResult().getFundraisingPeriod()) {
                fundraisingPeriodNames.add(period.getAttributeValue());
                fundraisingPeriodIds.add(period.getAttributeValueId());
            }
        }
        QuickScrollStringAdapter fundraisingAdapter = new QuickScrollStringAdapter(getActivity(), fundraisingPeriodNames);
        actFundraisingPeriod.setAdapter(fundraisingAdapter);
        actFundraisingPeriod.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actFundraisingPeriod.showDropDown();
                    actFundraisingPeriod.handleTouch(v, event);
                }
                return true;
            }
        });
        actFundraisingPeriod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actFundraisingPeriod.showDropDown();
                }
            }
        });
        actFundraisingPeriod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actFundraisingPeriod.setText(fundraisingPeriodNames.get(position));
                fundraisingPeriodIndex = position;
            }
        });

        // Repayment types carry a third list of codes, used to match frequencies to a type.
        repaymentTypeNames = new ArrayList<>();
        repaymentTypeIds = new ArrayList<>();
        repaymentTypeCodes = new ArrayList<>();
        if (attributeModel != null && !AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getLoanRepaymentType()))
                && attributeModel.getResult().getLoanRepaymentType().size() > 0) {
            for (LoanRepaymentType type : attributeModel.getResult().getLoanRepaymentType()) {
                repaymentTypeNames.add(type.getAttributeValue());
                repaymentTypeIds.add(type.getAttributeValueId());
                repaymentTypeCodes.add(type.getAttributeValueLangMsgCode());
            }
        }
        QuickScrollStringAdapter repaymentTypeAdapter = new QuickScrollStringAdapter(getActivity(), repaymentTypeNames);
        actRepaymentType.setAdapter(repaymentTypeAdapter);
        actRepaymentType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actRepaymentType.showDropDown();
                    actRepaymentType.handleTouch(v, event);
                }
                return true;
            }
        });
        actRepaymentType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actRepaymentType.showDropDown();
                }
            }
        });
        actRepaymentType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a repayment type rebuilds the frequency lists for that type only.
                actRepaymentType.setText(repaymentTypeNames.get(position));
                repaymentTypeIndex = position;
                if (attributeModel != null) {
                    /* Only the frequencies of the chosen repayment type are offered */
                    if (!AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getLoanFrequency()))) {
                        frequencyNames = new ArrayList<>();
                        frequencyIds = new ArrayList<>();
                        frequencyCodes = new ArrayList<>();
                        if (attributeModel.getResult().getLoanFrequency().size() > 0) {
                            for (LoanFrequency frequency : attributeModel.getResult().getLoanFrequency()) {
                                // Keeps only the frequencies whose code equals the chosen type's
                                // code. If two of five frequencies share that code, the new
                                // adapter offers those two, and frequencyIds then holds just their
                                // ids.
                                if (repaymentTypeCodes.get(repaymentTypeIndex).equalsIgnoreCase(frequency.getAttributeValueLangMsgCode())) {
                                    frequencyNames.add(frequency.getAttributeValueExtra());
                                    frequencyIds.add(frequency.getAttributeValueIdExtra());
                                    frequencyCodes.add(frequency.getAttributeValueLangMsgCode());
                                }
                            }
                        }
                    }
                    // A new adapter replaces the old one, and the frequency text is cleared
                    // because it may belong to another type.
                    frequencyAdapter = new QuickScrollStringAdapter(getActivity(), frequencyNames);
                    actRepaymentFrequency.setAdapter(frequencyAdapter);
                    actRepaymentFrequency.setText(null);
                }
            }
        });

        // Full frequency lists with no filtering. No adapter is attached here; the frequency
        // drop-down gets one only when a repayment type is chosen or restored by the detail load.
        frequencyNames = new ArrayList<>();
        frequencyIds = new ArrayList<>();
        frequencyCodes = new ArrayList<>();
        if (attributeModel != null && !AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getLoanFrequency()))
                && attributeModel.getResult().getLoanFrequency().size() > 0) {
            for (LoanFrequency frequency : attributeModel.getResult().getLoanFrequency()) {
                frequencyNames.add(frequency.getAttributeValueExtra());
                frequencyIds.add(frequency.getAttributeValueIdExtra());
                frequencyCodes.add(frequency.getAttributeValueLangMsgCode());
            }
        }
        actRepaymentFrequency.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actRepaymentFrequency.showDropDown();
                    actRepaymentFrequency.handleTouch(v, event);
                }
                return true;
            }
        });
        actRepaymentFrequency.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actRepaymentFrequency.showDropDown();
                }
            }
        });
        actRepaymentFrequency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // frequencyIndex indexes the filtered frequencyIds that the current adapter was
                // built from.
                actRepaymentFrequency.setText(frequencyNames.get(position));
                frequencyIndex = position;
            }
        });

        // Frozen deposit options. The code "Fixed Amount" marks the fixed option and any other
        // code is treated as a percentage. The three fee selectors below reuse these lists.
        frozenDepositNames = new ArrayList<>();
        frozenDepositIds = new ArrayList<>();
        frozenDepositCodes = new ArrayList<>();
        if (!AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getLoanFrozenDeposit()))
                && attributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
            for (LoanFrozenDeposit deposit : attributeModel.getResult().getLoanFrozenDeposit()) {
                frozenDepositNames.add(deposit.getValue());
                frozenDepositIds.add(deposit.getId());
                frozenDepositCodes.add(deposit.getCode());
            }
        }
        QuickScrollStringAdapter frozenDepositAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositNames);
        actFrozenSavingDeposit.setAdapter(frozenDepositAdapter);
        actFrozenSavingDeposit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actFrozenSavingDeposit.showDropDown();
                    actFrozenSavingDeposit.handleTouch(v, event);
                }
                return true;
            }
        });
        actFrozenSavingDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actFrozenSavingDeposit.showDropDown();
                }
            }
        });
        actFrozenSavingDeposit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actFrozenSavingDeposit.setText(frozenDepositNames.get(position));
                frozenDepositIndex = position;
                // Picking the fixed option switches the field to an amount. Picking a percentage
                // enforces the 100 limit before showing '%'; a value over 100 keeps its old text
                // and raises a dialog.
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    isFrozenDepositPercent = "0";
                    etFrozenSavingDeposit.setText(AppUtils.formatAmount(countryCurrencyResult, frozenDepositValue));
                } else {
                    isFrozenDepositPercent = "1";
                    if (frozenDepositValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etFrozenSavingDeposit);
                                }
                            });
                        }
                    } else {
                        etFrozenSavingDeposit.setText(AppUtils.formatPercent(frozenDepositValue, 2) + "%");
                    }
                }
            }
        });

        // The secured fee selector offers the frozen deposit options, so its positions index
        // frozenDepositCodes.
        QuickScrollStringAdapter securedFeeAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositNames);
        actSecuredLoanFee.setAdapter(securedFeeAdapter);
        actSecuredLoanFee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actSecuredLoanFee.showDropDown();
                    actSecuredLoanFee.handleTouch(v, event);
                }
                return true;
            }
        });
        actSecuredLoanFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actSecuredLoanFee.showDropDown();
                }
            }
        });
        actSecuredLoanFee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actSecuredLoanFee.setText(frozenDepositNames.get(position));
                securedFeeIndex = position;
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    isSecuredFeePercent = "0";
                    etSecuredLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, securedFeeValue));
                    // For a fixed amount the unit label shows the currency code;
                    // countryCurrencyResult must already be set by populateFields.
                    etSecuredLoanFeeCurrency.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    isSecuredFeePercent = "1";
                    if (securedFeeValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etSecuredLoanFee);
                                }
                            });
                        }
                    } else {
                        etSecuredLoanFee.setText(AppUtils.formatPercent(securedFeeValue, 2) + "%");
                        // The '%' label is set only when the value fits the percentage limit; over
                        // 100 the old label stays while the dialog is shown.
                        etSecuredLoanFeeCurrency.setText("%");
                    }
                }
            }
        });

        // Administration fee selector, with the same options and rules as the secured fee.
        QuickScrollStringAdapter administrationFeeAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositNames);
        actLoanAdministrationFee.setAdapter(administrationFeeAdapter);
        actLoanAdministrationFee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actLoanAdministrationFee.showDropDown();
                    actLoanAdministrationFee.handleTouch(v, event);
                }
                return true;
            }
        });
        actLoanAdministrationFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actLoanAdministrationFee.showDropDown();
                }
            }
        });
        actLoanAdministrationFee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actLoanAdministrationFee.setText(frozenDepositNames.get(position));
                administrationFeeIndex = position;
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    isAdminFeePercent = "0";
                    etAdministrationLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, administrationFeeValue));
                    etAdministrationLoanFeeCurrency.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    isAdminFeePercent = "1";
                    if (administrationFeeValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etAdministrationLoanFee);
                                }
                            });
                        }
                    } else {
                        etAdministrationLoanFee.setText(AppUtils.formatPercent(administrationFeeValue, 2) + "%");
                        etAdministrationLoanFeeCurrency.setText("%");
                    }
                }
            }
        });

        // Late payment fee selector, with the same options and rules.
        QuickScrollStringAdapter lateFeeAdapter = new QuickScrollStringAdapter(getActivity(), frozenDepositNames);
        actLoanLateFee.setAdapter(lateFeeAdapter);
        actLoanLateFee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actLoanLateFee.showDropDown();
                    actLoanLateFee.handleTouch(v, event);
                }
                return true;
            }
        });
        actLoanLateFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actLoanLateFee.showDropDown();
                }
            }
        });
        actLoanLateFee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actLoanLateFee.setText(frozenDepositNames.get(position));
                lateFeeIndex = position;
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    isLatePaymentFeePercent = "0";
                    etLatePaymentFee.setText(AppUtils.formatAmount(countryCurrencyResult, latePaymentFeeValue));
                    etLatePaymentFeeCurrency.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    isLatePaymentFeePercent = "1";
                    if (latePaymentFeeValue > 100) {
                        if (!isDialogShowing()) {
                            dialog = AppHelper.showDialog(getActivity(), null, getString(R.string.percen_cant_input_more_than_100), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.requestFieldFocus(etLatePaymentFee);
                                }
                            });
                        }
                    } else {
                        etLatePaymentFee.setText(AppUtils.formatPercent(latePaymentFeeValue, 2) + "%");
                        etLatePaymentFeeCurrency.setText("%");
                    }
                }
            }
        });
    }

    /**
     * Populates all form fields with data from the parameter model
     * Handles null values and applies appropriate formatting
     */
    private void populateFields() {
        // Runs after both the attribute and parameter responses. Any exception stops the rest of
        // the method and is only logged.
        try {
            if (parameterModel.getResult().getLoanCategory() != null) {
                // A currency code containing '-' is compared with each entry's code, and any other
                // code with its currency code; the first match wins.
                for (Result resultz : countryCurrencyData.getResult()) {
                    if (parameterModel.getResult().getCountryCurrencyCode().contains("-")) {
                        if (resultz.getCode().equalsIgnoreCase(parameterModel.getResult().getCountryCurrencyCode())) {
                            countryCurrencyResult = resultz;
                            break;
                        }
                    } else {
                        if (resultz.getCurrencyCode().equalsIgnoreCase(parameterModel.getResult().getCountryCurrencyCode())) {
                            countryCurrencyResult = resultz;
                            break;
                        }
                    }
                }
                // The fee unit labels start with the currency code; the selectors change them to
                // '%' for percentage fees.
                etSecuredLoanFeeCurrency.setText(countryCurrencyResult.getCurrencyCode());
                etAdministrationLoanFeeCurrency.setText(countryCurrencyResult.getCurrencyCode());
                etLatePaymentFeeCurrency.setText(countryCurrencyResult.getCurrencyCode());
            }

            if (parameterModel.getResult().getReturnSharing() != null) {

                String feeRevenuePlatform = "0";
                String feeRevenueOrganizer = "0";
                String returnInvestor = "0";
                String returnPlatform = "0";

                for (ReturnSharing returnSharing : parameterModel.getResult().getReturnSharing()) {
                    if (returnSharing.getRole().equalsIgnoreCase("platform") && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")) {
                        // Fee revenue shares are rounded to whole numbers. A platform share of
                        // "69.6" and an organizer share of "30.4" become 70 and 30, giving the
                        // text 30:70.
                        feeRevenuePlatform = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }

                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer") && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")) {
                        feeRevenueOrganizer = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }

                    // Written on every pass of the loop, so the final text holds the values found
                    // across all entries.
                    etFeeRevenueShare.setText(feeRevenueOrganizer + ":" + feeRevenuePlatform);

                    if (returnSharing.getRole().equalsIgnoreCase("investor") && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        // A value ending in ".00", such as 5.00, becomes the whole number 5, while
                        // 5.25 is kept. The split expects a '.' in the value.
                        String[] split = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (split[1].equalsIgnoreCase("00")) {
                            returnInvestor = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        } else {
                            returnInvestor = String.valueOf(returnSharing.getPercentage());
                        }
                    }
                    // Also written on every pass, so investorShare ends up holding the last
                    // investor return_revenue value found, or 0 if there was none.
                    etInvestorReturn.setText(AppUtils.formatPercent(Double.parseDouble(returnInvestor), 2) + "%");
                    investorShare = Double.parseDouble(returnInvestor);


                    if (returnSharing.getRole().equalsIgnoreCase("platform") && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        String[] split = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (split[1].equalsIgnoreCase("00")) {
                            returnPlatform = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        } else {
                            returnPlatform = String.valueOf(returnSharing.getPercentage());
                        }
                    }
                    etSlidePlatform.setText(AppUtils.formatPercent(Double.parseDouble(returnPlatform), 2) + "%");
                    platformShare = Double.parseDouble(returnPlatform);

                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer") && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        // A missing organizer percentage counts as 0 and becomes the value that
                        // the interest rate checks restore.
                        if (returnSharing.getPercentage() == null) {
                            loanOrganizerShareText = "0";
                        } else {
                            String[] split = String.valueOf(returnSharing.getPercentage()).split("\\.");
                            if (split[1].equalsIgnoreCase("00")) {
                                loanOrganizerShareText = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                            } else {
                                loanOrganizerShareText = String.valueOf(returnSharing.getPercentage());
                            }
                        }
                    }
                    etLoanOrganizer.setText(AppUtils.formatPercent(Double.parseDouble(loanOrganizerShareText), 2) + "%");
                    loanOrganizerShare = Double.parseDouble(loanOrganizerShareText);
                }
            } else {
                // Without sharing entries, every share field shows zero and the share values are
                // zeroed to match.
                etFeeRevenueShare.setText("0:0");
                etInvestorReturn.setText("0%");
                investorShare = 0;
                etSlidePlatform.setText("0%");
                platformShare = 0;
                etInvestorReturn.setText("0%");
                etLoanOrganizer.setText("0%");
                loanOrganizerShare = 0;
            }

            if (parameterModel.getResult().getLoanOrganizerDefaultFee() != null) {
                for (LoanOrganizerDefaultFee loanOrganizerDefaultFee : parameterModel.getResult().getLoanOrganizerDefaultFee()) {
                    // Raises the fundraising value to the minimum when needed. With a minimum of
                    // 20 and the value still 0, the field shows 20 to two places and the value
                    // becomes 20.
                    if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_minimum_required_fundraise")) {
                        minFundraiseLimit = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                        if (fundraisingValue > minFundraiseLimit) {
                            etSuccessfulFundraisingRaised.setText(AppUtils.formatPercent(fundraisingValue, 2) + "%");
                        } else {
                            etSuccessfulFundraisingRaised.setText(AppUtils.formatPercent(minFundraiseLimit, 2) + "%");
                            fundraisingValue = minFundraiseLimit;
                        }
                    }
                    // Default late fee. Its getAttributeValueExtra is matched against the option
                    // codes to choose the selector entry and the percent flag.
                    if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_late_payment_fee")) {
                        latePaymentFeeValue = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                        etLatePaymentFee.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFeeValue)));
                        try {
                            if (attributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                                int count = attributeModel.getResult().getLoanFrozenDeposit().size();
                                for (int i = 0; i < count; i++) {
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase(String.valueOf(loanOrganizerDefaultFee.getAttributeValueExtra()))) {
                                        actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());
                                        lateFeeIndex = i;
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            isLatePaymentFeePercent = "0";
                                            etLatePaymentFee.setText(AppUtils.formatCurrency(countryCurrencyResult, latePaymentFeeValue));
                                        } else {
                                            isLatePaymentFeePercent = "1";
                                            etLatePaymentFee.setText(AppUtils.formatPercent(latePaymentFeeValue, 2) + "%");
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                    // Default administration fee, matched to an option in the same way as the late
                    // fee.
                    if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_loan_administration_fee")) {
                        administrationFeeValue = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                        etAdministrationLoanFee.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.formatDecimal(administrationFeeValue)));
                        try {
                            if (attributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                                int count = attributeModel.getResult().getLoanFrozenDeposit().size();
                                for (int i = 0; i < count; i++) {
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase(String.valueOf(loanOrganizerDefaultFee.getAttributeValueExtra()))) {
                                        actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());
                                        administrationFeeIndex = i;
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            isAdminFeePercent = "0";
                                            etAdministrationLoanFee.setText(AppUtils.formatCurrency(countryCurrencyResult, administrationFeeValue));
                                        } else {
                                            isAdminFeePercent = "1";
                                            etAdministrationLoanFee.setText(AppUtils.formatPercent(administrationFeeValue, 2) + "%");
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                    // The default frozen deposit also sets the secured, administration and late
                    // fee selectors to the same option. A default entry for one of those fees
                    // processed later overrides its selector; one processed earlier is overridden.
                    if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_frozen_deposit")) {
                        frozenDepositValue = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                        if (attributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                            int count = attributeModel.getResult().getLoanFrozenDeposit().size();
                            for (int i = 0; i < count; i++) {
                                if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase(String.valueOf(loanOrganizerDefaultFee.getAttributeValueExtra()))) {
                                    frozenDepositIds.add(attributeModel.getResult().getLoanFrozenDeposit().get(i).getId());
                                    actFrozenSavingDeposit.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());

                                    frozenDepositIndex = i;
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        isFrozenDepositPercent = "0";
                                        etFrozenSavingDeposit.setText(AppUtils.formatAmount(countryCurrencyResult, frozenDepositValue));
                                    } else {
                                        isFrozenDepositPercent = "1";
                                        etFrozenSavingDeposit.setText(AppUtils.formatPercent(frozenDepositValue, 2) + "%");
                                    }

                                    actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());
                                    securedFeeIndex = i;
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        isSecuredFeePercent = "0";
                                        etSecuredLoanFee.setText(AppUtils.formatCurrency(countryCurrencyResult, securedFeeValue));
                                    } else {
                                        isSecuredFeePercent = "1";
                                        etSecuredLoanFee.setText(AppUtils.formatPercent(securedFeeValue, 2) + "%");
                                    }

                                    actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());
                                    administrationFeeIndex = i;
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        isAdminFeePercent = "0";
                                        etAdministrationLoanFee.setText(AppUtils.formatCurrency(countryCurrencyResult, administrationFeeValue));
                                    } else {
                                        isAdminFeePercent = "1";
                                        etAdministrationLoanFee.setText(AppUtils.formatPercent(administrationFeeValue, 2) + "%");
                                    }

                                    actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());
                                    lateFeeIndex = i;
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        isLatePaymentFeePercent = "0";
                                        etLatePaymentFee.setText(AppUtils.formatCurrency(countryCurrencyResult, latePaymentFeeValue));
                                    } else {
                                        isLatePaymentFeePercent = "1";
                                        etLatePaymentFee.setText(AppUtils.formatPercent(latePaymentFeeValue, 2) + "%");
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Default secured fee, matched to an option in the same way.
                    if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_secured_loan_fee")) {
                        securedFeeValue = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                        etSecuredLoanFee.setText(AppUtils.formatCurrency(countryCurrencyResult, AppUtils.formatDecimal(securedFeeValue)));
                        try {
                            if (attributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                                int count = attributeModel.getResult().getLoanFrozenDeposit().size();
                                for (int i = 0; i < count; i++) {
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase(String.valueOf(loanOrganizerDefaultFee.getAttributeValueExtra()))) {
                                        actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());
                                        securedFeeIndex = i;
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            isSecuredFeePercent = "0";
                                            etSecuredLoanFee.setText(AppUtils.formatCurrency(countryCurrencyResult, securedFeeValue));
                                        } else {
                                            isSecuredFeePercent = "1";
                                            etSecuredLoanFee.setText(AppUtils.formatPercent(securedFeeValue, 2) + "%");
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }
                }
                /* Percentages above 100 are switched to fixed amounts */
                for (LoanOrganizerDefaultFee loanOrganizerDefaultFee : parameterModel.getResult().getLoanOrganizerDefaultFee()) {
                    // An exception for one default fee is logged and the loop continues with the
                    // next.
                    try {
                        if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_late_payment_fee")) {
                            if (isLatePaymentFeePercent.equalsIgnoreCase("1")) {
                                if (Double.parseDouble(loanOrganizerDefaultFee.getValue()) > 100.00) {
                                    isLatePaymentFeePercent = "0";
                                    latePaymentFeeValue = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                                    if (!attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                    }
                                    if (!attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                    }
                                    etLatePaymentFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFeeValue)));
                                }
                            }
                        }
                        if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_loan_administration_fee")) {
                            if (isAdminFeePercent.equalsIgnoreCase("1")) {
                                if (Double.parseDouble(loanOrganizerDefaultFee.getValue()) > 100.00) {
                                    isAdminFeePercent = "0";
                                    administrationFeeValue = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                                    if (!attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                    }
                                    if (!attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                    }
                                    etAdministrationLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(administrationFeeValue)));
                                }
                            }
                        }
                        if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_secured_loan_fee")) {
                            if (isSecuredFeePercent.equalsIgnoreCase("1")) {
                                if (Double.parseDouble(loanOrganizerDefaultFee.getValue()) > 100.00) {
                                    isSecuredFeePercent = "0";
                                    securedFeeValue = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                                    if (!attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                    }
                                    if (!attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                        actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                    }
                                    etSecuredLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(securedFeeValue)));
                                }
                            }
                        }
                    } catch (Exception s) {
                        AppUtils.logException(getActivity(), s);
                    }
                }
            } else {
                // Without default fees, every fee and the fundraising value start at zero.
                etSuccessfulFundraisingRaised.setText("0%");
                etLatePaymentFee.setText("0");
                etAdministrationLoanFee.setText("0");
                etFrozenSavingDeposit.setText("0");
                etSecuredLoanFee.setText("0");

                latePaymentFeeValue = 0;
                administrationFeeValue = 0;
                securedFeeValue = 0;
                frozenDepositValue = 0;
                fundraisingValue = 0;
            }
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }
    }

    /**
     * Handles the delete response. On success it shows the server message and leaves the screen
     * through the activity's back handling.
     */
    private class DeleteLoanCategoryTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            ld.hideLoading();
            String message = null;
            try {
                // The error message is computed before the null check so the catch can show it.
                message = AppUtils.getErrorMessage(getActivity(), result);
                if (result == null) {
                    throw new Exception(message);
                }
                // When isValidResponse returns false, nothing more is done here.
                if (!AppUtils.isValidResponse(result, getActivity(), LoanCategoryFragment2.this)) {
                    return;
                }
                Delete delete = new GsonBuilder().create().fromJson(result.body, Delete.class);
                // Any status code other than the one accepted here is reported with the error
                // message computed above.
                if (delete.getStatusCode().intValue() != 16160) {
                    throw new Exception(message);
                }
                AppHelper.showMessageDialog(getActivity(), delete.getMessage());
                getLoanActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }

    /**
     * Handles the save response in the same way as delete, except that either of two status codes
     * counts as success.
     */
    private class SaveLoanCategoryTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            ld.hideLoading();
            String message = null;
            try {
                message = AppUtils.getErrorMessage(getActivity(), result);
                if (result == null) {
                    throw new Exception(message);
                }
                if (!AppUtils.isValidResponse(result, getActivity(), LoanCategoryFragment2.this)) {
                    return;
                }
                SaveLoanModel model = new GsonBuilder().create().fromJson(result.body, SaveLoanModel.class);
                // Any status code other than the two accepted here is reported with the error
                // message computed above.
                if (model.getStatusCode().intValue() != 16156 && model.getStatusCode().intValue() != 16158) {
                    throw new Exception(message);
                }
                AppHelper.showMessageDialog(getActivity(), model.getMessage());
                getLoanActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }

    /**
     * Async task for loading category details from the server
     */
    private class LoanCategoryDetailTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            // The loading view is hidden first; the null-result path below shows it again for a
            // retry.
            ld.hideLoading();
            try {
                if (result != null) {
                    if (!AppUtils.isValidResponse(result, getActivity(), LoanCategoryFragment2.this)) {
                        return;
                    }
                    LoanCategoryDetail detail = new GsonBuilder().create().fromJson(result.body, LoanCategoryDetail.class);
                    // Only the accepted status code restores the fields; any other code shows the
                    // server's message.
                    if (detail.getStatusCode().intValue() == 16154) {
                        if (detail.getResult().getLoanCategory() != null) {
                            try {
                                etMinimumBorrower.setText(String.valueOf(detail.getResult().getLoanCategory().getMinBorrower()));
                            } catch (Exception e) {
                                etMinimumBorrower.setText("");
                            }
                            try {
                                etMaximumBorrower.setText(String.valueOf(detail.getResult().getLoanCategory().getMaxBorrower()));
                            } catch (Exception e) {
                                etMaximumBorrower.setText("");
                            }
                            // A missing disbursement mode throws here and leaves the field empty.
                            try {
                                actDisbursementMode.setText(String.valueOf(detail.getResult().getLoanCategory().getDisbursementMode().getValue()));
                            } catch (Exception e) {
                                actDisbursementMode.setText("");
                            }
                            try {
                                // The selection index is found by id in the attribute list, so the
                                // saved mode maps back to its position in disbursementModes.
                                if (detail.getResult().getLoanCategory().getDisbursementMode() != null
                                        && attributeModel.getResult().getDisbursementModeList().size() > 0) {
                                    disbursementModes = (ArrayList<DisbursementMode>) attributeModel.getResult().getDisbursementModeList();
                                    for (int i = 0; i < attributeModel.getResult().getDisbursementModeList().size(); i++) {
                                        if (attributeModel.getResult().getDisbursementModeList().get(i).getId()
                                                .equalsIgnoreCase(detail.getResult().getLoanCategory().getDisbursementMode().getId())) {
                                            actDisbursementMode.setText(attributeModel.getResult().getDisbursementModeList().get(i).getValue());
                                            disbursementModeIndex = i;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                            // The id is stored for the save request, which then updates this
                            // category.
                            if (!AppHelper.isEmpty(detail.getResult().getLoanCategory().getId())) {
                                loanCategoryId = detail.getResult().getLoanCategory().getId();
                            }
                            if (!AppHelper.isEmpty(detail.getResult().getLoanCategory().getAlias())) {
                                etName.setText(detail.getResult().getLoanCategory().getAlias());
                            }
                            if (!AppHelper.isEmpty(String.valueOf(detail.getResult().getLoanCategory().getAdminFee()))) {
                                try {
                                    // A missing flag throws on toString and falls back to "0", a
                                    // fixed amount.
                                    isAdminFeePercent = detail.getResult().getLoanCategory().getIsAdminFeePercent().toString();
                                } catch (Exception e) {
                                    isAdminFeePercent = "0";
                                }
                                administrationFeeValue = Double.parseDouble(detail.getResult().getLoanCategory().getAdminFee().toString());
                                try {
                                    // For a percentage, the selector gets the option among the
                                    // first two that is not Fixed Amount; for an amount, it gets
                                    // the Fixed Amount one. An option list shorter than two throws
                                    // and is logged.
                                    if (isAdminFeePercent.equalsIgnoreCase("1")) {
                                        etAdministrationLoanFee.setText(AppUtils.formatPercent(administrationFeeValue, 2) + "%");
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                        }
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                        }
                                    } else {
                                        etAdministrationLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(administrationFeeValue)));
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                        }
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanAdministrationFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                        }
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(getActivity(), e);
                                }
                            }
                            if (!AppHelper.isEmpty(String.valueOf(detail.getResult().getLoanCategory().getSecuredFee()))) {
                                try {
                                    // Same restoration as the administration fee, for the secured
                                    // fee and its flag.
                                    isSecuredFeePercent = detail.getResult().getLoanCategory().getIsSecuredFeePercent().toString();
                                } catch (Exception e) {
                                    isSecuredFeePercent = "0";
                                }
                                securedFeeValue = Double.parseDouble(detail.getResult().getLoanCategory().getSecuredFee().toString());
                                try {
                                    if (isSecuredFeePercent.equalsIgnoreCase("1")) {
                                        etSecuredLoanFee.setText(AppUtils.formatPercent(securedFeeValue, 2) + "%");
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                        }
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                        }
                                    } else {
                                        etSecuredLoanFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(securedFeeValue)));
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                        }
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actSecuredLoanFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                        }
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(getActivity(), e);
                                }
                            }
                            if (!AppHelper.isEmpty(String.valueOf(detail.getResult().getLoanCategory().getLatePaymentFee()))) {
                                try {
                                    // Same restoration for the late payment fee and its flag.
                                    isLatePaymentFeePercent = detail.getResult().getLoanCategory().getIsLatePaymentFeePercent().toString();
                                } catch (Exception e) {
                                    isLatePaymentFeePercent = "0";
                                }
                                latePaymentFeeValue = Double.parseDouble(detail.getResult().getLoanCategory().getLatePaymentFee().toString());
                                try {
                                    if (isLatePaymentFeePercent.equalsIgnoreCase("1")) {
                                        etLatePaymentFee.setText(AppUtils.formatPercent(latePaymentFeeValue, 2) + "%");
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                        }
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                        }
                                    } else {
                                        etLatePaymentFee.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFeeValue)));
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                        }
                                        if (attributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                            actLoanLateFee.setText(attributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                        }
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(getActivity(), e);
                                }
                            }
                            if (!AppHelper.isEmpty(detail.getResult().getLoanCategory().getInterestRate())) {
                                // A rate such as "12.00" becomes 12.0 with the text "12%", while
                                // "12.50" is kept as it is. The text is kept for the organizer
                                // listeners' restore.
                                if (detail.getResult().getLoanCategory().getInterestRate().split("\\.")[1].equalsIgnoreCase("00")) {
                                    interestRateValue = Double.parseDouble(String.valueOf(Math.round(Double.parseDouble(String.valueOf(detail.getResult().getLoanCategory().getInterestRate())))));
                                    interestRateText = String.valueOf(Math.round(Double.parseDouble(String.valueOf(detail.getResult().getLoanCategory().getInterestRate())))) + "%";
                                } else {
                                    interestRateValue = Double.parseDouble(detail.getResult().getLoanCategory().getInterestRate());
                                    interestRateText = detail.getResult().getLoanCategory().getInterestRate() + "%";
                                }
                                etInterestRate.setText(interestRateText);
                            }
                            if (detail.getResult().getLoanCategory().getMinRaisedPercentage() != null) {
                                try {
                                    fundraisingValue = Double.parseDouble(detail.getResult().getLoanCategory().getMinRaisedPercentage());
                                } catch (Exception e) {

                                }
                                // The minimum from populateFields, which ran before this request,
                                // is applied to the saved value, so a value of 10 under a minimum
                                // of 20 is raised to 20.
                                if (fundraisingValue > minFundraiseLimit) {
                                    etSuccessfulFundraisingRaised.setText(AppUtils.formatPercent(fundraisingValue, 2) + "%");
                                } else {
                                    etSuccessfulFundraisingRaised.setText(AppUtils.formatPercent(minFundraiseLimit, 2) + "%");
                                    fundraisingValue = minFundraiseLimit;
                                }
                            }
                            // The saved sector is found by id in the attribute list, and its name
                            // and index are restored.
                            if (detail.getResult().getLoanCategory().getLoanSector().getId() != null
                                    && attributeModel.getResult().getLoanSector().size() > 0) {
                                for (int i = 0; i < attributeModel.getResult().getLoanSector().size(); i++) {
                                    if (attributeModel.getResult().getLoanSector().get(i).getAttributeValueId()
                                            .equalsIgnoreCase(detail.getResult().getLoanCategory().getLoanSector().getId())) {
                                        sectorIds.add(attributeModel.getResult().getLoanSector().get(i).getAttributeValueId());
                                        actSector.setText(attributeModel.getResult().getLoanSector().get(i).getAttributeValue());
                                        sectorIndex = i;
                                        break;
                                    }
                                }
                            }
                            // The saved loan term is matched against the loan period options by
                            // id.
                            if (detail.getResult().getLoanCategory().getLoanTerm().getId() != null
                                    && attributeModel.getResult().getLoanPeriod().size() > 0) {
                                for (int i = 0; i < attributeModel.getResult().getLoanPeriod().size(); i++) {
                                    if (attributeModel.getResult().getLoanPeriod().get(i).getAttributeValueId()
                                            .equalsIgnoreCase(String.valueOf(detail.getResult().getLoanCategory().getLoanTerm().getId()))) {
                                        loanPeriodIds.add(attributeModel.getResult().getLoanPeriod().get(i).getAttributeValueId());
                                        actLoanPeriod.setText(attributeModel.getResult().getLoanPeriod().get(i).getAttributeValue());
                                        loanPeriodIndex = i;
                                        break;
                                    }
                                }
                            }
                            if (detail.getResult().getLoanCategory().getLoanRepaymentTypeId() != null
                                    && attributeModel.getResult().getLoanRepaymentType().size() > 0) {
                                // The repayment type is matched by its display value rather than
                                // its id.
                                for (int i = 0; i < attributeModel.getResult().getLoanRepaymentType().size(); i++) {
                                    if (attributeModel.getResult().getLoanRepaymentType().get(i).getAttributeValue()
                                            .equalsIgnoreCase(String.valueOf(detail.getResult().getLoanCategory().getLoanRepaymentType().getValue()))) {
                                        repaymentTypeIds.add(attributeModel.getResult().getLoanRepaymentType().get(i).getAttributeValueId());
                                        repaymentTypeCodes.add(attributeModel.getResult().getLoanRepaymentType().get(i).getAttributeValueLangMsgCode());
                                        actRepaymentType.setText(attributeModel.getResult().getLoanRepaymentType().get(i).getAttributeValue());
                                        repaymentTypeIndex = i;
                                        // Rebuilds the frequency lists for the restored type,
                                        // exactly as a user's click would, and attaches a new
                                        // adapter.
                                        if (!AppHelper.isEmpty(String.valueOf(attributeModel.getResult().getLoanFrequency()))) {
                                            frequencyNames = new ArrayList<>();
                                            frequencyIds = new ArrayList<>();
                                            frequencyCodes = new ArrayList<>();
                                            if (attributeModel.getResult().getLoanFrequency().size() > 0) {
                                                for (LoanFrequency frequency : attributeModel.getResult().getLoanFrequency()) {
                                                    if (repaymentTypeCodes.get(repaymentTypeIndex).equalsIgnoreCase(frequency.getAttributeValueLangMsgCode())) {
                                                        frequencyNames.add(frequency.getAttributeValueExtra());
                                                        frequencyIds.add(frequency.getAttributeValueIdExtra());
                                                        frequencyCodes.add(frequency.getAttributeValueLangMsgCode());
                                                    }
                                                }
                                                frequencyAdapter = new QuickScrollStringAdapter(getActivity(), frequencyNames);
                                                actRepaymentFrequency.setAdapter(frequencyAdapter);
                                                frequencyAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            if (detail.getResult().getLoanCategory().getLoanFrequencyId() != null) {
                                try {
                                    // frequencyIndex is searched in the filtered frequencyIds,
                                    // while the text comes from the full attribute list. If the
                                    // saved frequency is the second of the filtered entries,
                                    // frequencyIndex becomes 1.
                                    Iterator<String> iterator = frequencyIds.iterator();
                                    int index = 0;
                                    while (iterator.hasNext()) {
                                        if (iterator.next().equalsIgnoreCase(String.valueOf(detail.getResult().getLoanCategory().getLoanFrequencyId()))) {
                                            frequencyIndex = index;
                                            break;
                                        }
                                        index++;
                                    }
                                    if (attributeModel.getResult().getLoanFrequency().size() > 0) {
                                        for (int i = 0; i < attributeModel.getResult().getLoanFrequency().size(); i++) {
                                            if (attributeModel.getResult().getLoanFrequency().get(i).getAttributeValueIdExtra()
                                                    .equalsIgnoreCase(String.valueOf(detail.getResult().getLoanCategory().getLoanFrequencyId()))) {
                                                actRepaymentFrequency.setText(attributeModel.getResult().getLoanFrequency().get(i).getAttributeValueExtra());
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException(getActivity(), e);
                                }
                            }
                            // The frozen deposit option is matched by id. Its saved value is
                            // applied only when present, and the Fixed Amount code selects amount
                            // formatting.
                            if (detail.getResult().getLoanCategory().getLoanFrozenDepositId() != null
                                    && attributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                                for (int i = 0; i < attributeModel.getResult().getLoanFrozenDeposit().size(); i++) {
                                    if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getId()
                                            .equalsIgnoreCase(String.valueOf(detail.getResult().getLoanCategory().getLoanFrozenDepositId()))) {
                                        frozenDepositIds.add(attributeModel.getResult().getLoanFrozenDeposit().get(i).getId());
                                        actFrozenSavingDeposit.setText(attributeModel.getResult().getLoanFrozenDeposit().get(i).getValue());
                                        frozenDepositIndex = i;
                                        if (!AppHelper.isEmpty(detail.getResult().getLoanCategory().getLoanFrozenDepositValue())) {
                                            frozenDepositValue = Double.parseDouble(detail.getResult().getLoanCategory().getLoanFrozenDepositValue());
                                            if (attributeModel.getResult().getLoanFrozenDeposit().get(i).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                isFrozenDepositPercent = "0";
                                                etFrozenSavingDeposit.setText(AppUtils.formatAmount(countryCurrencyResult, frozenDepositValue));
                                                // Leaves the loop with the fixed-amount formatting,
                                                // skipping the percentage lines below.
                                                break;
                                            }
                                            isFrozenDepositPercent = "1";
                                            etFrozenSavingDeposit.setText(AppUtils.formatPercent(frozenDepositValue, 2) + "%");
                                        }
                                        break;
                                    }
                                }
                            }
                            // The fundraising period is matched by id, and its name and index are
                            // restored.
                            if (detail.getResult().getLoanCategory().getLoanFundraisingPeriodId() != null
                                    && attributeModel.getResult().getFundraisingPeriod().size() > 0) {
                                for (int i = 0; i < attributeModel.getResult().getFundraisingPeriod().size(); i++) {
                                    if (attributeModel.getResult().getFundraisingPeriod().get(i).getAttributeValueId()
                                            .equalsIgnoreCase(String.valueOf(detail.getResult().getLoanCategory().getLoanFundraisingPeriodId()))) {
                                        fundraisingPeriodIds.add(attributeModel.getResult().getFundraisingPeriod().get(i).getAttributeValueId());
                                        actFundraisingPeriod.setText(attributeModel.getResult().getFundraisingPeriod().get(i).getAttributeValue());
                                        fundraisingPeriodIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        AppHelper.showMessageDialog(getActivity(), detail.getMessage());
                    }
                    // Wired only now, after the restored text is in place, so that text does not
                    // trigger the share recalculation. This also runs when the status check
                    // failed.
                    setupInterestRateListeners();
                } else {
                    // A missing response arms the loading view to repeat the detail request.
                    ld.showLoading();
                    ld.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            performRequest(ACTION_LOAD_DETAIL);
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class LoanCategoryParameterTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            // On success the loading view is not hidden here; setupLoanServices ends it through
            // setupScrollView.
            try {
                if (result != null) {
                    if (!AppUtils.isValidResponse(result, getActivity(), LoanCategoryFragment2.this)) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    parameterModel = gson.fromJson(result.body, LoanCategoryParameterModel.class);
                    // Both the expected status code and a result are required before any field is
                    // filled.
                    if (parameterModel.getStatusCode().longValue() == 16152L && parameterModel.getResult() != null) {
                        populateFields();
                        setupLoanServices();
                        // Edit mode continues with the detail load, and the interest listeners are
                        // wired after it; create mode wires them now.
                        if (mode == MODE_EDIT) {
                            performRequest(ACTION_LOAD_DETAIL);
                        } else {
                            setupInterestRateListeners();
                        }
                    }
                } else {
                    // A missing response shows the loading view again and arms it to repeat the
                    // parameter request.
                    ld.hideLoading();
                    ld.showLoading();
                    ld.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            performRequest(ACTION_LOAD_PARAMETERS);
                        }
                    });
                }
            } catch (Exception ex) {
                // Any exception while handling the response, including in populateFields or
                // setupLoanServices, leads to the same retry arming.
                ld.hideLoading();
                ld.showLoading();
                ld.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        performRequest(ACTION_LOAD_PARAMETERS);
                    }
                });
            }
        }
    }

    private class AttributeLoadTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            // The loading view is hidden before parsing; the catch shows it again with an error
            // and a retry.
            ld.hideLoading();
            try {
                // A missing response goes straight to the retry path in the catch.
                if (result == null) {
                    throw new Exception("");
                }
                if (!AppUtils.isValidResponse(result, getActivity(), LoanCategoryFragment2.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                attributeModel = gson.fromJson(result.body, LoanAttributeModel.class);
                // Every list that setupDropdowns reads without a null check must be present. Each
                // missing list throws its own message, which the catch shows on the loading view.
                if (attributeModel.getStatusCode().intValue() == 16238 && attributeModel.getResult() != null) {
                    if (attributeModel.getResult().getLoanSector() == null) {
                        throw new Exception(getString(R.string.unable_loan_sector_missing));
                    }
                    if (attributeModel.getResult().getLoanRepaymentType() == null) {
                        throw new Exception(getString(R.string.unable_repayment_type_missing));
                    }
                    if (attributeModel.getResult().getLoanFrequency() == null) {
                        throw new Exception(getString(R.string.unable_repayment_frequency_missing));
                    }
                    if (attributeModel.getResult().getFundraisingPeriod() == null) {
                        throw new Exception(getString(R.string.unable_fundraising_period_missing));
                    }
                    if (attributeModel.getResult().getLoanFrozenDeposit() == null) {
                        throw new Exception(getString(R.string.unable_frozen_deposit_missing));
                    }
                    if (attributeModel.getResult().getLoanPeriod() == null) {
                        throw new Exception(getString(R.string.unable_loan_period_missing));
                    }
                    setupDropdowns();
                }
                // Reached after any valid response, whatever its status code, so the parameter
                // load follows even when setupDropdowns was skipped.
                performRequest(ACTION_LOAD_PARAMETERS);
            } catch (Exception ex) {
                ex.printStackTrace();
                ld.showLoading();
                // Arms the loading view to repeat the attribute request, which restarts the whole
                // load chain.
                ld.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        performRequest(ACTION_LOAD_ATTRIBUTES);
                    }
                });
                ld.showError("", ex.getMessage());
            }
        }
    }

}
