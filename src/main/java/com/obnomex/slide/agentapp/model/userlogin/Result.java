/*
 * The user record inside a login response, bound by Gson from snake_case keys. Nested objects
 * carry the host address, identity, home address and three image references; the image references
 * are the only members with setters, so they can be swapped on a parsed record while the rest
 * stays read-only.
 */
package com.obnomex.slide.agentapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("user_status")
    private String userStatus;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("host_address")
    private HostAddress hostAddress;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    @Expose
    @SerializedName("photo_image_url")
    private PhotoImageUrl photoImageUrl;

    @Expose
    @SerializedName("host_identity")
    private HostIdentity hostIdentity;

    @Expose
    @SerializedName("id_type")
    private String idType;

    /**
     * The date of birth stays the raw string from the JSON; no date parsing happens here.
     */
    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("id_front_image_url")
    private IdFrontImageUrl idFrontImageUrl;

    /**
     * The back ID image reuses the IdFrontImageUrl type, since it has the same url and name shape;
     * it is bound from id_back_image_url.
     */
    @Expose
    @SerializedName("id_back_image_url")
    private IdFrontImageUrl idBackImageUrl;

    /**
     * In this model home_address is an object with a country, while the profile Result binds the
     * same key as plain text.
     */
    @Expose
    @SerializedName("home_address")
    private HomeAddress homeAddress;

    public String getId() {
        return id;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public String getAccountID() {
        return accountID;
    }

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    public void setPhotoImageUrl(PhotoImageUrl photoImageUrl) {
        this.photoImageUrl = photoImageUrl;
    }

    public HostIdentity getHostIdentity() {
        return hostIdentity;
    }

    public String getIdType() {
        return idType;
    }

    public String getDob() {
        return dob;
    }

    public IdFrontImageUrl getIdFrontImageUrl() {
        return idFrontImageUrl;
    }

    public void setIdFrontImageUrl(IdFrontImageUrl idFrontImageUrl) {
        this.idFrontImageUrl = idFrontImageUrl;
    }

    public IdFrontImageUrl getIdBackImageUrl() {
        return idBackImageUrl;
    }

    public void setIdBackImageUrl(IdFrontImageUrl idBackImageUrl) {
        this.idBackImageUrl = idBackImageUrl;
    }

    public HomeAddress getHomeAddress() {
        return homeAddress;
    }
}
