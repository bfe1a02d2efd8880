/*
 * Holds one bill payment record as strings: id, creation time, status, description, transaction
 * id, customer id and amount, each bound to its snake_case key by @SerializedName.
 */
package com.obnomex.slide.agentapp.model.billpaymentstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * The field is transactionID for key transaction_id, and customerId for customer_id; only the
     * annotation strings must match the JSON.
     */
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("customer_id")
    private String customerId;

    /**
     * amount stays a string, so totals need a parse, and a missing key gives null.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getAmount() {
        return amount;
    }
}
