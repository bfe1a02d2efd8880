/*
 * Read-only payment code and option strings from a receipt; unlike the recipientlist
 * CollectionInfo, it has no id, no new flag and no setters.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionInfo {
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    @Expose
    @SerializedName("option")
    private String option;

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getOption() {
        return option;
    }
}
