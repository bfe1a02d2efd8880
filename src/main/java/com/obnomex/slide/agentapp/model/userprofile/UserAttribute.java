/*
 * One entry of a profile's user_attributes list: an attribute code and its value, both kept as the
 * strings the JSON sent.
 */
package com.obnomex.slide.agentapp.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAttribute {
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
