/*
 * Value and id strings for the disbursement mode nested in this package's LoanCategory; each is
 * null if its key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisbursementMode {
    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("id")
    private String id;

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }
}
