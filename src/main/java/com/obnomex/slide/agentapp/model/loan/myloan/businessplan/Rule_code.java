package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rule_code {
    @Expose
    @SerializedName("display_name")
    private String display_name;

    @Expose
    @SerializedName("code")
    private String code;

    public String getDisplay_name() {
        return display_name;
    }

    public String getCode() {
        return code;
    }
}
