/*
 * Wraps the cash-in total fee as a double; a missing total_fee reads as 0.0.
 */
package com.obnomex.slide.agentapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashInFee {
    @Expose
    @SerializedName("total_fee")
    private double totalFee;

    public double getTotalFee() {
        return totalFee;
    }
}
