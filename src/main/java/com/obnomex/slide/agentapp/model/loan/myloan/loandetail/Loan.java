/*
 * Holds one loan record as Gson reads it from or writes it to JSON. Each annotated field is bound
 * to the JSON key in its @SerializedName, mostly snake_case, though "loanID" and "group_members"
 * differ from that pattern or from the field name. The getter and setter pairs only store and
 * return values, with no checks or conversion. Amounts, dates and most flags stay as the text the
 * JSON carried, so callers must parse them. Boxed fields stay null when a key is missing, while
 * the primitive group fields fall back to false or zero.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no declared constructor, so Gson builds instances through the implicit no-arg one.
 * Fields Gson finds no key for keep their Java defaults. Because of that, a missing key and an
 * explicit JSON null look the same afterwards for every reference-typed field here.
 */
public class Loan {

    @SerializedName("id")
    @Expose
    private String id;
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
     * Typed Object, so Gson fills it with whatever shape the JSON value has. That is a String for
     * a string, a Double for any number, a Boolean, a map for an object, a list for an array, or
     * null. Code reading it has to check the runtime type before casting.
     */
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    /**
     * A boxed Boolean has three states. true and false come from the JSON; null means the key was
     * absent or null. Unboxing it without a null check throws NullPointerException.
     */
    @SerializedName("is_empty")
    @Expose
    private Boolean isEmpty;
    /**
     * Gson matches keys case-sensitively. This field fills only from the exact key "loanID" and is
     * separate from the "id" field above.
     */
    @SerializedName("loanID")
    @Expose
    private String loanID;

    /**
     * This accessor pair sits above the field it reads. Member order in a Java class has no effect
     * on behaviour or on Gson's mapping.
     */
    public String getDisbursementMode() {
        return disbursementMode;
    }

    public void setDisbursementMode(String disbursementMode) {
        this.disbursementMode = disbursementMode;
    }

    @SerializedName("disbursement_mode")
    @Expose
    private String disbursementMode;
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
     * Kept as a String. Gson's string handling turns a JSON number into its literal text, so
     * 2500.75 arrives as "2500.75", and null arrives as null. Nothing here parses it, so
     * arithmetic needs a parse, which throws NumberFormatException on non-numeric text. The same
     * holds for the repayment, fundraised and paid amounts below.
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
     * Boxed Double, so a missing or null key leaves null rather than 0.0. A JSON string that is
     * not numeric makes Gson fail the whole parse.
     */
    @SerializedName("deposit_offset")
    @Expose
    private Double depositOffset;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("payment_due")
    @Expose
    private String paymentDue;
    @SerializedName("disbursed_at")
    @Expose
    private String disbursedAt;


    @SerializedName("statement_due")
    @Expose
    private String statementDue;
    /**
     * Stored as text, not a boolean. A JSON true is converted by Gson to the string "true", so
     * checks must compare strings; the same applies to tncAccepted below.
     */
    @SerializedName("is_applied_by_borrower")
    @Expose
    private String isAppliedByBorrower;
    @SerializedName("tnc_accepted")
    @Expose
    private String tncAccepted;
    @SerializedName("tnc_accepted_at")
    @Expose
    private String tncAcceptedAt;
    @SerializedName("loan_project_account_balance")
    @Expose
    private Double loanProjectAccountBalance;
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
    @SerializedName("loan_repayment_type")
    @Expose
    private String loanRepaymentType;
    /**
     * Primitive boolean. A missing key leaves false, so an absent flag cannot be told apart from
     * an explicit false. A JSON null also leaves false, because Gson skips nulls for primitive
     * fields.
     */
    @SerializedName("is_group_loan")
    @Expose
    private boolean isGroupLoan;
    /**
     * Unlike loanAmount this is a primitive double. A number arrives ready for arithmetic, and a
     * missing key reads as 0.0. The same holds for groupRepaymentAmount below.
     */
    @SerializedName("group_loan_amount")
    @Expose
    private double groupLoanAmount;
    @SerializedName("group_repayment_amount")
    @Expose
    private double groupRepaymentAmount;
    /**
     * Filled from the key "group_members", whose name differs from the field's. As an int it
     * rejects fractional JSON values: 2.5 makes Gson throw JsonSyntaxException, while 3 or 3.0
     * read as 3.
     */
    @SerializedName("group_members")
    @Expose
    private int groupMember;

    /**
     * Object-typed like deletedAt. A JSON string lands as String and a number as Double, so the
     * type depends on what the server sent.
     */
    @SerializedName("repaid_at")
    @Expose
    private Object repaidAt;
    /**
     * Its field carries no Gson annotations. With a Gson built by
     * excludeFieldsWithoutExposeAnnotation() this getter returns only what a caller set, or null.
     */
    public String getDisbursed_bank_code() {
        return disbursed_bank_code;
    }

    public void setDisbursed_bank_code(String disbursed_bank_code) {
        this.disbursed_bank_code = disbursed_bank_code;
    }

    private String disbursed_bank_code;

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

    public double getGroupLoanAmount() {
        return groupLoanAmount;
    }

    public void setGroupLoanAmount(double groupLoanAmount) {
        this.groupLoanAmount = groupLoanAmount;
    }

    public double getGroupRepaymentAmount() {
        return groupRepaymentAmount;
    }

    public void setGroupRepaymentAmount(double groupRepaymentAmount) {
        this.groupRepaymentAmount = groupRepaymentAmount;
    }

    /**
     * The getter uses the is-prefix form and the setter below drops "is" from its name. Bean-style
     * tools that pair accessors by name therefore see a property called groupLoan, not
     * isGroupLoan.
     */
    public boolean isGroupLoan() {
        return isGroupLoan;
    }

    /**
     * The parameter name differs from the field, so the plain field name here refers unambiguously
     * to the field and needs no "this.".
     */
    public void setGroupLoan(boolean groupLoan) {
        isGroupLoan = groupLoan;
    }

    public int getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(int groupMember) {
        this.groupMember = groupMember;
    }

    public String getTncAcceptedAt() {
        return tncAcceptedAt;
    }

    public void setTncAcceptedAt(String tncAcceptedAt) {
        this.tncAcceptedAt = tncAcceptedAt;
    }
}
