/*
 * Holds a single value read from the no_borrower key as a String, null when the key is missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.update_status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("no_borrower")
    @Expose
    private String noBorrower;

    public String getNoBorrower() {
        return noBorrower;
    }

    public void setNoBorrower(String noBorrower) {
        this.noBorrower = noBorrower;
    }
}
