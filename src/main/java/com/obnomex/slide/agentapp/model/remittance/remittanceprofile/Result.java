/*
 * Inner result of a profile response that exposes only the user_status string, which is null when
 * the JSON lacks it.
 */
package com.obnomex.slide.agentapp.model.remittance.remittanceprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("user_status")
    private String userStatus;

    public String getUserStatus() {
        return userStatus;
    }
}
