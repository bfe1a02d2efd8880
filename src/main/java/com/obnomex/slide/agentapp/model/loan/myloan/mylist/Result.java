package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

import java.util.List;

/**
 * Top-level item of the loan list. Both lists start as null, and any nested object may also be
 * null.
 */
public class Result {

    @a_2
    @c(a = "loan")
    private Loan loan;
    @a_2
    @c(a = "statement")
    private Statement statement;
    @a_2
    @c(a = "loan_status")
    private List<LoanStatus> loanStatus = null;

    /**
     * Holds LoanBorrower2 items, while Statement's loan_borrowers holds LoanBorrower. The two
     * lists are different types and cannot be swapped or merged directly.
     */
    @a_2
    @c(a = "loan_borrowers")
    private List<LoanBorrower2> loanBorrowers = null;

    @a_2
    @c(a = "loan_organizer")
    private LoanOrganizer loanOrganizer;

    @a_2
    @c(a = "loan_term")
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
