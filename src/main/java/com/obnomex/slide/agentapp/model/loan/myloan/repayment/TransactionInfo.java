/*
 * Holds transaction_id as a string in a field named transactionID; it stays null when the key is
 * absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.repayment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionInfo {
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
