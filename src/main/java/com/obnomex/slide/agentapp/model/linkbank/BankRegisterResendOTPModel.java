/*
 * Holds the single "message" string that Gson reads from a JSON reply; there is no setter, so the
 * value comes only from parsing.
 */
package com.obnomex.slide.agentapp.model.linkbank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankRegisterResendOTPModel {
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
