package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User_info {
    @Expose
    @SerializedName("profile_image_url")
    private Profile_image_url profile_image_url;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("photo_image_url")
    private Photo_image_url photo_image_url;

    public Profile_image_url getProfile_image_url() {
        return profile_image_url;
    }

    public String getId() {
        return id;
    }

    public Photo_image_url getPhoto_image_url() {
        return photo_image_url;
    }
}
