/*
 * Maps a JSON result object onto seven fields: a LoanTerm under loan_term, a LoanCategory, a
 * currency code string, the Attribute option lists and three lists of child objects. Each field is
 * bound to one key and marked @Expose. The accessors pass references through without copying.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
     * List fields stay null when their key is absent and become empty lists for []. For example, a
     * reply without holding_account_option leaves that getter returning null.
     */
    @SerializedName("return_sharing")
    @Expose
    private List<ReturnSharing> returnSharing = null;

    @SerializedName("holding_account_option")
    @Expose
    private List<HoldingAccountOption> holdingAccountOption = null;

    /**
     * Holds one Attribute object, not a list, so a JSON array under this key makes Gson throw
     * while parsing.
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

    public List<ReturnSharing> getReturnSharing() {
        return returnSharing;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up through
     * getReturnSharing.
     */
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
