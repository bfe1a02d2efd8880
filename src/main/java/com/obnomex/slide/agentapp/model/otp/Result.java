/*
 * Wraps the user section of an OTP response, which is null if the key is missing.
 */
package com.obnomex.slide.agentapp.model.otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
