package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo_image_url {
    @Expose
    @SerializedName("url")
    private Url url;

    public Url getUrl() {
        return url;
    }
}
