/*
 * One borrower entry: a nested User, a ProfileImageUrl and a profile id string, each read by Gson
 * from its snake_case key.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {
    @Expose
    @SerializedName("user")
    private User user;

    /**
     * Separate from the ProfileImageUrl that User also carries; the two are parsed independently.
     */
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("borrower_user_profile_id")
    private String borrowerUserProfileId;

    public User getUser() {
        return user;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }
}
