/*
 * Models one row of a payment mode's fee list. It carries audit fields (created, updated and
 * deleted, each with an actor) and fields that describe the fee rule. Every field is a String, so
 * Gson turns JSON numbers and booleans into their text, and callers must parse them before doing
 * any arithmetic.
 */
package com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fee {

    /**
     * The id and the audit values come back as text even when the JSON sends them as numbers.
     */
    @SerializedName(value = "id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Timestamps are kept as the raw JSON text. Nothing here parses them, and a missing key leaves
     * null.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @SerializedName(value = "created_by")
    @Expose
    private String createdBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @SerializedName(value = "updated_at")
    @Expose
    private String updatedAt;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @SerializedName(value = "updated_by")
    @Expose
    private String updatedBy;

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * deleted_at and deleted_by stay null when the server sends null or leaves them out.
     */
    @SerializedName(value = "deleted_at")
    @Expose
    private String deletedAt;

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    @SerializedName(value = "deleted_by")
    @Expose
    private String deletedBy;

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    @SerializedName(value = "created_by_name")
    @Expose
    private String createdByName;

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    /**
     * The row links to its fee group by this id string alone; no group object is loaded here.
     */
    @SerializedName(value = "corporate_service_payment_mode_fee_group_id")
    @Expose
    private String corporateServicePaymentModeFeeGroupId;

    public String getCorporateServicePaymentModeFeeGroupId() {
        return corporateServicePaymentModeFeeGroupId;
    }

    public void setCorporateServicePaymentModeFeeGroupId(String corporateServicePaymentModeFeeGroupId) {
        this.corporateServicePaymentModeFeeGroupId = corporateServicePaymentModeFeeGroupId;
    }

    /**
     * multitier_type and the two reference values are stored exactly as sent, with no checks in
     * this class.
     */
    @SerializedName(value = "multitier_type")
    @Expose
    private String multitierType;

    public String getMultitierType() {
        return multitierType;
    }

    public void setMultitierType(String multitierType) {
        this.multitierType = multitierType;
    }

    @SerializedName(value = "reference_value1")
    @Expose
    private String referenceValue1;

    public String getReferenceValue1() {
        return referenceValue1;
    }

    public void setReferenceValue1(String referenceValue1) {
        this.referenceValue1 = referenceValue1;
    }

    @SerializedName(value = "reference_value2")
    @Expose
    private String referenceValue2;

    public String getReferenceValue2() {
        return referenceValue2;
    }

    public void setReferenceValue2(String referenceValue2) {
        this.referenceValue2 = referenceValue2;
    }

    /**
     * A JSON boolean true arrives as the text "true" and a number 1 arrives as the text "1", so a
     * test on this value has to match the form the JSON actually uses.
     */
    @SerializedName(value = "is_percentage")
    @Expose
    private String isPercentage;

    public String getIsPercentage() {
        return isPercentage;
    }

    public void setIsPercentage(String isPercentage) {
        this.isPercentage = isPercentage;
    }

    /**
     * A JSON number such as 2.5 becomes the text "2.5". Double.parseDouble on that text yields
     * 2.5, while on null it throws NullPointerException.
     */
    @SerializedName(value = "fee")
    @Expose
    private String fee;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

}
