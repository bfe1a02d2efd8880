/*
 * Wraps the "access" object, so a login token is reached as getResult().getAccess().getToken().
 */
package com.obnomex.slide.agentapp.model.transactionlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("access")
    private Access access;

    public Access getAccess() {
        return access;
    }
}
