/*
 * Address a home pickup ships to, mapped by Gson: the recipient's name, a nested Mobile object,
 * the street address, country and postal codes, province, city and the owner's user profile id.
 * Each getter returns the parsed value as it is, or null for a key the reply lacked.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress {
    /**
     * Unlike the other fields, mobile is an object, not a string, so the number is read through
     * that object rather than as text.
     */
    @Expose
    @SerializedName("mobile")
    private Mobile mobile;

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

    @Expose
    @SerializedName("user_profile_id")
    private String userProfileId;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    public Mobile getMobile() {
        return mobile;
    }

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

    public String getUserProfileId() {
        return userProfileId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
