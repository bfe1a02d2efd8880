/*
 * One cash-out payment mode: its payment code and the total fee for that mode as a double, which
 * reads 0.0 when the key is absent.
 */
package com.obnomex.slide.agentapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashOutPaymentMode {
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    @Expose
    @SerializedName("total_fee_by_payment_mode")
    private double totalFeeByPaymentMode;

    public String getPaymentCode() {
        return paymentCode;
    }

    public double getTotalFeeByPaymentMode() {
        return totalFeeByPaymentMode;
    }
}
