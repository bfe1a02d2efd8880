/*
 * Maps one borrower's repayment summary to and from JSON through Gson annotations. It mixes text
 * amounts (totalAmount, totalPaid) with numeric ones (amount to pay, next payment, arrears) that
 * read as 0.0 when absent. Two fields, a ProfileImageUrl_ and nonFormatPaidAmount, carry no
 * annotations. A Gson limited to @Expose fields leaves them to be set by callers, starting at null
 * and 0. Accessors only store and return values.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.group.detail.ProfileImageUrl_;

public class LoanBorrower_ {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("loan_borrower_id")
    @Expose
    private String loanBorrowerId;
    /**
     * A JSON number lands here as its literal text, e.g. 350 becomes "350". totalPaid behaves the
     * same, so both need parsing before arithmetic.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("total_paid")
    @Expose
    private String totalPaid;
    /**
     * Primitive double. A missing key or a JSON null leaves 0.0, so "nothing owed" and "no value
     * sent" look alike. The same holds for nextPaymentTotalAmount and totalArrears.
     */
    @SerializedName("total_amount_to_pay")
    @Expose
    private double totalAmountToPay;
    @SerializedName("next_payment_total_amount")
    @Expose
    private double nextPaymentTotalAmount;
    @SerializedName("total_arrears")
    @Expose
    private double totalArrears;
    @SerializedName("loan_statement_id")
    @Expose
    private String loanStatementId;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("user_profile_id")
    @Expose
    private String userProfileId;
    /**
     * Primitive boolean, false when the key is missing. Its getter is named isIsMe, so bean-style
     * tools derive the property name "isMe" from it.
     */
    @SerializedName("is_me")
    @Expose
    private boolean isMe;
    private ProfileImageUrl_ profileImageUrl;

    /**
     * A numeric counterpart to the String totalPaid. It is not annotated, so it starts at 0 until
     * a caller sets it, unless a default Gson finds the key "nonFormatPaidAmount".
     */
    private double nonFormatPaidAmount = 0;

    public ProfileImageUrl_ getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl_ profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public double getNonFormatPaidAmount() {
        return nonFormatPaidAmount;
    }

    public void setNonFormatPaidAmount(double nonFormatPaidAmount) {
        this.nonFormatPaidAmount = nonFormatPaidAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanBorrowerId() {
        return loanBorrowerId;
    }

    public void setLoanBorrowerId(String loanBorrowerId) {
        this.loanBorrowerId = loanBorrowerId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public double getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public void setTotalAmountToPay(double totalAmountToPay) {
        this.totalAmountToPay = totalAmountToPay;
    }

    public double getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(double totalArrears) {
        this.totalArrears = totalArrears;
    }

    public String getLoanStatementId() {
        return loanStatementId;
    }

    public void setLoanStatementId(String loanStatementId) {
        this.loanStatementId = loanStatementId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public boolean isIsMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public double getNextPaymentTotalAmount() {
        return nextPaymentTotalAmount;
    }

    public void setNextPaymentTotalAmount(double nextPaymentTotalAmount) {
        this.nextPaymentTotalAmount = nextPaymentTotalAmount;
    }
}
