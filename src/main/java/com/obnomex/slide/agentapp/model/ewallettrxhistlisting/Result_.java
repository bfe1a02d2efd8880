/*
 * One e-wallet transaction as Gson maps it. The description, creation time, transaction id and
 * module code are strings; the amount is a double.
 */
package com.obnomex.slide.agentapp.model.ewallettrxhistlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result_ {
    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("module_code")
    private String moduleCode;

    /**
     * A double, so an absent amount reads as 0.0 rather than null, unlike the string fields.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public double getAmount() {
        return amount;
    }
}
