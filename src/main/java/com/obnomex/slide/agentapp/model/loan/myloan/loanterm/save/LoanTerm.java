/*
 * Carries the saved loan-term record: audit stamps, fill-state flags, the owning loan id, rates
 * and fees, and the selected sector, period and cycle values. Gson maps each field from the
 * snake_case key in its annotation, and every accessor reads or replaces one field with no checks
 * or conversion. Amounts, percentages and the percent flags all stay as text, so any arithmetic or
 * comparison happens in the caller after parsing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanTerm {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Timestamps arrive as raw text, and nothing here parses or validates their format.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    /**
     * The update and delete stamps are typed as Object, so Gson stores whatever JSON shape it
     * meets: null when absent, a String for text, a Double for a number, a map for an object. Code
     * reading them must check the runtime type before casting.
     */
    @SerializedName("updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName("updated_by")
    @Expose
    private Object updatedBy;
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    /**
     * These two flags are boxed Booleans, so a missing key gives null rather than false. Unboxing
     * them directly in an if would throw a NullPointerException.
     */
    @SerializedName("is_empty")
    @Expose
    private Boolean isEmpty;
    @SerializedName("fully_filled")
    @Expose
    private Boolean fullyFilled;
    @SerializedName("loan_id")
    @Expose
    private String loanId;
    /**
     * The rate is held as a String, so a JSON number such as 12.5 is read into the text "12.5" and
     * must be parsed before use.
     */
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    /**
     * Each fee is paired with an is_..._percent flag that says how to read the amount. Both are
     * strings, so the flag must be compared as text and not assumed to be a boolean.
     */
    @SerializedName("secured_fee")
    @Expose
    private String securedFee;
    @SerializedName("is_secured_fee_percent")
    @Expose
    private String isSecuredFeePercent;
    @SerializedName("admin_fee")
    @Expose
    private String adminFee;
    @SerializedName("late_payment_fee")
    @Expose
    private String latePaymentFee;
    @SerializedName("is_late_payment_fee_percent")
    @Expose
    private String isLatePaymentFeePercent;
    /**
     * The minimum raised percentage is text too and must be parsed, with null handled, before any
     * numeric check.
     */
    @SerializedName("min_raised_percentage")
    @Expose
    private String minRaisedPercentage;
    @SerializedName("deposit_fee")
    @Expose
    private String depositFee;
    @SerializedName("is_deposit_fee_percent")
    @Expose
    private String isDepositFeePercent;
    /**
     * Like the audit stamps, the frozen-deposit id and value are typed Object, so a numeric id
     * arrives as a Double (7 becomes 7.0) and a missing one as null.
     */
    @SerializedName("loan_frozen_deposit_id")
    @Expose
    private Object loanFrozenDepositId;
    @SerializedName("loan_frozen_deposit_value")
    @Expose
    private Object loanFrozenDepositValue;
    /**
     * The sector, periods, term, repayment type and charge cycle are single strings here.
     * Attribute holds lists under several of the same JSON keys, so the two classes do not share
     * one shape for a key.
     */
    @SerializedName("loan_sector")
    @Expose
    private String loanSector;
    @SerializedName("fundraising_period")
    @Expose
    private String fundraisingPeriod;
    @SerializedName("loan_period")
    @Expose
    private String loanPeriod;
    @SerializedName("loan_term")
    @Expose
    private String loanTerm;
    @SerializedName("loan_repayment_type")
    @Expose
    private String loanRepaymentType;
    @SerializedName("loan_charge_cycle")
    @Expose
    private String loanChargeCycle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public Boolean getFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(Boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getSecuredFee() {
        return securedFee;
    }

    public void setSecuredFee(String securedFee) {
        this.securedFee = securedFee;
    }

    public String getIsSecuredFeePercent() {
        return isSecuredFeePercent;
    }

    public void setIsSecuredFeePercent(String isSecuredFeePercent) {
        this.isSecuredFeePercent = isSecuredFeePercent;
    }

    public String getAdminFee() {
        return adminFee;
    }

    public void setAdminFee(String adminFee) {
        this.adminFee = adminFee;
    }

    public String getLatePaymentFee() {
        return latePaymentFee;
    }

    public void setLatePaymentFee(String latePaymentFee) {
        this.latePaymentFee = latePaymentFee;
    }

    public String getIsLatePaymentFeePercent() {
        return isLatePaymentFeePercent;
    }

    public void setIsLatePaymentFeePercent(String isLatePaymentFeePercent) {
        this.isLatePaymentFeePercent = isLatePaymentFeePercent;
    }

    public String getMinRaisedPercentage() {
        return minRaisedPercentage;
    }

    public void setMinRaisedPercentage(String minRaisedPercentage) {
        this.minRaisedPercentage = minRaisedPercentage;
    }

    public String getDepositFee() {
        return depositFee;
    }

    public void setDepositFee(String depositFee) {
        this.depositFee = depositFee;
    }

    public String getIsDepositFeePercent() {
        return isDepositFeePercent;
    }

    public void setIsDepositFeePercent(String isDepositFeePercent) {
        this.isDepositFeePercent = isDepositFeePercent;
    }

    /**
     * Callers must cast the result. With Gson's default Object handling, a number comes back as a
     * Double, not an Integer or a String.
     */
    public Object getLoanFrozenDepositId() {
        return loanFrozenDepositId;
    }

    public void setLoanFrozenDepositId(Object loanFrozenDepositId) {
        this.loanFrozenDepositId = loanFrozenDepositId;
    }

    public Object getLoanFrozenDepositValue() {
        return loanFrozenDepositValue;
    }

    public void setLoanFrozenDepositValue(Object loanFrozenDepositValue) {
        this.loanFrozenDepositValue = loanFrozenDepositValue;
    }

    public String getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(String loanSector) {
        this.loanSector = loanSector;
    }

    public String getFundraisingPeriod() {
        return fundraisingPeriod;
    }

    public void setFundraisingPeriod(String fundraisingPeriod) {
        this.fundraisingPeriod = fundraisingPeriod;
    }

    public String getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(String loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public String getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(String loanTerm) {
        this.loanTerm = loanTerm;
    }

    public String getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(String loanRepaymentType) {
        this.loanRepaymentType = loanRepaymentType;
    }

    public String getLoanChargeCycle() {
        return loanChargeCycle;
    }

    public void setLoanChargeCycle(String loanChargeCycle) {
        this.loanChargeCycle = loanChargeCycle;
    }

}
