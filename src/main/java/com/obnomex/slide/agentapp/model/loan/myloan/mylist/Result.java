/*
 * Top-level object for one entry of the loan list response, tying together the loan, its current
 * statement, status history, borrowers, organizer and term settings. Gson builds the whole tree
 * from the JSON in one pass. Callers then navigate it through the getters, e.g.
 * getStatement().getLoanBorrowers() for per-borrower totals.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @Expose
    @SerializedName("loan")
    private Loan loan;
    @Expose
    @SerializedName("statement")
    private Statement statement;
    /**
     * Left null when the key is absent, so callers must null-check before iterating; LoanStatus is
     * a type from this package.
     */
    @Expose
    @SerializedName("loan_status")
    private List<LoanStatus> loanStatus = null;

    /**
     * Holds LoanBorrower2 entries (identity data), while Statement's list under the same
     * "loan_borrowers" key holds LoanBorrower entries (amounts); the two lists come from different
     * JSON objects.
     */
    @Expose
    @SerializedName("loan_borrowers")
    private List<LoanBorrower2> loanBorrowers = null;

    @Expose
    @SerializedName("loan_organizer")
    private LoanOrganizer loanOrganizer;

    @Expose
    @SerializedName("loan_term")
    private LoanTerm loanTerm;

    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    public List<LoanStatus> getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(List<LoanStatus> loanStatus) {
        this.loanStatus = loanStatus;
    }

    public List<LoanBorrower2> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower2> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

    public LoanOrganizer getLoanOrganizer() {
        return loanOrganizer;
    }

    public void setLoanOrganizer(LoanOrganizer loanOrganizer) {
        this.loanOrganizer = loanOrganizer;
    }

    public LoanTerm getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(LoanTerm loanTerm) {
        this.loanTerm = loanTerm;
    }
}
