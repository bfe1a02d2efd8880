/*
 * Maps a login result JSON object onto a nested Access object plus user_token and expired_at
 * strings. Gson matches each field by its SerializedName key, not by its Java name.
 */
package com.obnomex.slide.agentapp.model.remittance.OTPLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("access")
    @Expose
    private Access access;
    @SerializedName("user_token")
    @Expose
    private String user_token;
    /**
     * expired_at stays an unparsed string, since nothing in this class converts it, so a caller
     * that needs a time value must convert it itself.
     */
    @SerializedName("expired_at")
    @Expose
    private String expired_at;

    public Access getAccess() {
        return access;
    }

    public void setAccess(Access access) {
        this.access = access;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

}
