/*
 * Groups a Delivery record and a ShippingAddress under the receipt Result's "delivery_info"
 * object; either is null when its key is absent.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryInfo {
    @Expose
    @SerializedName("delivery")
    private Delivery delivery;

    @Expose
    @SerializedName("shipping_address")
    private ShippingAddress shippingAddress;

    public Delivery getDelivery() {
        return delivery;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }
}
