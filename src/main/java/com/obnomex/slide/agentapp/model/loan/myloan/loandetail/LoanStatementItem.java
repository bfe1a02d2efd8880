/*
 * One statement line: a description and a primitive double amount that reads 0.0 when the amount
 * key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanStatementItem {
    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("amount")
    private double amount;

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }
}
