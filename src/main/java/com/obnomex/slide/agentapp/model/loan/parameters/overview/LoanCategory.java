/*
 * Wraps one "count" value as text; callers must parse it, and an absent key leaves null.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanCategory {
    @Expose
    @SerializedName("count")
    private String count;

    public String getCount() {
        return count;
    }
}
