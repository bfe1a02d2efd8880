/*
 * Carries the loan_term object that Result exposes, mapping each snake_case JSON key to a field
 * through @SerializedName so Gson can read and write it. Most values, including rates, fees and
 * the is_*_percent flags, are kept as strings. Two values are Boolean wrappers and seven are plain
 * Object, and the class does no parsing or checking of its own. Every accessor reads or writes one
 * field directly, with no shared state beyond the fields and no required call order.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanTerm {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Typed as Object, so Gson fills it with whatever shape arrives: null, a string, a number (as
     * a Double), a boolean, a list or a map; callers must check the runtime type before casting.
     */
    @SerializedName("created_by")
    @Expose
    private Object createdBy;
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
     * A Boolean wrapper rather than boolean, so a missing key or a JSON null leaves it null, and
     * unboxing it in an if test would then throw NullPointerException.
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
     * Held as text, for example "12.5", so any calculation means parsing it first and deciding
     * what to do with null or unparsable input.
     */
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    @SerializedName("secured_fee")
    @Expose
    private String securedFee;
    /**
     * This percent flag is a string, not a Boolean, and this class never interprets it; whether
     * securedFee is read as a percentage or as an amount depends on how the caller compares this
     * text.
     */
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
     * Like the other Object fields, its runtime type follows the JSON value; it sits beside the
     * string field loanFrozenDeposit, and each of the two is filled independently from its own
     * key.
     */
    @SerializedName("loan_frozen_deposit_id")
    @Expose
    private Object loanFrozenDepositId;
    @SerializedName("loan_frozen_deposit_value")
    @Expose
    private Object loanFrozenDepositValue;
    @SerializedName("loan_frozen_deposit")
    @Expose
    private String loanFrozenDeposit;
    /**
     * These five fields share key names with the lists in Attribute. Here each holds a single
     * string, while Attribute holds a list of typed objects under the same key, so the two are not
     * interchangeable.
     */
    @SerializedName("fundraising_period")
    @Expose
    private String fundraisingPeriod;
    @SerializedName("loan_period")
    @Expose
    private String loanPeriod;
    @SerializedName("loan_sector")
    @Expose
    private String loanSector;
    @SerializedName("loan_charge_cycle")
    @Expose
    private String loanChargeCycle;
    @SerializedName("loan_repayment_type")
    @Expose
    private String loanRepaymentType;
    @SerializedName("is_admin_fee_percent")
    @Expose
    private String isAdminFeePercent;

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

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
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
     * Returns null, not false, when is_empty was absent; Boolean.TRUE.equals on the result avoids
     * an unboxing error.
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

    public String getLoanFrozenDeposit() {
        return loanFrozenDeposit;
    }

    public void setLoanFrozenDeposit(String loanFrozenDeposit) {
        this.loanFrozenDeposit = loanFrozenDeposit;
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

    public String getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(String loanSector) {
        this.loanSector = loanSector;
    }

    public String getLoanChargeCycle() {
        return loanChargeCycle;
    }

    public void setLoanChargeCycle(String loanChargeCycle) {
        this.loanChargeCycle = loanChargeCycle;
    }

    public String getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(String loanRepaymentType) {
        this.loanRepaymentType = loanRepaymentType;
    }

    /**
     * Uses the same string flag form as the other is_*_percent fields, so the same text comparison
     * applies to adminFee.
     */
    public String getIsAdminFeePercent() {
        return isAdminFeePercent;
    }

    public void setIsAdminFeePercent(String isAdminFeePercent) {
        this.isAdminFeePercent = isAdminFeePercent;
    }

}
