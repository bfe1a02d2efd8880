/*
 * Gson mapping for a loan in a group schedule: paid_amount and repayment_amount kept as Strings,
 * so both must be parsed to numbers before they are compared.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {
    @Expose
    @SerializedName("paid_amount")
    private String paidAmount;

    @Expose
    @SerializedName("repayment_amount")
    private String repaymentAmount;

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }
}
