/*
 * Carries five JSON entries as plain public strings, each bound to its key by @SerializedName; a
 * key missing from the JSON leaves its field null.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CombinedAPIResultForHome {
    @Expose
    @SerializedName("countrycurrency")
    public String countrycurrency;

    @Expose
    @SerializedName("allattributes")
    public String allattributes;

    @Expose
    @SerializedName("accesscontrol")
    public String accesscontrol;

    @Expose
    @SerializedName("paymentmode")
    public String paymentmode;

    @Expose
    @SerializedName("remittanceattributes")
    public String remittanceattributes;
}
