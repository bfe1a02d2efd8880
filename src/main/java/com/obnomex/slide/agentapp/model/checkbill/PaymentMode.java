/*
 * Mirrors the channel package's PaymentMode field for field, with the same keys and double fee and
 * percentage values. It is a separate type, so each one must be changed on its own.
 */
package com.obnomex.slide.agentapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode {
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    /**
     * Each fee and percentage is a primitive double, so a missing key reads as 0.0, the same as a
     * fee the server sent as zero.
     */
    @Expose
    @SerializedName("total_service_fee")
    private double totalServiceFee;

    @Expose
    @SerializedName("total_service_fee_percentage")
    private double totalServiceFeePercentage;

    @Expose
    @SerializedName("total_payment_mode_fee")
    private double totalPaymentModeFee;

    @Expose
    @SerializedName("total_payment_mode_fee_percentage")
    private double totalPaymentModeFeePercentage;

    public String getPaymentCode() {
        return paymentCode;
    }

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    public double getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public double getTotalPaymentModeFee() {
        return totalPaymentModeFee;
    }

    public double getTotalPaymentModeFeePercentage() {
        return totalPaymentModeFeePercentage;
    }
}
