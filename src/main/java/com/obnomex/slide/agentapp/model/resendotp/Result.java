/*
 * Wraps the single otp_type JSON object; a reply without that key leaves getOtpType returning
 * null.
 */
package com.obnomex.slide.agentapp.model.resendotp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName(value = "otp_type")
    private OtpType otpType;

    public OtpType getOtpType() {
        return otpType;
    }

    public void setOtpType(OtpType otpType) {
        this.otpType = otpType;
    }

}
