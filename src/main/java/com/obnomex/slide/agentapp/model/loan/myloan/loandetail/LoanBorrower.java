/*
 * Maps one borrower's share of a loan to and from JSON with Gson. It carries text amounts, a
 * nested Borrower object and a list of LoanStatement entries, each filled through those classes'
 * own field mappings. nonFormatAmount has no annotations and is meant to be set in code rather
 * than read from the JSON. Accessors store and return values without checks or copies.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Has only the implicit no-arg constructor. Gson starts from it, so keys absent from the JSON
 * leave each field at its initializer: null, or 0 for nonFormatAmount.
 */
public class LoanBorrower {

    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("is_empty")
    @Expose
    private Boolean isEmpty;
    @SerializedName("fully_filled")
    @Expose
    private Boolean fullyFilled;
    @SerializedName("borrower_id")
    @Expose
    private String borrowerId;
    @SerializedName("loan_id")
    @Expose
    private String loanId;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Text, not a number. A JSON 1200.5 becomes "1200.5", and callers must parse it before doing
     * arithmetic. The same holds for the other String amount fields in this class.
     */
    @SerializedName("loan_amount")
    @Expose
    private String loanAmount;
    @SerializedName("actual_loan_amount")
    @Expose
    private String actualLoanAmount;
    @SerializedName("total_repayment_amount")
    @Expose
    private String totalRepaymentAmount;
    @SerializedName("payment_due")
    @Expose
    private String paymentDue;
    /**
     * Object-typed, so Gson stores a String, Double, Boolean, map, list or null depending on the
     * JSON. Callers must check the type before casting. repaidAt below behaves the same way.
     */
    @SerializedName("next_reminder")
    @Expose
    private Object nextReminder;
    @SerializedName("borrower_revenue")
    @Expose
    private String borrowerRevenue;
    @SerializedName("repaid_at")
    @Expose
    private Object repaidAt;
    @SerializedName("total_paid")
    @Expose
    private String totalPaid;
    @SerializedName("deposit")
    @Expose
    private String deposit;
    /**
     * Boxed Double, so it stays null when the key is missing. Unboxing it to double without a
     * check throws NullPointerException.
     */
    @SerializedName("deposit_offset")
    @Expose
    private Double depositOffset;
    /**
     * A nested JSON object is parsed into a Borrower through that class's own annotations. This
     * field stays null when the key is missing or null.
     */
    @SerializedName("borrower")
    @Expose
    private Borrower borrower;
    /**
     * The explicit null matches Java's default. The field stays null when the key is absent, so
     * callers should guard before iterating, while an empty JSON array yields an empty list.
     */
    @SerializedName("loan_statements")
    @Expose
    private List<LoanStatement> loanStatements = null;

    private double nonFormatAmount = 0;

    public double getNonFormatAmount() {
        return nonFormatAmount;
    }

    public void setNonFormatAmount(double nonFormatAmount) {
        this.nonFormatAmount = nonFormatAmount;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public Boolean getFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(Boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

    public String getBorrowerId() {
        return borrowerId;
    }

    public void setBorrowerId(String borrowerId) {
        this.borrowerId = borrowerId;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getActualLoanAmount() {
        return actualLoanAmount;
    }

    public void setActualLoanAmount(String actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }

    public String getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    public void setTotalRepaymentAmount(String totalRepaymentAmount) {
        this.totalRepaymentAmount = totalRepaymentAmount;
    }

    public String getPaymentDue() {
        return paymentDue;
    }

    public void setPaymentDue(String paymentDue) {
        this.paymentDue = paymentDue;
    }

    public Object getNextReminder() {
        return nextReminder;
    }

    public void setNextReminder(Object nextReminder) {
        this.nextReminder = nextReminder;
    }

    public String getBorrowerRevenue() {
        return borrowerRevenue;
    }

    public void setBorrowerRevenue(String borrowerRevenue) {
        this.borrowerRevenue = borrowerRevenue;
    }

    public Object getRepaidAt() {
        return repaidAt;
    }

    public void setRepaidAt(Object repaidAt) {
        this.repaidAt = repaidAt;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public Double getDepositOffset() {
        return depositOffset;
    }

    public void setDepositOffset(Double depositOffset) {
        this.depositOffset = depositOffset;
    }

    public Borrower getBorrower() {
        return borrower;
    }

    public void setBorrower(Borrower borrower) {
        this.borrower = borrower;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing entries through the result
     * changes this object's contents.
     */
    public List<LoanStatement> getLoanStatements() {
        return loanStatements;
    }

    /**
     * Stores the caller's list reference as-is. Later changes the caller makes to that list show
     * up here too.
     */
    public void setLoanStatements(List<LoanStatement> loanStatements) {
        this.loanStatements = loanStatements;
    }

}
