/*
 * Loan information fields read by Gson as strings: id, category id, sub-sector, area, a short
 * description and a borrower story; none has a setter.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Stored as text, so numeric ids are compared as strings.
     */
    @Expose
    @SerializedName("loan_category_id")
    private String loanCategoryId;

    @Expose
    @SerializedName("loan_sub_sector")
    private String loanSubSector;

    @Expose
    @SerializedName("area")
    private String area;

    /**
     * The short description and borrower story are free text; this class applies no length or
     * format rule.
     */
    @Expose
    @SerializedName("short_description")
    private String shortDescription;

    @Expose
    @SerializedName("borrower_story")
    private String borrowerStory;

    public String getId() {
        return id;
    }

    public String getLoanCategoryId() {
        return loanCategoryId;
    }

    public String getLoanSubSector() {
        return loanSubSector;
    }

    public String getArea() {
        return area;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getBorrowerStory() {
        return borrowerStory;
    }
}
