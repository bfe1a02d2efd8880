/*
 * Minimum and maximum borrower counts, held as strings; numeric comparison needs parsing first.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanCategory {
    /**
     * Strings compare by text, so "10" sorts before "9" unless parsed.
     */
    @Expose
    @SerializedName("min_borrower")
    private String minBorrower;

    @Expose
    @SerializedName("max_borrower")
    private String maxBorrower;

    public String getMinBorrower() {
        return minBorrower;
    }

    public String getMaxBorrower() {
        return maxBorrower;
    }
}
