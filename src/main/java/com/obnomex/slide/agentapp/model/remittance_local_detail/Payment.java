/*
 * Holds only a payment mode name string; the local-detail Result keeps payment as an untyped list,
 * not as Payment objects.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {
    @Expose
    @SerializedName("payment_mode_name")
    private String paymentModeName;

    public String getPaymentModeName() {
        return paymentModeName;
    }
}
