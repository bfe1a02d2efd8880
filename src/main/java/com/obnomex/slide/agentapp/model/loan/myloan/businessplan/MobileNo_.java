package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Same fields as MobileNo and MobileNo__ but a distinct type, so a value of one cannot be assigned
 * to another.
 */
public class MobileNo_ {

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
