/*
 * Describes one country in a country list: its codes, name, dialing code, flag image, formats for
 * ID card, mobile number and postal code, nationality, timestamps and languages. Gson fills the
 * fields through their @SerializedName keys. The class is Serializable, so an instance can also
 * pass through Java serialization.
 */
package com.obnomex.slide.agentapp.model.countrylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Result implements Serializable{

	/**
	 * Fixes the serialization stream identity, so instances written before a recompile still read
	 * back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 4065584610171955369L;
	@Expose
	@SerializedName("code")
	private String code;
	@Expose
	@SerializedName("country_no")
	private String countryNo;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("dialing_code")
	private String dialingCode;
	@Expose
	@SerializedName("flag_image_url")
	private FlagImageUrl flagImageUrl;
	@Expose
	@SerializedName("id_card_format")
	private String idCardFormat;
	@Expose
	@SerializedName("mobile_no_format")
	private String mobileNoFormat;
	/**
	 * Object rather than String, so the getter may return null, a String or whatever other JSON
	 * shape arrived.
	 */
	@Expose
	@SerializedName("postal_code_format")
	private Object postalCodeFormat;
	@Expose
	@SerializedName("nationality")
	private String nationality;
	@Expose
	@SerializedName("effective_at")
	private String effectiveAt;
	@Expose
	@SerializedName("account_type_verification")
	private String accountTypeVerification;
	/**
	 * This timestamp and deleted_at are raw Object values with no date parsing, so a JSON null
	 * stays null and a string stays a String.
	 */
	@Expose
	@SerializedName("updated_at")
	private Object updated_at;
	@Expose
	@SerializedName("deleted_at")
	private Object deleted_at;
	/**
	 * Starts as an empty list, so a reply without a language key still gives callers a list to
	 * iterate instead of null.
	 */
	@Expose
	@SerializedName("language")
	private ArrayList<Language> language=new ArrayList<>();

	public Object getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(Object updated_at) {
		this.updated_at = updated_at;
	}

	public Object getDeleted_at() {
		return deleted_at;
	}

	public void setDeleted_at(Object deleted_at) {
		this.deleted_at = deleted_at;
	}

	/**
	 * Returns the same live list as getLanguage, typed as ArrayList, so adding to either result
	 * changes this object.
	 */
	public ArrayList<Language> getLanguages(){
		return this.language;
	}
public String getNationality(){
		return nationality;
	}

	public void setNationality(String nationality){
		this.nationality = nationality;
	}
	public List<Language> getLanguage() {
		return language;
	}

	/**
	 * Stores the passed reference without copying it, so later changes to that list show up here.
	 */
	public void setLanguage(ArrayList<Language> language) {
		this.language = language;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountryNo() {
		return countryNo;
	}

	public void setCountryNo(String countryNo) {
		this.countryNo = countryNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDialingCode() {
		return dialingCode;
	}

	public void setDialingCode(String dialingCode) {
		this.dialingCode = dialingCode;
	}

	public FlagImageUrl getFlagImageUrl() {
		return flagImageUrl;
	}

	public void setFlagImageUrl(FlagImageUrl flagImageUrl) {
		this.flagImageUrl = flagImageUrl;
	}

	public String getMobileNoFormat() {
		return mobileNoFormat;
	}

	public void setMobileNoFormat(String mobileNoFormat) {
		this.mobileNoFormat = mobileNoFormat;
	}

	public String getIdCardFormat() {
		return idCardFormat;
	}

	public void setIdCardFormat(String idCardFormat) {
		this.idCardFormat = idCardFormat;
	}

	public Object getPostalCodeFormat() {
		return postalCodeFormat;
	}

	public void setPostalCodeFormat(Object postalCodeFormat) {
		this.postalCodeFormat = postalCodeFormat;
	}

	public String getEffectiveAt() {
		return effectiveAt;
	}

	public void setEffectiveAt(String effectiveAt) {
		this.effectiveAt = effectiveAt;
	}

	public String getAccountTypeVerification() {
		return accountTypeVerification;
	}

	public void setAccountTypeVerification(String accountTypeVerification) {
		this.accountTypeVerification = accountTypeVerification;
	}
}
