package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Same fields as MobileNo and MobileNo_ but a distinct type, so converting between them means
 * copying both fields.
 */
public class MobileNo__ {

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
