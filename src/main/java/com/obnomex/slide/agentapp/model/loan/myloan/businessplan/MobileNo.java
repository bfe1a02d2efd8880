package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * MobileNo, MobileNo_ and MobileNo__ have identical String fields but are separate types with no
 * common supertype, so instances cannot be swapped.
 */
public class MobileNo {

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
