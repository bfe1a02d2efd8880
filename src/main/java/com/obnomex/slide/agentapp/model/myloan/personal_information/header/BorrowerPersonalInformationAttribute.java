/*
 * Pairs an attribute_code string with a value string, both read by Gson from one JSON object.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerPersonalInformationAttribute {
    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("attribute_code")
    private String attributeCode;

    public String getValue() {
        return value;
    }

    public String getAttributeCode() {
        return attributeCode;
    }
}
