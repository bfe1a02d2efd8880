/*
 * Maps the "message" and "status_code" keys of a JSON reply through Gson; with no setters, both
 * come only from parsing, and a missing status code reads as 0.
 */
package com.obnomex.slide.agentapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanDisburseModel {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("status_code")
    private int status_code;

    public String getMessage() {
        return message;
    }

    public int getStatus_code() {
        return status_code;
    }
}
