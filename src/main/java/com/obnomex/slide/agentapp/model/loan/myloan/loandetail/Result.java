/*
 * Top-level payload of a loan-detail response, which Gson fills field by field from the matching
 * JSON keys. It gathers the loan, its terms, information, organizer and statement, plus lists of
 * borrowers, statuses and investors. Any section whose key is absent stays null, so each getter's
 * result needs a null check before use.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("loan")
    @Expose
    private Loan loan;
    @SerializedName("loan_term")
    @Expose
    private LoanTerm loanTerm;
    @SerializedName("loan_information")
    @Expose
    private LoanInformation loanInformation;
    /**
     * The three list fields start as null, not empty, so iterating a getter's result without a
     * check throws NullPointerException when that array was not sent.
     */
    @SerializedName("loan_borrower")
    @Expose
    private List<LoanBorrower> loanBorrower = null;
    @SerializedName("loan_organizer")
    @Expose
    private LoanOrganizer loanOrganizer;
    @SerializedName("loan_status")
    @Expose
    private List<LoanStatus> loanStatus = null;
    @SerializedName("loan_investors")
    @Expose
    private List<LoanInvestor> loanInvestors = null;
    /**
     * The statement is a single object, not a list; its own loan_borrowers list uses a different
     * element type, LoanBorrower_.
     */
    @SerializedName("statement")
    @Expose
    private Statement statement;

    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public LoanTerm getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(LoanTerm loanTerm) {
        this.loanTerm = loanTerm;
    }

    public LoanInformation getLoanInformation() {
        return loanInformation;
    }

    public void setLoanInformation(LoanInformation loanInformation) {
        this.loanInformation = loanInformation;
    }

    public List<LoanBorrower> getLoanBorrower() {
        return loanBorrower;
    }

    public void setLoanBorrower(List<LoanBorrower> loanBorrower) {
        this.loanBorrower = loanBorrower;
    }

    public LoanOrganizer getLoanOrganizer() {
        return loanOrganizer;
    }

    public void setLoanOrganizer(LoanOrganizer loanOrganizer) {
        this.loanOrganizer = loanOrganizer;
    }

    public List<LoanStatus> getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(List<LoanStatus> loanStatus) {
        this.loanStatus = loanStatus;
    }

    /**
     * Returns the stored list itself, so adding or removing entries changes what later callers of
     * this getter see.
     */
    public List<LoanInvestor> getLoanInvestors() {
        return loanInvestors;
    }

    public void setLoanInvestors(List<LoanInvestor> loanInvestors) {
        this.loanInvestors = loanInvestors;
    }


    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

}
