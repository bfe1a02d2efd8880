/*
 * Gson mapping for one entry of a loan overview group: a status name, a count kept as a String,
 * and a double amount.
 */
package com.obnomex.slide.agentapp.model.loan.loanoverview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {
    @Expose
    @SerializedName("status_name")
    private String statusName;

    @Expose
    @SerializedName("number")
    private String number;

    /**
     * A primitive double, so a missing amount reads back as 0.0 rather than null.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    public String getStatusName() {
        return statusName;
    }

    public String getNumber() {
        return number;
    }

    public double getAmount() {
        return amount;
    }
}
