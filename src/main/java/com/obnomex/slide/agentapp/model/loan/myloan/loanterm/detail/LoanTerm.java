/*
 * Maps the loan_term object of Result through Gson: audit stamps, loan settings, fee values with
 * their percent flags, borrower limits and a disbursement mode. Each field is bound to one
 * snake_case key and marked @Expose. Field types decide what Gson produces: String fields hold
 * text or number text, isEmpty and fullyFilled are boxed Booleans, six fields are Object whose
 * runtime type follows the JSON, and the two borrower limits are primitive ints. Accessors only
 * read and write the fields, with no parsing or checks between them.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanTerm {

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
     * For Object fields Gson yields null, a String, a Double (a JSON 7 becomes 7.0) or a map, so a
     * caller must check with instanceof before casting.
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
     * Boxed like fullyFilled below, so an absent key gives null, and auto-unboxing that null in a
     * condition throws a NullPointerException.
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
     * Numeric values stay as text: a JSON number 12.5 is stored as the string 12.5. A caller must
     * parse it, which throws on null or non-numeric text.
     */
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    @SerializedName("secured_fee")
    @Expose
    private String securedFee;
    /**
     * Each is_..._percent string is held apart from its fee field, and nothing here links them or
     * limits their values.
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
     * Both frozen-deposit fields are Object, so an id sent as a number reads back as a Double (3
     * becomes 3.0), not as the text 3.
     */
    @SerializedName("loan_frozen_deposit_id")
    @Expose
    private Object loanFrozenDepositId;
    @SerializedName("loan_frozen_deposit_value")
    @Expose
    private Object loanFrozenDepositValue;
    @SerializedName("loan_sector")
    @Expose
    private String loanSector;
    @SerializedName("fundraising_period")
    @Expose
    private String fundraisingPeriod;
    @SerializedName("loan_period")
    @Expose
    private String loanPeriod;
    /**
     * This loan_term key is a plain string inside the object that Result itself reads under
     * loan_term, so the same key names an object one level up and text here.
     */
    @SerializedName("loan_term")
    @Expose
    private String loanTerm;
    @SerializedName("loan_repayment_type")
    @Expose
    private String loanRepaymentType;
    @SerializedName("loan_charge_cycle")
    @Expose
    private String loanChargeCycle;
    @SerializedName("disbursement_mode")
    @Expose
    private String disbursementMode;
    @SerializedName("is_admin_fee_percent")
    @Expose
    private String isAdminFeePercent;

    /**
     * Primitive int: a missing key or JSON null leaves 0, and a quoted whole number such as "2" is
     * read as 2. A fraction such as 2.5 makes Gson throw while parsing.
     */
    @SerializedName("min_borrower")
    @Expose
    private int minBorrower;

    /**
     * Read the same way as minBorrower. The two are stored independently, so nothing here keeps
     * the minimum at or below the maximum.
     */
    @SerializedName("max_borrower")
    @Expose
    private int maxBorrower;

    /**
     * Returns 0 when the key was absent, which callers cannot tell apart from an explicit 0.
     */
    public int getMinBorrower() {
        return minBorrower;
    }

    /**
     * Stores any int, negatives and zero included, with no check against the current maximum.
     */
    public void setMinBorrower(int minBorrower) {
        this.minBorrower = minBorrower;
    }

    public int getMaxBorrower() {
        return maxBorrower;
    }

    public void setMaxBorrower(int maxBorrower) {
        this.maxBorrower = maxBorrower;
    }

    /**
     * Accessors appear in a different order from the fields. Gson binds by key, so reordering
     * either has no effect on parsing.
     */
    public String getDisbursementMode() {
        return disbursementMode;
    }

    public void setDisbursementMode(String disbursementMode) {
        this.disbursementMode = disbursementMode;
    }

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

    public Boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * Returns null when fully_filled was absent, so compare with Boolean.TRUE.equals(...) rather
     * than unboxing.
     */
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

    public String getIsAdminFeePercent() {
        return isAdminFeePercent;
    }

    public void setIsAdminFeePercent(String isAdminFeePercent) {
        this.isAdminFeePercent = isAdminFeePercent;
    }

}
