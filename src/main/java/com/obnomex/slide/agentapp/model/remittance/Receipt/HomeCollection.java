/*
 * Read-only record that combines a delivery mode name, delivery ID, update time, status and a
 * nested CollectionAddress. Every scalar is kept as a string, so status values must be matched as
 * text. The address is null if "collection_address" is missing.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeCollection {
    @Expose
    @SerializedName("delivery_mode_name")
    private String deliveryModeName;

    @Expose
    @SerializedName("delivery_id")
    private String deliveryID;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("collection_address")
    private CollectionAddress collectionAddress;

    public String getDeliveryModeName() {
        return deliveryModeName;
    }

    public String getDeliveryID() {
        return deliveryID;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getStatus() {
        return status;
    }

    public CollectionAddress getCollectionAddress() {
        return collectionAddress;
    }
}
