/*
 * Pairs an attribute name with a list of Value entries read from the value key; the list is null,
 * not empty, when the key is absent.
 */
package com.obnomex.slide.agentapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("attribute")
    private String attribute;

    @Expose
    @SerializedName("value")
    private List<Value> value;

    public String getAttribute() {
        return attribute;
    }

    public List<Value> getValue() {
        return value;
    }
}
