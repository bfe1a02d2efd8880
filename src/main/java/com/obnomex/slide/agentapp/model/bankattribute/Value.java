/*
 * One value of a bank attribute: value and code strings, which can also be set after parsing, and
 * a nested Option that only JSON can supply.
 */
package com.obnomex.slide.agentapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value {
    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("option")
    private Option option;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Option getOption() {
        return option;
    }
}
