/*
 * Holds two completion flags that Gson reads from the JSON keys fully_filled and is_completed. The
 * class is Serializable, so instances can also go through Java object serialization.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BorrowerBusinessProfile implements Serializable {

    private static final long serialVersionUID = -2776181178927651061L;
    /**
     * Boxed Boolean, so a missing key leaves it null, and unboxing a getter's result then throws
     * NullPointerException.
     */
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
