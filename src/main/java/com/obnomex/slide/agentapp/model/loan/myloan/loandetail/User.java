/*
 * User record with full name, name, account id, a nested MobileNo and a nested ProfileImageUrl,
 * each read from its snake_case key.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The field is accountID but the key is account_id; the SerializedName ties them.
     */
    @Expose
    @SerializedName("account_id")
    private String accountID;

    @Expose
    @SerializedName("mobile_no")
    private MobileNo mobileNo;

    /**
     * Nested objects stay null when their keys are absent.
     */
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public String getAccountID() {
        return accountID;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }
}
