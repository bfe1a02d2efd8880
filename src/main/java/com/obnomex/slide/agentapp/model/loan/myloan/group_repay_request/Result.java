/*
 * Wraps the transaction_info object; getTransactionInfo is null when it is absent, so check it
 * before reading the id.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_repay_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("transaction_info")
    private TransactionInfo transactionInfo;

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }
}
