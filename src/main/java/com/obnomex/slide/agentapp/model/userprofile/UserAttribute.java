package com.obnomex.slide.agentapp.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAttribute {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
