package com.obnomex.slide.agentapp.model.loan.myloan.infocommon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONTokener;

public class Result {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private JSONTokener message;

    public String getCode() {
        return code;
    }

    public JSONTokener getMessage() {
        return message;
    }
}
