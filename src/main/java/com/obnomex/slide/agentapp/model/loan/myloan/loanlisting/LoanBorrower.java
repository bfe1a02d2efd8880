/*
 * One entry of the "loan_borrowers" array, holding two string ids, a rating of open type and a
 * profile image, each filled by Gson from the key named beside it.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.myloan.list.ProfileImageUrl;

public class LoanBorrower {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("borrower_user_profile_id")
    @Expose
    private String borrowerUserProfileId;
    /**
     * Object-typed, so Gson picks the runtime type from the JSON token, for example a Double for a
     * number or null when the key is absent; check the type before casting.
     */
    @SerializedName("rating")
    @Expose
    private Object rating;
    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }

    public void setBorrowerUserProfileId(String borrowerUserProfileId) {
        this.borrowerUserProfileId = borrowerUserProfileId;
    }

    public Object getRating() {
        return rating;
    }

    public void setRating(Object rating) {
        this.rating = rating;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
