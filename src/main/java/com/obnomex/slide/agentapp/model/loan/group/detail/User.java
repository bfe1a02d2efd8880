/*
 * Gson mapping for a user object: the keys full_name and name fill two strings, and
 * profile_image_url fills a nested ProfileImageUrl object.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Null when the JSON has no profile_image_url object, so check it before reading into it.
     */
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }
}
