/*
 * Carries the fully_filled and is_completed flags for the household finance section, filled in by
 * Gson and usable with Java object serialization.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BorrowerHouseholdFinance implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 929278407146098866L;
    @Expose
    @SerializedName("fully_filled")
    private Boolean fullyFilled;
    @Expose
    @SerializedName("is_completed")
    private Boolean isCompleted;

    public Boolean getFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(Boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

}
