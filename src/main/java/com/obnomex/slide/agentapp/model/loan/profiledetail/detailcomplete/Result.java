/*
 * Profile data from the detail-complete call: the same keys as the profiledetail Result minus type
 * and timezone, with this package's CorporateInfo, Status and PerformanceMetrics but the shared
 * LoanOrganizerAttribute from profiledetail. Fields are getter-only and filled solely by Gson, and
 * absent keys leave nulls.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.detailcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerAttribute;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("corporate_info")
    private CorporateInfo corporateInfo;

    /**
     * Same element type as the profiledetail Result list; null if the key is absent, empty for an
     * empty JSON array, with order preserved.
     */
    @Expose
    @SerializedName("loan_organizer_attributes")
    private List<LoanOrganizerAttribute> loanOrganizerAttributes;

    @Expose
    @SerializedName("status")
    private Status status;

    @Expose
    @SerializedName("rating")
    private String rating;

    /**
     * Resolves to this package's PerformanceMetrics, whose seven fields are all strings.
     */
    @Expose
    @SerializedName("performance_metrics")
    private PerformanceMetrics performanceMetrics;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    @Expose
    @SerializedName("loan_organizer_story")
    private String loanOrganizerStory;

    @Expose
    @SerializedName("loan_organizer_mission")
    private String loanOrganizerMission;

    @Expose
    @SerializedName("reason_for_collaboration")
    private String reasonForCollaboration;

    /**
     * id is declared last, but Gson matches by key name, so the key order in the JSON has no
     * effect.
     */
    @Expose
    @SerializedName("id")
    private String id;

    public String getAlias() {
        return alias;
    }

    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public List<LoanOrganizerAttribute> getLoanOrganizerAttributes() {
        return loanOrganizerAttributes;
    }

    public Status getStatus() {
        return status;
    }

    public String getRating() {
        return rating;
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

    public String getId() {
        return id;
    }
}
