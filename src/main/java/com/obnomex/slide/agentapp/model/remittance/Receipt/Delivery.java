/*
 * Holds a delivery transaction ID and an update time as raw strings; DeliveryInfo nests it under
 * "delivery", and no timestamp parsing happens here.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Delivery {
    @Expose
    @SerializedName("delivery_transaction_id")
    private String deliveryTransactionID;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public String getDeliveryTransactionID() {
        return deliveryTransactionID;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
