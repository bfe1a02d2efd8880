/*
 * Holds one decoded loan-category detail payload. Gson fills each field from the JSON key named in
 * its @SerializedName, and the getters and setters only read or replace those references. Its four
 * fields, keys and element types match the save-package Result exactly, so one JSON body can be
 * decoded into either class.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save.Attribute;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save.LoanCategory;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save.ReturnSharing;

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
