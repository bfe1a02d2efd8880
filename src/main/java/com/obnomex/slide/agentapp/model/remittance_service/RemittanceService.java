/*
 * Response listing remittance services: a status code, a message, and a list of Result entries,
 * each pairing an id with source and target currency codes.
 */
package com.obnomex.slide.agentapp.model.remittance_service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RemittanceService {
    @Expose
    @SerializedName("result")
    private List<Result> result;

    /**
     * Boxed Integer, so it is null rather than 0 when absent.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
