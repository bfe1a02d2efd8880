/*
 * Reads a remittance-company reply into a status code, a message and a nested Result holding two
 * requirement values. Only deserialization sets the fields, because the class has no setters.
 */
package com.obnomex.slide.agentapp.model.agent_remittance_company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentRemittanceCompany {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
