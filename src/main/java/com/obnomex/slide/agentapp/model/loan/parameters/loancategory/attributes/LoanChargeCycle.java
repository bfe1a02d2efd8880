/*
 * An id and code pair, both strings; code is kept exactly as received, so comparisons must match
 * its case and spelling.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanChargeCycle {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("code")
    private String code;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
