/*
 * Holds the string under key "s"; it has the same shape as Url__ but is a distinct type.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url_ {
    @Expose
    @SerializedName("s")
    private String s;

    public String getS() {
        return s;
    }
}
