/*
 * Response wrapper with a boxed status code and a list of Result entries, each carrying one
 * balance.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.holdingaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HoldingAccountModel {
    /**
     * Boxed Integer, so it is null, not 0, when the key is missing.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private List<Result> result;

    public Integer getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }
}
