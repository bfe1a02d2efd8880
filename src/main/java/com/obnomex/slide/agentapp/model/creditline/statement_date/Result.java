/*
 * One statement date option, holding only the string read from the JSON key value.
 */
package com.obnomex.slide.agentapp.model.creditline.statement_date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
