package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.DisbursementMode;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.FundraisingPeriod;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanAttributeModel;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanFrequency;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanFrozenDeposit;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanPeriod;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanRepaymentType;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;

/**
 * Loan detail form whose dropdowns are filled from loanAttributeModel. It has four amounts, and
 * each can be switched between a fixed amount and a percentage.
 */
public class LoanDetailFragment2 extends SuperRootFragment {

    private ClearableAutoCompleteTextViewAsDropDown disbursementModeDropDown;
    private LinearLayout focusHolder;

    private ClearableEditText firstAmountInput;
    private TextView firstCurrencyLabel;
    private ClearableAutoCompleteTextViewAsDropDown firstFrozenDepositDropDown;

    private TextView secondCurrencyLabel;
    private ClearableEditText adminFeeField;
    private ClearableAutoCompleteTextViewAsDropDown adminFeeDepositDropDown;


    private TextView thirdCurrencyLabel;
    private ClearableEditText latePaymentFeeField;
    private ClearableAutoCompleteTextViewAsDropDown latePaymentFeeDepositDropDown;

    private ClearableEditText fourthAmountInput;

    /**
     * Position in repaymentTypeValues; the same position also indexes repaymentTypeIds and
     * repaymentTypeLangCodes.
     */
    private int repaymentTypeIndex;

    private ClearableAutoCompleteTextViewAsDropDown repaymentTypeDropDown;
    private ClearableAutoCompleteTextViewAsDropDown frequencyDropDown;
    /**
     * Position in the frequency list as last filtered by repayment type, not in the full frequency
     * list.
     */
    private int chargeCycleIndex;

    private ClearableAutoCompleteTextViewAsDropDown loanPeriodDropDown;
    private QuickScrollStringAdapter frequencyAdapter;

    private ClearableAutoCompleteTextViewAsDropDown frozenDepositDropDown;
    /**
     * Position in frozenDepositValues chosen in the dropdown that drives fourthAmountInput.
     */
    private int frozenDepositIndex;
    private int loanPeriodIndex;

    private ArrayList<String> frozenDepositValues;
    private ArrayList<String> frozenDepositIds;
    private ArrayList<String> frozenDepositCodes;

    /**
     * Each of these holds "0" for a fixed amount or "1" for a percentage, set by the matching
     * dropdown.
     */
    private String isLatePaymentFeePercent;
    private String adminFeeIsPercent;
    private String firstAmountType;
    private String fourthAmountType;

    private ArrayList<String> repaymentTypeValues;
    private ArrayList<String> repaymentTypeIds;
    private ArrayList<String> repaymentTypeLangCodes;
    private ArrayList<String> frequencyLangMsgCodes;


    private ArrayList<String> loanPeriodValues;
    private ArrayList<String> loanPeriodIds;

    private ArrayList<String> frequencyExtras;
    private ArrayList<String> frequencies;

    /**
     * Raw numbers shown in whichever mode is chosen. Switching mode reformats them without
     * converting.
     */
    private double firstAmountPercent;
    private double adminFee;
    private double latePaymentFee;

    private double fourthAmountPercent;

    /**
     * Supplies the amount formatting and, in fixed mode, the currency code shown on the labels.
     */
    private Result countryCurrencyResult;

