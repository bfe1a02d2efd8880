/*
 * Maps the detail of one credit-line statement: audit stamps, amounts, dates and two nested lists,
 * the statement items and the billed transactions. Gson fills the fields from JSON by their
 * @SerializedName keys, and the accessors only read and write them with no checking or conversion.
 * Amounts, dates and the is_current flag are all kept as raw Strings, so any parsing, currency
 * formatting or date handling falls to the caller, which has countryCurrencyCode to go with the
 * amounts.
 */
package com.obnomex.slide.agentapp.model.creditline.statement_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    /**
     * The audit fields from updated_at to deleted_by are typed Object, so Gson picks the runtime
     * type from the JSON. Null stays null, a string becomes String, a number becomes Double by
     * default, an object becomes a Map and an array a List, so callers must check the type before
     * casting.
     */
    @SerializedName("updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName("updated_by")
    @Expose
    private Object updatedBy;
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName("credit_line_id")
    @Expose
    private String creditLineId;
    /**
     * statementID, statementNo, total_amount, total_paid and is_current share their keys with the
     * history Statement model. Unlike that model, this class has no total_outstanding key and adds
     * min_payment.
     */
    @SerializedName("statementID")
    @Expose
    private String statementID;
    @SerializedName("statementNo")
    @Expose
    private String statementNo;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("total_paid")
    @Expose
    private String totalPaid;
    @SerializedName("min_payment")
    @Expose
    private String minPayment;
    /**
     * issue_date, due_date, trx_start and trx_end are kept exactly as received, with no format
     * fixed here, so comparing or sorting them needs parsing first.
     */
    @SerializedName("issue_date")
    @Expose
    private String issueDate;
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    @SerializedName("trx_start")
    @Expose
    private String trxStart;
    @SerializedName("trx_end")
    @Expose
    private String trxEnd;
    @SerializedName("is_current")
    @Expose
    private String isCurrent;
    /**
     * Both lists start as null and remain null when their key is missing or null, so callers
     * should check for null as well as for an empty list.
     */
    @SerializedName("credit_line_statement_items")
    @Expose
    private List<CreditLineStatementItem> creditLineStatementItems = null;
    @SerializedName("billed_transaction")
    @Expose
    private List<BilledTransaction> billedTransaction = null;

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

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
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

    public String getCreditLineId() {
        return creditLineId;
    }

    public void setCreditLineId(String creditLineId) {
        this.creditLineId = creditLineId;
    }

    public String getStatementID() {
        return statementID;
    }

    public void setStatementID(String statementID) {
        this.statementID = statementID;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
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

    public String getMinPayment() {
        return minPayment;
    }

    public void setMinPayment(String minPayment) {
        this.minPayment = minPayment;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTrxStart() {
        return trxStart;
    }

    public void setTrxStart(String trxStart) {
        this.trxStart = trxStart;
    }

    public String getTrxEnd() {
        return trxEnd;
    }

    public void setTrxEnd(String trxEnd) {
        this.trxEnd = trxEnd;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it alter this object.
     */
    public List<CreditLineStatementItem> getCreditLineStatementItems() {
        return creditLineStatementItems;
    }

    public void setCreditLineStatementItems(List<CreditLineStatementItem> creditLineStatementItems) {
        this.creditLineStatementItems = creditLineStatementItems;
    }

    public List<BilledTransaction> getBilledTransaction() {
        return billedTransaction;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setBilledTransaction(List<BilledTransaction> billedTransaction) {
        this.billedTransaction = billedTransaction;
    }

}
