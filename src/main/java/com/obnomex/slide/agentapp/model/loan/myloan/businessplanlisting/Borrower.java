/*
 * Gson mapping for a borrower in the business plan listing: a nested User with contact details, a
 * rating kept as a String, and a borrower_user_profile_id. The rating must be parsed before any
 * numeric use.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {
    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("rating")
    private String rating;

    @Expose
    @SerializedName("borrower_user_profile_id")
    private String borrowerUserProfileId;

    public User getUser() {
        return user;
    }

    public String getRating() {
        return rating;
    }

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }
}
