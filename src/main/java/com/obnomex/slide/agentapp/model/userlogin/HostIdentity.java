/*
 * The host_identity object of a login result, binding only the identity number as text.
 */
package com.obnomex.slide.agentapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostIdentity {
    @Expose
    @SerializedName("number")
    private String number;

    public String getNumber() {
        return number;
    }
}
