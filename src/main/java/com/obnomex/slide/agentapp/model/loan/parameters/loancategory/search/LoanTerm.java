/*
 * Holds the "value" string Gson reads from the loan_term object of a search Result; a missing key
 * leaves null.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanTerm {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
