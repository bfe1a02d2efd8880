/*
 * Pairs an attribute string with its code, read from the "attribute" and "code" keys of one JSON
 * object.
 */
package com.obnomex.slide.agentapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {
    @Expose
    @SerializedName("attribute")
    private String attribute;

    @Expose
    @SerializedName("code")
    private String code;

    public String getAttribute() {
        return attribute;
    }

    public String getCode() {
        return code;
    }
}
