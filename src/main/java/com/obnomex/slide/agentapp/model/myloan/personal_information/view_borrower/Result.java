/*
 * Root of the view_borrower payload: Gson maps the template's identifiers, codes and active marker
 * into strings and nests a list of BorrowerSection, each holding its own BorrowerSectionQuestion
 * list. Questions are reached by going from Result to sections to questions. Each list along that
 * path needs a null check, because Gson leaves absent arrays null.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.view_borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("template_code")
    @Expose
    private String templateCode;
    @SerializedName("country_language_code")
    @Expose
    private String countryLanguageCode;
    @SerializedName("page_code")
    @Expose
    private String pageCode;
    @SerializedName("loan_organizer_id")
    @Expose
    private String loanOrganizerId;
    /**
     * This is kept as a String like every other scalar here; Gson turns a JSON number or boolean
     * into its text, so compare it against strings.
     */
    @SerializedName("is_active")
    @Expose
    private String isActive;
    /**
     * The list keeps the order of the JSON array; nothing here sorts by sectionOrder.
     */
    @SerializedName("borrower_sections")
    @Expose
    private List<BorrowerSection> borrowerSections = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getCountryLanguageCode() {
        return countryLanguageCode;
    }

    public void setCountryLanguageCode(String countryLanguageCode) {
        this.countryLanguageCode = countryLanguageCode;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getLoanOrganizerId() {
        return loanOrganizerId;
    }

    public void setLoanOrganizerId(String loanOrganizerId) {
        this.loanOrganizerId = loanOrganizerId;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public List<BorrowerSection> getBorrowerSections() {
        return borrowerSections;
    }

    public void setBorrowerSections(List<BorrowerSection> borrowerSections) {
        this.borrowerSections = borrowerSections;
    }

}
