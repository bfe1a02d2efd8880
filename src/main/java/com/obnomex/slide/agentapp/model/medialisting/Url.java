/*
 * Holds the "o" string; it can be set via setO but this class has no getter for it.
 */
package com.obnomex.slide.agentapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {
    @Expose
    @SerializedName("o")
    private String o;

    public void setO(String o) {
        this.o = o;
    }
}
