/*
 * Host address section of a profile result with address, country, province and city strings. It
 * has no postal code field, unlike the personal-information Address, and all four values are
 * read-only after parsing.
 */
package com.obnomex.slide.agentapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostAddress {
    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
