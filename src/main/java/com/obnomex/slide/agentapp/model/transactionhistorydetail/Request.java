/*
 * Request details of a credit line or loan: the amount as a double, plus the payment mode name and
 * a payment info string.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Request {
    /**
     * Primitive double, so a missing amount reads as 0.0.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("payment_mode_name")
    private String paymentModeName;

    @Expose
    @SerializedName("payment_info")
    private String paymentInfo;

    public double getAmount() {
        return amount;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }
}
