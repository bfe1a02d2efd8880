/*
 * One attribute entry parsed from JSON: a code, its value and the ID of that value, all read-only
 * strings. The remco_recipient Result keeps a list of these.
 */
package com.obnomex.slide.agentapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {
    @Expose
    @SerializedName("attribute_code")
    private String attributeCode;

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("attribute_value_id")
    private String attributeValueId;

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getValue() {
        return value;
    }

    public String getAttributeValueId() {
        return attributeValueId;
    }
}
