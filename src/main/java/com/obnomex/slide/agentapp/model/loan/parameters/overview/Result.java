package com.obnomex.slide.agentapp.model.loan.parameters.overview;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

@SuppressWarnings("unused")
public class Result
{

    /**
     * Both fields stay null until set, and the getters return the stored reference itself.
     */
    @c(a = "loan_category")
    @a_2
    private LoanCategory loanCategory;
    @c(a = "buyer_supplier")
    @a_2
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
