package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InquiryResponse {
    @Expose
    @SerializedName("screen_format")
    private String screenFormat;

    public String getScreenFormat() {
        return screenFormat;
    }
}
