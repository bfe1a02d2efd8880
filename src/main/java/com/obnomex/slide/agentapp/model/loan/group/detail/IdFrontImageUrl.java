/*
 * Pairs an image name with a nested Url__ object, which Gson fills from the "name" and "url" JSON
 * keys.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdFrontImageUrl {

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Stays null when the JSON has no url key or sends null, so check for null before reading it.
     */
    @Expose
    @SerializedName("url")
    private Url__ url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url__ getUrl() {
        return url;
    }

    public void setUrl(Url__ url) {
        this.url = url;
    }

}
