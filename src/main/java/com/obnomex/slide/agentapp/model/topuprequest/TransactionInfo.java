/*
 * Transaction details for a top-up request, with the same keys as the completed top-up's
 * TransactionInfo: id, creation time and total amount.
 */
package com.obnomex.slide.agentapp.model.topuprequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionInfo {
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Primitive double, so a missing total_amount reads as 0.0.
     */
    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    public String getTransactionID() {
        return transactionID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
