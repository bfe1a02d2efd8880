/*
 * Maps a loan category object in which most settings arrive as strings and a few as nested
 * objects. Counts, fees, rates and percentages are all kept as text, so any arithmetic needs
 * parsing that handles null and malformed values. Each fee sits beside an is_..._percent string in
 * a separate field, and nothing here combines the two. Some settings come both as an id string and
 * as a nested object, such as loan_repayment_type_id beside loan_repayment_type, and Gson fills
 * each one only when its own key is present.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanCategory {
    /**
     * min_borrower and max_borrower are strings, so comparing them as text misorders values such
     * as "9" and "10", since "9" sorts after "10"; parse both before checking min against max.
     */
    @Expose
    @SerializedName("min_borrower")
    private String minBorrower;

    @Expose
    @SerializedName("max_borrower")
    private String maxBorrower;

    @Expose
    @SerializedName("disbursement_mode")
    private DisbursementMode disbursementMode;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("admin_fee")
    private String adminFee;

    /**
     * The flag is stored as a string with no boolean conversion here, so the code reading it
     * decides which text means true.
     */
    @Expose
    @SerializedName("is_admin_fee_percent")
    private String isAdminFeePercent;

    @Expose
    @SerializedName("secured_fee")
    private String securedFee;

    @Expose
    @SerializedName("is_secured_fee_percent")
    private String isSecuredFeePercent;

    @Expose
    @SerializedName("late_payment_fee")
    private String latePaymentFee;

    @Expose
    @SerializedName("is_late_payment_fee_percent")
    private String isLatePaymentFeePercent;

    @Expose
    @SerializedName("interest_rate")
    private String interestRate;

    @Expose
    @SerializedName("min_raised_percentage")
    private String minRaisedPercentage;

    @Expose
    @SerializedName("loan_sector")
    private LoanSector loanSector;

    @Expose
    @SerializedName("loan_term")
    private LoanTerm loanTerm;

    /**
     * This id and loanRepaymentType below come from independent keys, so one can be set while the
     * other is null.
     */
    @Expose
    @SerializedName("loan_repayment_type_id")
    private String loanRepaymentTypeId;

    @Expose
    @SerializedName("loan_repayment_type")
    private LoanRepaymentType loanRepaymentType;

    @Expose
    @SerializedName("loan_frequency_id")
    private String loanFrequencyId;

    /**
     * Deposit id and value are separate strings with no nested object, unlike sector and term.
     */
    @Expose
    @SerializedName("loan_frozen_deposit_id")
    private String loanFrozenDepositId;

    @Expose
    @SerializedName("loan_frozen_deposit_value")
    private String loanFrozenDepositValue;

    @Expose
    @SerializedName("loan_fundraising_period_id")
    private String loanFundraisingPeriodId;

    public String getMinBorrower() {
        return minBorrower;
    }

    public String getMaxBorrower() {
        return maxBorrower;
    }

    public DisbursementMode getDisbursementMode() {
        return disbursementMode;
    }

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getAdminFee() {
        return adminFee;
    }

    public String getIsAdminFeePercent() {
        return isAdminFeePercent;
    }

    public String getSecuredFee() {
        return securedFee;
    }

    public String getIsSecuredFeePercent() {
        return isSecuredFeePercent;
    }

    public String getLatePaymentFee() {
        return latePaymentFee;
    }

    public String getIsLatePaymentFeePercent() {
        return isLatePaymentFeePercent;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getMinRaisedPercentage() {
        return minRaisedPercentage;
    }

    public LoanSector getLoanSector() {
        return loanSector;
    }

    public LoanTerm getLoanTerm() {
        return loanTerm;
    }

    public String getLoanRepaymentTypeId() {
        return loanRepaymentTypeId;
    }

    public LoanRepaymentType getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public String getLoanFrequencyId() {
        return loanFrequencyId;
    }

    public String getLoanFrozenDepositId() {
        return loanFrozenDepositId;
    }

    public String getLoanFrozenDepositValue() {
        return loanFrozenDepositValue;
    }

    public String getLoanFundraisingPeriodId() {
        return loanFundraisingPeriodId;
    }
}
