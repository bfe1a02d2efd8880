/*
 * Gson data holder for the "id_back_image_url" object of a header Result, pairing a "name" string
 * with a Url__ object, the same Url__ type that TaxImageUrl uses.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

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
