/*
 * Gathers the pieces Gson reads from one JSON object: the loan_term object into LoanTerm, the
 * attribute object into Attribute, three arrays into lists, plus a category object and a currency
 * code string. Callers reach each part through its getter. Nothing here links the parts, so
 * consistency between, for example, loanTerm and attribute is not checked.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.HoldingAccountOption;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanCategory;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.ReturnSharing;

import java.util.List;

public class Result {

    @SerializedName("loan_term")
    @Expose
    private LoanTerm loanTerm;
    @SerializedName("loan_category")
    @Expose
    private LoanCategory loanCategory;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Each list field starts null and stays null when its key is absent, while an empty JSON array
     * gives an empty list, so callers should treat both as no entries.
     */
    @SerializedName("return_sharing")
    @Expose
    private List<ReturnSharing> returnSharing = null;
    @SerializedName("holding_account_option")
    @Expose
    private List<HoldingAccountOption> holdingAccountOption = null;
    /**
     * A single object, not a list, although each of its own members is a list.
     */
    @SerializedName("attribute")
    @Expose
    private Attribute attribute;
    @SerializedName("overview_loan_statement")
    @Expose
    private List<OverviewLoanStatement> overviewLoanStatement = null;

    public LoanTerm getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(LoanTerm loanTerm) {
        this.loanTerm = loanTerm;
    }

    public LoanCategory getLoanCategory() {
        return loanCategory;
    }

    public void setLoanCategory(LoanCategory loanCategory) {
        this.loanCategory = loanCategory;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    /**
     * Hands back the stored list itself, not a copy, so edits made by the caller change this
     * Result.
     */
    public List<ReturnSharing> getReturnSharing() {
        return returnSharing;
    }

    public void setReturnSharing(List<ReturnSharing> returnSharing) {
        this.returnSharing = returnSharing;
    }

    public List<HoldingAccountOption> getHoldingAccountOption() {
        return holdingAccountOption;
    }

    public void setHoldingAccountOption(List<HoldingAccountOption> holdingAccountOption) {
        this.holdingAccountOption = holdingAccountOption;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public List<OverviewLoanStatement> getOverviewLoanStatement() {
        return overviewLoanStatement;
    }

    public void setOverviewLoanStatement(List<OverviewLoanStatement> overviewLoanStatement) {
        this.overviewLoanStatement = overviewLoanStatement;
    }

}
