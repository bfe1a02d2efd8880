package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.a.a_2;
import com.google.gson.a.c;
import com.obnomex.slide.agentapp.model.myloan.list.ProfileImageUrl;

/**
 * Wraps only the organizer's profile image. This ProfileImageUrl is the model.myloan.list type.
 */
public class CorporateInfo {

    @a_2
    @c(a = "profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
