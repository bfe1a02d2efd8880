/*
 * Loan status record read by Gson: code, name, group code, plain status text, remarks and two date
 * strings, all kept as Strings with no setters.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanStatus {
    /**
     * Kept as a String, so numeric codes are compared as text.
     */
    @Expose
    @SerializedName("status_code")
    private String statusCode;

    @Expose
    @SerializedName("status_name")
    private String statusName;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    /**
     * Dates arrive as raw strings; this class does no parsing or format check.
     */
    @Expose
    @SerializedName("expired_date")
    private String expiredDate;

    /**
     * Separate from statusCode and statusName; each comes from its own key.
     */
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("status_group_code")
    private String statusGroupCode;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusGroupCode() {
        return statusGroupCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
