/*
 * Maps the "statement" object of a Result: totals, due dates and the per-borrower breakdown.
 * Unlike Loan and LoanBorrower, amounts here are boxed Doubles, so callers get numbers directly.
 * They must null-check them, since an absent key leaves null. Dates stay as Strings in the
 * server's format.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Statement {

    /**
     * Boxed Double: Gson parses JSON numbers and numeric strings into it, and unboxing a missing
     * value throws NullPointerException; the same applies to every Double field below.
     */
    @Expose
    @SerializedName("total_amount")
    private Double totalAmount;

    @Expose
    @SerializedName("total_paid")
    private Double totalPaid;

    @Expose
    @SerializedName("due_date")
    private String dueDate;

    @Expose
    @SerializedName("statement_repayment_cycle")
    private String statementRepaymentCycle;

    @Expose
    @SerializedName("next_payment_total_amount")
    private Double nextPaymentTotalAmount;

    @Expose
    @SerializedName("total_arrears")
    private Double totalArrears;

    /**
     * Per-borrower totals as LoanBorrower objects, whose amounts are Strings, Float and Long
     * rather than Double, so mixing them with this statement's totals needs conversion.
     */
    @Expose
    @SerializedName("loan_borrowers")
    private List<LoanBorrower> loanBorrowers = null;

    @Expose
    @SerializedName("next_payment_date")
    private String nextPaymentDate;

    @Expose
    @SerializedName("total_outstanding")
    private Double totalOutstanding;


    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(Double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getStatementRepaymentCycle() {
        return statementRepaymentCycle;
    }

    public void setStatementRepaymentCycle(String statementRepaymentCycle) {
        this.statementRepaymentCycle = statementRepaymentCycle;
    }

    public Double getNextPaymentTotalAmount() {
        return nextPaymentTotalAmount;
    }

    public void setNextPaymentTotalAmount(Double nextPaymentTotalAmount) {
        this.nextPaymentTotalAmount = nextPaymentTotalAmount;
    }

    public Double getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(Double totalArrears) {
        this.totalArrears = totalArrears;
    }

    /**
     * Returns the stored list itself, not a copy, and null when the JSON had no "loan_borrowers"
     * key.
     */
    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

    public String getNextPaymentDate() {
        return nextPaymentDate;
    }

    public void setNextPaymentDate(String nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

    public Double getTotalOutstanding() {
        return totalOutstanding;
    }

    public void setTotalOutstanding(Double totalOutstanding) {
        this.totalOutstanding = totalOutstanding;
    }
}
