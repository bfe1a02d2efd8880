/*
 * Holds a dialing code and a mobile number as Strings, which Gson fills from the snake_case keys
 * "dialing_code" and "mobile_number".
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {

    /**
     * String-typed, so a JSON number here is read as its text, for example 65 becomes "65", while
     * an object or array makes parsing throw.
     */
    @Expose
    @SerializedName("dialing_code")
    private String dialingCode;
    @Expose
    @SerializedName("mobile_number")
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
