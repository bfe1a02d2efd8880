/*
 * Top-level Gson mapping for the loan overview reply: an integer status_code beside a list of
 * Result groups.
 */
package com.obnomex.slide.agentapp.model.loan.loanoverview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LoanOverview {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    /**
     * Null rather than an empty list when the reply lacks a result array.
     */
    @Expose
    @SerializedName("result")
    private List<Result> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }
}
