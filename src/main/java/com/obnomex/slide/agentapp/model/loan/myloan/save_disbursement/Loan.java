/*
 * Models a loan record decoded by Gson from JSON. Every field is a String, even the amounts, so
 * numeric work needs parsing and a missing key yields null. The JSON keys mix styles, such as
 * loanID beside snake_case names, and each @SerializedName string must match the server exactly.
 * The Java field names can change freely.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.save_disbursement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {

    /**
     * Two separate identifiers are read from different keys, id and loanID, and nothing here ties
     * one to the other.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("loanID")
    @Expose
    private String loanID;
    @SerializedName("loan_alias")
    @Expose
    private String loanAlias;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Four amounts come as text. A JSON number would also be accepted, since Gson's String adapter
     * reads numbers as their text form.
     */
    @SerializedName("loan_amount")
    @Expose
    private String loanAmount;
    @SerializedName("actual_loan_amount")
    @Expose
    private String actualLoanAmount;
    @SerializedName("repayment_amount")
    @Expose
    private String repaymentAmount;
    @SerializedName("fundraised_amount")
    @Expose
    private String fundraisedAmount;
    /**
     * The status and its name arrive as independent keys, so this class does not keep them
     * consistent.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_name")
    @Expose
    private String statusName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanID() {
        return loanID;
    }

    public void setLoanID(String loanID) {
        this.loanID = loanID;
    }

    public String getLoanAlias() {
        return loanAlias;
    }

    public void setLoanAlias(String loanAlias) {
        this.loanAlias = loanAlias;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getActualLoanAmount() {
        return actualLoanAmount;
    }

    public void setActualLoanAmount(String actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getFundraisedAmount() {
        return fundraisedAmount;
    }

    public void setFundraisedAmount(String fundraisedAmount) {
        this.fundraisedAmount = fundraisedAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
