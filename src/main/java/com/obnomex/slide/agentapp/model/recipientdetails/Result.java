/*
 * Gson-mapped description of one recipient, where each field is bound by @SerializedName to a
 * snake_case JSON key and marked @Expose. It holds the alias, dialing code and mobile number,
 * timestamps kept as raw strings, active and international flags, a type and profile id, a
 * PhotoImageUrl object, and two lists of Attribute and CollectionInfo entries. Only accessors
 * follow, with no checks or conversions.
 */
package com.obnomex.slide.agentapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Result {

    @SerializedName(value = "id")
    @Expose
    private String id;

    @SerializedName(value = "recipient_alias")
    @Expose
    private String recipientAlias;

    @SerializedName(value = "recipient_dialing_code")
    @Expose
    private String recipientDialingCode;

    @SerializedName(value = "recipient_mobile_number")
    @Expose
    private String recipientMobileNumber;

    /**
     * createdAt and lastSentAt stay as the strings received; no date parsing or format check
     * happens here.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;

    /**
     * These are Boolean wrappers rather than boolean, so a missing key leaves null and callers can
     * tell absent from false; unboxing that null into a boolean throws NullPointerException.
     */
    @SerializedName(value = "is_active")
    @Expose
    private Boolean isActive;

    @SerializedName(value = "is_international")
    @Expose
    private Boolean isInternational;

    @SerializedName(value = "last_sent_at")
    @Expose
    private String lastSentAt;

    /**
     * These accessors sit above their field declarations; Gson binds by field name and annotation,
     * so the order of members has no effect on the mapping.
     */
    public String getRecipientType() {
		return recipientType;
	}

	public void setRecipientType(String recipientType) {
		this.recipientType = recipientType;
	}

	@SerializedName(value = "recipient_type")
    @Expose
    private String recipientType;

    public String getRecipientUserProfileId() {
		return recipientUserProfileId;
	}

	public void setRecipientUserProfileId(String recipientUserProfileId) {
		this.recipientUserProfileId = recipientUserProfileId;
	}

	@SerializedName(value = "recipient_user_profile_id")
    @Expose
    private String recipientUserProfileId;
    
    @SerializedName(value = "photo_image_url")
    @Expose
    private PhotoImageUrl photoImageUrl;

    /**
     * Both lists start empty. A response missing the key still gives a non-null list, because Gson
     * runs the no-argument constructor, but an explicit JSON null replaces the list with null.
     */
    @SerializedName(value = "attributes")
    @Expose
    private ArrayList<Attribute> attributes = new ArrayList<>();

    @SerializedName(value = "collection_info")
    @Expose
    private ArrayList<CollectionInfo> collectionInfo = new ArrayList<>();
    
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getRecipientDialingCode() {
		return recipientDialingCode;
	}

	public void setRecipientDialingCode(String recipientDialingCode) {
		this.recipientDialingCode = recipientDialingCode;
	}

	public String getRecipientMobileNumber() {
		return recipientMobileNumber;
	}

	public void setRecipientMobileNumber(String recipientMobileNumber) {
		this.recipientMobileNumber = recipientMobileNumber;
	}

	public String getRecipientAlias() {
		return recipientAlias;
	}

	public void setRecipientAlias(String recipientAlias) {
		this.recipientAlias = recipientAlias;
	}

	public PhotoImageUrl getPhotoImageUrl() {
		return photoImageUrl;
	}

	public void setPhotoImageUrl(PhotoImageUrl photoImageUrl) {
		this.photoImageUrl = photoImageUrl;
	}
	
	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public Boolean getIsInternational() {
		return isInternational;
	}

	public void setIsInternational(Boolean isInternational) {
		this.isInternational = isInternational;
	}

	/**
	 * The getter hands out the stored list itself, so changes made by callers change this object;
	 * the setter keeps the given reference, null included.
	 */
	public ArrayList<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(ArrayList<Attribute> attributes) {
		this.attributes = attributes;
	}

	public String getLastSentAt() {
		return lastSentAt;
	}

	public void setLastSentAt(String lastSentAt) {
		this.lastSentAt = lastSentAt;
	}

	public ArrayList<CollectionInfo> getCollectionInfo() {
		return collectionInfo;
	}

	public void setCollectionInfo(ArrayList<CollectionInfo> collectionInfo) {
		this.collectionInfo = collectionInfo;
	}
}
