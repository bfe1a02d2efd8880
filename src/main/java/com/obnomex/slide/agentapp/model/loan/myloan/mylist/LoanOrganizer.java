/*
 * Maps the "loan_organizer" object of a Result, together with its nested parts:
 * terms-and-conditions link, attribute list, performance metrics and corporate info. Each nested
 * object is its own Gson-bound class, so reading a value such as the organizer's image goes
 * getCorporateInfo() then getProfileImageUrl(). Any nested getter returns null when its key is
 * absent, and callers must check each level.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanOrganizer {

    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Boxed Boolean, unlike Borrower's primitive, so a missing key yields null and an unchecked
     * unboxing throws NullPointerException.
     */
    @Expose
    @SerializedName("fully_filled")
    private Boolean fullyFilled;
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("service_provider_id")
    private String serviceProviderId;
    @Expose
    @SerializedName("loan_organizer_story")
    private String loanOrganizerStory;
    @Expose
    @SerializedName("loan_organizer_mission")
    private String loanOrganizerMission;
    @Expose
    @SerializedName("reason_for_collaboration")
    private String reasonForCollaboration;
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;
    @Expose
    @SerializedName("terms_and_condition_url")
    private TermsAndConditionUrl termsAndConditionUrl;
    /**
     * Gson replaces this with a new list when the key is present, and it stays null when the key
     * is absent or JSON null, so callers must null-check before iterating.
     */
    @Expose
    @SerializedName("loan_organizer_attributes")
    private List<LoanOrganizerAttribute> loanOrganizerAttributes = null;

    @Expose
    @SerializedName("performance_metrics")
    private PerformanceMetrics performanceMetrics;

    /**
     * CorporateInfo binds only the profile image URL, so other corporate details in the JSON are
     * not retained.
     */
    @Expose
    @SerializedName("corporate_info")
    private CorporateInfo corporateInfo;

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

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every later
     * reader of this organizer.
     */
    public List<LoanOrganizerAttribute> getLoanOrganizerAttributes() {
        return loanOrganizerAttributes;
    }

    public void setLoanOrganizerAttributes(List<LoanOrganizerAttribute> loanOrganizerAttributes) {
        this.loanOrganizerAttributes = loanOrganizerAttributes;
    }

    public PerformanceMetrics getPerformanceMetrics() {
        return performanceMetrics;
    }

    public void setPerformanceMetrics(PerformanceMetrics performanceMetrics) {
        this.performanceMetrics = performanceMetrics;
    }

    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public void setCorporateInfo(CorporateInfo corporateInfo) {
        this.corporateInfo = corporateInfo;
    }
}
