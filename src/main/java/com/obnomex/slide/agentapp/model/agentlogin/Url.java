/*
 * Holds two strings read from the keys m and s of a profile image url object.
 */
package com.obnomex.slide.agentapp.model.agentlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {
    @Expose
    @SerializedName("m")
    private String m;

    @Expose
    @SerializedName("s")
    private String s;

    public String getM() {
        return m;
    }

    public String getS() {
        return s;
    }
}
