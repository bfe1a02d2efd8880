/*
 * One return-sharing entry: a sharing type identified by id, code and name, plus a percentage, a
 * role and a sharing type, all kept as text. Gson fills the fields by the annotated keys, and the
 * accessors read or replace them without checks.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReturnSharing {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The type appears three ways (code, name and id), and nothing here keeps them consistent, so
     * a setter can change one without the others.
     */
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
     * The percentage is a String, so a JSON number like 30 is read as "30". Callers must parse it,
     * handling null, before summing or comparing.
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
