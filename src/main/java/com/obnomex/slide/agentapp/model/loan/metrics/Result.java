/*
 * The metrics payload, which Gson builds from an "attribute" object and a "list" object.
 */
package com.obnomex.slide.agentapp.model.loan.metrics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("attribute")
    private Attribute attribute;
    /**
     * This List resolves to metrics.List in the same package, not java.util.List, because that is
     * not imported here.
     */
    @Expose
    @SerializedName("list")
    private List list;

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

}
