/*
 * Counterpart of header.IdFrontImageUrl for the save_static package: a "name" string and this
 * package's Url_ object, mapped by Gson; the two classes share a shape but not a type.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.save_static;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdFrontImageUrl {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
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
