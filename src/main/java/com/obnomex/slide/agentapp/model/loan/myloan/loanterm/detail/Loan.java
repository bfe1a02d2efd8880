/*
 * Maps a flat JSON object of loan settings, audit stamps and fee values onto twenty-four fields
 * through Gson, each tied to one snake_case key and marked @Expose. Values keep the types the
 * fields declare: most are Strings, isEmpty is a boxed Boolean, and five are Object, so Gson picks
 * their runtime type. Getters and setters only read and write the fields, with no parsing, checks
 * or links between them. Many keys match those in LoanTerm, but the two classes are separate, so a
 * field added to one is not seen through the other.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    /**
     * Object fields take whatever shape the JSON holds. Gson gives null for null, a String for
     * text, a Double for a number (12 becomes 12.0) and a map for an object, so callers must test
     * the runtime type before casting.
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
     * Boxed, so a missing key leaves null, and unboxing it in a condition such as if
     * (loan.getIsEmpty()) throws a NullPointerException.
     */
    @SerializedName("is_empty")
    @Expose
    private Boolean isEmpty;
    @SerializedName("loan_id")
    @Expose
    private String loanId;
    /**
     * Numeric values such as this rate are held as text. Gson stores a JSON number 12.5 as the
     * string 12.5, and any arithmetic must parse it, which fails on null or non-numeric text.
     */
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    @SerializedName("secured_fee")
    @Expose
    private String securedFee;
    /**
     * This flag is a string stored apart from securedFee, and nothing here ties the two together,
     * so code that uses the fee has to read both.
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
     * Object-typed like the audit stamps, so a number here arrives as a Double and text as a
     * String.
     */
    @SerializedName("loan_frozen_deposit_value")
    @Expose
    private Object loanFrozenDepositValue;
    @SerializedName("fundraising_period")
    @Expose
    private String fundraisingPeriod;
    @SerializedName("loan_sector")
    @Expose
    private String loanSector;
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

    /**
     * Like every setter here, stores the argument as given, null included, replacing any value
     * Gson filled in.
     */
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

    public Boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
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

    /**
     * Getters follow a different order from the field declarations. Order has no effect on Gson,
     * which binds by key.
     */
    public String getFundraisingPeriod() {
        return fundraisingPeriod;
    }

    public void setFundraisingPeriod(String fundraisingPeriod) {
        this.fundraisingPeriod = fundraisingPeriod;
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
