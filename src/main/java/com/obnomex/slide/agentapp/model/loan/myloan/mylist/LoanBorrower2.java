/*
 * Maps one entry of Result's "loan_borrowers" array, carrying the borrower's identity fields such
 * as name, role and rating. It is a different class from LoanBorrower, which Statement uses for
 * its own "loan_borrowers" key, so the same JSON key maps to different types depending on the
 * parent object.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.profile.ProfileImageUrl;

public class LoanBorrower2 {

    @Expose
    @SerializedName("borrower_user_profile_id")
    private String borrowerUserProfileId;

    /**
     * Declared as String here while Borrower declares rating as Object; a numeric rating is kept
     * as its text, e.g. 4.5 becomes "4.5".
     */
    @Expose
    @SerializedName("rating")
    private String rating;

    /**
     * Uses the model.profile ProfileImageUrl, unlike Borrower and CorporateInfo, which use
     * model.myloan.list.
     */
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("role")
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
