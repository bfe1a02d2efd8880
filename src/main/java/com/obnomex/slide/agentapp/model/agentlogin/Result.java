/*
 * Groups the user and access objects of a login result; either getter returns null when the reply
 * omits that key.
 */
package com.obnomex.slide.agentapp.model.agentlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("access")
    private Access access;

    public User getUser() {
        return user;
    }

    public Access getAccess() {
        return access;
    }
}
