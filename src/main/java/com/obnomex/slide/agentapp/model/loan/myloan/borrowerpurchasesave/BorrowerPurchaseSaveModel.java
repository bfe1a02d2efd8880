/*
 * Holds only status_code, boxed as Integer, unlike the Long in BorrowerPurchaseEditModel; a
 * missing code reads as null.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.borrowerpurchasesave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerPurchaseSaveModel {
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
