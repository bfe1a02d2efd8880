/*
 * Holds one repayment statement for a loan. Money totals are primitive doubles; dates, cycles, the
 * current flag and the statement number are strings; borrower entries come as a nested list. Gson
 * writes the fields directly by reflection, so the setters matter only to code that builds or
 * edits a statement by hand. A missing numeric key leaves its field at 0.0 rather than null, so
 * zero cannot be told apart from absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Statement {
    /**
     * This is a primitive double, so Gson skips a JSON null and the field stays 0.0. A numeric
     * string such as "150.75" is parsed into 150.75, while a non-numeric one makes deserialization
     * throw.
     */
    @SerializedName("total_amount")
    @Expose
    private double totalAmount;
    /**
     * Unlike the totals, due_repayment is text, so it must be parsed before any arithmetic.
     */
    @SerializedName("due_repayment")
    @Expose
    private String dueRepayment;
    @SerializedName("total_paid")
    @Expose
    private double totalPaid;
    @SerializedName("statement_no")
    @Expose
    private String statementNo;
    /**
     * is_current is a string flag, not a Boolean, so callers must compare its text.
     */
    @SerializedName("is_current")
    @Expose
    private String isCurrent;
    /**
     * Dates stay as unparsed strings; this class imposes no format, so parsing and comparison are
     * left to the caller.
     */
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    @SerializedName("statement_repayment_cycle")
    @Expose
    private String statementRepaymentCycle;
    @SerializedName("next_payment_total_amount")
    @Expose
    private double nextPaymentTotalAmount;
    @SerializedName("total_arrears")
    @Expose
    private double totalArrears;
    @SerializedName("total_outstanding")
    @Expose
    private double totalOutstanding;
    @SerializedName("next_payment_date")
    @Expose
    private String nextPaymentDate;
    @SerializedName("next_repayment_date")
    @Expose
    private String nextRepaymentDate;
    @SerializedName("next_statement_repayment_cycle")
    @Expose
    private String nextStatementRepaymentCycle;
    /**
     * The element type is LoanBorrower_, distinct from the LoanBorrower list in Result. The list
     * starts as null, so an absent key yields null.
     */
    @SerializedName("loan_borrowers")
    @Expose
    private List<LoanBorrower_> loanBorrowers = null;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    /**
     * The int overload widens its argument to double, so setTotalPaid(100) and setTotalPaid(100.0)
     * both store 100.0; an int argument selects this overload.
     */
    public void setTotalPaid(int totalPaid) {
        this.totalPaid = totalPaid;
    }

    public void setTotalPaid(double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueRepayment() {
        return dueRepayment;
    }

    public void setDueRepayment(String dueRepayment) {
        this.dueRepayment = dueRepayment;
    }

    public String getStatementRepaymentCycle() {
        return statementRepaymentCycle;
    }

    public void setStatementRepaymentCycle(String statementRepaymentCycle) {
        this.statementRepaymentCycle = statementRepaymentCycle;
    }

    public double getNextPaymentTotalAmount() {
        return nextPaymentTotalAmount;
    }

    public void setNextPaymentTotalAmount(double nextPaymentTotalAmount) {
        this.nextPaymentTotalAmount = nextPaymentTotalAmount;
    }

    public double getTotalArrears() {
        return totalArrears;
    }

    /**
     * Works the same way as the setTotalPaid pair: 3 is widened and stored as 3.0, so either
     * overload leaves the same field value.
     */
    public void setTotalArrears(int totalArrears) {
        this.totalArrears = totalArrears;
    }

    public void setTotalArrears(double totalArrears) {
        this.totalArrears = totalArrears;
    }

    public String getNextPaymentDate() {
        return nextPaymentDate;
    }

    public void setNextPaymentDate(String nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

    public String getNextRepaymentDate() {
        return nextRepaymentDate;
    }

    public void setNextRepaymentDate(String nextRepaymentDate) {
        this.nextRepaymentDate = nextRepaymentDate;
    }

    public String getNextStatementRepaymentCycle() {
        return nextStatementRepaymentCycle;
    }

    public void setNextStatementRepaymentCycle(String nextStatementRepaymentCycle) {
        this.nextStatementRepaymentCycle = nextStatementRepaymentCycle;
    }

    public List<LoanBorrower_> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower_> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

    /**
     * Nothing here derives totalOutstanding from totalAmount, totalPaid or totalArrears; it
     * returns only what was deserialized or set.
     */
    public double getTotalOutstanding() {
        return totalOutstanding;
    }

    public void setTotalOutstanding(double totalOutstanding) {
        this.totalOutstanding = totalOutstanding;
    }
}
