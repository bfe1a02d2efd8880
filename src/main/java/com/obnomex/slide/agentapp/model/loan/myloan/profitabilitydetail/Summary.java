/*
 * Carries three summary figures decoded by Gson as boxed Double values, each null when its key is
 * missing from the JSON.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Summary {
    @SerializedName("service_fee")
    @Expose
    private Double serviceFee;
    @SerializedName("interest")
    @Expose
    private Double interest;
    @SerializedName("profitability")
    @Expose
    private Double profitability;

    /**
     * Returns the boxed value, so assigning it straight to a primitive double throws
     * NullPointerException when the key was absent.
     */
    public Double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(Double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public Double getInterest() {
        return interest;
    }

    public void setInterest(Double interest) {
        this.interest = interest;
    }

    public Double getProfitability() {
        return profitability;
    }

    public void setProfitability(Double profitability) {
        this.profitability = profitability;
    }
}
