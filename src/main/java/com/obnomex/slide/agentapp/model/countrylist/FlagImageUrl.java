/*
 * Wraps the url object of a country flag image, which Gson reads into a Url.
 */
package com.obnomex.slide.agentapp.model.countrylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlagImageUrl {
    @Expose
    @SerializedName("url")
    private Url url;

    public Url getUrl() {
        return url;
    }
}
