/*
 * Pairs a display name with an int image resource id; a missing img_resource_id key leaves the id
 * at 0, with both values read and written through plain accessors.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewTransaction {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img_resource_id")
    private int imgResourceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }
}
