/*
 * User section of a money-exchange result, read by Gson as a name, an account id, a separate id
 * and a nested profile image. The image's url object is unwrapped through ProfileImageUrl and then
 * Url.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * account_id and id are separate keys, and both are read as strings.
     */
    @Expose
    @SerializedName("account_id")
    private String accountID;

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("id")
    private String id;

    public String getName() {
        return name;
    }

    public String getAccountID() {
        return accountID;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getId() {
        return id;
    }
}
