/*
 * Holds only a value string for the repayment type nested in this package's LoanCategory.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanRepaymentType {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
