/*
 * Response wrapper with a boxed Long status code, null when absent, and a list of purchased-order
 * Result entries.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.purchasedorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PurchasedOrderModel {
    @Expose
    @SerializedName("status_code")
    private Long statusCode;

    @Expose
    @SerializedName("result")
    private List<Result> result;

    public Long getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }
}
