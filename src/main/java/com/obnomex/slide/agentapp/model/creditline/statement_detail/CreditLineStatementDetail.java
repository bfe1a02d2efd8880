/*
 * Top-level reply of one statement's detail: the nested Result from the statement_detail package
 * and the numeric status code.
 */
package com.obnomex.slide.agentapp.model.creditline.statement_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditLineStatementDetail {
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
