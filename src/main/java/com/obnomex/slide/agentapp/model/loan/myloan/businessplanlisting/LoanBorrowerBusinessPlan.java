/*
 * Stores one fill flag for the business plan section, mapped from fully_filled.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanBorrowerBusinessPlan implements Serializable{

    private static final long serialVersionUID = 6548196419006926573L;
    /**
     * A primitive boolean, so a missing or null key leaves it false, and absent cannot be told
     * from false.
     */
    @Expose
    @SerializedName("fully_filled")
    private boolean fullyFilled;

    public boolean isFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

}
