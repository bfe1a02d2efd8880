/*
 * Holds only the "receipt_footer" text, read-only and null when the key is missing.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemittanceCompany {
    @Expose
    @SerializedName("receipt_footer")
    private String receiptFooter;

    public String getReceiptFooter() {
        return receiptFooter;
    }
}
