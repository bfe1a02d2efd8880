/*
 * Holds three strings from the keys attribute_value_lang_msg_code, attribute_value_extra and
 * attribute_value_id_extra. Unlike LoanPeriod or LoanSector in this package, it has no plain
 * attribute_value or attribute_value_id, so it has no getAttributeValue or getAttributeValueId.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanFrequency {
    @Expose
    @SerializedName("attribute_value_lang_msg_code")
    private String attributeValueLangMsgCode;

    @Expose
    @SerializedName("attribute_value_extra")
    private String attributeValueExtra;

    @Expose
    @SerializedName("attribute_value_id_extra")
    private String attributeValueIdExtra;

    public String getAttributeValueLangMsgCode() {
        return attributeValueLangMsgCode;
    }

    public String getAttributeValueExtra() {
        return attributeValueExtra;
    }

    public String getAttributeValueIdExtra() {
        return attributeValueIdExtra;
    }
}
