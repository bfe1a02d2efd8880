/*
 * Describes the logged-in user: id, name and account_id strings plus nested host address and
 * profile image objects. Reaching the country or an image string therefore takes two hops from
 * here, each of which can be null.
 */
package com.obnomex.slide.agentapp.model.agentlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("host_address")
    private HostAddress hostAddress;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getAccountID() {
        return accountID;
    }
}
