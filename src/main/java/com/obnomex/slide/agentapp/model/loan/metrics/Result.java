package com.obnomex.slide.agentapp.model.loan.metrics;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * The list field is this package's List wrapper, not java.util.List, so the entries are reached
 * through getList().getNone(), and either step may return null.
 */
public class Result {

    @a_2
    @c(a = "attribute")
    private Attribute attribute;
    @a_2
    @c(a = "list")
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
