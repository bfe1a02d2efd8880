/*
 * The profile record inside a UserProfile response, bound by Gson from snake_case keys and
 * read-only after parsing, since it has only getters. It collects the account ids, status,
 * personal details, host identity and address, four image references and a list of user
 * attributes.
 */
package com.obnomex.slide.agentapp.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    /**
     * The only image reference here that carries a Url; the other three hold just a name.
     */
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    @Expose
    @SerializedName("user_status")
    private String userStatus;

    @Expose
    @SerializedName("id_back_image_url")
    private IdBackImageUrl idBackImageUrl;

    @Expose
    @SerializedName("id_front_image_url")
    private IdFrontImageUrl idFrontImageUrl;

    @Expose
    @SerializedName("photo_image_url")
    private PhotoImageUrl photoImageUrl;

    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("host_identity")
    private HostIdentity hostIdentity;

    @Expose
    @SerializedName("host_address")
    private HostAddress hostAddress;

    /**
     * Plain text here, unlike the login model's HomeAddress object; a JSON object under this key
     * makes Gson fail the whole profile parse.
     */
    @Expose
    @SerializedName("home_address")
    private String homeAddress;

    @Expose
    @SerializedName("host_country_code")
    private String hostCountryCode;

    /**
     * Attribute code and value pairs; null rather than empty when the key is absent, so check
     * before iterating.
     */
    @Expose
    @SerializedName("user_attributes")
    private List<UserAttribute> userAttributes;

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getId() {
        return id;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public IdBackImageUrl getIdBackImageUrl() {
        return idBackImageUrl;
    }

    public IdFrontImageUrl getIdFrontImageUrl() {
        return idFrontImageUrl;
    }

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public HostIdentity getHostIdentity() {
        return hostIdentity;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHostCountryCode() {
        return hostCountryCode;
    }

    public List<UserAttribute> getUserAttributes() {
        return userAttributes;
    }
}
