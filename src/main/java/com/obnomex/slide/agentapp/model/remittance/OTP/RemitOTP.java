/*
 * Response envelope with a boxed Integer status (null if missing, so null-check it before
 * unboxing), a message and one object of this package's Result type, all read-only.
 */
package com.obnomex.slide.agentapp.model.remittance.OTP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemitOTP {
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("message")
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
