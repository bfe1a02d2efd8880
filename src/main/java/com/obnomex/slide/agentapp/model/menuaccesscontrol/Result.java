/*
 * One menu entry: a code and its display_order, both strings, so sorting by display_order as text
 * puts "10" before "9" unless the values are parsed first.
 */
package com.obnomex.slide.agentapp.model.menuaccesscontrol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("display_order")
    private String displayOrder;

    public String getCode() {
        return code;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }
}
