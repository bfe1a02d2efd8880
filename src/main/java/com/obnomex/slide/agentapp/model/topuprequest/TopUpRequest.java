/*
 * Response to a top-up request: a status code, a message and a Result body. status_code reads as 0
 * when absent.
 */
package com.obnomex.slide.agentapp.model.topuprequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopUpRequest {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("result")
    private Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }
}
