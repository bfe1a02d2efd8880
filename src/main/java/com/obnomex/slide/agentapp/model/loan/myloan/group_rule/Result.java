/*
 * Holds a single url string read from the url key; null if the key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_rule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
