/*
 * Delivery part of the cancel reply, mapped by Gson: the delivery id, the delivery transaction id,
 * the completion time as a string and the payment info.
 */
package com.obnomex.slide.agentapp.model.homepickup.cancel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Delivery {
    @Expose
    @SerializedName("delivery_id")
    private String deliveryID;

    @Expose
    @SerializedName("delivery_transaction_id")
    private String deliveryTransactionID;

    @Expose
    @SerializedName("completed_at")
    private String completedAt;

    /**
     * A nested object that is null when the reply has no payment_info, so
     * getPaymentInfo().getPaymentCode() needs a check first.
     */
    @Expose
    @SerializedName("payment_info")
    private PaymentInfo paymentInfo;

    public String getDeliveryID() {
        return deliveryID;
    }

    public String getDeliveryTransactionID() {
        return deliveryTransactionID;
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
