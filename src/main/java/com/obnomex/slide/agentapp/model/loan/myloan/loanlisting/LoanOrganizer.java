/*
 * Gson model for the "loan_organizer" object of a loan-listing result. Beside flat string fields
 * it nests three more models, TermsAndConditionUrl, PerformanceMetrics and CorporateInfo, each
 * filled from its own JSON object, and an untyped attribute list. Reading code goes from a
 * loan-listing Result into this object and on into those nested ones, and any of them is null when
 * its key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanOrganizer {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * A primitive boolean cannot hold null, so an absent or null "fully_filled" leaves it false,
     * which looks the same as an explicit false.
     */
    @SerializedName("fully_filled")
    @Expose
    private boolean fullyFilled;
    @SerializedName("alias")
    @Expose
    private String alias;
    @SerializedName("service_provider_id")
    @Expose
    private String serviceProviderId;
    @SerializedName("loan_organizer_story")
    @Expose
    private String loanOrganizerStory;
    @SerializedName("loan_organizer_mission")
    @Expose
    private String loanOrganizerMission;
    @SerializedName("reason_for_collaboration")
    @Expose
    private String reasonForCollaboration;
    /**
     * The same key also appears on Loan, and nothing here checks that the two values agree.
     */
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    @SerializedName("terms_and_condition_url")
    @Expose
    private TermsAndConditionUrl termsAndConditionUrl;
    /**
     * Elements are typed Object, so Gson turns each JSON entry into a String, Double, Boolean, Map
     * or List according to its token; the list stays null when the key is missing.
     */
    @SerializedName("loan_organizer_attributes")
    @Expose
    private List<Object> loanOrganizerAttributes = null;
    @SerializedName("performance_metrics")
    @Expose
    private PerformanceMetrics performanceMetrics;
    /**
     * Bound to the CorporateInfo class in this package, whose image uses the myloan.list
     * ProfileImageUrl.
     */
    @SerializedName("corporate_info")
    @Expose
    private CorporateInfo corporateInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(boolean fullyFilled) {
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
     * Returns the stored list itself, so any change a caller makes to it is seen through this
     * object.
     */
    public List<Object> getLoanOrganizerAttributes() {
        return loanOrganizerAttributes;
    }

    public void setLoanOrganizerAttributes(List<Object> loanOrganizerAttributes) {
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
