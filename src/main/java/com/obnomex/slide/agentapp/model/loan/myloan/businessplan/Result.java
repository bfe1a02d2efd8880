/*
 * Groups the buyer entries and the use-of-fund entries that Gson reads from two JSON arrays.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * Starts as null, not an empty list, and Gson leaves it null when the key is absent, so check
     * before iterating.
     */
    @Expose
    @SerializedName("buyer")
    private List<Buyer> buyer = null;
    /**
     * An empty JSON array gives an empty list, while a missing key gives null.
     */
    @Expose
    @SerializedName("use_of_fund")
    private List<UseOfFund> useOfFund = null;

    public List<Buyer> getBuyer() {
        return buyer;
    }

    public void setBuyer(List<Buyer> buyer) {
        this.buyer = buyer;
    }

    public List<UseOfFund> getUseOfFund() {
        return useOfFund;
    }

    public void setUseOfFund(List<UseOfFund> useOfFund) {
        this.useOfFund = useOfFund;
    }

}
