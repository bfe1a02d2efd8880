/*
 * Identifies a purchase transaction by its id and creation time, both kept as the raw strings from
 * JSON.
 */
package com.obnomex.slide.agentapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getTransactionID() {
        return transactionID;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
