/*
 * Same two-string phone shape as the MobileNo in the kycverification package, but a separate
 * class. Gson maps dialing_code and mobile_number into it on its own, and values of one type
 * cannot be assigned to the other.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {

    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("mobile_number")
    @Expose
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
