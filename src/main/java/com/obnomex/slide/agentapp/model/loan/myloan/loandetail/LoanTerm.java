/*
 * Carries the terms of one loan as Gson reads them from JSON: the interest rate and fees arrive as
 * text, and the secured, late-payment and deposit fees each have a separate text flag telling
 * whether the fee is a percentage. Nothing here parses or checks these values. Getters hand back
 * exactly what was deserialized, and a field whose key was absent is null.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanTerm {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * This is boxed, so a missing is_empty reads as null, and callers that unbox it must handle
     * that case.
     */
    @SerializedName("is_empty")
    @Expose
    private Boolean isEmpty;
    /**
     * Kept as a String because Gson's String adapter also accepts a JSON number or boolean and
     * stores its text. For example, interest_rate 12.5 becomes "12.5" and must be parsed before
     * any arithmetic.
     */
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    @SerializedName("secured_fee")
    @Expose
    private String securedFee;
    /**
     * This is a text flag, not a Boolean, so testing it means comparing strings; this class does
     * not define which values count as true.
     */
    @SerializedName("is_secured_fee_percent")
    @Expose
    private String isSecuredFeePercent;
    /**
     * admin_fee has no matching percentage flag field, unlike the secured, late-payment and
     * deposit fees.
     */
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
     * Also text, so a caller that needs a number must parse it and handle null or non-numeric
     * input itself.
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
    @SerializedName("fully_filled")
    @Expose
    private Boolean fullyFilled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

}
