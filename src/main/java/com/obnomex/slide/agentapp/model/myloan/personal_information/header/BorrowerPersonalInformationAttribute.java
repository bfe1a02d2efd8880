package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerPersonalInformationAttribute {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
