/*
 * Gson holder with the same "name" and "url" keys as header.IdBackImageUrl, but it is a distinct
 * type whose Url__ resolves to this save_static package, so instances of the two aren't
 * interchangeable.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.save_static;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdBackImageUrl {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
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
