/*
 * Maps the "transaction_id" JSON key onto transactionID; Gson matches by the annotation, not by
 * the field's camel-case name.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction_info {
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
