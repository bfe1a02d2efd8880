/*
 * Holds a display rate as a primitive double and the target symbol string; a missing rate reads as
 * 0.0.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanexchangerate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("display_rate")
    private double displayRate;

    @Expose
    @SerializedName("to_symbol")
    private String toSymbol;

    public double getDisplayRate() {
        return displayRate;
    }

    public String getToSymbol() {
        return toSymbol;
    }
}
