/*
 * Wraps a saved loan category with its currency code, return-sharing entries and option
 * attributes. Gson fills the four fields from their JSON keys, and the accessors only swap
 * references.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("loan_category")
    @Expose
    private LoanCategory loanCategory;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    @SerializedName("return_sharing")
    @Expose
    private List<ReturnSharing> returnSharing = null;
    @SerializedName("attribute")
    @Expose
    private Attribute attribute;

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

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

}
