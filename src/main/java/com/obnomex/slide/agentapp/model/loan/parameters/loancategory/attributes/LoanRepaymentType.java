/*
 * Option with attribute_value, attribute_value_id and attribute_value_lang_msg_code strings,
 * combining the value and id pair of LoanPeriod with the message code in LoanFrequency; each of
 * the three is null when its key is missing.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanRepaymentType {
    @Expose
    @SerializedName("attribute_value")
    private String attributeValue;

    @Expose
    @SerializedName("attribute_value_id")
    private String attributeValueId;

    @Expose
    @SerializedName("attribute_value_lang_msg_code")
    private String attributeValueLangMsgCode;

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeValueId() {
        return attributeValueId;
    }

    public String getAttributeValueLangMsgCode() {
        return attributeValueLangMsgCode;
    }
}
