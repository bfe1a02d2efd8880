/*
 * Gson holder describing one question field and its entered form value, with every property kept
 * as a String behind plain accessors and no validation.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.view_borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerQuestion {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("field_code")
    @Expose
    private String fieldCode;
    @SerializedName("field_template")
    @Expose
    private String fieldTemplate;
    /**
     * This is a String, not a boolean: Gson stores a JSON true, false or number here as its text,
     * so callers must compare it as text, and null means the key was absent or null.
     */
    @SerializedName("is_encrypted")
    @Expose
    private String isEncrypted;
    @SerializedName("country_language_code")
    @Expose
    private String countryLanguageCode;
    /**
     * Holds the value exactly as the JSON delivered it; this class applies no decoding based on
     * isEncrypted.
     */
    @SerializedName("form_value")
    @Expose
    private String formValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldTemplate() {
        return fieldTemplate;
    }

    public void setFieldTemplate(String fieldTemplate) {
        this.fieldTemplate = fieldTemplate;
    }

    public String getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(String isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getCountryLanguageCode() {
        return countryLanguageCode;
    }

    public void setCountryLanguageCode(String countryLanguageCode) {
        this.countryLanguageCode = countryLanguageCode;
    }

    public String getFormValue() {
        return formValue;
    }

    public void setFormValue(String formValue) {
        this.formValue = formValue;
    }

}
