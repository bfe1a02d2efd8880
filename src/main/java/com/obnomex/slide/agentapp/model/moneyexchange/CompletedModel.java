/*
 * Response of a completion call carrying only status_code, 0 if absent, and a message string; any
 * result key is ignored.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompletedModel {
    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }
}
