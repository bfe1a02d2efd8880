/*
 * Describes one member of a group: the nested Borrower, an id, a role, remarks, a rating and a
 * loan amount in three forms. Gson fills every field; nonFormatAmount, rating and remarks also
 * have setters, so callers can change them after parsing.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @Expose
    @SerializedName("borrower")
    private Borrower borrower;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * nonFormatAmount is the numeric form, while loanAmount and actualLoanAmount are strings;
     * setNonFormatAmount changes only the double and leaves both strings as they were.
     */
    @Expose
    @SerializedName("non_format_amount")
    private double nonFormatAmount;

    @Expose
    @SerializedName("loan_amount")
    private String loanAmount;

    @Expose
    @SerializedName("rating")
    private double rating;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("role")
    private String role;

    @Expose
    @SerializedName("actual_loan_amount")
    private String actualLoanAmount;

    public Borrower getBorrower() {
        return borrower;
    }

    public String getId() {
        return id;
    }

    public double getNonFormatAmount() {
        return nonFormatAmount;
    }

    public void setNonFormatAmount(double nonFormatAmount) {
        this.nonFormatAmount = nonFormatAmount;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRole() {
        return role;
    }

    public String getActualLoanAmount() {
        return actualLoanAmount;
    }
}
