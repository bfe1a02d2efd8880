/*
 * Pairs a Borrower with a created_at string; created_at is kept as raw text and is never parsed
 * into a date in this class.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @Expose
    @SerializedName("borrower")
    private Borrower borrower;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public Borrower getBorrower() {
        return borrower;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
