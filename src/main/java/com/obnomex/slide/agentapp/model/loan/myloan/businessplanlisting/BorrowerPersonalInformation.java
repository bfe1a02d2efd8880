/*
 * Keeps the two fill-state flags of the personal information section, mapped by Gson from
 * fully_filled and is_completed, in a Serializable holder.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BorrowerPersonalInformation implements Serializable {

    private static final long serialVersionUID = 8305433492068334482L;
    @Expose
    @SerializedName("fully_filled")
    private Boolean fullyFilled;
    /**
     * Null when is_completed is absent, so test it with Boolean.TRUE.equals rather than unboxing
     * it.
     */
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
