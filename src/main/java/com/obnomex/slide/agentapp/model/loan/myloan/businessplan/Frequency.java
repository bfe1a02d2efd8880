package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Frequency {
    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
