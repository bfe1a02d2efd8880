/*
 * Full loan organizer profile as Gson reads it from the result object: identity and text fields,
 * plus nested Type, CorporateInfo, Status and PerformanceMetrics objects and a list of
 * LoanOrganizerAttribute entries. Only getters exist, so an instance reflects exactly one parsed
 * response and cannot be edited in place. Missing keys leave nulls, so the nested objects and the
 * list must be null-checked before chaining.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("type")
    private Type type;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Raw timezone text; it is not parsed into a java.time zone here.
     */
    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("corporate_info")
    private CorporateInfo corporateInfo;

    @Expose
    @SerializedName("status")
    private Status status;

    @Expose
    @SerializedName("rating")
    private String rating;

    /**
     * An absent key gives null, not an empty list, while an empty JSON array gives an empty list;
     * element order follows the JSON array, and entries with duplicate codes are all kept.
     */
    @Expose
    @SerializedName("loan_organizer_attributes")
    private List<LoanOrganizerAttribute> loanOrganizerAttributes;

    @Expose
    @SerializedName("performance_metrics")
    private PerformanceMetrics performanceMetrics;

    /**
     * Kept verbatim; nothing here checks it against any currency list.
     */
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    @Expose
    @SerializedName("loan_organizer_story")
    private String loanOrganizerStory;

    @Expose
    @SerializedName("loan_organizer_mission")
    private String loanOrganizerMission;

    /**
     * The story, mission and collaboration texts are free-form strings with no length or content
     * checks.
     */
    @Expose
    @SerializedName("reason_for_collaboration")
    private String reasonForCollaboration;

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getAlias() {
        return alias;
    }

    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public Status getStatus() {
        return status;
    }

    public String getRating() {
        return rating;
    }

    public List<LoanOrganizerAttribute> getLoanOrganizerAttributes() {
        return loanOrganizerAttributes;
    }

    public PerformanceMetrics getPerformanceMetrics() {
        return performanceMetrics;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getLoanOrganizerStory() {
        return loanOrganizerStory;
    }

    public String getLoanOrganizerMission() {
        return loanOrganizerMission;
    }

    public String getReasonForCollaboration() {
        return reasonForCollaboration;
    }
}
