/*
 * Holds the reply to a bank-transfer top-up request: a token string and a nested TransactionInfo
 * object, each filled by Gson from its JSON key; the accessors store and return them as given.
 */
package com.obnomex.slide.agentapp.model.banktransfer_topup_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName(value = "token")
    @Expose
    private String token;
    @SerializedName(value = "transaction_info")
    @Expose
    private TransactionInfo transactionInfo;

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
