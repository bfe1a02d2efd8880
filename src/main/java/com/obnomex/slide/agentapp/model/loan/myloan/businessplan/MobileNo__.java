/*
 * Holds a dialing code and a mobile number as Strings, which Gson maps from the snake_case keys
 * "dialing_code" and "mobile_number".
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo__ {

    /**
     * Same shape as MobileNo and MobileNo_; Gson picks the class from the declared field type,
     * never from the JSON contents.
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
