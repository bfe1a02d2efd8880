/*
 * Wraps the url object of a credit line card image, which Gson reads into a Url.
 */
package com.obnomex.slide.agentapp.model.creditline.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardImageUrl {
    @Expose
    @SerializedName("url")
    private Url url;

    public Url getUrl() {
        return url;
    }
}
