/*
 * Reads only the country string of an address object; Gson skips any other keys in that object.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.save_static;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address {
    @Expose
    @SerializedName("country")
    private String country;

    public String getCountry() {
        return country;
    }
}
