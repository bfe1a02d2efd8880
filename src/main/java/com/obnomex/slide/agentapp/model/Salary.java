package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Salary {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
