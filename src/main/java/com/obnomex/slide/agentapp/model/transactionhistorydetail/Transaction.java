/*
 * Header of a transaction in the history detail: id, creation time, type code, type text and
 * description, all strings.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * The type code and the type string come from separate JSON keys, and neither is derived from
     * the other here.
     */
    @Expose
    @SerializedName("transaction_type_code")
    private String transactionTypeCode;

    @Expose
    @SerializedName("transaction_type")
    private String transactionType;

    @Expose
    @SerializedName("description")
    private String description;

    public String getTransactionID() {
        return transactionID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getDescription() {
        return description;
    }
}
