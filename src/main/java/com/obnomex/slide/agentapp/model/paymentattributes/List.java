/*
 * Despite its name, this class is a data holder rather than a collection: it keeps two lists of
 * item read from the keys "ID" and "SG".
 */
package com.obnomex.slide.agentapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class List {
    /**
     * Inside this class the simple name List means the class itself, so the fields use
     * java.util.List.
     */
    @Expose
    @SerializedName("ID")
    private java.util.List<item> ID;

    @Expose
    @SerializedName("SG")
    private java.util.List<item> SG;

    public java.util.List<item> getID() {
        return ID;
    }

    public java.util.List<item> getSG() {
        return SG;
    }
}
