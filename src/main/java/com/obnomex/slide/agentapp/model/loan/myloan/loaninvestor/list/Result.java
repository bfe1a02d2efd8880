/*
 * Holds a loan-investor list response as Gson fills it: the investor entries and a count read from
 * the "total_country" key.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * Explicitly null, so an absent "loan_investor" key leaves null, not an empty list; check
     * before iterating.
     */
    @SerializedName("loan_investor")
    @Expose
    private List<LoanInvestor> loanInvestor = null;
    @SerializedName("total_country")
    @Expose
    private Long totalCountry;

    public List<LoanInvestor> getLoanInvestor() {
        return loanInvestor;
    }

    public void setLoanInvestor(List<LoanInvestor> loanInvestor) {
        this.loanInvestor = loanInvestor;
    }

    public Long getTotalCountry() {
        return totalCountry;
    }

    public void setTotalCountry(Long totalCountry) {
        this.totalCountry = totalCountry;
    }

}
