/*
 * Maps one JSON item onto plain fields: an id, six audit fields, corporate service and service
 * provider ids, a percentage flag, the transaction fee with its original value and currency code,
 * a fee type id and a name. Gson fills every field by its serialized key, and the accessors return
 * the values unchanged, with no conversion between the fee strings and numbers.
 */
package com.obnomex.slide.agentapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @Expose
    @SerializedName(value = "id")
    private String id;
    /**
     * The six audit fields are typed Object, so Gson stores whatever JSON arrives: a string stays
     * a String, a number becomes a Double, a nested object becomes a map and null stays null;
     * check the runtime type before casting.
     */
    @Expose
    @SerializedName(value = "created_at")
    private Object createdAt;
    @Expose
    @SerializedName(value = "created_by")
    private Object createdBy;
    @Expose
    @SerializedName(value = "updated_at")
    private Object updatedAt;
    @Expose
    @SerializedName(value = "updated_by")
    private Object updatedBy;
    @Expose
    @SerializedName(value = "deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName(value = "deleted_by")
    private Object deletedBy;
    @Expose
    @SerializedName(value = "corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName(value = "service_provider_id")
    private String serviceProviderId;
    /**
     * A primitive boolean, so a missing or null is_percentage reads as false; the accessor
     * isIsPercentage has no effect on the JSON key, which comes only from the annotation.
     */
    @Expose
    @SerializedName(value = "is_percentage")
    private boolean isPercentage;
    /**
     * Kept as text, so Gson accepts a JSON string or number here without checking that it is
     * numeric; callers must parse it before doing arithmetic.
     */
    @Expose
    @SerializedName(value = "transaction_fee")
    private String transactionFee;
    @Expose
    @SerializedName(value = "fee_type_id")
    private String feeTypeId;
    @Expose
    @SerializedName(value = "name")
    private String name;
    /**
     * original_transaction_fee and original_country_currency_code are separate keys from
     * transaction_fee; nothing here relates them, so each holds exactly what the JSON sends.
     */
    @Expose
    @SerializedName(value = "original_transaction_fee")
    private String originalTransactionFee;
    @Expose
    @SerializedName(value = "original_country_currency_code")
    private String originalCountryCurrencyCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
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

    public String getCorporateServiceId() {
        return corporateServiceId;
    }

    public void setCorporateServiceId(String corporateServiceId) {
        this.corporateServiceId = corporateServiceId;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public boolean isIsPercentage() {
        return isPercentage;
    }

    public void setIsPercentage(boolean isPercentage) {
        this.isPercentage = isPercentage;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    public void setTransactionFee(String transactionFee) {
        this.transactionFee = transactionFee;
    }

    public String getFeeTypeId() {
        return feeTypeId;
    }

    public void setFeeTypeId(String feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalTransactionFee() {
        return originalTransactionFee;
    }

    public void setOriginalTransactionFee(String originalTransactionFee) {
        this.originalTransactionFee = originalTransactionFee;
    }

    public String getOriginalCountryCurrencyCode() {
        return originalCountryCurrencyCode;
    }

    public void setOriginalCountryCurrencyCode(String originalCountryCurrencyCode) {
        this.originalCountryCurrencyCode = originalCountryCurrencyCode;
    }

}
