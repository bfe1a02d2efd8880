/*
 * Gson response wrapper that carries a status code and a nested Result holding the user status
 * string.
 */
package com.obnomex.slide.agentapp.model.remittance.remittanceprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemitProfile {
    /**
     * Boxed Integer, so it stays null rather than 0 when the JSON omits status_code.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    public Integer getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }
}
