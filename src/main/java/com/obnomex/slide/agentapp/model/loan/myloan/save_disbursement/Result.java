/*
 * Pairs one Loan with the list of LoanBorrower entries returned under loan_borrowers, and Gson
 * fills both. The list stays null rather than empty when the key is absent, so callers should
 * check it before iterating.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.save_disbursement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("loan")
    @Expose
    private Loan loan;
    @SerializedName("loan_borrowers")
    @Expose
    private List<LoanBorrower> loanBorrowers = null;

    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public List<LoanBorrower> getLoanBorrowers() { return loanBorrowers; }

    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

}
