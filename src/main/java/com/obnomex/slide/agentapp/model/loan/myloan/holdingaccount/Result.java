/*
 * Holds one balance as a boxed Double, so a missing balance key leaves it null.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.holdingaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("balance")
    private Double balance;

    public Double getBalance() {
        return balance;
    }
}
