/*
 * Response for a save call carrying only a primitive status code, which reads 0 when absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanInformationSaveModel {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
