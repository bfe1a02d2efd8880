/*
 * Gson mapping for the borrower block of a repayment schedule: a nested User holding the names,
 * and a ProfileImageUrl whose Url holds the s string.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {
    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public User getUser() {
        return user;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }
}
