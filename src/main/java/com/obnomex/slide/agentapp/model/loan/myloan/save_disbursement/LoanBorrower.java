/*
 * Describes one borrower attached to a loan, decoded by Gson from JSON with a nested
 * ProfileImageUrl object and an untyped rating. Field types are mixed: the loan amount is a
 * primitive int, while the other amounts are strings.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.save_disbursement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {

    @SerializedName("borrower_user_profile_id")
    @Expose
    private String borrowerUserProfileId;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Being a primitive, it reads as 0 when the key is missing, which cannot be told apart from a
     * real zero. A fractional JSON value such as 1500.5, or non-numeric text, makes Gson fail with
     * JsonSyntaxException.
     */
    @SerializedName("loan_amount")
    @Expose
    private int loanAmount;
    @SerializedName("actual_loan_amount")
    @Expose
    private String actualLoanAmount;
    @SerializedName("total_repayment_amount")
    @Expose
    private String totalRepaymentAmount;
    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;
    @SerializedName("role")
    @Expose
    private String role;
    /**
     * Declared as Object, so with Gson's default settings a JSON number arrives as Double, a
     * string as String and a JSON object as a Map. Callers must check the runtime type before
     * using it.
     */
    @SerializedName("rating")
    @Expose
    private Object rating;

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }

    public void setBorrowerUserProfileId(String borrowerUserProfileId) {
        this.borrowerUserProfileId = borrowerUserProfileId;
    }

    public Object getRating() {
        return rating;
    }

    public void setRating(Object rating) {
        this.rating = rating;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getFullName() { return fullName; }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getId() { return id; }

    public void setId(String id) {
        this.id = id;
    }

    public int getLoanAmount() { return loanAmount; }

    public void setLoanAmount(int loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getActualLoanAmount() { return actualLoanAmount; }

    public void setActualLoanAmount(String actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }

    public String getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    public void setTotalRepaymentAmount(String totalRepaymentAmount) {
        this.totalRepaymentAmount = totalRepaymentAmount;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

}
