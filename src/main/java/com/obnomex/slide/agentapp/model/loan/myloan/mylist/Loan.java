/*
 * Maps the "loan" object of a Result to fields, mostly as raw Strings, so callers parse amounts
 * and dates themselves. Gson fills the @Expose/@SerializedName fields when it reads the response.
 * thisCountryCurrency is not bound to any key and is expected to be attached afterwards through
 * its setter. Accessors only read and assign, with no validation or conversion.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Object because the JSON may carry null or a structured value here; Gson stores numbers as
     * Double and objects as maps, so casting to a specific type can fail.
     */
    @Expose
    @SerializedName("created_by")
    private Object createdBy;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("updated_by")
    private Object updatedBy;
    @Expose
    @SerializedName("loanID")
    private String loanID;
    @Expose
    @SerializedName("loan_alias")
    private String loanAlias;
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;
    /**
     * Amounts are kept as Strings; Gson's String adapter also accepts a bare JSON number and keeps
     * its text, so 2500.5 arrives as "2500.5" and must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("loan_amount")
    private String loanAmount;
    @Expose
    @SerializedName("repayment_amount")
    private String repaymentAmount;
    @Expose
    @SerializedName("fundraised_amount")
    private String fundraisedAmount;
    @Expose
    @SerializedName("paid_amount")
    private String paidAmount;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("disbursed_at")
    private String disbursedAt;
    /**
     * Object rather than String, so a repayment timestamp, JSON null or any other JSON type can
     * arrive; null is the likely value for a loan that has not been repaid.
     */
    @Expose
    @SerializedName("repaid_at")
    private Object repaidAt;
    @Expose
    @SerializedName("statement_due")
    private String statementDue;
    @Expose
    @SerializedName("payment_due")
    private String paymentDue;
    /**
     * A String, not a boolean, so a check such as a truthiness test must compare against the exact
     * text the server sends; Boolean.parseBoolean would treat "1" as false.
     */
    @Expose
    @SerializedName("is_applied_by_borrower")
    private String isAppliedByBorrower;
    @Expose
    @SerializedName("loan_term")
    private String loanTerm;
    @Expose
    @SerializedName("loan_sector")
    private String loanSector;
    @Expose
    @SerializedName("fundraising_period")
    private String fundraisingPeriod;
    @Expose
    @SerializedName("loan_repayment_type")
    private String loanRepaymentType;
    @Expose
    @SerializedName("loan_charge_cycle")
    private String loanChargeCycle;

    private com.obnomex.slide.agentapp.model.countrycurrency.Result thisCountryCurrency;

    /**
     * Separate key from "loan_amount" and also stored as text, so the two amounts are not kept in
     * sync by this class.
     */
    @Expose
    @SerializedName("actual_loan_amount")
    private String actualLoanAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Timestamps stay unparsed Strings; their format is whatever the server sends.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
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

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisbursedAt() {
        return disbursedAt;
    }

    public void setDisbursedAt(String disbursedAt) {
        this.disbursedAt = disbursedAt;
    }

    public Object getRepaidAt() {
        return repaidAt;
    }

    public void setRepaidAt(Object repaidAt) {
        this.repaidAt = repaidAt;
    }

    public String getStatementDue() {
        return statementDue;
    }

    public void setStatementDue(String statementDue) {
        this.statementDue = statementDue;
    }

    public String getPaymentDue() {
        return paymentDue;
    }

    public void setPaymentDue(String paymentDue) {
        this.paymentDue = paymentDue;
    }

    public String getIsAppliedByBorrower() {
        return isAppliedByBorrower;
    }

    public void setIsAppliedByBorrower(String isAppliedByBorrower) {
        this.isAppliedByBorrower = isAppliedByBorrower;
    }

    public String getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(String loanTerm) {
        this.loanTerm = loanTerm;
    }

    public String getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(String loanSector) {
        this.loanSector = loanSector;
    }

    public String getFundraisingPeriod() {
        return fundraisingPeriod;
    }

    public void setFundraisingPeriod(String fundraisingPeriod) {
        this.fundraisingPeriod = fundraisingPeriod;
    }

    public String getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(String loanRepaymentType) {
        this.loanRepaymentType = loanRepaymentType;
    }

    public String getLoanChargeCycle() {
        return loanChargeCycle;
    }

    public void setLoanChargeCycle(String loanChargeCycle) {
        this.loanChargeCycle = loanChargeCycle;
    }

    public com.obnomex.slide.agentapp.model.countrycurrency.Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(com.obnomex.slide.agentapp.model.countrycurrency.Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public String getActualLoanAmount() {
        return actualLoanAmount;
    }

    public void setActualLoanAmount(String actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }
}
