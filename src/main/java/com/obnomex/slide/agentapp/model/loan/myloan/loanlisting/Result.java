/*
 * Top-level result for one loan listing: Gson gathers the loan, its status entries, its borrowers
 * and its organizer from JSON, and two unannotated fields are set by the app itself.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.PaymentList;

import java.util.ArrayList;
import java.util.List;

public class Result {

    @SerializedName("loan")
    @Expose
    private Loan loan;
    @SerializedName("loan_status")
    @Expose
    private List<LoanStatus> loanStatus = null;
    @SerializedName("loan_borrowers")
    @Expose
    private List<LoanBorrower> loanBorrowers = null;
    @SerializedName("loan_organizer")
    @Expose
    private LoanOrganizer loanOrganizer;
    private ArrayList<PaymentList> detailx;
    private int type;


    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public List<LoanStatus> getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(List<LoanStatus> loanStatus) {
        this.loanStatus = loanStatus;
    }

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

    public LoanOrganizer getLoanOrganizer() {
        return loanOrganizer;
    }

    public void setLoanOrganizer(LoanOrganizer loanOrganizer) {
        this.loanOrganizer = loanOrganizer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The accessors spell it with a capital X while the field is lowercase; Gson binds to the
     * field, not to these methods.
     */
    public ArrayList<PaymentList> getDetailX() {
        return detailx;
    }

    public void setDetailX(ArrayList<PaymentList> detailx) {
        this.detailx = detailx;
    }

}
