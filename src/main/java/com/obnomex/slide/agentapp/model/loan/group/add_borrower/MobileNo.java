package com.obnomex.slide.agentapp.model.loan.group.add_borrower;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Both parts are typed Object, unlike the String-typed MobileNo classes elsewhere, so check the
 * runtime type before using either as text.
 */
public class MobileNo {

    @a_2
    @c(a = "dialing_code")
    private Object dialingCode;
    @a_2
    @c(a = "mobile_number")
    private Object mobileNumber;

    public Object getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(Object dialingCode) {
        this.dialingCode = dialingCode;
    }

    public Object getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(Object mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

}
