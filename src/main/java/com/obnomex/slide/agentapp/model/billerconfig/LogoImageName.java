/*
 * Wraps the url object of a logo, so its s string is reached through Url.
 */
package com.obnomex.slide.agentapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoImageName {
    @Expose
    @SerializedName("url")
    private Url url;

    public Url getUrl() {
        return url;
    }
}
