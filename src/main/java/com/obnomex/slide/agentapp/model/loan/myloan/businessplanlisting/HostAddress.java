/*
 * Holds only the country string of the host_address object; null when missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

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
