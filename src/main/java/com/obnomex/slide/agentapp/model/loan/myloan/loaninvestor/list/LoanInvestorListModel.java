/*
 * Response wrapper with one Result and a status code held as a primitive long, which reads 0 when
 * missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanInvestorListModel {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private long statusCode;

    public Result getResult() {
        return result;
    }

    public long getStatusCode() {
        return statusCode;
    }
}
