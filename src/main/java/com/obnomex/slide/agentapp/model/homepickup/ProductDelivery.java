package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Every field is a String, including id and itemTypeId. Compare identifiers with equals, not ==.
 */
public class ProductDelivery {

    @a_2
    @c(a = "delivery_mode_code")
    private String deliveryModeCode;
    /**
     * The average delivery time is free text with no unit fixed here. Parse it before using it in
     * any calculation or sort.
     */
    @a_2
    @c(a = "avg_delivery_time")
    private String avgDeliveryTime;
    @a_2
    @c(a = "delivery_mode_name")
    private String deliveryModeName;
    @a_2
    @c(a = "item_type_id")
    private String itemTypeId;
    @a_2
    @c(a = "item_type_name")
    private String itemTypeName;
    @a_2
    @c(a = "id")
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
