/*
 * Element type of the ID and SG lists, holding a code string and its value string.
 */
package com.obnomex.slide.agentapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class item {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("value")
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
