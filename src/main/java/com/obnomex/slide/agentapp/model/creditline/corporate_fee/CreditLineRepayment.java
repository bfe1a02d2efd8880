/*
 * Carries the fee terms for repaying a credit line: a fee, a total service fee and its percentage,
 * and the payment modes that apply. Gson maps all of them from JSON.
 */
package com.obnomex.slide.agentapp.model.creditline.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditLineRepayment {

    /**
     * This fee and the next two values are Object, so a JSON number arrives as a Double, a string
     * stays a String and null stays null.
     */
    @Expose
    @SerializedName("fee")
    private Object fee;
    @Expose
    @SerializedName("total_service_fee")
    private Object totalServiceFee;
    @Expose
    @SerializedName("total_service_fee_percentage")
    private Object totalServiceFeePercentage;
    /**
     * Unlike the list fields in the rate models, this one starts as null, so a reply without
     * payment_mode leaves null and callers must check it before iterating.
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
