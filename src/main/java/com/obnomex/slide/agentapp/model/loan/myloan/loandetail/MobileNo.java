/*
 * Phone number kept as two strings, dialing_code and mobile_number; this class does not join them.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {
    /**
     * A String, so any leading plus sign or zeros are kept as sent.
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

    public String getMobileNumber() {
        return mobileNumber;
    }
}
