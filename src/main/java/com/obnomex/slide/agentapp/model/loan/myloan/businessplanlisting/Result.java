/*
 * Describes one loan entry as Gson builds it from JSON. Identifiers and the currency code are
 * strings, and several money and date values are untyped Object fields. It also has a completion
 * flag and nested objects for the borrower and for each application section. Each nested section
 * object carries its own fill flags, so a caller reads the per-section state through the four
 * section getters. The accessors only store and return fields; nothing is validated or derived.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable{

    /**
     * Java serialization of a Result also writes every nested value. Each non-null field,
     * including the Object-typed fields and the borrower, must therefore hold a Serializable
     * object, or writing fails with NotSerializableException.
     */
    private static final long serialVersionUID = -6378693241154403795L;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("borrower_id")
    private String borrowerId;
    @Expose
    @SerializedName("loan_id")
    private String loanId;
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;
    /**
     * Typed Object, so the runtime class follows the JSON value. With Gson's default settings a
     * number arrives as Double, a string as String and an object as a map, so callers must check
     * the type before casting. The same holds for every Object field below.
     */
    @Expose
    @SerializedName("loan_amount")
    private Object loanAmount;
    @Expose
    @SerializedName("actual_loan_amount")
    private Object actualLoanAmount;
    @Expose
    @SerializedName("total_repayment_amount")
    private Object totalRepaymentAmount;
    @Expose
    @SerializedName("payment_due")
    private Object paymentDue;
    @Expose
    @SerializedName("next_reminder")
    private Object nextReminder;
    @Expose
    @SerializedName("borrower_revenue")
    private Object borrowerRevenue;
    /**
     * Whatever form the JSON gives this value is kept as is, with no parsing into a date type.
     */
    @Expose
    @SerializedName("repaid_at")
    private Object repaidAt;
    @Expose
    @SerializedName("loan_alias")
    private String loanAlias;
    /**
     * Boxed, so a missing or null is_completed key leaves it null rather than false.
     */
    @Expose
    @SerializedName("is_completed")
    private Boolean isCompleted;
    @Expose
    @SerializedName("borrower")
    private Borrower borrower;
    /**
     * Each nested section object is null when its key is missing from the JSON, so callers must
     * null-check it before reading its flags.
     */
    @Expose
    @SerializedName("borrower_household_finance")
    private BorrowerHouseholdFinance borrowerHouseholdFinance;
    @Expose
    @SerializedName("borrower_business_profile")
    private BorrowerBusinessProfile borrowerBusinessProfile;
    @Expose
    @SerializedName("borrower_personal_information")
    private BorrowerPersonalInformation borrowerPersonalInformation;
    /**
     * Unlike the other three sections, this type keeps fully_filled as a primitive, so an absent
     * flag reads as false rather than null.
     */
    @Expose
    @SerializedName("loan_borrower_business_plan")
    private LoanBorrowerBusinessPlan loanBorrowerBusinessPlan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Object getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(Object loanAmount) {
        this.loanAmount = loanAmount;
    }

    public Object getActualLoanAmount() {
        return actualLoanAmount;
    }

    public void setActualLoanAmount(Object actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }

    public Object getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    public void setTotalRepaymentAmount(Object totalRepaymentAmount) {
        this.totalRepaymentAmount = totalRepaymentAmount;
    }

    public Object getPaymentDue() {
        return paymentDue;
    }

    public void setPaymentDue(Object paymentDue) {
        this.paymentDue = paymentDue;
    }

    public Object getNextReminder() {
        return nextReminder;
    }

    public void setNextReminder(Object nextReminder) {
        this.nextReminder = nextReminder;
    }

    public Object getBorrowerRevenue() {
        return borrowerRevenue;
    }

    public void setBorrowerRevenue(Object borrowerRevenue) {
        this.borrowerRevenue = borrowerRevenue;
    }

    public Object getRepaidAt() {
        return repaidAt;
    }

    public void setRepaidAt(Object repaidAt) {
        this.repaidAt = repaidAt;
    }

    public String getLoanAlias() {
        return loanAlias;
    }

    public void setLoanAlias(String loanAlias) {
        this.loanAlias = loanAlias;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public Borrower getBorrower() {
        return borrower;
    }

    public void setBorrower(Borrower borrower) {
        this.borrower = borrower;
    }

    public BorrowerHouseholdFinance getBorrowerHouseholdFinance() {
        return borrowerHouseholdFinance;
    }

    public void setBorrowerHouseholdFinance(BorrowerHouseholdFinance borrowerHouseholdFinance) {
        this.borrowerHouseholdFinance = borrowerHouseholdFinance;
    }

    public BorrowerBusinessProfile getBorrowerBusinessProfile() {
        return borrowerBusinessProfile;
    }

    public void setBorrowerBusinessProfile(BorrowerBusinessProfile borrowerBusinessProfile) {
        this.borrowerBusinessProfile = borrowerBusinessProfile;
    }

    public BorrowerPersonalInformation getBorrowerPersonalInformation() {
        return borrowerPersonalInformation;
    }

    public void setBorrowerPersonalInformation(BorrowerPersonalInformation borrowerPersonalInformation) {
        this.borrowerPersonalInformation = borrowerPersonalInformation;
    }

    public LoanBorrowerBusinessPlan getLoanBorrowerBusinessPlan() {
        return loanBorrowerBusinessPlan;
    }

    public void setLoanBorrowerBusinessPlan(LoanBorrowerBusinessPlan loanBorrowerBusinessPlan) {
        this.loanBorrowerBusinessPlan = loanBorrowerBusinessPlan;
    }

}
