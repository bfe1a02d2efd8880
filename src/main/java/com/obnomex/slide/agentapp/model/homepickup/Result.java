/*
 * One home pickup entry of the list reply. It joins the pickup's Delivery, its ShippingAddress and
 * its list of Item entries, each mapped by Gson from the matching key.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("delivery")
    private Delivery delivery;

    @Expose
    @SerializedName("shipping_address")
    private ShippingAddress shippingAddress;

    /**
     * The key is singular, item, even though it holds a list; the list is null if the key is
     * absent.
     */
    @Expose
    @SerializedName("item")
    private List<Item> item;

    public Delivery getDelivery() {
        return delivery;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public List<Item> getItem() {
        return item;
    }
}
