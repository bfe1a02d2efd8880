/*
 * Mutable response whose result object wraps a list of Result_ entries, so callers read
 * getResult().getResult(); the setters let code build or change an instance outside Gson.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListRateBorrowerModel {
    @Expose
    @SerializedName("result")
    private Result result;

    /**
     * Primitive int, so an absent status_code parses as 0 rather than null.
     */
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
