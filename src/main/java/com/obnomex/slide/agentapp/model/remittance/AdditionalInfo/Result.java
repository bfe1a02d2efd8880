/*
 * Pairs an Attribute with an InfoList of keyed entries, read by Gson from the keys attribute and
 * list. A caller reaches one key's entries by calling getList() and then that key's getter.
 */
package com.obnomex.slide.agentapp.model.remittance.AdditionalInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName(value = "attribute")
    @Expose
    private Attribute attribute;

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    @SerializedName(value = "list")
    @Expose
    private InfoList list;

    public InfoList getList() {
        return list;
    }

    public void setList(InfoList list) {
        this.list = list;
    }

}
