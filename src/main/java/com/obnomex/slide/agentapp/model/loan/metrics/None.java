/*
 * Gson mapping for a pair of strings read from the keys value and code; both stay null when
 * absent.
 */
package com.obnomex.slide.agentapp.model.loan.metrics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class None {
    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("code")
    private String code;

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
