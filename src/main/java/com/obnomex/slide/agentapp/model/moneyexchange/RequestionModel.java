/*
 * Top-level response envelope that Gson fills from JSON with a nested result object, a numeric
 * status code and a message string.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestionModel {
    @Expose
    @SerializedName("result")
    private Result result;

    /**
     * This is a primitive int, so a response without "status_code" reads as 0 rather than null.
     */
    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("message")
    private String message;

    public Result getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }
}
