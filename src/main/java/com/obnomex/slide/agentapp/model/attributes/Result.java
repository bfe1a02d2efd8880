/*
 * Pairs one attribute with its option lists: Gson fills attribute from the attribute key and list
 * from the list key. That List is this package's class, which holds string lists under keys such
 * as none, ID and SG.
 */
package com.obnomex.slide.agentapp.model.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    private final static long serialVersionUID = -5615757318587167115L;
    @SerializedName(value = "attribute")
    @Expose
    private Attribute attribute;
    @SerializedName(value = "list")
    @Expose
    private List list;

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(final Attribute attribute) {
        this.attribute = attribute;
    }

    public List getList() {
        return list;
    }

    public void setList(final List list) {
        this.list = list;
    }

}
