/*
 * Same shape as IdFrontImageUrl, for the photo_image_url key: a settable Url and name, with only
 * the Url readable back.
 */
package com.obnomex.slide.agentapp.model.userlogin;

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

    public void setUrl(Url url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
