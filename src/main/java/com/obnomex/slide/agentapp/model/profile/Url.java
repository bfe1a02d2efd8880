/*
 * Keeps the two strings found under keys "s" and "m" of a url object; either is null when its key
 * is missing.
 */
package com.obnomex.slide.agentapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {
    @Expose
    @SerializedName("s")
    private String s;

    @Expose
    @SerializedName("m")
    private String m;

    public String getS() {
        return s;
    }

    public String getM() {
        return m;
    }
}
