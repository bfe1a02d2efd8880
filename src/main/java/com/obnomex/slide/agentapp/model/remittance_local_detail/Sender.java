/*
 * Sender of a local remittance, made of a name and a nested MobileNo. getMobileNo returns null
 * when mobile_no is absent.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sender {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("mobile_no")
    private MobileNo mobileNo;

    public String getName() {
        return name;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }
}
