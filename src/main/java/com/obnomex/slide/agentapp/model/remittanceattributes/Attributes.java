package com.obnomex.slide.agentapp.model.remittanceattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
