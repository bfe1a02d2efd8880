package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Has the same two parts as the add_borrower MobileNo but typed String, so the two classes are not
 * interchangeable.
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
