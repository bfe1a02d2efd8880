/*
 * Holds a phone number split into a dialing code and the number itself, both strings read by Gson
 * from their snake_case keys; combining or formatting them is left to callers.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mobile {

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
