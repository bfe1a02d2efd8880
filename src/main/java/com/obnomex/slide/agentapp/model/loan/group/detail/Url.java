/*
 * Gson mapping for an object with two strings under the keys s and o; each field stays null when
 * its key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {
    @Expose
    @SerializedName("s")
    private String s;

    @Expose
    @SerializedName("o")
    private String o;

    public String getS() {
        return s;
    }

    public String getO() {
        return o;
    }
}
