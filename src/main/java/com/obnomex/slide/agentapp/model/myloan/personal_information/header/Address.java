/*
 * Address block of a borrower's personal information, mapped by Gson from the country, province,
 * city, address and postal_code keys, all as strings.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address {
    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * The field postalCode maps from the snake-case key postal_code through the annotation.
     */
    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    public String getCountry() {
        return country;
    }

    /**
     * Only country has a setter, so code can replace the country after parsing while the other
     * parts stay as received.
     */
    public void setCountry(String country) {
        this.country = country;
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
