/*
 * Describes one business profile entry as Gson reads it from JSON: its identifiers, type, name, a
 * selfie image and two completion flags. It reuses SelfieImageUrl from the personal_information
 * header package, so the nested image shape is shared with that model. It only stores data and
 * contains no logic.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.business_profile.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.SelfieImageUrl;

public class Result {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * A primitive boolean, so a missing or null key reads as false; the field name makes the
     * accessors isIsEmpty and setIsEmpty.
     */
    @Expose
    @SerializedName("is_empty")
    private boolean isEmpty;

    @Expose
    @SerializedName("reference_id")
    private String referenceId;

    @Expose
    @SerializedName("business_profile_type")
    private String businessProfileType;

    @Expose
    @SerializedName("business_name")
    private String businessName;

    /**
     * Imported from myloan.personal_information.header, so a change to that class also changes how
     * this entry parses.
     */
    @Expose
    @SerializedName("selfie_image_url")
    private SelfieImageUrl selfieImageUrl;

    /**
     * Held as a String despite the is prefix, so a JSON true arrives as the text "true"; compare
     * it as a string, not as a boolean.
     */
    @Expose
    @SerializedName("is_user_profile")
    private String isUserProfile;

    /**
     * Defaults to false when the key is absent, so an older payload without it reads as not fully
     * filled.
     */
    @Expose
    @SerializedName("fully_filled")
    private boolean fullyFilled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Doubles the is prefix because the field name already starts with is.
     */
    public boolean isIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getBusinessProfileType() {
        return businessProfileType;
    }

    public void setBusinessProfileType(String businessProfileType) {
        this.businessProfileType = businessProfileType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public SelfieImageUrl getSelfieImageUrl() {
        return selfieImageUrl;
    }

    public void setSelfieImageUrl(SelfieImageUrl selfieImageUrl) {
        this.selfieImageUrl = selfieImageUrl;
    }

    /**
     * Returns text, not a boolean, so a check such as "true".equals(getIsUserProfile()) is needed.
     */
    public String getIsUserProfile() {
        return isUserProfile;
    }

    public void setIsUserProfile(String isUserProfile) {
        this.isUserProfile = isUserProfile;
    }

    public boolean isFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

}
