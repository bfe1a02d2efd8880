/*
 * The result of a withdrawal request: the transaction breakdown and a token string, both bound by
 * Gson and null when their keys are absent.
 */
package com.obnomex.slide.agentapp.model.withdrawalrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("transaction_info")
    private TransactionInfo transactionInfo;

    @Expose
    @SerializedName("token")
    private String token;

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public String getToken() {
        return token;
    }
}
