/*
 * Serializable Gson target for dialing_code and mobile_number. Both are Strings, so Gson stores a
 * JSON number as its text: 123 becomes "123".
 */
package com.obnomex.slide.agentapp.model.myloan.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileNo implements Serializable
{

    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    /**
     * Explicit, so saved instances stay readable when the class is recompiled.
     */
    private static final long serialVersionUID = 1855844776520022763L;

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
