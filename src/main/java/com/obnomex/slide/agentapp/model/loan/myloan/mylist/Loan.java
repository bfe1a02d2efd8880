package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Flat loan record. Amounts, dates and flags are all kept as text, so any maths, comparison or
 * date logic must parse them first and handle null or non-numeric values.
 */
public class Loan {

    @a_2
    @c(a = "id")
    private String id;
    @a_2
    @c(a = "created_at")
    private String createdAt;
    /**
     * createdBy, updatedBy and repaidAt are typed as Object. Their shape is not fixed here, so
     * check the type before use.
     */
    @a_2
    @c(a = "created_by")
    private Object createdBy;
    @a_2
    @c(a = "updated_at")
    private String updatedAt;
    @a_2
    @c(a = "updated_by")
    private Object updatedBy;
    @a_2
    @c(a = "loanID")
    private String loanID;
    @a_2
    @c(a = "loan_alias")
    private String loanAlias;
    @a_2
    @c(a = "country_currency_code")
    private String countryCurrencyCode;
    /**
     * loanAmount, repaymentAmount, fundraisedAmount, paidAmount and actualLoanAmount are Strings.
     * Summing them as text concatenates instead of adding, for example "100" + "50" gives "10050".
     */
    @a_2
    @c(a = "loan_amount")
    private String loanAmount;
    @a_2
    @c(a = "repayment_amount")
    private String repaymentAmount;
    @a_2
    @c(a = "fundraised_amount")
    private String fundraisedAmount;
    @a_2
    @c(a = "paid_amount")
    private String paidAmount;
    @a_2
    @c(a = "status")
    private String status;
    @a_2
    @c(a = "disbursed_at")
    private String disbursedAt;
    @a_2
    @c(a = "repaid_at")
    private Object repaidAt;
    @a_2
    @c(a = "statement_due")
    private String statementDue;
    @a_2
    @c(a = "payment_due")
    private String paymentDue;
    /**
     * Held as a String rather than a boolean, so tests on it must compare text and not rely on
     * truthiness.
     */
    @a_2
    @c(a = "is_applied_by_borrower")
    private String isAppliedByBorrower;
    @a_2
    @c(a = "loan_term")
    private String loanTerm;
    @a_2
    @c(a = "loan_sector")
    private String loanSector;
    @a_2
    @c(a = "fundraising_period")
    private String fundraisingPeriod;
    @a_2
    @c(a = "loan_repayment_type")
    private String loanRepaymentType;
    @a_2
    @c(a = "loan_charge_cycle")
    private String loanChargeCycle;

    /**
     * Written with its full name because this package declares its own Result class; a plain
     * import would clash. Unlike its neighbours it carries no annotations.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result thisCountryCurrency;

    @a_2
    @c(a = "actual_loan_amount")
    private String actualLoanAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
