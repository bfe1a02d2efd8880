/*
 * Wraps a repayment response by nesting two objects, which Gson builds from the request_info and
 * transaction_info keys. Either stays null when its key is absent, and the accessors neither copy
 * nor validate them.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.repayment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("request_info")
    @Expose
    private RequestInfo requestInfo;
    @SerializedName("transaction_info")
    @Expose
    private TransactionInfo transactionInfo;

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }
}
