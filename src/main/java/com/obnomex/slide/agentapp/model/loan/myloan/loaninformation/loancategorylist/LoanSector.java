/*
 * Holds a single value string read from the value key, null when absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.loancategorylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanSector {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
