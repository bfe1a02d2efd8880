/*
 * Gson target that maps the JSON keys loan_category and buyer_supplier onto two nested objects. A
 * key missing from the JSON leaves its field null, so callers of either getter must check for
 * null.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Result
{

    @SerializedName("loan_category")
    @Expose
    private LoanCategory loanCategory;
    @SerializedName("buyer_supplier")
    @Expose
    private BuyerSupplier buyerSupplier;

    public LoanCategory getLoanCategory()
    {
        return loanCategory;
    }

    public void setLoanCategory(LoanCategory loanCategory)
    {
        this.loanCategory = loanCategory;
    }

    public BuyerSupplier getBuyerSupplier()
    {
        return buyerSupplier;
    }

    public void setBuyerSupplier(BuyerSupplier buyerSupplier)
    {
        this.buyerSupplier = buyerSupplier;
    }

}
