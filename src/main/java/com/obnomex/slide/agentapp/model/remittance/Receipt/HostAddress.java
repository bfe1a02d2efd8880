/*
 * Country and address strings mapped from Sender's "host_address" object and exposed read-only,
 * each null when absent.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostAddress {
    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("address")
    private String address;

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }
}
