/*
 * Pairs a name with a nested Url holder; the remco_recipient Result reads its photo_image_url
 * through this type.
 */
package com.obnomex.slide.agentapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoImageUrl {
    @Expose
    @SerializedName("url")
    private Url url;

    @Expose
    @SerializedName("name")
    private String name;

    public Url getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
