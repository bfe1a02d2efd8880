/*
 * The reward amount is held as a String, so arithmetic on it needs parsing first.
 */
package com.obnomex.slide.agentapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoRewardInfo {
    @Expose
    @SerializedName("amount")
    private String amount;

    public String getAmount() {
        return amount;
    }
}
