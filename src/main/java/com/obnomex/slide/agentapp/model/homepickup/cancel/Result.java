/*
 * Result of the cancel reply: the pickup's items, its delivery and its shipping address.
 */
package com.obnomex.slide.agentapp.model.homepickup.cancel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.homepickup.Item;
import java.util.List;

public class Result {
    /**
     * The items reuse Item from the homepickup package. Delivery and ShippingAddress resolve to
     * this package's own classes, which read fewer keys than the list reply's.
     */
    @Expose
    @SerializedName("item")
    private List<Item> item;

    @Expose
    @SerializedName("delivery")
    private Delivery delivery;

    @Expose
    @SerializedName("shipping_address")
    private ShippingAddress shippingAddress;

    public List<Item> getItem() {
        return item;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }
}
