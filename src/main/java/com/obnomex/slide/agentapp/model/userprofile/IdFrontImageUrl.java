/*
 * The front ID image reference of a profile, holding just the file name from the "name" key.
 */
package com.obnomex.slide.agentapp.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdFrontImageUrl {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
