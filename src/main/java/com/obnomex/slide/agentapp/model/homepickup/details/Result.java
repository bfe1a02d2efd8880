/*
 * Result of the detail reply: the Transaction with its amount and payment code, and the
 * DeliveryInfo with the delivery and address. Either is null when its key is absent.
 */
package com.obnomex.slide.agentapp.model.homepickup.details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("transaction")
    private Transaction transaction;

    @Expose
    @SerializedName("delivery_info")
    private DeliveryInfo deliveryInfo;

    public Transaction getTransaction() {
        return transaction;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }
}
