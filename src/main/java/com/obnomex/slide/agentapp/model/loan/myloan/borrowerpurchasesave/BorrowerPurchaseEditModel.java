/*
 * Holds only status_code, boxed as Long, so a missing code reads as null rather than 0.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.borrowerpurchasesave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerPurchaseEditModel {
    @Expose
    @SerializedName("status_code")
    private Long statusCode;

    public Long getStatusCode() {
        return statusCode;
    }
}
