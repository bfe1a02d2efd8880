/*
 * Two strings bound from the JSON keys "o" and "s"; both are read-only after parsing and null when
 * absent.
 */
package com.obnomex.slide.agentapp.model.uploadnew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {
    @Expose
    @SerializedName("o")
    private String o;

    @Expose
    @SerializedName("s")
    private String s;

    public String getO() {
        return o;
    }

    public String getS() {
        return s;
    }
}
