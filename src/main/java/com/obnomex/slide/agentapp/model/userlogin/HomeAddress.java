/*
 * The home_address object of a login result, of which only the country is bound.
 */
package com.obnomex.slide.agentapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeAddress {
    @Expose
    @SerializedName("country")
    private String country;

    public String getCountry() {
        return country;
    }
}
