/*
 * Holds the transaction_id string; the Java field is named transactionID, but Gson maps it by the
 * JSON key.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.complete_payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
