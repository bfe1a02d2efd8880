/*
 * Represents one entry of a return-sharing list inside the save and detail results, decoded by
 * Gson from seven JSON keys into plain strings. Its getters and setters store and return values
 * unchanged, so any check on role, type or percentage happens outside this class. The
 * listparameter package declares a separate ReturnSharing with the identical key set.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReturnSharing {

    /**
     * The id is kept as a string, and Gson turns a numeric JSON id into text. Comparisons must
     * therefore use equals on strings rather than numeric equality.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("return_sharing_type_code")
    @Expose
    private String returnSharingTypeCode;
    @SerializedName("return_sharing_type_name")
    @Expose
    private String returnSharingTypeName;
    @SerializedName("return_sharing_type_id")
    @Expose
    private String returnSharingTypeId;
    /**
     * Not range-checked: any text, including an empty string or a value over 100, is stored as
     * given.
     */
    @SerializedName("percentage")
    @Expose
    private String percentage;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("sharing_type")
    @Expose
    private String sharingType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReturnSharingTypeCode() {
        return returnSharingTypeCode;
    }

    public void setReturnSharingTypeCode(String returnSharingTypeCode) {
        this.returnSharingTypeCode = returnSharingTypeCode;
    }

    public String getReturnSharingTypeName() {
        return returnSharingTypeName;
    }

    public void setReturnSharingTypeName(String returnSharingTypeName) {
        this.returnSharingTypeName = returnSharingTypeName;
    }

    public String getReturnSharingTypeId() {
        return returnSharingTypeId;
    }

    public void setReturnSharingTypeId(String returnSharingTypeId) {
        this.returnSharingTypeId = returnSharingTypeId;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSharingType() {
        return sharingType;
    }

    public void setSharingType(String sharingType) {
        this.sharingType = sharingType;
    }

}
