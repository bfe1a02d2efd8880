package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * The dialing code and the number are two separate strings. Nothing here joins, trims or validates
 * them, so callers must combine them themselves.
 */
public class Mobile {

    @a_2
    @c(a = "dialing_code")
    private String dialingCode;
    @a_2
    @c(a = "mobile_number")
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
