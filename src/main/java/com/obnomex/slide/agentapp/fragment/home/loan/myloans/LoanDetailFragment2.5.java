package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.DisbursementMode;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanTermDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.LoanTermDetailVersion2Model;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanAttributeModel;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanFrequency;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;

/**
 * Fragment that fills a loan term form from either a version 1 or a version 2 term detail model.
 * The attribute lists in loanAttributeModel supply the dropdown choices. Each index field records
 * the position in its attribute list that was selected while filling the form.
 */
public class LoanDetailFragment2 extends SuperRootFragment {
        private ClearableEditText firstAmountInput;
        private ClearableEditText fourthAmountInput, interestRateField, minBorrowerField, maxBorrowerField, minRaisedInput, latePaymentFeeField, adminFeeField;
        private ClearableAutoCompleteTextViewAsDropDown frozenDepositDropDown, frequencyDropDown, repaymentTypeDropDown, loanPeriodDropDown, disbursementModeDropDown, firstFrozenDepositDropDown, adminFeeDepositDropDown, latePaymentFeeDepositDropDown, fundraisingPeriodDropDown;
        private LoanTermDetailModel loanTermDetail;
        private QuickScrollStringAdapter frequencyAdapter;
        private ArrayList<String> frequencies;
        private ArrayList<String> frequencyExtras;
        private ArrayList<String> frequencyLangMsgCodes;
        private ArrayList<String> frozenDepositIds;
        private ArrayList<String> loanPeriodIds;
        private ArrayList<String> repaymentTypeIds;
        private ArrayList<String> repaymentTypeLangCodes;
        private ArrayList<String> fundraisingPeriodIds;
        private ArrayList<DisbursementMode> disbursementModes;
        private int disbursementModeIndex;
        private int chargeCycleIndex;
        private int repaymentTypeIndex;
        private int frozenDepositIndex;
        private int loanPeriodIndex;
        private int fundraisingPeriodIndex;
        private LoanAttributeModel loanAttributeModel;
        private double firstAmountPercent;
        private double fourthAmountPercent;
        private double latePaymentFee;
        private double adminFee;
        private double interestRate;
        private double minRaisedPercentage;
        private double minRaisedLimit;
        private String firstAmountType;
        private String fourthAmountType;
        private String adminFeeIsPercent;
        private String isLatePaymentFeePercent;
        private LoanTermDetailVersion2Model loanTermDetailV2;
        private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyResult;
        String interestRateText;

        /**
         * Sets data from LoanTermDetailModel to this respective fields
         */
        private void populateLoanTermFields() {
                // Any exception not caught by an inner try lands here and is dropped. Every field
                // after the failing step keeps its previous text, so the order of the steps below
                // decides how much of the screen gets filled.
                try {
                        // These texts start empty so the lookups after the branches can tell
                        // whether a model supplied a value. In the no-model case all of them stay
                        // empty, and only the minimum raised field is reset.
                        String chargeCycleText = "";
                        String repaymentTypeText = "";
                        String fundraisingPeriodText = "";
                        String loanPeriodText = "";
                        String minRaisedPercentageText = "";
                        // The first model wins. loanTermDetailV2 is read only when loanTermDetail
                        // is null. When both are null, every field shows a zero placeholder.
                        if (loanTermDetail != null) {
                                if (loanTermDetail.getResult().getLoanTerm() != null) {
                                        // The minimum borrower count falls back to the loan
                                        // category value if reading the term throws, and to "0" if
                                        // that also throws.
                                        try {
                                                minBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanTerm().getMinBorrower()));
                                        } catch (Exception ex) {
                                                try {
                                                        minBorrowerField.setText(String.valueOf(loanTermDetail.getResult().getLoanCategory().getMinBorrower()));
                                                } catch (Exception e) {
                                                        minBorrowerField.setText("0");
                                                }
                                        }

                                        // Same fallback order as the minimum: term, then loan
                                        // category, then "0".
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

                                                // The stored mode is matched against the attribute
                                                // list without regard to case, and the first match
                                                // wins. If nothing matches, disbursementModeIndex
                                                // and the dropdown keep their earlier values.
                                                if (loanTermDetail.getResult().getLoanTerm().getDisbursementMode() != null) {
                                                        if (loanAttributeModel.getResult().getDisbursementModeList().size() > 0) {
                                                                // The cast needs the attribute list to be an
                                                                // ArrayList. Any other list type throws here, and
                                                                // the catch below reports it.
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

                                                // Expects the rate text to contain a decimal point.
                                                // "12.00" has "00" after the point, so it is rounded
                                                // and shown as "12%" with interestRate 12.0. "12.50"
                                                // is shown as written, "12.50%", and "12.0" also
                                                // keeps its text, since only an exact "00" counts as
                                                // whole. A rate with no point makes the [1] index
                                                // throw, and the outer catch then ends the whole
                                                // method.
                                                if (loanTermDetail.getResult().getLoanTerm().getInterestRate().split("\\.")[1].equalsIgnoreCase("00")) {
                                                        interestRate = Double.parseDouble(String.valueOf(Math.round(Double.parseDouble(String.valueOf(loanTermDetail.getResult().getLoanTerm().getInterestRate())))));
                                                        interestRateText = String.valueOf(Math.round(Double.parseDouble(String.valueOf(loanTermDetail.getResult().getLoanTerm().getInterestRate())))) + "%";
                                                } else {
                                                        interestRate = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getInterestRate());
                                                        interestRateText = loanTermDetail.getResult().getLoanTerm().getInterestRate() + "%";
                                                }
                                                interestRateField.setText(interestRateText);
                                        }

                                        // A null value turns into the text "null" here, not an
                                        // empty string. That text reaches the parse and the
                                        // lower-bound check after the branches.
                                        minRaisedPercentageText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getMinRaisedPercentage());
                                        if (loanTermDetail.getResult().getLoanTerm().getMinRaisedPercentage() != null) {
                                                try {
                                                        minRaisedPercentage = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getMinRaisedPercentage());
                                                } catch (Exception ignore) {

                                                }
                                        }

