/*
 * Holds a single code string read from the code key.
 */
package com.obnomex.slide.agentapp.model.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {
    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
