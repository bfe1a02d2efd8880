/*
 * Status of a credit line, carrying only its code string from the JSON key code.
 */
package com.obnomex.slide.agentapp.model.creditline.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {
    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
