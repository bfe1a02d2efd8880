/*
 * Carries a transaction_info object and a token string from one JSON reply; Gson fills both by
 * key, so either getter returns null when its key is missing.
 */
package com.obnomex.slide.agentapp.model.topuprequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName(value = "transaction_info")
    private TransactionInfo transactionInfo;
    @Expose
    @SerializedName(value = "token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

}
