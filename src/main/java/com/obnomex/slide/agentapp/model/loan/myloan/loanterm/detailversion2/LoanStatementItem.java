/*
 * One statement line with a type string, a description and an amount held as a primitive double.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanStatementItem {
    @Expose
    @SerializedName("statement_item_type")
    private String statementItemType;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Primitive, so a missing or null amount reads 0.0, not null; an absent amount looks like a
     * zero one.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    public String getStatementItemType() {
        return statementItemType;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }
}
