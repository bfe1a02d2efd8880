/*
 * Gson mapping for one receipt line: a borrower's full name and a double amount, which reads 0.0
 * when its key is missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("amount")
    private double amount;

    public String getFullName() {
        return fullName;
    }

    public double getAmount() {
        return amount;
    }
}
