/*
 * Limits of one channel as Gson reads them: the minimum, maximum and step amounts, all kept as
 * strings rather than numbers, so arithmetic needs parsing first. It also holds the channel id.
 */
package com.obnomex.slide.agentapp.model.countryrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel__ {
    @Expose
    @SerializedName("min_limit")
    private String minLimit;

    @Expose
    @SerializedName("max_limit")
    private String maxLimit;

    @Expose
    @SerializedName("step_amount")
    private String stepAmount;

    @Expose
    @SerializedName("id")
    private String id;

    public String getMinLimit() {
        return minLimit;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    public String getStepAmount() {
        return stepAmount;
    }

    public String getId() {
        return id;
    }
}
