/*
 * One payment mode as read by Gson: its code, name and delivery time text, a list of Attribute
 * entries, and a list of collection-info objects whose type comes from the recipientlist package.
 */
package com.obnomex.slide.agentapp.model.paymentmode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.recipientlist.CollectionInfo;
import java.util.ArrayList;

public class Result {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("attribute")
    private ArrayList<Attribute> attribute;

    /**
     * The field name differs from the JSON key payment_mode_collection_info, and the annotation
     * carries the mapping.
     */
    @Expose
    @SerializedName("payment_mode_collection_info")
    private ArrayList<CollectionInfo> paymentModeCollectionInfo;

    @Expose
    @SerializedName("delivery_time")
    private String deliveryTime;

    @Expose
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public ArrayList<Attribute> getAttribute() {
        return attribute;
    }

    public ArrayList<CollectionInfo> getPaymentModeCollectionInfo() {
        return paymentModeCollectionInfo;
    }

    /**
     * This is the only setter, so code can replace the collection info list after parsing while
     * the other fields stay as received.
     */
    public void setPaymentModeCollectionInfo(ArrayList<CollectionInfo> paymentModeCollectionInfo) {
        this.paymentModeCollectionInfo = paymentModeCollectionInfo;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getName() {
        return name;
    }
}
