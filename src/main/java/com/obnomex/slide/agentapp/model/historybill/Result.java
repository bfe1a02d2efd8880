/*
 * Holds one record of bill-payment data as Gson deserializes it: each private field is filled from
 * the JSON key named in its @SerializedName, and every getter and setter only reads or assigns
 * that one field, with no checks or conversion. Amounts, counts and timestamps stay as the text
 * the JSON carried, so callers must parse them. The three Object fields take whatever Java type
 * Gson chooses for the JSON value. Another class named Result sits in the homepickup.arrange
 * package with a different key set, so code using both must import by full name.
 */
package com.obnomex.slide.agentapp.model.historybill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("created_by")
    private String createdBy;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("updated_by")
    private String updatedBy;
    /**
     * Typed Object, so Gson picks the Java type from the JSON value: null or an absent key gives
     * null, a string gives String, a number gives Double by default and an object gives a map, so
     * callers must check the type before casting.
     */
    @Expose
    @SerializedName("deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName("deleted_by")
    private Object deletedBy;
    /**
     * The key is matched exactly, so its camel-case spelling, unlike the snake_case keys around
     * it, must be kept as is.
     */
    @Expose
    @SerializedName("transactionID")
    private String transactionID;
    @Expose
    @SerializedName("bill_paymentID")
    private String billPaymentID;
    @Expose
    @SerializedName("inquiry_bill_request_id")
    private String inquiryBillRequestId;
    @Expose
    @SerializedName("confirm_bill_request_id")
    private String confirmBillRequestId;
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("user_profile_id")
    private String userProfileId;
    @Expose
    @SerializedName("customer_id")
    private String customerId;
    /**
     * Stored as text; Gson also accepts a JSON number here and keeps its literal, so 15000 becomes
     * "15000", and any sum or comparison needs an explicit parse first.
     */
    @Expose
    @SerializedName("payment_amount")
    private String paymentAmount;
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;
    /**
     * Also text, so a count such as 3 arrives as "3" and an absent key leaves null.
     */
    @Expose
    @SerializedName("number_of_sheets")
    private String numberOfSheets;
    @Expose
    @SerializedName("total_admin_fee")
    private String totalAdminFee;
    @Expose
    @SerializedName("status_id")
    private String statusId;
    /**
     * Object-typed like deletedAt, so a string timestamp arrives as String and a JSON null leaves
     * the field null.
     */
    @Expose
    @SerializedName("paid_at")
    private Object paidAt;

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

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getBillPaymentID() {
        return billPaymentID;
    }

    public void setBillPaymentID(String billPaymentID) {
        this.billPaymentID = billPaymentID;
    }

    public String getInquiryBillRequestId() {
        return inquiryBillRequestId;
    }

    public void setInquiryBillRequestId(String inquiryBillRequestId) {
        this.inquiryBillRequestId = inquiryBillRequestId;
    }

    public String getConfirmBillRequestId() {
        return confirmBillRequestId;
    }

    public void setConfirmBillRequestId(String confirmBillRequestId) {
        this.confirmBillRequestId = confirmBillRequestId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getNumberOfSheets() {
        return numberOfSheets;
    }

    public void setNumberOfSheets(String numberOfSheets) {
        this.numberOfSheets = numberOfSheets;
    }

    public String getTotalAdminFee() {
        return totalAdminFee;
    }

    public void setTotalAdminFee(String totalAdminFee) {
        this.totalAdminFee = totalAdminFee;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public Object getPaidAt() {
        return paidAt;
    }

    public void setPaidAt(Object paidAt) {
        this.paidAt = paidAt;
    }

}
