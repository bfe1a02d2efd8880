/*
 * Response carrying only a status code held as a primitive long, 0 when the key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanInvestorDetailModel {
    @Expose
    @SerializedName("status_code")
    private long statusCode;

    public long getStatusCode() {
        return statusCode;
    }
}
