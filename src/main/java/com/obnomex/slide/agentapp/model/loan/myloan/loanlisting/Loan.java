/*
 * Gson target for the "loan" object inside a loan-listing result, mapping each JSON key to a
 * camelCase field. Values are kept as received: amounts, timestamps and flags stay String, and
 * keys whose shape the model does not fix are typed Object, so any parsing or formatting is left
 * to the code that reads them. The class has only getters and setters and marks no field as
 * required, so a missing key leaves its field null.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {

    /**
     * "id" and "loanID" are separate keys bound to separate fields, and nothing here relates one
     * to the other.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Timestamps are plain strings with no date parsing, so comparing or sorting them depends on
     * the text format the server sends.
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
    @SerializedName("loanID")
    @Expose
    private String loanID;
    @SerializedName("loan_alias")
    @Expose
    private String loanAlias;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Amounts are strings, so the caller has to parse a value such as "1500.00" before any
     * arithmetic or comparison with another amount.
     */
    @SerializedName("loan_amount")
    @Expose
    private String loanAmount;
    @SerializedName("repayment_amount")
    @Expose
    private String repaymentAmount;
    /**
     * Declared as Object, so Gson's default handling picks the runtime type from the JSON token: a
     * number arrives as a Double, a string as a String, an object as a Map and JSON null as null,
     * so check the type before casting.
     */
    @SerializedName("fundraised_amount")
    @Expose
    private Object fundraisedAmount;
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * disbursedAt, repaidAt, statementDue and paymentDue are Object as well, so the same type
     * check applies, unlike createdAt and updatedAt, which are declared String.
     */
    @SerializedName("disbursed_at")
    @Expose
    private Object disbursedAt;
    @SerializedName("repaid_at")
    @Expose
    private Object repaidAt;
    @SerializedName("statement_due")
    @Expose
    private Object statementDue;
    @SerializedName("payment_due")
    @Expose
    private Object paymentDue;
    @SerializedName("loan_term")
    @Expose
    private Object loanTerm;
    /**
     * This flag is held as text, not boolean, so a check must compare its string value instead of
     * reading a boolean.
     */
    @SerializedName("is_applied_by_borrower")
    @Expose
    private String isAppliedByBorrower;
    @SerializedName("loan_sector")
    @Expose
    private String loanSector;
    @SerializedName("fundraising_period")
    @Expose
    private String fundraisingPeriod;
    @SerializedName("loan_repayment_type")
    @Expose
    private String loanRepaymentType;
    /**
     * Object-typed like loanTerm, so its runtime type follows the JSON token in the same way as
     * fundraisedAmount.
     */
    @SerializedName("loan_charge_cycle")
    @Expose
    private Object loanChargeCycle;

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

    public Object getFundraisedAmount() {
        return fundraisedAmount;
    }

    public void setFundraisedAmount(Object fundraisedAmount) {
        this.fundraisedAmount = fundraisedAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getDisbursedAt() {
        return disbursedAt;
    }

    public void setDisbursedAt(Object disbursedAt) {
        this.disbursedAt = disbursedAt;
    }

    public Object getRepaidAt() {
        return repaidAt;
    }

    public void setRepaidAt(Object repaidAt) {
        this.repaidAt = repaidAt;
    }

    public Object getStatementDue() {
        return statementDue;
    }

    public void setStatementDue(Object statementDue) {
        this.statementDue = statementDue;
    }

    public Object getPaymentDue() {
        return paymentDue;
    }

    public void setPaymentDue(Object paymentDue) {
        this.paymentDue = paymentDue;
    }

    public String getIsAppliedByBorrower() {
        return isAppliedByBorrower;
    }

    public void setIsAppliedByBorrower(String isAppliedByBorrower) {
        this.isAppliedByBorrower = isAppliedByBorrower;
    }

    public Object getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(Object loanTerm) {
        this.loanTerm = loanTerm;
    }

    public String getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(String loanSector) {
        this.loanSector = loanSector;
    }

    public String getFundraisingPeriod() {
        return fundraisingPeriod;
    }

    public void setFundraisingPeriod(String fundraisingPeriod) {
        this.fundraisingPeriod = fundraisingPeriod;
    }

    public String getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(String loanRepaymentType) {
        this.loanRepaymentType = loanRepaymentType;
    }

    public Object getLoanChargeCycle() {
        return loanChargeCycle;
    }

    public void setLoanChargeCycle(Object loanChargeCycle) {
        this.loanChargeCycle = loanChargeCycle;
    }

}