    // Fills the dropdowns from the loan attributes and wires their touch, focus and selection handling.
    // For the deposit/fee dropdowns, "0" marks a fixed amount and "1" a percentage.
    private void initDropDowns() {
        disbursementModes = new ArrayList<>();
        // The cast requires the returned list to be an ArrayList. Any other List implementation
        // throws ClassCastException here.
        disbursementModes = (ArrayList<DisbursementMode>) loanAttributeModel.getResult().getDisbursementModeList();
        ArrayList<String> listDM = new ArrayList<>();
        // listDM follows disbursementModes in order, so the clicked position selects the matching
        // DisbursementMode below.
        for (DisbursementMode dm : disbursementModes) {
            listDM.add(dm.getValue());
        }
        QuickScrollStringAdapter disbursementModeAdapter = new QuickScrollStringAdapter(getActivity(), listDM);
        disbursementModeDropDown.setAdapter(disbursementModeAdapter);
        // Returning true consumes every touch, so the view never handles a tap as text entry. Only
        // the up event opens the list and is passed to handleTouch. Focus moves to focusHolder
        // first and the keyboard is hidden, so the dropdown acts as a picker rather than an input.
        // Every dropdown below repeats this pattern.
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
        // Handles focus that arrives without a touch. The focus is handed straight to focusHolder
        // and the list opens, so the field never takes typed input.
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

        disbursementModeDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                disbursementModeDropDown.setText(disbursementModes.get(position).getValue());
                disbursementModeIndex = position;
            }
        });

        loanPeriodValues = new ArrayList<>();
        loanPeriodIds = new ArrayList<>();

        // String.valueOf never gives an empty string for a list: null becomes "null" and an empty
        // list becomes "[]". The size check below is what skips an empty list, which leaves the
        // adapter with no entries.
        if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanPeriod()))) {
            if (loanAttributeModel.getResult().getLoanPeriod().size() > 0) {
                // loanPeriodValues and loanPeriodIds are filled in the same order, so
                // loanPeriodIndex picks the chosen period's id from loanPeriodIds. The fundraising
                // and repayment-type lists follow the same rule.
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
        if (loanAttributeModel != null) {
            if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanRepaymentType()))) {
                if (loanAttributeModel.getResult().getLoanRepaymentType().size() > 0) {
                    for (LoanRepaymentType loanRepaymentType : loanAttributeModel.getResult().getLoanRepaymentType()) {
                        repaymentTypeValues.add(loanRepaymentType.getAttributeValue());
                        repaymentTypeIds.add(loanRepaymentType.getAttributeValueId());
                        // repaymentTypeLangCodes is the third parallel list. The frequency filter
                        // reads it at repaymentTypeIndex.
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
                // This has to be stored before the frequency loop below, which reads
                // repaymentTypeLangCodes at this position to pick the matching frequencies.
                repaymentTypeIndex = position;
                if (loanAttributeModel != null) {
                    if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanFrequency()))) {
                        // New lists are built here instead of clearing the old ones. The frequency
                        // item click indexes frequencyExtras, so a clicked position refers to the
                        // filtered list that the new adapter shows.
                        frequencyExtras = new ArrayList<>();
                        frequencies = new ArrayList<>();
                        frequencyLangMsgCodes = new ArrayList<>();
                        if (loanAttributeModel.getResult().getLoanFrequency().size() > 0) {
                            // Keep only the frequencies that belong to the chosen repayment type
                            for (LoanFrequency loanFrequency : loanAttributeModel.getResult().getLoanFrequency()) {
                                // Matched case-insensitively against the code at
                                // repaymentTypeIndex, so that index has to be stored above before
                                // this loop runs.
                                if (repaymentTypeLangCodes.get(repaymentTypeIndex).equalsIgnoreCase(loanFrequency.getAttributeValueLangMsgCode())) {
                                    frequencyExtras.add(loanFrequency.getAttributeValueExtra());
                                    // The three frequency lists grow together, so one position
                                    // addresses the same frequency in each; chargeCycleIndex is
                                    // such a position.
                                    frequencies.add(loanFrequency.getAttributeValueIdExtra());
                                    frequencyLangMsgCodes.add(loanFrequency.getAttributeValueLangMsgCode());
                                }
                            }
                        }
                    }
                    // The adapter is replaced after every repayment-type pick, so the frequency
                    // list offers only entries whose code matches that type. If nothing matches,
                    // the list is empty.
                    frequencyAdapter = new QuickScrollStringAdapter(getActivity(), frequencyExtras);
                    frequencyDropDown.setAdapter(frequencyAdapter);
                    // Clears any earlier frequency text, which may belong to the previous
                    // repayment type.
                    frequencyDropDown.setText(null);
                }
            }
        });
        // Before a repayment type is picked, these lists hold every frequency, unfiltered. This
        // block sets no adapter on the frequency dropdown; the one it shows is set in the
        // repayment-type click handler.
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
                frequencyDropDown.setText(frequencyExtras.get(position));
                chargeCycleIndex = position;
            }
        });
        frozenDepositValues = new ArrayList<>();
        frozenDepositIds = new ArrayList<>();
        frozenDepositCodes = new ArrayList<>();
        if (!AppHelper.isEmpty(String.valueOf(loanAttributeModel.getResult().getLoanFrozenDeposit()))) {
            if (loanAttributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                // Values, ids and codes stay parallel. Each deposit-style dropdown below looks up
                // its mode in frozenDepositCodes by the clicked position.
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
                // The code decides the mode, not the shown value. It is matched
                // case-insensitively, and any code other than "Fixed Amount" is treated as a
                // percentage.
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    fourthAmountType = "0";
                    // Unlike the three fee dropdowns below, this handler changes no currency
                    // label.
                    fourthAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, fourthAmountPercent));
                } else {
                    fourthAmountType = "1";
                    // The stored number is reused as it is when the mode changes, with no
                    // conversion. A fixed 50 becomes 50%, while a fixed 250 switched to percentage
                    // is over 100 and refused. Exactly 100 is accepted. When refused, the type is
                    // already "1" but the field keeps its previous text.
                    if (fourthAmountPercent > 100) {
                        // The alert appears only when showPasswordDialog() returns false. Its
                        // button puts focus back on the amount field so the value can be entered
                        // again.
                        if (!showPasswordDialog()) {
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

        // Shares frozenDepositValues through its own adapter, so all four deposit-style dropdowns
        // offer the same choices in the same order.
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
                // Unlike the frozen deposit dropdown, no index is kept here. The choice survives
                // only as firstAmountType and the field text.
                if (frozenDepositCodes.get(position).equalsIgnoreCase("Fixed Amount")) {
                    firstAmountType = "0";
                    firstAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, firstAmountPercent));
                    // countryCurrencyResult has to be set before a fixed amount is picked, because
                    // it supplies both the amount formatting and this label.
                    firstCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    firstAmountType = "1";
                    if (firstAmountPercent > 100) {
                        if (!showPasswordDialog()) {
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
                        // The label switches to "%" only when the value is accepted. A refused
                        // percentage leaves the previous label in place.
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
                    adminFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, adminFee));
                    secondCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    adminFeeIsPercent = "1";
                    if (adminFee > 100) {
                        if (!showPasswordDialog()) {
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
                    latePaymentFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, latePaymentFee));
                    thirdCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } else {
                    isLatePaymentFeePercent = "1";
                    if (latePaymentFee > 100) {
                        if (!showPasswordDialog()) {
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

    private AlertDialog alertDialog;
    /**
     * Position in disbursementModes of the last clicked mode.
     */
    private int disbursementModeIndex;
    private ArrayList<DisbursementMode> disbursementModes;

    /**
     * Position in fundraisingPeriodValues; the same position also indexes fundraisingPeriodIds.
     */
    private int fundraisingPeriodIndex;
    private ArrayList<String> fundraisingPeriodValues;
    private ArrayList<String> fundraisingPeriodIds;
    private LoanAttributeModel loanAttributeModel;

}
