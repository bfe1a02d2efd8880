/*
 * Pairs a photo's name with a nested Url_ object, which Gson maps from the "name" and "url" JSON
 * keys.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoImageUrl {

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Stays null when the JSON has no url key or sends null, so check for null before use.
     */
    @Expose
    @SerializedName("url")
    private Url_ url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url_ getUrl() {
        return url;
    }

    public void setUrl(Url_ url) {
        this.url = url;
    }

}
