/*
 * Holds one record of delivery scheduling data as Gson deserializes it, carrying audit stamps,
 * recipient address ids, transaction and delivery ids, status values and scheduling details, each
 * filled from the JSON key in its @SerializedName. The getters and setters only read or assign one
 * field each, with no checks or conversion. Fields typed Object take whatever Java type Gson picks
 * for the JSON value, so readers must test the type before casting. It shares the simple name
 * Result with the historybill class but maps a different key set, and the two are not
 * interchangeable.
 */
package com.obnomex.slide.agentapp.model.homepickup.arrange;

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
    /**
     * Typed Object while createdAt is String, so a string timestamp arrives as String and null
     * stays null; the historybill Result maps the same key to String, so code handling both must
     * not assume one type.
     */
    @Expose
    @SerializedName("updated_at")
    private Object updatedAt;
    @Expose
    @SerializedName("updated_by")
    private String updatedBy;
    @Expose
    @SerializedName("deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName("deleted_by")
    private Object deletedBy;
    /**
     * Object-typed: a JSON string becomes String, a number Double, an object a map, and null or an
     * absent key leaves null.
     */
    @Expose
    @SerializedName("created_by_name")
    private Object createdByName;
    @Expose
    @SerializedName("user_profile_id")
    private String userProfileId;
    /**
     * recipientId is Object while the two address ids below are String, so it alone may arrive as
     * a non-string type and needs a type check before use.
     */
    @Expose
    @SerializedName("recipient_id")
    private Object recipientId;
    @Expose
    @SerializedName("recipient_shipping_address_id")
    private String recipientShippingAddressId;
    @Expose
    @SerializedName("recipient_billing_address_id")
    private String recipientBillingAddressId;
    @Expose
    @SerializedName("module_code")
    private String moduleCode;
    /**
     * Keys are matched exactly, so the camel-case transactionID and deliveryID keys must keep
     * their spelling and case.
     */
    @Expose
    @SerializedName("transactionID")
    private String transactionID;
    @Expose
    @SerializedName("deliveryID")
    private String deliveryID;
    @Expose
    @SerializedName("source_country_code")
    private Object sourceCountryCode;
    /**
     * Four status values are read from four separate keys and stored without any cross-check; each
     * holds only what the JSON sent.
     */
    @Expose
    @SerializedName("status_id")
    private String statusId;
    @Expose
    @SerializedName("status_code")
    private String statusCode;
    @Expose
    @SerializedName("status_name")
    private String statusName;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("remarks")
    private String remarks;
    /**
     * Object-typed, so it may arrive as String, Double or a map depending on the JSON, and is null
     * when absent.
     */
    @Expose
    @SerializedName("payment_request_id")
    private Object paymentRequestId;
    /**
     * The key mixes cases, delivery_TransactionID, and must match the JSON exactly; it is separate
     * from the transactionID field above.
     */
    @Expose
    @SerializedName("delivery_TransactionID")
    private String deliveryTransactionID;
    @Expose
    @SerializedName("service_provider_id")
    private String serviceProviderId;
    /**
     * Held as a string rather than a boolean: Gson turns a JSON true into "true" and keeps a
     * number's literal such as "1", so callers must compare against the exact text they expect.
     */
    @Expose
    @SerializedName("is_standalone_trans")
    private String isStandaloneTrans;
    /**
     * scheduledAt and scheduledBy are plain strings, whereas the two scheduled_by fields after
     * them are Object-typed and may arrive as String, Double or a map.
     */
    @Expose
    @SerializedName("scheduled_at")
    private String scheduledAt;
    @Expose
    @SerializedName("scheduled_by")
    private String scheduledBy;
    @Expose
    @SerializedName("scheduled_by_name")
    private Object scheduledByName;
    @Expose
    @SerializedName("scheduled_by_accountID")
    private Object scheduledByAccountID;
    /**
     * cancelledReason is Object as well, so a text reason arrives as String and an absent or null
     * key leaves null.
     */
    @Expose
    @SerializedName("cancelled_reason")
    private Object cancelledReason;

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

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(Object createdByName) {
        this.createdByName = createdByName;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public Object getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Object recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientShippingAddressId() {
        return recipientShippingAddressId;
    }

    public void setRecipientShippingAddressId(String recipientShippingAddressId) {
        this.recipientShippingAddressId = recipientShippingAddressId;
    }

    public String getRecipientBillingAddressId() {
        return recipientBillingAddressId;
    }

    public void setRecipientBillingAddressId(String recipientBillingAddressId) {
        this.recipientBillingAddressId = recipientBillingAddressId;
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

    public String getDeliveryID() {
        return deliveryID;
    }

    public void setDeliveryID(String deliveryID) {
        this.deliveryID = deliveryID;
    }

    public Object getSourceCountryCode() {
        return sourceCountryCode;
    }

    public void setSourceCountryCode(Object sourceCountryCode) {
        this.sourceCountryCode = sourceCountryCode;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Object getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(Object paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    public String getDeliveryTransactionID() {
        return deliveryTransactionID;
    }

    public void setDeliveryTransactionID(String deliveryTransactionID) {
        this.deliveryTransactionID = deliveryTransactionID;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public String getIsStandaloneTrans() {
        return isStandaloneTrans;
    }

    public void setIsStandaloneTrans(String isStandaloneTrans) {
        this.isStandaloneTrans = isStandaloneTrans;
    }

    public String getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(String scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public String getScheduledBy() {
        return scheduledBy;
    }

    public void setScheduledBy(String scheduledBy) {
        this.scheduledBy = scheduledBy;
    }

    public Object getScheduledByName() {
        return scheduledByName;
    }

    public void setScheduledByName(Object scheduledByName) {
        this.scheduledByName = scheduledByName;
    }

    public Object getScheduledByAccountID() {
        return scheduledByAccountID;
    }

    public void setScheduledByAccountID(Object scheduledByAccountID) {
        this.scheduledByAccountID = scheduledByAccountID;
    }

    public Object getCancelledReason() {
        return cancelledReason;
    }

    public void setCancelledReason(Object cancelledReason) {
        this.cancelledReason = cancelledReason;
    }

}
