/*
 * Gson model of one entry in a recipient list, holding id, dialing code, mobile number and alias
 * as strings plus a profile image value of type Object. It has accessors only and no logic, and
 * unlike Recipient it is not Serializable.
 */
package com.obnomex.slide.agentapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Result {


	@SerializedName(value = "id")
	@Expose
	private String id;

	@SerializedName(value = "recipient_dialing_code")
	@Expose
	private String recipientDialingCode;

	@SerializedName(value = "recipient_mobile_number")
	@Expose
	private String recipientMobileNumber;

	@SerializedName(value = "recipient_alias")
	@Expose
	private String recipientAlias;

	/**
	 * Because this field is typed as Object, Gson fills it with generic values, such as a
	 * LinkedTreeMap for a JSON object, a String or a Double. Callers must check the runtime type
	 * before using it.
	 */
	@SerializedName(value = "recipient_profile_image_url")
	@Expose
	private Object recipientProfileImageUrl;

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Both isRecipientDialingCode and isRecipientMobileNumber return the stored String; Gson binds
	 * fields rather than methods, so these names do not affect the mapping.
	 */
	public String isRecipientDialingCode() {
		return recipientDialingCode;
	}

	public void setRecipientDialingCode(String recipientDialingCode) {
		this.recipientDialingCode = recipientDialingCode;
	}

	public String isRecipientMobileNumber() {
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

	public Object getRecipientProfileImageUrl() {
		return recipientProfileImageUrl;
	}

	public void setRecipientProfileImageUrl(Object object) {
		this.recipientProfileImageUrl = object;
	}


}
