/*
 * Holds the country string of a user's host_address object, the only key this class reads.
 */
package com.obnomex.slide.agentapp.model.agentlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostAddress {
    @Expose
    @SerializedName("country")
    private String country;

    public String getCountry() {
        return country;
    }
}
