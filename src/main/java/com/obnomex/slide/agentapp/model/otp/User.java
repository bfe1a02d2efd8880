/*
 * Reads only the id string of the user object; Gson ignores any other user keys.
 */
package com.obnomex.slide.agentapp.model.otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
