/*
 * Save response carrying a primitive status code, 0 if absent, and a message string, null if
 * absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanTermSaveModel {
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
