/*
 * Holds one string read from the JSON key s; null when absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {
    @Expose
    @SerializedName("s")
    private String s;

    public String getS() {
        return s;
    }
}
