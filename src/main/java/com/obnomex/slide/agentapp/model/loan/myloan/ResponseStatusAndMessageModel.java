/*
 * Holds only status_code, boxed as Integer, so a reply without it yields null instead of 0.
 */
package com.obnomex.slide.agentapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseStatusAndMessageModel {
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
