/*
 * Top-level Gson mapping for the business plan listing reply: a nested Result and an integer
 * status_code that reads 0 when absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessPlanListingModel {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public Result getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
