/*
 * Describes how a local remittance is collected, as a payment mode name and an option string. Both
 * are read from JSON and are null if absent.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionInfo {
    @Expose
    @SerializedName("payment_mode_name")
    private String paymentModeName;

    @Expose
    @SerializedName("option")
    private String option;

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public String getOption() {
        return option;
    }
}
