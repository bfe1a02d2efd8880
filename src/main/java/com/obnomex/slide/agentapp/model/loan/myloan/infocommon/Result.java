package com.obnomex.slide.agentapp.model.loan.myloan.infocommon;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private Object message;

    public String getCode() {
        return code;
    }

    /** Plain text as it came; a JSON object as its JSON text, which the callers read as a JSONObject. */
    public String getMessage() {
        return message instanceof String ? (String) message : new Gson().toJson(message);
    }
}
