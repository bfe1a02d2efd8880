package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * One borrower line inside a Statement, not the same type as LoanBorrower2 used by Result.
 */
public class LoanBorrower {

    @a_2
    @c(a = "id")
    private String id;

    @a_2
    @c(a = "loan_borrower_id")
    private String loanBorrowerId;

    /**
     * totalAmount and totalPaid are text, while totalAmountToPay and totalArrears below are
     * numbers. Convert before comparing them.
     */
    @a_2
    @c(a = "total_amount")
    private String totalAmount;

    @a_2
    @c(a = "total_paid")
    private String totalPaid;

    @a_2
    @c(a = "is_current")
    private String isCurrent;

    @a_2
    @c(a = "statement_no")
    private String statementNo;

    /**
     * Boxed Float may be null; unboxing it into a float throws NullPointerException.
     */
    @a_2
    @c(a = "total_amount_to_pay")
    private Float totalAmountToPay;

    /**
     * Boxed Long holds whole numbers only and may be null, so guard before unboxing.
     */
    @a_2
    @c(a = "total_arrears")
    private Long totalArrears;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanBorrowerId() {
        return loanBorrowerId;
    }

    public void setLoanBorrowerId(String loanBorrowerId) {
        this.loanBorrowerId = loanBorrowerId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public Float getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public void setTotalAmountToPay(Float totalAmountToPay) {
        this.totalAmountToPay = totalAmountToPay;
    }

    public Long getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(Long totalArrears) {
        this.totalArrears = totalArrears;
    }
}
