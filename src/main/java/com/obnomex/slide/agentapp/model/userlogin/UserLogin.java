/*
 * Top level of the user login response: Gson fills the user record, the status code, the message
 * and, when the key is present, an embedded UserProfile from the userprofile model.
 */
package com.obnomex.slide.agentapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;

public class UserLogin {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("user_profile")
    private UserProfile userProfile;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public Result getResult() {
        return result;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Lets a UserProfile be attached to a parsed login when the login JSON carried no user_profile
     * key.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
