/*
 * The host_address object of a user profile, with the same five text fields as the login model's
 * HostAddress but as a separate type, so the two are not interchangeable.
 */
package com.obnomex.slide.agentapp.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostAddress {
    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("country")
    private String country;

    /**
     * Text, so leading zeros and letters in the code survive parsing.
     */
    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
