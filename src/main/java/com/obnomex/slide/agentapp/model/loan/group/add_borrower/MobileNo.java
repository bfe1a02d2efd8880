/*
 * Holds a dialing code and a mobile number that Gson reads from or writes to the snake_case JSON
 * keys, through plain getter and setter pairs.
 */
package com.obnomex.slide.agentapp.model.loan.group.add_borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {

    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a String, a Double for a
     * number, a map for an object, or null.
     */
    @Expose
    @SerializedName("dialing_code")
    private Object dialingCode;
    /**
     * Same Object typing as dialingCode, so callers must check the runtime type before treating it
     * as text.
     */
    @Expose
    @SerializedName("mobile_number")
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
