/*
 * Profile result read by Gson, where mobile_no maps to a MobileNo object, email is a plain string
 * and host_address maps to a HostAddress. Any section missing from the JSON leaves its getter
 * returning null.
 */
package com.obnomex.slide.agentapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("mobile_no")
    private MobileNo mobileNo;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("host_address")
    private HostAddress hostAddress;

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }
}
