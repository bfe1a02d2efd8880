package com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

@SuppressWarnings("unused")
public class Result {

    @c(a = "attribute")
    @a_2
    private Attribute attribute;
    /**
     * List here is this package's own class, not java.util.List, and it is null until set.
     */
    @c(a = "list")
    @a_2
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
