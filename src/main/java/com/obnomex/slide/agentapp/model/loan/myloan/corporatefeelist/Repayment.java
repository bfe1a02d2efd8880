/*
 * Groups the fee figures of a repayment, each left untyped as Object, with the payment modes that
 * Gson parses from the payment_mode array.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.corporatefeelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Repayment {

    /**
     * Typed Object, so the runtime class follows the JSON value. With Gson defaults, 1500 becomes
     * the Double 1500.0, while "1500" stays a String.
     */
    @Expose
    @SerializedName("total_service_fee")
    private Object totalServiceFee;
    @Expose
    @SerializedName("total_service_fee_percentage")
    private Object totalServiceFeePercentage;
    @Expose
    @SerializedName("fee")
    private Object fee;
    /**
     * Stays null, not an empty list, when payment_mode is missing, so callers that iterate it must
     * null-check. An empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("payment_mode")
    private List<PaymentMode> paymentMode = null;

    public Object getFee() {
        return fee;
    }

    public void setFee(Object fee) {
        this.fee = fee;
    }

    public Object getTotalServiceFee() {
        return totalServiceFee;
    }

    public void setTotalServiceFee(Object totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public Object getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public void setTotalServiceFeePercentage(Object totalServiceFeePercentage) {
        this.totalServiceFeePercentage = totalServiceFeePercentage;
    }

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentMode> paymentMode) {
        this.paymentMode = paymentMode;
    }

}
