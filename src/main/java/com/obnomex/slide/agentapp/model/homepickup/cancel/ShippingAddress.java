/*
 * Shipping address in the cancel reply, mapped by Gson: name, address, country code and postal
 * code.
 */
package com.obnomex.slide.agentapp.model.homepickup.cancel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress {
    /**
     * Only these four keys are read. Gson skips any other key, such as the mobile or city that the
     * list's ShippingAddress keeps.
     */
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
