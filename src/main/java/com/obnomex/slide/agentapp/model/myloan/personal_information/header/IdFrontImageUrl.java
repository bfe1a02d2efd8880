/*
 * Gson data holder for the "id_front_image_url" object of a header Result: a "name" string plus a
 * Url_ object, unlike the back and tax images, which use Url__.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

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
