/*
 * Maps the "loan_term" object of a Result, keeping only "min_raised_percentage" as raw text;
 * callers parse it, e.g. "60" to 60, before comparing against raised amounts.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanTerm {
    @Expose
    @SerializedName("min_raised_percentage")
    private String minRaisedPercentage;


    public String getMinRaisedPercentage() {
        return minRaisedPercentage;
    }

    public void setMinRaisedPercentage(String minRaisedPercentage) {
        this.minRaisedPercentage = minRaisedPercentage;
    }
}
