/*
 * One attribute entry with its Attribute descriptor and a List holding the item lists under ID and
 * SG. List here is this package's class, not java.util.List.
 */
package com.obnomex.slide.agentapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("attribute")
    private Attribute attribute;

    @Expose
    @SerializedName("list")
    private List list;

    public Attribute getAttribute() {
        return attribute;
    }

    public List getList() {
        return list;
    }
}
