/*
 * Read-only shipping address nested in DeliveryInfo, made of a name plus country code, province,
 * city, address and postal code. It mirrors CollectionAddress field for field apart from the added
 * name. Every part is a string that stays null when its key is missing.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
