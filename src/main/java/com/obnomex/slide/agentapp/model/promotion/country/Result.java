/*
 * Gson model for a country entry used by promotions, carrying codes, dialing code, input formats,
 * a language list and nationality. It implements Serializable so instances can be written with
 * Java serialization. Its language list starts empty, so callers can iterate without a null check
 * when the key is missing.
 */
package com.obnomex.slide.agentapp.model.promotion.country;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.countrylist.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Result implements Serializable {
    /**
     * A fixed version id keeps previously serialized instances readable, as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 4065584610171955369L;

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("country_no")
    @Expose
    private String countryNo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("flag_image_url")
    @Expose
    private String flagImageUrl;
    /**
     * The mobile number and ID card format strings are stored as received; no validation against
     * them happens here.
     */
    @SerializedName("mobile_no_format")
    @Expose
    private String mobileNoFormat;
    @SerializedName("id_card_format")
    @Expose
    private String idCardFormat;
    /**
     * Typed Object, so Gson stores whatever JSON value arrives (a string, Double, map or list) or
     * null, and callers must check the type.
     */
    @SerializedName("postal_code_format")
    @Expose
    private Object postalCodeFormat;
    @SerializedName("effective_at")
    @Expose
    private String effectiveAt;
    @SerializedName("account_type_verification")
    @Expose
    private String accountTypeVerification;


    /**
     * Starts as an empty list, which Gson keeps when the key is absent. Java serialization of this
     * object fails with NotSerializableException unless every Language element is Serializable.
     */
    @SerializedName("language")
    @Expose
    private ArrayList<Language> language=new ArrayList<>();

    @SerializedName("nationality")
    @Expose
    private String nationality;

    /**
     * Returns the same list instance as getLanguage, only typed as ArrayList, so changes through
     * either affect this object.
     */
    public ArrayList<Language> getLanguages() {
        return language;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public List<Language> getLanguage() {
        return language;
    }

    /**
     * Stores the given list reference without copying, so later changes by the caller show here;
     * passing null replaces the empty-list default.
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

    public String getFlagImageUrl() {
        return flagImageUrl;
    }

    public void setFlagImageUrl(String flagImageUrl) {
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
