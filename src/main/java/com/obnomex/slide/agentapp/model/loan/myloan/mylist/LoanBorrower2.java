package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.a.a_2;
import com.google.gson.a.c;
import com.obnomex.slide.agentapp.model.profile.ProfileImageUrl;

/**
 * Borrower entry in Result's loan_borrowers list. It uses the model.profile ProfileImageUrl and a
 * String rating, unlike Borrower's Object rating.
 */
public class LoanBorrower2 {

    @a_2
    @c(a = "borrower_user_profile_id")
    private String borrowerUserProfileId;

    /**
     * Text, so parse it before any numeric comparison or star display maths.
     */
    @a_2
    @c(a = "rating")
    private String rating;

    @a_2
    @c(a = "profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @a_2
    @c(a = "full_name")
    private String fullName;

    @a_2
    @c(a = "id")
    private String id;

    @a_2
    @c(a = "role")
    private String role;

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }

    public void setBorrowerUserProfileId(String borrowerUserProfileId) {
        this.borrowerUserProfileId = borrowerUserProfileId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
