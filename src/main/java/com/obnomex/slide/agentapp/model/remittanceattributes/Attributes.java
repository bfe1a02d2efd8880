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

    /**
     * The attribute groups; AppUtils.findAttribute looks a group up by its code.
     */
    @Expose
    @SerializedName("result")
    private java.util.List<Result> result;

    public java.util.List<Result> getResult() {
        return result;
    }
}
