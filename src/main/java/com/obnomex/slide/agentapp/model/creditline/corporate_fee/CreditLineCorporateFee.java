/*
 * Top-level reply for a credit line corporate fee: the nested Result and a status code, which here
 * is a string rather than an int.
 */
package com.obnomex.slide.agentapp.model.creditline.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditLineCorporateFee {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private String statusCode;

    public Result getResult() {
        return result;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
