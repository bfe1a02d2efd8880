/*
 * Maps a loan information block to and from JSON with Gson. Every field is annotated and is either
 * a String or a Boolean, and a key missing from the JSON leaves its field null. Accessors store
 * and return values with no validation.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanInformation {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Boxed Boolean with three states. null means the key was missing or null, so unboxing without
     * a check throws NullPointerException; fullyFilled below is the same.
     */
    @SerializedName("is_empty")
    @Expose
    private Boolean isEmpty;
    @SerializedName("fully_filled")
    @Expose
    private Boolean fullyFilled;
    @SerializedName("reference_id")
    @Expose
    private String referenceId;
    @SerializedName("loan_information_type")
    @Expose
    private String loanInformationType;
    /**
     * Gson copies an id value without resolving it. A JSON number here becomes its literal text,
     * such as "12", rather than an int.
     */
    @SerializedName("loan_category_id")
    @Expose
    private String loanCategoryId;
    @SerializedName("loan_sub_sector")
    @Expose
    private String loanSubSector;
    @SerializedName("area")
    @Expose
    private String area;
    /**
     * Free text is kept exactly as Gson decoded it, with JSON escapes such as \n already turned
     * into real characters. shortDescription is handled the same way.
     */
    @SerializedName("borrower_story")
    @Expose
    private String borrowerStory;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public Boolean getFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(Boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getLoanInformationType() {
        return loanInformationType;
    }

    public void setLoanInformationType(String loanInformationType) {
        this.loanInformationType = loanInformationType;
    }

    public String getLoanCategoryId() {
        return loanCategoryId;
    }

    public void setLoanCategoryId(String loanCategoryId) {
        this.loanCategoryId = loanCategoryId;
    }

    public String getLoanSubSector() {
        return loanSubSector;
    }

    public void setLoanSubSector(String loanSubSector) {
        this.loanSubSector = loanSubSector;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBorrowerStory() {
        return borrowerStory;
    }

    public void setBorrowerStory(String borrowerStory) {
        this.borrowerStory = borrowerStory;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
}
