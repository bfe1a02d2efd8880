/*
 * Describes a borrower as nested JSON: a user object with a name, a profile image object holding
 * URL strings, and a flat full_name string.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {
    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    /**
     * full_name and user.name are separate keys that Gson fills independently, so either may be
     * null while the other is set.
     */
    @Expose
    @SerializedName("full_name")
    private String fullName;

    public User getUser() {
        return user;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getFullName() {
        return fullName;
    }
}
