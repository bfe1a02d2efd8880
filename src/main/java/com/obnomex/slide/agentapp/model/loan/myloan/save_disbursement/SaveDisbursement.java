/*
 * Reads only status_code from the response; the primitive int defaults to 0 when the key is
 * missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.save_disbursement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDisbursement {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
