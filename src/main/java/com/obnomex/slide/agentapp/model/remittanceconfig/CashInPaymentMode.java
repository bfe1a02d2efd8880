/*
 * One cash-in payment mode, holding its payment code, the fee for that mode, and a default flag.
 */
package com.obnomex.slide.agentapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashInPaymentMode {
    /**
     * Primitive boolean, so a missing is_default reads as false. The getter for it is named
     * isIsDefault.
     */
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;

    @Expose
    @SerializedName("total_fee_by_payment_mode")
    private double totalFeeByPaymentMode;

    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    public boolean isIsDefault() {
        return isDefault;
    }

    public double getTotalFeeByPaymentMode() {
        return totalFeeByPaymentMode;
    }

    public String getPaymentCode() {
        return paymentCode;
    }
}
