/*
 * Holds one bank-transfer status record as Gson reads it from JSON, with each field bound to a
 * snake_case or mixed-case key by its @SerializedName. Each field has a plain getter and setter
 * with no checks or conversion. Fields typed String receive JSON strings, and Gson's string
 * adapter also turns JSON numbers or booleans into their text. Fields typed Object take whatever
 * JSON value arrives, so callers must test the runtime type. A key missing from the response
 * leaves its field null, and nothing here validates fields or links them to each other.
 */
package com.obnomex.slide.agentapp.model.banktransferstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class Result {

    /**
     * Held as text: if the JSON sends a number such as 42, Gson's string adapter yields the string
     * 42, so ids compare as strings.
     */
    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;
    @SerializedName(value = "option")
    @Expose
    private String option;
    /**
     * Timestamps stay unparsed strings, so any parsing or time-zone handling falls to the caller.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private String createdBy;
    @SerializedName(value = "updated_at")
    @Expose
    private String updatedAt;
    @SerializedName(value = "updated_by")
    @Expose
    private String updatedBy;
    /**
     * Typed Object, so Gson picks the runtime type from the JSON. A string stays a String, a
     * number such as 7 becomes the Double 7.0, an object becomes a map and an array a list. A null
     * or absent key gives null.
     */
    @SerializedName(value = "deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName(value = "deleted_by")
    @Expose
    private Object deletedBy;
    /**
     * Also Object, so calling toString on a numeric value gives text such as 12.0 rather than 12,
     * because Gson reads the number as a Double.
     */
    @SerializedName(value = "created_by_name")
    @Expose
    private Object createdByName;
    @SerializedName(value = "country_code")
    @Expose
    private String countryCode;
    @SerializedName(value = "user_profile_id")
    @Expose
    private String userProfileId;
    @SerializedName(value = "module_code")
    @Expose
    private String moduleCode;
    /**
     * The key transactionID must match the JSON exactly, since Gson compares names
     * case-sensitively; transaction_no below is a separate field.
     */
    @SerializedName(value = "transactionID")
    @Expose
    private String transactionID;
    /**
     * Object like the deleted fields, so test its type before casting.
     */
    @SerializedName(value = "reference_id")
    @Expose
    private Object referenceId;
    @SerializedName(value = "response")
    @Expose
    private String response;
    /**
     * Stored as received; no set of allowed values is checked here.
     */
    @SerializedName(value = "status")
    @Expose
    private String status;
    /**
     * Kept apart from amount, and nothing here ties the currency code to the amount's value.
     */
    @SerializedName(value = "country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Text rather than a number: a JSON 12.50 is read through nextString and kept as 12.50, not
     * rounded through a double.
     */
    @SerializedName(value = "amount")
    @Expose
    private String amount;
    /**
     * The first-check group mixes types: only first_check_status is a String, while who checked,
     * when and the remarks are Object.
     */
    @SerializedName(value = "first_check_by")
    @Expose
    private Object firstCheckBy;
    @SerializedName(value = "first_check_at")
    @Expose
    private Object firstCheckAt;
    @SerializedName(value = "first_check_status")
    @Expose
    private String firstCheckStatus;
    @SerializedName(value = "first_check_remarks")
    @Expose
    private Object firstCheckRemarks;
    /**
     * The payment mode id, code and name are three independent strings, and setting one does not
     * update the others.
     */
    @SerializedName(value = "payment_mode_type_id")
    @Expose
    private String paymentModeTypeId;
    @SerializedName(value = "payment_mode_type_code")
    @Expose
    private String paymentModeTypeCode;
    @SerializedName(value = "payment_mode_type_name")
    @Expose
    private String paymentModeTypeName;
    /**
     * Object even though it holds a URL, so check for a String before using it.
     */
    @SerializedName(value = "receipt_reference_image_url")
    @Expose
    private Object receiptReferenceImageUrl;
    /**
     * A mixed-case key like user_profile_accountID below, and both must keep their exact spelling.
     */
    @SerializedName(value = "first_check_by_accountID")
    @Expose
    private Object firstCheckByAccountID;
    @SerializedName(value = "first_check_by_name")
    @Expose
    private Object firstCheckByName;
    @SerializedName(value = "transaction_type_desc")
    @Expose
    private Object transactionTypeDesc;
    @SerializedName(value = "user_profile_accountID")
    @Expose
    private String userProfileAccountID;
    @SerializedName(value = "user_profile_name")
    @Expose
    private String userProfileName;
    @SerializedName(value = "user_profile_full_name")
    @Expose
    private String userProfileFullName;
    /**
     * A String keeps leading zeros and a leading plus sign that a numeric type would drop.
     */
    @SerializedName(value = "user_profile_mobile_no")
    @Expose
    private String userProfileMobileNo;
    /**
     * bank_name and to_bank_name are separate keys read into separate fields.
     */
    @SerializedName(value = "bank_name")
    @Expose
    private String bankName;
    @SerializedName(value = "transfer_reference_no")
    @Expose
    private String transferReferenceNo;
    /**
     * Unlike the String timestamps above, this date is Object and may arrive as any JSON type.
     */
    @SerializedName(value = "date_of_transfer")
    @Expose
    private Object dateOfTransfer;
    @SerializedName(value = "to_bank_name")
    @Expose
    private String toBankName;
    @SerializedName(value = "transaction_no")
    @Expose
    private String transactionNo;

    /**
     * Getters return the stored reference directly, with no copying, defaults or conversion.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters store the argument as given, null included. When Gson writes this object, null
     * fields are left out unless serializeNulls is enabled.
     */
    public void setId(final String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(final String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(final String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Returns whatever Gson produced for deleted_at, so callers need an instanceof check before
     * casting.
     */
    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(final Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(final Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(final Object createdByName) {
        this.createdByName = createdByName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(final String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(final String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(final String transactionID) {
        this.transactionID = transactionID;
    }

    public Object getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(final Object referenceId) {
        this.referenceId = referenceId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(final String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getOption() {
        return option;
    }

    public void setOption(final String option) {
        this.option = option;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(final String response) {
        this.response = response;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(final String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    /**
     * Returns the unparsed amount text, leaving parsing and currency handling to the caller.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }

    public Object getFirstCheckBy() {
        return firstCheckBy;
    }

    public void setFirstCheckBy(final Object firstCheckBy) {
        this.firstCheckBy = firstCheckBy;
    }

    /**
     * Object-typed like firstCheckBy: a JSON timestamp string arrives as a String, a numeric one
     * as a Double.
     */
    public Object getFirstCheckAt() {
        return firstCheckAt;
    }

    public void setFirstCheckAt(final Object firstCheckAt) {
        this.firstCheckAt = firstCheckAt;
    }

    /**
     * The only String in the first-check group, so it can be compared without a cast.
     */
    public String getFirstCheckStatus() {
        return firstCheckStatus;
    }

    public void setFirstCheckStatus(final String firstCheckStatus) {
        this.firstCheckStatus = firstCheckStatus;
    }

    public Object getFirstCheckRemarks() {
        return firstCheckRemarks;
    }

    public void setFirstCheckRemarks(final Object firstCheckRemarks) {
        this.firstCheckRemarks = firstCheckRemarks;
    }

    public String getPaymentModeTypeId() {
        return paymentModeTypeId;
    }

    public void setPaymentModeTypeId(final String paymentModeTypeId) {
        this.paymentModeTypeId = paymentModeTypeId;
    }

    public String getPaymentModeTypeCode() {
        return paymentModeTypeCode;
    }

    public void setPaymentModeTypeCode(final String paymentModeTypeCode) {
        this.paymentModeTypeCode = paymentModeTypeCode;
    }

    public String getPaymentModeTypeName() {
        return paymentModeTypeName;
    }

    public void setPaymentModeTypeName(final String paymentModeTypeName) {
        this.paymentModeTypeName = paymentModeTypeName;
    }

    /**
     * Returns the raw Object, and a URL sent as a JSON string comes back as a String.
     */
    public Object getReceiptReferenceImageUrl() {
        return receiptReferenceImageUrl;
    }

    public void setReceiptReferenceImageUrl(final Object receiptReferenceImageUrl) {
        this.receiptReferenceImageUrl = receiptReferenceImageUrl;
    }

    public Object getFirstCheckByAccountID() {
        return firstCheckByAccountID;
    }

    public void setFirstCheckByAccountID(final Object firstCheckByAccountID) {
        this.firstCheckByAccountID = firstCheckByAccountID;
    }

    public Object getFirstCheckByName() {
        return firstCheckByName;
    }

    public void setFirstCheckByName(final Object firstCheckByName) {
        this.firstCheckByName = firstCheckByName;
    }

    public Object getTransactionTypeDesc() {
        return transactionTypeDesc;
    }

    public void setTransactionTypeDesc(final Object transactionTypeDesc) {
        this.transactionTypeDesc = transactionTypeDesc;
    }

    public String getUserProfileAccountID() {
        return userProfileAccountID;
    }

    public void setUserProfileAccountID(final String userProfileAccountID) {
        this.userProfileAccountID = userProfileAccountID;
    }

    public String getUserProfileName() {
        return userProfileName;
    }

    public void setUserProfileName(final String userProfileName) {
        this.userProfileName = userProfileName;
    }

    public String getUserProfileFullName() {
        return userProfileFullName;
    }

    public void setUserProfileFullName(final String userProfileFullName) {
        this.userProfileFullName = userProfileFullName;
    }

    /**
     * Returns the number exactly as the JSON text gave it, with no normalisation of its format.
     */
    public String getUserProfileMobileNo() {
        return userProfileMobileNo;
    }

    public void setUserProfileMobileNo(final String userProfileMobileNo) {
        this.userProfileMobileNo = userProfileMobileNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(final String bankName) {
        this.bankName = bankName;
    }

    public String getTransferReferenceNo() {
        return transferReferenceNo;
    }

    public void setTransferReferenceNo(final String transferReferenceNo) {
        this.transferReferenceNo = transferReferenceNo;
    }

    /**
     * May be a String, Double, map or null depending on the JSON, so check the type first.
     */
    public Object getDateOfTransfer() {
        return dateOfTransfer;
    }

    public void setDateOfTransfer(final Object dateOfTransfer) {
        this.dateOfTransfer = dateOfTransfer;
    }

    public String getToBankName() {
        return toBankName;
    }

    public void setToBankName(final String toBankName) {
        this.toBankName = toBankName;
    }

    /**
     * Distinct from getTransactionID: the two come from different keys and are not compared here.
     */
    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(final String transactionNo) {
        this.transactionNo = transactionNo;
    }

}
