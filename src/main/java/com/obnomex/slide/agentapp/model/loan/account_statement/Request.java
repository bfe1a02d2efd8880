/*
 * Carries a single "payment_info" string read by Gson; there is no setter and no other field.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Request {
    @Expose
    @SerializedName("payment_info")
    private String paymentInfo;

    public String getPaymentInfo() {
        return paymentInfo;
    }
}
