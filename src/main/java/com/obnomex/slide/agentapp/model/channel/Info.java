/*
 * Holds max_value and min_value as strings, so a range check must parse both before comparing;
 * compared as text, "9" would sort after "10".
 */
package com.obnomex.slide.agentapp.model.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {
    @Expose
    @SerializedName("max_value")
    private String maxValue;

    @Expose
    @SerializedName("min_value")
    private String minValue;

    public String getMaxValue() {
        return maxValue;
    }

    public String getMinValue() {
        return minValue;
    }
}
