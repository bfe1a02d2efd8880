/*
 * Top-level payload of the loan-term save response, tying together the saved LoanTerm, its
 * LoanCategory, the currency code, return-sharing entries, holding-account options and the
 * Attribute lists. Gson builds the whole tree from one JSON object. The getters return the nested
 * objects themselves, so edits made through them change this result.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * A nested object missing from the JSON leaves its field null, so check getLoanTerm() and
     * getAttribute() before reading through them.
     */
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
     * Both lists start as null and remain null if their key is absent. An empty array yields an
     * empty list.
     */
    @SerializedName("return_sharing")
    @Expose
    private List<ReturnSharing> returnSharing = null;
    @SerializedName("holding_account_option")
    @Expose
    private List<HoldingAccountOption> holdingAccountOption = null;
    @SerializedName("attribute")
    @Expose
    private Attribute attribute;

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

}
