package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status_of_residing_address {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
