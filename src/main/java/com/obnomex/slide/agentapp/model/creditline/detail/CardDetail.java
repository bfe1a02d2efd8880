/*
 * Top-level reply of a credit line card detail: the nested Result, with its statement, balance and
 * spent, and the numeric status code.
 */
package com.obnomex.slide.agentapp.model.creditline.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDetail {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public Result getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
