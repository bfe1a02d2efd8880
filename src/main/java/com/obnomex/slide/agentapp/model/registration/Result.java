/*
 * Wraps a registration payload made of a Guest and an OtpType, which Gson reads from the keys
 * guest and otp_type. Either one stays null when its key is missing or is sent as null.
 */
package com.obnomex.slide.agentapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName(value = "guest")
    @Expose
    private Guest guest;

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    @SerializedName(value = "otp_type")
    @Expose
    private OtpType otpType;

    public OtpType getOtpType() {
        return otpType;
    }

    public void setOtpType(OtpType otpType) {
        this.otpType = otpType;
    }

}
