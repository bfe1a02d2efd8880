/*
 * Pairs a profile image's name with a nested Url_ object, which Gson maps from the "name" and
 * "url" keys.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageUrl_ {

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Stays null when the key is missing or sent as null, so check before use.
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
