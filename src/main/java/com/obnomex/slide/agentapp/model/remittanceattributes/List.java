/*
 * Groups attribute Value lists under three JSON keys: none, SG and ID. Each getter returns its
 * list, or null when that key is absent.
 */
package com.obnomex.slide.agentapp.model.remittanceattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class List {
    /**
     * java.util.List is written out in full because this class's own name, List, shadows it within
     * the package.
     */
    @Expose
    @SerializedName("none")
    private java.util.List<Value> none;

    @Expose
    @SerializedName("SG")
    private java.util.List<Value> SG;

    @Expose
    @SerializedName("ID")
    private java.util.List<Value> ID;

    public java.util.List<Value> getNone() {
        return none;
    }

    public java.util.List<Value> getSG() {
        return SG;
    }

    public java.util.List<Value> getID() {
        return ID;
    }
}
