/*
 * Gson data holder for a user in the loan-investor list, binding four JSON keys to fields that are
 * reached only through plain getters and setters.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.profiledetail.ProfileImageUrl;

public class User {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("host_country_code")
    @Expose
    private String hostCountryCode;
    /**
     * This ProfileImageUrl comes from the loan.profiledetail package, not the myloan.list one that
     * the loan-listing classes use, so the two are separate types and cannot stand in for each
     * other.
     */
    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;
    @SerializedName("full_name")
    @Expose
    private String fullName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostCountryCode() {
        return hostCountryCode;
    }

    public void setHostCountryCode(String hostCountryCode) {
        this.hostCountryCode = hostCountryCode;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

}
