/*
 * Delivery part of the pickup detail reply, mapped by Gson: the delivery id and the completion
 * time as a string.
 */
package com.obnomex.slide.agentapp.model.homepickup.details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Delivery {
    @Expose
    @SerializedName("delivery_id")
    private String deliveryID;

    /**
     * Null when the key is absent.
     */
    @Expose
    @SerializedName("completed_at")
    private String completedAt;

    public String getDeliveryID() {
        return deliveryID;
    }

    public String getCompletedAt() {
        return completedAt;
    }
}
