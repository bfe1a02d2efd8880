/*
 * Holds one date value as a raw String; no date parsing happens here.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.defaulted;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }
}
