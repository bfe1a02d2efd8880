/*
 * Top-level reply to a credit line repayment request: the numeric status code and a nested Result
 * from the repay_request package.
 */
package com.obnomex.slide.agentapp.model.creditline.repay_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditLineRepayRequest {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }
}
