/*
 * Payment details inside the cancel reply's delivery; only the payment code, mapped from
 * payment_code, is kept.
 */
package com.obnomex.slide.agentapp.model.homepickup.cancel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    public String getPaymentCode() {
        return paymentCode;
    }
}
