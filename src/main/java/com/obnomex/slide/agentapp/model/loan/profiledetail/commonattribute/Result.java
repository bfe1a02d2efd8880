/*
 * Gson target holding the attribute object and the list object of a response; both stay null when
 * their key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Result {

    @SerializedName("attribute")
    @Expose
    private Attribute attribute;
    /**
     * List here is this package's own List class, not java.util.List, since nothing in the file
     * imports the latter.
     */
    @SerializedName("list")
    @Expose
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
