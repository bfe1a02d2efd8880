/*
 * Wraps a JSON reply whose "result" object Gson maps into this package's Result type, next to a
 * "message" string; either getter returns null when its key is missing.
 */
package com.obnomex.slide.agentapp.model.linkbank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InquiryInfoModel {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("message")
    private String message;

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
