/*
 * Result of the forgot-password reply: the destination and the OTP type. Both are kept as the
 * strings sent, mapped from their snake_case keys.
 */
package com.obnomex.slide.agentapp.model.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("destination")
    private String destination;

    @Expose
    @SerializedName("otp_type")
    private String otpType;

    public String getDestination() {
        return destination;
    }

    public String getOtpType() {
        return otpType;
    }
}
