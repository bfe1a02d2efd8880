/*
 * Wraps a credit-line list response: an overall balance plus the credit lines Gson builds from the
 * credit_lines array.
 */
package com.obnomex.slide.agentapp.model.creditline.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * A primitive double, so a missing or null total_balance leaves 0.0, which cannot be told
     * apart from a real zero.
     */
    @SerializedName("total_balance")
    @Expose
    private double totalBalance;
    @SerializedName("credit_lines")
    @Expose
    private List<CreditLine> creditLines = null;

    public List<CreditLine> getCreditLines() {
        return creditLines;
    }

    public void setCreditLines(List<CreditLine> creditLines) {
        this.creditLines = creditLines;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }

}
