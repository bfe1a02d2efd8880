/*
 * Describes one return-sharing entry as Gson decodes it: seven string fields, each bound to a JSON
 * key, with plain accessors that store and return references unchanged. The save-package
 * ReturnSharing binds the same seven keys, but the two types are unrelated in Java.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReturnSharing {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The sharing type arrives in three forms (code, name and id), each kept separately, and
     * nothing here keeps them consistent with one another.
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
     * Held as text. A JSON number such as 12.5 is read by Gson's string adapter into "12.5", so
     * callers must parse it before doing arithmetic.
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
