/*
 * Holds a phone number as a dialing code plus the number itself. Gson fills it from the keys
 * dialing_code and mobile_number, or callers use the setters. Both fields stay null until they are
 * set.
 */
package com.obnomex.slide.agentapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNumber {
    @SerializedName(value = "dialing_code")
    @Expose
    private String dialingCode;

    @SerializedName(value = "mobile_number")
    @Expose
    private String mobileNumber;

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
