/*
 * Gson mapping that holds the borrower's profile_image_url object, reached through Buyer; it stays
 * null when the key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerProfile {
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }
}
