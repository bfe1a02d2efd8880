/*
 * Carries the single "otp_type" string from a response, exposed read-only with no validation.
 */
package com.obnomex.slide.agentapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpType {
    @Expose
    @SerializedName("otp_type")
    private String otpType;

    public String getOtpType() {
        return otpType;
    }
}
