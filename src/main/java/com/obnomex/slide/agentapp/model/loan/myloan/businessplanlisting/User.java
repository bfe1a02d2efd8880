/*
 * Gson mapping for a listed borrower's user: names, a date of birth kept as a String, and three
 * nested objects for the image, host address and mobile number. Each nested getter returns null
 * when its object is missing, so a chain such as getMobileNo().getDialingCode() needs a check at
 * each step. dob stays raw text, and no date parsing happens here.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("host_address")
    private HostAddress hostAddress;

    @Expose
    @SerializedName("mobile_no")
    private MobileNo mobileNo;

    @Expose
    @SerializedName("dob")
    private String dob;

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getDob() {
        return dob;
    }
}
