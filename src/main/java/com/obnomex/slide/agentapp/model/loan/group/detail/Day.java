/*
 * Wraps a single "value" string from a JSON object, read through getValue only.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Day {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
