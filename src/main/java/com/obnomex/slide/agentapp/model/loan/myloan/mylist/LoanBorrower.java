/*
 * Maps one entry of a Statement's "loan_borrowers" array, holding per-borrower totals for a
 * statement. Field types vary: some amounts are Strings, totalAmountToPay is a Float and
 * totalArrears a Long. Callers therefore handle parsing and null checks differently per field.
 * Gson fills the fields and the accessors pass them through unchanged.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("loan_borrower_id")
    private String loanBorrowerId;

    @Expose
    @SerializedName("total_amount")
    private String totalAmount;

    @Expose
    @SerializedName("total_paid")
    private String totalPaid;

    /**
     * Kept as the raw String from the JSON, not a boolean, so callers compare against the server's
     * exact text.
     */
    @Expose
    @SerializedName("is_current")
    private String isCurrent;

    @Expose
    @SerializedName("statement_no")
    private String statementNo;

    /**
     * Boxed Float, so an absent key gives null and unboxing it throws NullPointerException; Float
     * also keeps only about seven significant digits, so 1234567.89 may read back as 1234567.9.
     */
    @Expose
    @SerializedName("total_amount_to_pay")
    private Float totalAmountToPay;

    /**
     * Boxed Long read through Gson's long adapter: 12 or "12" parses, but a fractional value such
     * as 12.5 makes parsing fail with a JsonSyntaxException for the whole response.
     */
    @Expose
    @SerializedName("total_arrears")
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
