/*
 * Top-up channel limits, with the minimum and maximum values kept as strings. Any range check must
 * parse them to numbers first.
 */
package com.obnomex.slide.agentapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {
    @Expose
    @SerializedName("min_value")
    private String minValue;

    @Expose
    @SerializedName("max_value")
    private String maxValue;

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }
}
