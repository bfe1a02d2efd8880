/*
 * Describes one profile list item with display fields, an id, activation and default flags, an
 * ewallet type string and an int type. Most fields have getter and setter pairs; detail has a
 * getter only.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyProfileItem {
    @Expose
    @SerializedName("profile")
    private String profile;

    @Expose
    @SerializedName("img_resource_id")
    private int imgResourceId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("activated")
    private boolean activated;

    @Expose
    @SerializedName("default")
    private boolean defaultValue;

    @Expose
    @SerializedName("ewallet_type")
    private String ewalletType;

    /**
     * The int type is stored as given; a missing key leaves it at 0, the same as an explicit 0.
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("detailprofile")
    private String detailprofile;

    /**
     * No setter exists, so detail is filled only by deserialization and stays null on items built
     * in code; detailprofile is a separate key.
     */
    @Expose
    @SerializedName("detail")
    private String detail;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isDefault() {
        return defaultValue;
    }

    public void setDefault(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getEwalletType() {
        return ewalletType;
    }

    public void setEwalletType(String ewalletType) {
        this.ewalletType = ewalletType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetailprofile() {
        return detailprofile;
    }

    public void setDetailprofile(String detailprofile) {
        this.detailprofile = detailprofile;
    }

    public String getDetail() {
        return detail;
    }
}
