/*
 * Holds the token string from the result object, or null when the response has no token key.
 */
package com.obnomex.slide.agentapp.model.otpforgotpass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
