/*
 * Option pair of attribute_value and attribute_value_id strings, the same shape as
 * FundraisingPeriod and LoanSector here, but a separate type that Gson maps on its own.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanPeriod {
    @Expose
    @SerializedName("attribute_value")
    private String attributeValue;

    @Expose
    @SerializedName("attribute_value_id")
    private String attributeValueId;

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeValueId() {
        return attributeValueId;
    }
}
