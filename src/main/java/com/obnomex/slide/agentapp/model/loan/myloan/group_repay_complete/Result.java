/*
 * Gson payload of a completed group repayment: created_at, transaction_id and to_amount, all kept
 * as Strings, so the amount and the timestamp need parsing before numeric or date use.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_repay_complete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("to_amount")
    private String toAmount;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getToAmount() {
        return toAmount;
    }
}
