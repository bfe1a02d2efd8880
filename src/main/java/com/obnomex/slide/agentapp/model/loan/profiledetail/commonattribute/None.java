/*
 * Pairs an id string with a value string, both copied verbatim from the JSON keys "id" and
 * "value".
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class None {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("value")
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
