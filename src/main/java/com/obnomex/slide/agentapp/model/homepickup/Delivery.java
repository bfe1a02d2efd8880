/*
 * One home pickup delivery as Gson maps it from the list reply: its status, when and by whom it
 * was scheduled, remarks, and the ids tying it to its transaction and delivery records. Every
 * value, including scheduledAt, stays a string that nothing here converts.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Delivery {
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("scheduled_at")
    private String scheduledAt;

    /**
     * Three ids sit side by side: id, delivery_id and delivery_transaction_id. Each is mapped from
     * its own key, so pick the getter by the key it reads.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("delivery_transaction_id")
    private String deliveryTransactionID;

    @Expose
    @SerializedName("delivery_id")
    private String deliveryID;

    @Expose
    @SerializedName("scheduled_by_name")
    private String scheduledByName;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    public String getStatus() {
        return status;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getScheduledAt() {
        return scheduledAt;
    }

    public String getId() {
        return id;
    }

    public String getDeliveryTransactionID() {
        return deliveryTransactionID;
    }

    public String getDeliveryID() {
        return deliveryID;
    }

    public String getScheduledByName() {
        return scheduledByName;
    }

    public String getRemarks() {
        return remarks;
    }
}
