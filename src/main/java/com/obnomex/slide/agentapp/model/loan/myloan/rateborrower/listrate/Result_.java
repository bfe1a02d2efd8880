/*
 * One rating entry: rating and remarks strings, a created_at string, and two routes to a borrower,
 * either directly or through loan_borrower.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result_ {
    @Expose
    @SerializedName("loan_borrower")
    private LoanBorrower loanBorrower;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    /**
     * rating arrives as a string, so any numeric use needs parsing and a guard against null or
     * non-numeric text.
     */
    @Expose
    @SerializedName("rating")
    private String rating;

    /**
     * A borrower may be present here, inside loanBorrower, in both or in neither; Gson sets each
     * one only when its key is present.
     */
    @Expose
    @SerializedName("borrower")
    private Borrower borrower;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public LoanBorrower getLoanBorrower() {
        return loanBorrower;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRating() {
        return rating;
    }

    public Borrower getBorrower() {
        return borrower;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
