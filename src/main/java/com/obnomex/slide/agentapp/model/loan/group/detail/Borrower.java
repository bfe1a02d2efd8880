/*
 * Holds a borrower entry: a profile image wrapper of type ProfileImageUrl_, a user object and a
 * rating. The rating here is a string, while LoanBorrower keeps its own rating as a double.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl_ profileImageUrl;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("rating")
    private String rating;

    public ProfileImageUrl_ getProfileImageUrl() {
        return profileImageUrl;
    }

    public User getUser() {
        return user;
    }

    public String getRating() {
        return rating;
    }
}
