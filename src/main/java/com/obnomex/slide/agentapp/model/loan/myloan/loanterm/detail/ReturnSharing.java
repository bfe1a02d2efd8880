/*
 * Holds one return-sharing entry that Gson reads from a JSON object, matching each field to its
 * snake_case key through @SerializedName; Result keeps a list of these under return_sharing. All
 * seven fields are strings, including percentage and the ids. Any arithmetic or comparison
 * therefore needs the caller to parse them first, and a key absent from the JSON leaves its field
 * null.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReturnSharing {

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
     * Kept as text exactly as it arrived, so "2.5" stays a string; parsing it, and handling a null
     * or malformed value, is up to the caller.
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