                                        String.valueOf(loanTermDetail.getResult().getLoanTerm().getSecuredFee());
                                        try {
                                                // A flag of "1" means the secured fee is a
                                                // percentage, and any other value means a fixed
                                                // amount. If the flag is null, toString throws, the
                                                // catch defaults to "0", and the fee is treated as
                                                // fixed.
                                                firstAmountType = loanTermDetail.getResult().getLoanTerm().getIsSecuredFeePercent().toString();
                                        } catch (Exception ignore) {
                                                firstAmountType = "0";
                                        }

                                        // This parse has no catch of its own. A null or
                                        // non-numeric secured fee ends the method through the
                                        // outer catch, and the admin and late payment fees are
                                        // never shown.
                                        firstAmountPercent = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getSecuredFee().toString());
                                        try {
                                                // Assumes the frozen deposit list has at least two
                                                // entries, one of them coded "Fixed Amount". A
                                                // percentage fee selects the other entry, and a
                                                // fixed fee selects the "Fixed Amount" entry. With
                                                // fewer than two entries the get call throws after
                                                // the amount text is already set. The catch below
                                                // reports it, and the method then continues.
                                                if (firstAmountType.equalsIgnoreCase("1")) {
                                                        firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getValue());
                                                        }
                                                        if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(1).getCode().equalsIgnoreCase("Fixed Amount")) {
                                                                firstFrozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(0).getValue());
                                                        }
                                                } else {
                                                        // Fixed amounts are normalized and then formatted in
                                                        // the country currency. Percentages get two decimals
                                                        // and a "%" sign.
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

                                        loanTermDetail.getResult().getLoanTerm().getIsAdminFeePercent().toString();
                                        try {
                                                adminFeeIsPercent = loanTermDetail.getResult().getLoanTerm().getIsAdminFeePercent().toString();
                                        } catch (Exception ignore) {
                                                adminFeeIsPercent = "0";
                                        }
                                        // Same rule as the secured fee: the value must parse, or
                                        // the outer catch stops the remaining steps.
                                        adminFee = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getAdminFee().toString());
                                        try {
                                                // Same mapping as the secured fee: a percentage
                                                // selects the non-"Fixed Amount" entry and a fixed
                                                // fee selects the "Fixed Amount" entry. Both entries
                                                // 0 and 1 must exist.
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

                                        loanTermDetail.getResult().getLoanTerm().getIsLatePaymentFeePercent().toString();
                                        try {
                                                isLatePaymentFeePercent = loanTermDetail.getResult().getLoanTerm().getIsLatePaymentFeePercent().toString();
                                        } catch (Exception ignore) {
                                                isLatePaymentFeePercent = "0";
                                        }

                                        // The late payment fee follows the same percentage flag
                                        // convention and the same parse rule as the other two
                                        // fees.
                                        latePaymentFee = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getLatePaymentFee().toString());
                                        try {
                                                // The same two-entry frozen deposit mapping as the
                                                // secured and admin fees applies here to the late
                                                // payment dropdown.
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

                                        // String.valueOf turns a null value into the text "null".
                                        // That text is compared with the attribute lists below in
                                        // place of an empty value.
                                        loanPeriodText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanPeriod());
                                        fundraisingPeriodText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getFundraisingPeriod());
                                        repaymentTypeText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType());
                                        chargeCycleText = String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanChargeCycle());

                                        // The deposit is matched by id, and only the first match
                                        // is used. Its id is appended to frozenDepositIds, which
                                        // is never cleared in this method, so calling it again
                                        // adds the id again.
                                        if (!AppHelper.isEmpty(String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositId()))) {
                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().size() > 0) {
                                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanFrozenDeposit().size(); i1++) {
                                                                if (loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getId().equalsIgnoreCase(String.valueOf(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositId()))) {
                                                                        frozenDepositIds.add(loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getId());
                                                                        frozenDepositDropDown.setText(loanAttributeModel.getResult().getLoanFrozenDeposit().get(i1).getValue());
                                                                        frozenDepositIndex = i1;
                                                                        // A null deposit value makes toString throw, and the
                                                                        // outer catch then skips every lookup that follows.
                                                                        if (!AppHelper.isEmpty(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositValue().toString())) {
                                                                                fourthAmountPercent = Double.parseDouble(loanTermDetail.getResult().getLoanTerm().getLoanFrozenDepositValue().toString());
                                                                                // fourthAmountType uses the same convention as the
                                                                                // fee flags: "0" for a "Fixed Amount" deposit shown
                                                                                // in currency, and "1" for a percentage shown with
                                                                                // two decimals.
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
                                // This branch repeats the steps above, reading the fees, rate,
                                // minimum raised share and periods from the version 2 model.
                                if (loanTermDetailV2.getResult().getLoanTerm() != null) {
                                        try {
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

                                        // These three values are parsed again below, just before
                                        // each is shown, and the later parse is the one that
                                        // counts. A null here already ends the method, because
                                        // String.valueOf makes it "null" and that text cannot be
                                        // parsed.
                                        firstAmountPercent = Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getSecuredFee()));
                                        adminFee = Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getAdminFee()));
                                        latePaymentFee = Double.parseDouble(String.valueOf(loanTermDetailV2.getResult().getLoanTerm().getLatePaymentFee()));

                                        if (!AppHelper.isEmpty(loanTermDetailV2.getResult().getLoanTerm().getInterestRate())) {

                                                // Same decimal point rule as the first model: "8.00"
                                                // shows "8%", any other fraction is kept as written,
                                                // and a rate with no point ends the method.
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
                                                // Percentage secured fees select the non-"Fixed
                                                // Amount" deposit entry, and fixed fees select the
                                                // "Fixed Amount" entry. Both entries 0 and 1 must
                                                // exist.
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

                                        loanTermDetailV2.getResult().getLoanTerm().getIsAdminFeePercent().toString();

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

                                        loanTermDetailV2.getResult().getLoanTerm().getIsLatePaymentFeePercent().toString();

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

                                        // Matching by id, appending to frozenDepositIds and the
                                        // fixed-versus-percentage split follow the first model
                                        // exactly.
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


                                // Zero placeholders for when neither model is loaded. Percentage
                                // fields get a "%" sign, and amount fields get a bare "0".
                                fourthAmountInput.setText("0");
                                // The interest rate field keeps a "%" sign even as a placeholder,
                                // matching the format used when a rate exists.
                                interestRateField.setText("0%");
                                minRaisedInput.setText("0%");
                                firstAmountInput.setText("0");
                                adminFeeField.setText("0");
                                latePaymentFeeField.setText("0");
                        }

                        // Applies the lower bound for the minimum raised share. With
                        // minRaisedLimit 30, a stored 25 (or 30) is shown as the limit, and
                        // minRaisedPercentage is set to 30. A stored 40 is kept. This overrides
                        // the value parsed in either branch above.
                        if (!AppHelper.isEmpty(minRaisedPercentageText)) {
                                minRaisedPercentage = Double.parseDouble(minRaisedPercentageText);
                                if (minRaisedPercentage > minRaisedLimit) {
                                        minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage, 2) + "%");
                                } else {
                                        minRaisedInput.setText(AppUtils.formatDecimal(minRaisedLimit, 2) + "%");
                                        minRaisedPercentage = minRaisedLimit;
                                }

                        } else {
                                // An empty text resets the minimum raised field without changing
                                // minRaisedPercentage.
                                minRaisedInput.setText("0%");
                        }

                        // The period is matched by its attribute text without regard to case, and
                        // the first match wins. The dropdown shows the stored text, not the list
                        // entry's spelling.
                        if (!AppHelper.isEmpty(loanPeriodText)) {

                                if (loanAttributeModel.getResult().getLoanPeriod().size() > 0) {
                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanPeriod().size(); i1++) {
                                                if (loanAttributeModel.getResult().getLoanPeriod().get(i1).getAttributeValue().equalsIgnoreCase(loanPeriodText)) {
                                                        // Appends without clearing, so repeated calls leave
                                                        // earlier ids in loanPeriodIds.
                                                        loanPeriodIds.add(loanAttributeModel.getResult().getLoanPeriod().get(i1).getAttributeValueId());
                                                        loanPeriodDropDown.setText(loanPeriodText);
                                                        loanPeriodIndex = i1;
                                                        break;
                                                }
                                        }
                                }
                        }

                        // Matched the same way as the loan period: by text, ignoring case, first
                        // match only.
                        if (!AppHelper.isEmpty(fundraisingPeriodText)) {

                                if (loanAttributeModel.getResult().getFundraisingPeriod().size() > 0) {
                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getFundraisingPeriod().size(); i1++) {
                                                if (loanAttributeModel.getResult().getFundraisingPeriod().get(i1).getAttributeValue().equalsIgnoreCase(fundraisingPeriodText)) {
                                                        fundraisingPeriodIds.add(loanAttributeModel.getResult().getFundraisingPeriod().get(i1).getAttributeValueId());
                                                        fundraisingPeriodDropDown.setText(fundraisingPeriodText);
                                                        fundraisingPeriodIndex = i1;
                                                        break;
                                                }
                                        }
                                }
                        }

                        // Selects the repayment type by its attribute text. Its id and lang
                        // message code are appended to their lists, and the frequency choices are
                        // rebuilt for it.
                        if (!AppHelper.isEmpty(repaymentTypeText)) {

                                if (loanAttributeModel.getResult().getLoanRepaymentType().size() > 0) {
                                        for (int i1 = 0; i1 < loanAttributeModel.getResult().getLoanRepaymentType().size(); i1++) {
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
                                                                                        // Keeps only frequencies whose lang message code
                                                                                        // equals that of the chosen repayment type.
                                                                                        // frequencyExtras, frequencies and
                                                                                        // frequencyLangMsgCodes grow together, so one index
                                                                                        // refers to the same frequency in all three lists.
                                                                                        if (repaymentTypeLangCodes.get(repaymentTypeIndex).equalsIgnoreCase(tempFreq.getAttributeValueLangMsgCode())) {
                                                                                                frequencyExtras.add(tempFreq.getAttributeValueExtra());
                                                                                                frequencies.add(tempFreq.getAttributeValueIdExtra());
                                                                                                frequencyLangMsgCodes.add(tempFreq.getAttributeValueLangMsgCode());
                                                                                        }
                                                                                }
                                                                                // The adapter shows the extra texts. The matching
                                                                                // ids sit at the same positions in frequencies until
                                                                                // the charge-cycle block replaces that list.
                                                                                frequencyAdapter = new QuickScrollStringAdapter(getActivity(), frequencyExtras);
                                                                                frequencyDropDown.setAdapter(frequencyAdapter);
                                                                                frequencyAdapter.notifyDataSetChanged();
                                                                        }
                                                                }
                                                        }
                                                        // Stops at the first matching repayment type, so its
                                                        // frequencies are the ones offered.
                                                        break;
                                                }
                                        }
                                }
                        }

                        // The charge cycle is matched by code, not by attribute text. The dropdown
                        // shows the stored code.
                        if (!AppHelper.isEmpty(chargeCycleText)) {

                                if (loanAttributeModel.getResult().getLoanChargeCycle().size() > 0) {
                                        // Runs after the repayment-type block and replaces
                                        // frequencies with charge-cycle ids, so at the end
                                        // frequencies holds these ids, not the ones collected for
                                        // the repayment type. The adapter set above still lists
                                        // frequencyExtras, so the dropdown entries and this list
                                        // no longer share positions. The loop does not break:
                                        // every id is collected, and chargeCycleIndex ends on the
                                        // last entry whose code matches.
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
}
