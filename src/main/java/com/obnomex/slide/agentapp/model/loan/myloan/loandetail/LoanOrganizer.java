/*
 * Holds the organizer part of a loan-detail response as Gson maps it from JSON. Gson fills each
 * field by reflection from the key named in its @SerializedName, not through the setters, and it
 * builds the nested objects and the attribute list the same way. A field whose key is missing
 * stays null, so every getter may return null and callers must check before use.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanOrganizer {

    @SerializedName("service_provider_id")
    @Expose
    private String serviceProviderId;
    /**
     * Both annotations still bind to loanOrganizerStory below; the blank line does not detach
     * them.
     */
    @SerializedName("loan_organizer_story")
    @Expose

    private String loanOrganizerStory;
    @SerializedName("reason_for_collaboration")
    @Expose
    private String reasonForCollaboration;
    @SerializedName("loan_organizer_mission")
    @Expose
    private String loanOrganizerMission;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * This is a boxed Boolean, so an absent or JSON-null fully_filled stays null, and unboxing it,
     * as in if (getFullyFilled()), throws NullPointerException.
     */
    @SerializedName("fully_filled")
    @Expose
    private Boolean fullyFilled;
    @SerializedName("alias")
    @Expose
    private String alias;
    @SerializedName("terms_and_condition_url")
    @Expose
    private TermsAndConditionUrl termsAndConditionUrl;
    @SerializedName("corporate_info")
    @Expose
    private CorporateInfo corporateInfo;
    /**
     * The list starts as null, so an absent key leaves null rather than an empty list; Gson builds
     * a new list only when the key holds an array.
     */
    @SerializedName("loan_organizer_attributes")
    @Expose
    private List<LoanOrganizerAttribute> loanOrganizerAttributes = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(Boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public String getLoanOrganizerStory() {
        return loanOrganizerStory;
    }

    public void setLoanOrganizerStory(String loanOrganizerStory) {
        this.loanOrganizerStory = loanOrganizerStory;
    }

    public String getLoanOrganizerMission() {
        return loanOrganizerMission;
    }

    public void setLoanOrganizerMission(String loanOrganizerMission) {
        this.loanOrganizerMission = loanOrganizerMission;
    }

    public String getReasonForCollaboration() {
        return reasonForCollaboration;
    }

    public void setReasonForCollaboration(String reasonForCollaboration) {
        this.reasonForCollaboration = reasonForCollaboration;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public TermsAndConditionUrl getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public void setTermsAndConditionUrl(TermsAndConditionUrl termsAndConditionUrl) {
        this.termsAndConditionUrl = termsAndConditionUrl;
    }

    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public void setCorporateInfo(CorporateInfo corporateInfo) {
        this.corporateInfo = corporateInfo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object and
     * by anyone else holding it.
     */
    public List<LoanOrganizerAttribute> getLoanOrganizerAttributes() {
        return loanOrganizerAttributes;
    }

    public void setLoanOrganizerAttributes(List<LoanOrganizerAttribute> loanOrganizerAttributes) {
        this.loanOrganizerAttributes = loanOrganizerAttributes;
    }
}
