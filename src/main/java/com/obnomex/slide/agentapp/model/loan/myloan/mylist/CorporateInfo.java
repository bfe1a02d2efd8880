/*
 * Wraps the "corporate_info" object nested in LoanOrganizer and binds only its "profile_image_url"
 * key, using the model.myloan.list ProfileImageUrl type; every other key in that object is dropped
 * on read.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.myloan.list.ProfileImageUrl;

public class CorporateInfo {

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
