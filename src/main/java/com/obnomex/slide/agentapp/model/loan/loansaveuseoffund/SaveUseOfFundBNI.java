/*
 * Holds only the integer status_code of a save reply; a missing code reads as 0.
 */
package com.obnomex.slide.agentapp.model.loan.loansaveuseoffund;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveUseOfFundBNI {
    @Expose
    @SerializedName("status_code")
    private int status_code;

    public int getStatus_code() {
        return status_code;
    }
}
