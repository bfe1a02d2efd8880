/*
 * Combines the channel's Info limits with its list of PaymentMode options; either getter returns
 * null if its key is missing from the reply.
 */
package com.obnomex.slide.agentapp.model.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("info")
    private Info info;

    @Expose
    @SerializedName("payment_mode")
    private List<PaymentMode> paymentMode;

    public Info getInfo() {
        return info;
    }

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }
}
