/*
 * Wraps the JSON "list" object, whose "none" key holds an array of None entries.
 */
package com.obnomex.slide.agentapp.model.loan.metrics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class List {

    /**
     * The class is itself named List, so java.util.List must be written out in full; the field
     * stays null until it is set or parsed.
     */
    @Expose
    @SerializedName("none")
    private java.util.List<None> none = null;

    public java.util.List<None> getNone() {
        return none;
    }

    public void setNone(java.util.List<None> none) {
        this.none = none;
    }

}
