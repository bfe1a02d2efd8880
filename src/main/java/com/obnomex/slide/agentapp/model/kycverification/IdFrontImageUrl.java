/*
 * Same shape as IdBackImageUrl, but its url field has type Url_ rather than Url__; Gson fills name
 * and url from the matching keys and leaves absent ones null.
 */
package com.obnomex.slide.agentapp.model.kycverification;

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
