/*
 * Reads only status_code from the response; as a primitive int it becomes 0 when the key is
 * absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.saverate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateBorrowerSaveModel {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
