/*
 * Holds a url and a name string; url can only be read, and name can only be written through
 * setName, which replaces whatever Gson parsed.
 */
package com.obnomex.slide.agentapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaUrl {
    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("name")
    private String name;

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
