/*
 * Holds six string values for one delivery record, pairing a delivery mode code and name with an
 * item type id and name, an average delivery time and an id, all filled by Gson from the JSON keys
 * named on each field; the accessors only read and assign.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDelivery {

    @Expose
    @SerializedName("delivery_mode_code")
    private String deliveryModeCode;
    /**
     * Kept as the raw JSON text, so any time unit or number inside it must be parsed by the
     * caller.
     */
    @Expose
    @SerializedName("avg_delivery_time")
    private String avgDeliveryTime;
    @Expose
    @SerializedName("delivery_mode_name")
    private String deliveryModeName;
    @Expose
    @SerializedName("item_type_id")
    private String itemTypeId;
    @Expose
    @SerializedName("item_type_name")
    private String itemTypeName;
    /**
     * Gson matches fields by key, not position, so id being declared last has no effect on
     * parsing.
     */
    @Expose
    @SerializedName("id")
    private String id;

    public String getDeliveryModeCode() {
        return deliveryModeCode;
    }

    public void setDeliveryModeCode(String deliveryModeCode) {
        this.deliveryModeCode = deliveryModeCode;
    }

    public String getAvgDeliveryTime() {
        return avgDeliveryTime;
    }

    public void setAvgDeliveryTime(String avgDeliveryTime) {
        this.avgDeliveryTime = avgDeliveryTime;
    }

    public String getDeliveryModeName() {
        return deliveryModeName;
    }

    public void setDeliveryModeName(String deliveryModeName) {
        this.deliveryModeName = deliveryModeName;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
