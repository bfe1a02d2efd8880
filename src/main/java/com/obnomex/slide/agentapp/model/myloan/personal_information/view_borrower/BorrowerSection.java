/*
 * Gson holder for one section of a borrower template: a header, order and active markers, and the
 * list of BorrowerSectionQuestion entries nested inside it. It is reached through the
 * borrowerSections list of the view_borrower Result.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.view_borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BorrowerSection {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("header")
    @Expose
    private String header;
    @SerializedName("borrower_template_id")
    @Expose
    private String borrowerTemplateId;
    /**
     * This is a String, so sorting sections by it compares text and puts "10" before "2"; parse it
     * to a number first when ordering.
     */
    @SerializedName("section_order")
    @Expose
    private String sectionOrder;
    @SerializedName("is_active")
    @Expose
    private String isActive;
    /**
     * This is null when the key is absent or null in the JSON; the getter returns this list
     * itself, so changes made by a caller alter the section.
     */
    @SerializedName("borrower_section_questions")
    @Expose
    private List<BorrowerSectionQuestion> borrowerSectionQuestions = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBorrowerTemplateId() {
        return borrowerTemplateId;
    }

    public void setBorrowerTemplateId(String borrowerTemplateId) {
        this.borrowerTemplateId = borrowerTemplateId;
    }

    public String getSectionOrder() {
        return sectionOrder;
    }

    public void setSectionOrder(String sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public List<BorrowerSectionQuestion> getBorrowerSectionQuestions() {
        return borrowerSectionQuestions;
    }

    public void setBorrowerSectionQuestions(List<BorrowerSectionQuestion> borrowerSectionQuestions) {
        this.borrowerSectionQuestions = borrowerSectionQuestions;
    }

}
