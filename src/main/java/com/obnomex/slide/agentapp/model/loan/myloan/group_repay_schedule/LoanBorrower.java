/*
 * Read-only record of one borrower's full name with amount and paid totals, filled by Gson from
 * snake_case keys.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @Expose
    @SerializedName("full_name")
    private String fullName;

    /**
     * Primitive double: stays 0.0 when the key is missing, as does totalPaid.
     */
    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    @Expose
    @SerializedName("total_paid")
    private double totalPaid;

    public String getFullName() {
        return fullName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalPaid() {
        return totalPaid;
    }
}
