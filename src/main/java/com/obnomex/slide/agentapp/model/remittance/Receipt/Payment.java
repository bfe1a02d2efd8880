/*
 * Carries one payment record that Gson reads from JSON: identifiers, audit stamps, country, module
 * and currency codes, amount, status and payment mode, references to an e-wallet, a receipt and a
 * payment request, two descriptions, an agent id and a user type. Each accessor only reads or
 * writes its own field, so nothing here validates, trims or converts a value. Java names and JSON
 * keys differ in case style, and the SerializedName annotation, not the Java name, decides which
 * key fills each field.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The audit stamps from created_at to deleted_by are stored as text exactly as they arrive.
     * When a key is absent or JSON null, the field stays null because no default is set.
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
    @SerializedName("deleted_at")
    @Expose
    private String deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private String deletedBy;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("module_code")
    @Expose
    private String moduleCode;
    /**
     * This key is transactionID in camel case, unlike the snake_case keys around it. The
     * annotation must keep that exact spelling, or this field will silently stay null.
     */
    @SerializedName("transactionID")
    @Expose
    private String transactionID;
    @SerializedName("user_profile_id")
    @Expose
    private String userProfileId;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * amount is a String, so a JSON number such as 250.75 is read in as the text "250.75". Any
     * arithmetic on it needs parsing first.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("payment_code")
    @Expose
    private String paymentCode;
    @SerializedName("payment_mode_name")
    @Expose
    private String paymentModeName;
    /**
     * ewallet_id, receipt_url and payment_request_id are only stored here; no method follows the
     * URL or looks up either id.
     */
    @SerializedName("ewallet_id")
    @Expose
    private String ewalletId;
    @SerializedName("receipt_url")
    @Expose
    private String receiptUrl;
    @SerializedName("payment_request_id")
    @Expose
    private String paymentRequestId;
    @SerializedName("description1")
    @Expose
    private String description1;
    @SerializedName("description2")
    @Expose
    private String description2;
    @SerializedName("agent_id")
    @Expose
    private String agentId;
    /**
     * This field keeps the snake_case name user_type in Java as well, which is also why its
     * accessors are named getUser_type and setUser_type.
     */
    @SerializedName("user_type")
    @Expose
    private String user_type;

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

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getEwalletId() {
        return ewalletId;
    }

    public void setEwalletId(String ewalletId) {
        this.ewalletId = ewalletId;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public String getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(String paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    /**
     * These accessors sit apart from their field, but Gson reads fields by reflection, so the
     * order of the methods has no effect on mapping.
     */
    public String getPaymentModeName() {
        return paymentModeName;
    }

    public void setPaymentModeName(String paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
