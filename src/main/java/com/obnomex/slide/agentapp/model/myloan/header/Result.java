/*
 * One entry of the header list that keeps only the "code" string; Gson ignores any other keys in
 * the entry.
 */
package com.obnomex.slide.agentapp.model.myloan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
