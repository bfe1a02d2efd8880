/*
 * Carries the token string from the access part of a login reply; it is null if the key is
 * missing.
 */
package com.obnomex.slide.agentapp.model.agentlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Access {
    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
