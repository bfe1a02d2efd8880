/*
 * Holds the receipt_format string as returned in JSON; it is null when the key is absent.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillerResponse {
    @Expose
    @SerializedName("receipt_format")
    private String receiptFormat;

    public String getReceiptFormat() {
        return receiptFormat;
    }
}
