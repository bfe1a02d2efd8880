/*
 * Groups the corporate details read from corporate_info: a nested HostAddress, an email string and
 * a ProfileImageUrl whose Url holds the s and o strings. Nested objects are null when absent, so
 * chained getters need null checks.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorporateInfo {
    @Expose
    @SerializedName("host_address")
    private HostAddress hostAddress;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public String getEmail() {
        return email;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }
}
