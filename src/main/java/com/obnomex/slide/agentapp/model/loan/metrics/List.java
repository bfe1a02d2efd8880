package com.obnomex.slide.agentapp.model.loan.metrics;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * This class is itself named List, which hides java.util.List in this package, so the collection
 * type has to be written fully qualified.
 */
public class List {

    /**
     * Starts null rather than empty, so check for null before iterating.
     */
    @a_2
    @c(a = "none")
    private java.util.List<None> none = null;

    public java.util.List<None> getNone() {
        return none;
    }

    public void setNone(java.util.List<None> none) {
        this.none = none;
    }

}
