/*
 * Gson-mapped loan record with audit fields, amounts, dates, flags and a list of borrowers, each
 * read from the JSON key in its @SerializedName. Nothing here converts or checks values: amounts,
 * dates and flags stay in the type they are declared with. Keys absent from the payload leave
 * their fields null. Every accessor reads or writes its field directly, with no copying or side
 * effects.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;

import java.util.List;

public class Loan_ {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * created_at and the other timestamps, such as updated_at, disbursed_at, statement_due and
     * payment_due, are kept as raw strings. Nothing here parses them, so any format check or date
     * arithmetic must happen in calling code.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("created_by")
    @Expose

    private String createdBy;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("updated_by")
    @Expose
    private String updatedBy;

    /**
     * deleted_at and deleted_by are typed as Object, so Gson stores whatever JSON value type
     * arrives; inspect the runtime type before casting either one.
     */
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;

    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;

    /**
     * Boxed Boolean that is null when is_empty is absent; unboxing it then throws a
     * NullPointerException.
     */
    @SerializedName("is_empty")
    @Expose
    private Boolean isEmpty;

    /**
     * Read from the loanID key, separate from id, so the two can hold different values and neither
     * is derived from the other.
     */
    @SerializedName("loanID")
    @Expose
    private String loanID;



    @SerializedName("loan_alias")
    @Expose
    private String loanAlias;

    @SerializedName("loan_organizer_id")
    @Expose
    private String loanOrganizerId;

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;


    /**
     * Amounts such as loan_amount, repayment_amount, fundraised_amount and paid_amount are
     * strings, unlike depositOffset and loanProjectAccountBalance, which are Double. Parse them
     * before doing arithmetic: "1500" + "200" concatenates to "1500200", while new
     * BigDecimal("1500").add(new BigDecimal("200")) gives 1700.
     */
    @SerializedName("loan_amount")
    @Expose
    private String loanAmount;

    @SerializedName("repayment_amount")
    @Expose
    private String repaymentAmount;

    @SerializedName("fundraised_amount")
    @Expose
    private String fundraisedAmount;

    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;

    /**
     * Boxed Double, null when deposit_offset is absent, so unboxing it into a double throws a
     * NullPointerException.
     */
    @SerializedName("deposit_offset")
    @Expose
    private Double depositOffset;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("disbursed_at")
    @Expose
    private String disbursedAt;


    /**
     * Typed as Object, unlike disbursedAt, which is a String, so its runtime type depends on the
     * JSON value and must be checked before casting.
     */
    @SerializedName("repaid_at")
    @Expose
    private Object repaidAt;

    @SerializedName("statement_due")
    @Expose
    private String statementDue;

    @SerializedName("payment_due")
    @Expose
    private String paymentDue;

    /**
     * Flag-like values such as is_applied_by_borrower, tnc_accepted and is_group_loan are strings,
     * not booleans, so tests must compare text. Boolean.parseBoolean returns true only for a
     * case-insensitive "true", so "1" gives false.
     */
    @SerializedName("is_applied_by_borrower")
    @Expose
    private String isAppliedByBorrower;

    @SerializedName("tnc_accepted")
    @Expose
    private String tncAccepted;

    /**
     * Boxed Double, the only balance here kept as a number; it is null when its key is absent.
     */
    @SerializedName("loan_project_account_balance")
    @Expose
    private Double loanProjectAccountBalance;

    /**
     * loan_period, loan_charge_cycle and fundraising_period are kept as strings with no unit
     * defined here; convert them in calling code before comparing them as numbers.
     */
    @SerializedName("loan_period")
    @Expose
    private String loanPeriod;

    @SerializedName("loan_charge_cycle")
    @Expose
    private String loanChargeCycle;

    @SerializedName("fundraising_period")
    @Expose
    private String fundraisingPeriod;

    @SerializedName("loan_sector")
    @Expose
    private String loanSector;


    @SerializedName("loan_frozen_deposit")
    @Expose
    private String loanFrozenDeposit;

    @SerializedName("is_group_loan")
    @Expose
    private String isGroupLoan;

    @SerializedName("loan_repayment_type")
    @Expose
    private String loanRepaymentType;

    /**
     * The explicit null initializer remains when the loan_borrower key is absent, so check for
     * null before iterating. LoanBorrower comes from the myloan.loandetail package, not from this
     * one.
     */
    @SerializedName("loan_borrower")
    @Expose
    private List<LoanBorrower> loanBorrower = null;

    @SerializedName("tnc_accepted_at")
    @Expose
    private String tncAcceptedAt;

    /**
     * Returns the raw is_group_loan text, which is null when the key is absent; see the note on
     * flag strings above.
     */
    public String getIsGroupLoan() {
        return isGroupLoan;
    }

    public void setIsGroupLoan(String isGroupLoan) {
        this.isGroupLoan = isGroupLoan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    /**
     * Can return null; guard the result before using it in a boolean expression.
     */
    public Boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public String getLoanID() {
        return loanID;
    }

    public void setLoanID(String loanID) {
        this.loanID = loanID;
    }

    public String getLoanAlias() {
        return loanAlias;
    }

    public void setLoanAlias(String loanAlias) {
        this.loanAlias = loanAlias;
    }

    public String getLoanOrganizerId() {
        return loanOrganizerId;
    }

    public void setLoanOrganizerId(String loanOrganizerId) {
        this.loanOrganizerId = loanOrganizerId;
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

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getFundraisedAmount() {
        return fundraisedAmount;
    }

    public void setFundraisedAmount(String fundraisedAmount) {
        this.fundraisedAmount = fundraisedAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * Can return null; guard the result before unboxing it.
     */
    public Double getDepositOffset() {
        return depositOffset;
    }

    public void setDepositOffset(Double depositOffset) {
        this.depositOffset = depositOffset;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisbursedAt() {
        return disbursedAt;
    }

    public void setDisbursedAt(String disbursedAt) {
        this.disbursedAt = disbursedAt;
    }

    public Object getRepaidAt() {
        return repaidAt;
    }

    public void setRepaidAt(Object repaidAt) {
        this.repaidAt = repaidAt;
    }

    public String getStatementDue() {
        return statementDue;
    }

    public void setStatementDue(String statementDue) {
        this.statementDue = statementDue;
    }

    public String getPaymentDue() {
        return paymentDue;
    }

    public void setPaymentDue(String paymentDue) {
        this.paymentDue = paymentDue;
    }

    public String getIsAppliedByBorrower() {
        return isAppliedByBorrower;
    }

    public void setIsAppliedByBorrower(String isAppliedByBorrower) {
        this.isAppliedByBorrower = isAppliedByBorrower;
    }

    public String getTncAccepted() {
        return tncAccepted;
    }

    public void setTncAccepted(String tncAccepted) {
        this.tncAccepted = tncAccepted;
    }

    /**
     * Can return null when loan_project_account_balance was absent.
     */
    public Double getLoanProjectAccountBalance() {
        return loanProjectAccountBalance;
    }

    public void setLoanProjectAccountBalance(Double loanProjectAccountBalance) {
        this.loanProjectAccountBalance = loanProjectAccountBalance;
    }

    public String getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(String loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public String getLoanChargeCycle() {
        return loanChargeCycle;
    }

    public void setLoanChargeCycle(String loanChargeCycle) {
        this.loanChargeCycle = loanChargeCycle;
    }

    public String getFundraisingPeriod() {
        return fundraisingPeriod;
    }

    public void setFundraisingPeriod(String fundraisingPeriod) {
        this.fundraisingPeriod = fundraisingPeriod;
    }

    public String getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(String loanSector) {
        this.loanSector = loanSector;
    }

    public String getLoanFrozenDeposit() {
        return loanFrozenDeposit;
    }

    public void setLoanFrozenDeposit(String loanFrozenDeposit) {
        this.loanFrozenDeposit = loanFrozenDeposit;
    }

    public String getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(String loanRepaymentType) {
        this.loanRepaymentType = loanRepaymentType;
    }

    /**
     * Returns the same list instance held here, so changes the caller makes to it show up in this
     * object.
     */
    public List<LoanBorrower> getLoanBorrower() {
        return loanBorrower;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list through other
     * references show up here.
     */
    public void setLoanBorrower(List<LoanBorrower> loanBorrower) {
        this.loanBorrower = loanBorrower;
    }

    public String getTncAcceptedAt() {
        return tncAcceptedAt;
    }

    public void setTncAcceptedAt(String tncAcceptedAt) {
        this.tncAcceptedAt = tncAcceptedAt;
    }
}
