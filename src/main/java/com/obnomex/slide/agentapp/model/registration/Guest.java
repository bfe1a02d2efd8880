/*
 * Read-only holder for the id and email strings of a guest record, both taken from JSON with no
 * validation here.
 */
package com.obnomex.slide.agentapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Guest {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("email")
    private String email;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
