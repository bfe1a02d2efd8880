/*
 * Keeps mobile_number and dialing_code as two separate Strings, each null when its key is missing;
 * nothing here joins them.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {
    @Expose
    @SerializedName("mobile_number")
    private String mobileNumber;

    @Expose
    @SerializedName("dialing_code")
    private String dialingCode;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getDialingCode() {
        return dialingCode;
    }
}
