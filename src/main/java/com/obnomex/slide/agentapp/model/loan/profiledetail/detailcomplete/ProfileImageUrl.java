/*
 * Holds only the nested Url of profile_image_url; a name key in the JSON is ignored.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.detailcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageUrl {
    @Expose
    @SerializedName("url")
    private Url url;

    public Url getUrl() {
        return url;
    }
}
