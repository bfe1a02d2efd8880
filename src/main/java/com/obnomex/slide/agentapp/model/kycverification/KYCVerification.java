/*
 * Gson reply of the KYC verification request; only the status code and message are read, and Gson
 * skips any other key.
 */
package com.obnomex.slide.agentapp.model.kycverification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KYCVerification {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
