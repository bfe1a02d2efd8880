/*
 * Holds an OTP result that Gson fills from the JSON keys otp_type, destination and resend_period.
 * All three values are kept as plain strings, and a key missing from the JSON leaves its field
 * null.
 */
package com.obnomex.slide.agentapp.model.remittance.OTP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("otp_type")
    @Expose
    private String otpType;
    @SerializedName("destination")
    @Expose
    private String destination;
    /**
     * resend_period is stored as text, so a JSON number such as 60 is read in as "60", and callers
     * must parse it before doing any arithmetic on it.
     */
    @SerializedName("resend_period")
    @Expose
    private String resendPeriod;

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getResendPeriod() {
        return resendPeriod;
    }

    public void setResendPeriod(String resendPeriod) {
        this.resendPeriod = resendPeriod;
    }

}
