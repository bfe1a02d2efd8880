/*
 * Holds one flag image URL string from the flag_image_url key; null when absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {
    @Expose
    @SerializedName("flag_image_url")
    private String flagImageUrl;

    public String getFlagImageUrl() {
        return flagImageUrl;
    }
}
