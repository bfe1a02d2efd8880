/*
 * Models one statement decoded by Gson from JSON: dates, rates, amounts and a currency code as
 * scalars, plus two nested lists of Item and Profit objects that Gson builds element by element.
 * Any key missing from the JSON leaves its field null, and the accessors pass values through
 * unchanged.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Statement {

    /**
     * Both dates stay as the raw strings from the JSON; no format is parsed or checked here.
     */
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    @SerializedName("issue_date")
    @Expose
    private String issueDate;
    @SerializedName("statement_no")
    @Expose
    private String statementNo;
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    /**
     * The only numeric-typed amount in this class, while the neighbouring interest and fee fields
     * are strings. It is boxed, so it is null when absent, and unboxing it to double would then
     * throw NullPointerException.
     */
    @SerializedName("overall_interest")
    @Expose
    private Double overallInterest;
    @SerializedName("loan_organizer_interest")
    @Expose
    private String loanOrganizerInterest;
    @SerializedName("loan_organizer_fee_share")
    @Expose
    private String loanOrganizerFeeShare;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Stays null, not empty, when the key is absent, so callers must check before iterating.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items = null;
    @SerializedName("profits")
    @Expose
    private List<Profit> profits = null;

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public Double getOverallInterest() {
        return overallInterest;
    }

    public void setOverallInterest(Double overallInterest) {
        this.overallInterest = overallInterest;
    }

    public String getLoanOrganizerInterest() {
        return loanOrganizerInterest;
    }

    public void setLoanOrganizerInterest(String loanOrganizerInterest) {
        this.loanOrganizerInterest = loanOrganizerInterest;
    }

    public String getLoanOrganizerFeeShare() {
        return loanOrganizerFeeShare;
    }

    public void setLoanOrganizerFeeShare(String loanOrganizerFeeShare) {
        this.loanOrganizerFeeShare = loanOrganizerFeeShare;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this statement.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<Profit> getProfits() {
        return profits;
    }

    public void setProfits(List<Profit> profits) {
        this.profits = profits;
    }

}
