/*
 * Gson-mapped holder that pairs a name string with a nested Url__ object, read from the name and
 * url keys; either field stays null when its key is absent.
 */
package com.obnomex.slide.agentapp.model.kycverification;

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
