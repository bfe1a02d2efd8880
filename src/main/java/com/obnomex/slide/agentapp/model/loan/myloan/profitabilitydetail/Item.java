/*
 * One profitability line with a code, a description and the total paid amount, all kept as
 * strings.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {
    @Expose
    @SerializedName("code")
    private String code;

    /**
     * A String, so sums over items need each value parsed first.
     */
    @Expose
    @SerializedName("total_paid_amount")
    private String totalPaidAmount;

    @Expose
    @SerializedName("description")
    private String description;

    public String getCode() {
        return code;
    }

    public String getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public String getDescription() {
        return description;
    }
}
