/*
 * Carries a language message code and a value string; the listparameter package's class of the
 * same name adds attribute_value_extra, so the two types cannot be swapped.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanOrganizerDefaultFee {
    @Expose
    @SerializedName("attribute_value_lang_msg_code")
    private String attributeValueLangMsgCode;

    @Expose
    @SerializedName("value")
    private String value;

    public String getAttributeValueLangMsgCode() {
        return attributeValueLangMsgCode;
    }

    public String getValue() {
        return value;
    }
}
