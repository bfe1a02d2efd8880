/*
 * Wraps a loan organizer's "corporate_info" JSON object and keeps only its profile image, which
 * Gson maps from "profile_image_url" into the myloan.list ProfileImageUrl type.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.myloan.list.ProfileImageUrl;

public class CorporateInfo {

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
