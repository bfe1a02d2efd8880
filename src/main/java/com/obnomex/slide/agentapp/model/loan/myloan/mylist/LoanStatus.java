/*
 * Status record for a loan list entry: name, code, group code, description and two date strings,
 * all Strings read from snake_case keys with no setters.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanStatus {
    @Expose
    @SerializedName("status_name")
    private String statusName;

    /**
     * Code kept as text, so numeric comparison needs parsing.
     */
    @Expose
    @SerializedName("status_code")
    private String statusCode;

    @Expose
    @SerializedName("status_group_code")
    private String statusGroupCode;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Dates stay raw strings; this class does no parsing or format check.
     */
    @Expose
    @SerializedName("expired_date")
    private String expiredDate;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getStatusName() {
        return statusName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusGroupCode() {
        return statusGroupCode;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
