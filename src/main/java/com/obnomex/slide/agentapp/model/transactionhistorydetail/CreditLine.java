/*
 * Credit line section of a transaction detail: a receipt number string and the nested Request that
 * holds the amount and payment mode.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditLine {
    @Expose
    @SerializedName("receipt_no")
    private String receiptNo;

    @Expose
    @SerializedName("request")
    private Request request;

    public String getReceiptNo() {
        return receiptNo;
    }

    public Request getRequest() {
        return request;
    }
}
