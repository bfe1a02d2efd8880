/*
 * Option with value, id and code strings, each null on its own if missing; value is text, so
 * numeric use needs parsing that handles null and malformed input.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanFrozenDeposit {
    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("code")
    private String code;

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
