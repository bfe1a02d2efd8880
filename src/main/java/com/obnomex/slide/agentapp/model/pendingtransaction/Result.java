/*
 * A Gson data holder for one pending money transfer as a JSON response reports it. Gson fills the
 * fields straight from the JSON keys named in each @SerializedName and can write them back out the
 * same way. No constructor or method here derives, checks or converts a value. Callers read the
 * record through the getters and may change it through the setters, which store exactly what they
 * are given. The only shared state is the record's own fields. Values typed as Object keep
 * whatever JSON type arrived, so each reader must test the runtime type before using one.
 */
package com.obnomex.slide.agentapp.model.pendingtransaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * Kept as raw text. No parsing or time-zone handling happens here, so sorting or comparing
     * these values compares strings.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private String createdBy;
    /**
     * Declared as Object, so Gson's default handling chooses the runtime type from the JSON. A
     * string stays a String, a number becomes a Double, true or false becomes a Boolean, a nested
     * object becomes a Map, an array becomes a List, and JSON null or a missing key leaves null.
     */
    @SerializedName(value = "updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName(value = "updated_by")
    @Expose
    private Object updatedBy;
    @SerializedName(value = "deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName(value = "deleted_by")
    @Expose
    private Object deletedBy;
    /**
     * Typed Object like the other audit fields after createdBy, so a name arriving as text is a
     * String at runtime. Code that shows it must check that type rather than cast blindly.
     */
    @SerializedName(value = "created_by_name")
    @Expose
    private Object createdByName;
    /**
     * This key, in_transaction_id, is distinct from in_transactionID further down, and each fills
     * its own field. Nothing in the class copies one to the other or checks that they agree.
     */
    @SerializedName(value = "in_transaction_id")
    @Expose
    private String inTransactionId;
    @SerializedName(value = "out_transaction_id")
    @Expose
    private String outTransactionId;
    @SerializedName(value = "remittanceID")
    @Expose
    private String remittanceID;
    @SerializedName(value = "sender_user_profile_id")
    @Expose
    private String senderUserProfileId;
    @SerializedName(value = "recipient_id")
    @Expose
    private String recipientId;
    @SerializedName(value = "remittance_configuration_id")
    @Expose
    private String remittanceConfigurationId;
    @SerializedName(value = "in_exchange_rate_id")
    @Expose
    private String inExchangeRateId;
    @SerializedName(value = "out_exchange_rate_id")
    @Expose
    private String outExchangeRateId;
    /**
     * The rate is held as text exactly as sent. When Gson reads a String field and the JSON holds
     * a number, it stores that number's literal text, so 1.2345 arrives as "1.2345".
     */
    @SerializedName(value = "display_rate")
    @Expose
    private String displayRate;
    /**
     * Both amounts stay strings, so any arithmetic needs an explicit parse by the caller. For
     * example, a JSON value of 100.50 becomes the String "100.50", and a parse failure surfaces
     * there, not here.
     */
    @SerializedName(value = "from_amount")
    @Expose
    private String fromAmount;
    @SerializedName(value = "to_amount")
    @Expose
    private String toAmount;
    /**
     * Plain text with no enum mapping. Any value the server sends is accepted as is.
     */
    @SerializedName(value = "status")
    @Expose
    private String status;
    @SerializedName(value = "paid_at")
    @Expose
    private Object paidAt;
    @SerializedName(value = "payment_request_id")
    @Expose
    private Object paymentRequestId;
    @SerializedName(value = "collected_at")
    @Expose
    private Object collectedAt;
    @SerializedName(value = "collection_request_id")
    @Expose
    private Object collectionRequestId;
    /**
     * A String field even though the name reads like a flag. If the JSON sends a boolean, Gson's
     * string adapter turns true into the String "true", so a check must compare text rather than
     * use a Boolean.
     */
    @SerializedName(value = "approval_required")
    @Expose
    private String approvalRequired;
    @SerializedName(value = "approval_status")
    @Expose
    private Object approvalStatus;
    @SerializedName(value = "approved_rejected_at")
    @Expose
    private Object approvedRejectedAt;
    @SerializedName(value = "approved_rejected_by")
    @Expose
    private Object approvedRejectedBy;
    @SerializedName(value = "approve_reject_remark")
    @Expose
    private Object approveRejectRemark;
    /**
     * Object-typed. A purely numeric value sent unquoted would become a Double, which can print as
     * something like 1234.0, so formatting code should check for a String first.
     */
    @SerializedName(value = "pin_number")
    @Expose
    private Object pinNumber;
    @SerializedName(value = "reference_number")
    @Expose
    private Object referenceNumber;
    @SerializedName(value = "partner_system")
    @Expose
    private Object partnerSystem;
    /**
     * These four country and currency code fields are typed String, unlike the country name fields
     * below, which are Object. A JSON object sent for one of these keys makes Gson fail the whole
     * parse.
     */
    @SerializedName(value = "in_country_currency_code")
    @Expose
    private String inCountryCurrencyCode;
    @SerializedName(value = "out_country_currency_code")
    @Expose
    private String outCountryCurrencyCode;
    @SerializedName(value = "from_currency_code")
    @Expose
    private String fromCurrencyCode;
    @SerializedName(value = "to_currency_code")
    @Expose
    private String toCurrencyCode;
    @SerializedName(value = "from_country_code")
    @Expose
    private String fromCountryCode;
    @SerializedName(value = "to_country_code")
    @Expose
    private String toCountryCode;
    @SerializedName(value = "in_transaction_type")
    @Expose
    private Object inTransactionType;
    @SerializedName(value = "out_transaction_type")
    @Expose
    private Object outTransactionType;
    /**
     * The country names are Object, so a name arriving as text is a String. A structured value
     * arriving here would be a Map.
     */
    @SerializedName(value = "from_country_name")
    @Expose
    private Object fromCountryName;
    @SerializedName(value = "to_country_name")
    @Expose
    private Object toCountryName;
    @SerializedName(value = "relationship_to_sender")
    @Expose
    private Object relationshipToSender;
    @SerializedName(value = "sender_user_name")
    @Expose
    private String senderUserName;
    @SerializedName(value = "recipient_user_name")
    @Expose
    private String recipientUserName;
    @SerializedName(value = "recipient_user_profile_id")
    @Expose
    private Object recipientUserProfileId;
    @SerializedName(value = "source_of_income")
    @Expose
    private Object sourceOfIncome;
    /**
     * If bank_info arrives as a nested JSON object, it is held as a generic Map with String keys
     * rather than a typed class. Doubles then stand in for any numbers inside it.
     */
    @SerializedName(value = "bank_info")
    @Expose
    private Object bankInfo;
    @SerializedName(value = "collection_mode")
    @Expose
    private String collectionMode;
    @SerializedName(value = "payment_mode")
    @Expose
    private String paymentMode;
    @SerializedName(value = "fees_charged")
    @Expose
    private Object feesCharged;
    @SerializedName(value = "discount")
    @Expose
    private Object discount;
    /**
     * This is the only primitive field. A missing key or a JSON null leaves 0.0, so a zero value
     * cannot tell an absent fee from a real fee of zero. A value that cannot be read as a number
     * makes Gson throw during parsing.
     */
    @SerializedName(value = "final_fee")
    @Expose
    private double finalFee;
    /**
     * A wrapper Boolean, so three states exist: true, false, and null when the key is absent or
     * null. Unboxing the null case into a boolean throws NullPointerException.
     */
    @SerializedName(value = "user_as_recipient")
    @Expose
    private Boolean userAsRecipient;
    /**
     * transactionID and transaction_id below are separate keys with separate fields. Likewise
     * in_transactionID and out_transactionID sit beside the underscore forms above, and the class
     * keeps all six values independently.
     */
    @SerializedName(value = "transactionID")
    @Expose
    private String transactionID;
    @SerializedName(value = "in_transactionID")
    @Expose
    private String inTransactionID;
    @SerializedName(value = "out_transactionID")
    @Expose
    private String outTransactionID;
    @SerializedName(value = "in_transaction_expired_at")
    @Expose
    private Object inTransactionExpiredAt;
    @SerializedName(value = "remittance_status")
    @Expose
    private Object remittanceStatus;
    @SerializedName(value = "in_transaction_status")
    @Expose
    private Object inTransactionStatus;
    @SerializedName(value = "out_transaction_status")
    @Expose
    private Object outTransactionStatus;
    @SerializedName(value = "reason")
    @Expose
    private Object reason;
    @SerializedName(value = "transaction_id")
    @Expose
    private String transactionId;
    /**
     * Typed String, so collection_info must come as text, a number or a boolean. If it arrives as
     * a JSON object or array, Gson throws instead of storing it.
     */
    @SerializedName(value = "collection_info")
    @Expose
    private String collectionInfo;
    @SerializedName(value = "remittance_purpose")
    @Expose
    private Object remittancePurpose;
    /**
     * This field and the next two are nullable Booleans with the same three-state rule as
     * userAsRecipient. Their getters keep the is prefix, as in getIsFaceToFaceTrans, so frameworks
     * that derive property names from getters see names that include Is.
     */
    @SerializedName(value = "is_face_to_face_trans")
    @Expose
    private Boolean isFaceToFaceTrans;
    @SerializedName(value = "is_face_to_face_recipient")
    @Expose
    private Boolean isFaceToFaceRecipient;
    @SerializedName(value = "is_home_collection")
    @Expose
    private Boolean isHomeCollection;
    /**
     * Object, so coordinates sent as JSON numbers become Double and coordinates sent as quoted
     * text stay String. Map or distance code must handle both runtime types, plus null.
     */
    @SerializedName(value = "lat")
    @Expose
    private Object lat;
    @SerializedName(value = "lon")
    @Expose
    private Object lon;
    @SerializedName(value = "scheduled_by")
    @Expose
    private Object scheduledBy;
    @SerializedName(value = "scheduled_by_name")
    @Expose
    private Object scheduledByName;
    @SerializedName(value = "scheduled_by_accountID")
    @Expose
    private Object scheduledByAccountID;
    @SerializedName(value = "scheduled_at")
    @Expose
    private Object scheduledAt;
    @SerializedName(value = "country_partner")
    @Expose
    private Object countryPartner;
    /**
     * Unlike displayRate, which is always a String or null, this partner rate is Object and may
     * arrive as a Double. Mixing the two needs a conversion on the caller's side.
     */
    @SerializedName(value = "country_partner_display_rate")
    @Expose
    private Object countryPartnerDisplayRate;
    @SerializedName(value = "country_partner_profit")
    @Expose
    private Object countryPartnerProfit;
    @SerializedName(value = "country_partner_status")
    @Expose
    private Object countryPartnerStatus;
    /**
     * A String, like the other country codes, and left null when the key is absent.
     */
    @SerializedName(value = "recipient_residing_country_code")
    @Expose
    private String recipientResidingCountryCode;
    @SerializedName(value = "in_service_provider_id")
    @Expose
    private Object inServiceProviderId;
    @SerializedName(value = "out_service_provider_id")
    @Expose
    private Object outServiceProviderId;
    @SerializedName(value = "prelim_check_status")
    @Expose
    private Object prelimCheckStatus;

    /**
     * Returns the stored reference unchanged, with no defaulting. A record built without an id key
     * gives null.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters do no validation and keep the reference they are given, null included. A changed
     * value is written out on the next Gson serialization under the same key.
     */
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

    /**
     * Callers receive an Object whose class depends on the JSON. Casting it straight to String
     * fails with ClassCastException if the server ever sends a number or an object for this key.
     */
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

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(Object createdByName) {
        this.createdByName = createdByName;
    }

    public String getInTransactionId() {
        return inTransactionId;
    }

    public void setInTransactionId(String inTransactionId) {
        this.inTransactionId = inTransactionId;
    }

    public String getOutTransactionId() {
        return outTransactionId;
    }

    public void setOutTransactionId(String outTransactionId) {
        this.outTransactionId = outTransactionId;
    }

    public String getRemittanceID() {
        return remittanceID;
    }

    public void setRemittanceID(String remittanceID) {
        this.remittanceID = remittanceID;
    }

    public String getSenderUserProfileId() {
        return senderUserProfileId;
    }

    public void setSenderUserProfileId(String senderUserProfileId) {
        this.senderUserProfileId = senderUserProfileId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRemittanceConfigurationId() {
        return remittanceConfigurationId;
    }

    public void setRemittanceConfigurationId(String remittanceConfigurationId) {
        this.remittanceConfigurationId = remittanceConfigurationId;
    }

    public String getInExchangeRateId() {
        return inExchangeRateId;
    }

    public void setInExchangeRateId(String inExchangeRateId) {
        this.inExchangeRateId = inExchangeRateId;
    }

    public String getOutExchangeRateId() {
        return outExchangeRateId;
    }

    public void setOutExchangeRateId(String outExchangeRateId) {
        this.outExchangeRateId = outExchangeRateId;
    }

    public String getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(String displayRate) {
        this.displayRate = displayRate;
    }

    public String getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(String fromAmount) {
        this.fromAmount = fromAmount;
    }

    public String getToAmount() {
        return toAmount;
    }

    public void setToAmount(String toAmount) {
        this.toAmount = toAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getPaidAt() {
        return paidAt;
    }

    public void setPaidAt(Object paidAt) {
        this.paidAt = paidAt;
    }

    public Object getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(Object paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    /**
     * Returns null when the key is absent or null. That case cannot be told apart from a JSON null
     * without reading the raw JSON.
     */
    public Object getCollectedAt() {
        return collectedAt;
    }

    public void setCollectedAt(Object collectedAt) {
        this.collectedAt = collectedAt;
    }

    public Object getCollectionRequestId() {
        return collectionRequestId;
    }

    public void setCollectionRequestId(Object collectionRequestId) {
        this.collectionRequestId = collectionRequestId;
    }

    public String getApprovalRequired() {
        return approvalRequired;
    }

    public void setApprovalRequired(String approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public Object getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Object approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public Object getApprovedRejectedAt() {
        return approvedRejectedAt;
    }

    public void setApprovedRejectedAt(Object approvedRejectedAt) {
        this.approvedRejectedAt = approvedRejectedAt;
    }

    public Object getApprovedRejectedBy() {
        return approvedRejectedBy;
    }

    public void setApprovedRejectedBy(Object approvedRejectedBy) {
        this.approvedRejectedBy = approvedRejectedBy;
    }

    public Object getApproveRejectRemark() {
        return approveRejectRemark;
    }

    public void setApproveRejectRemark(Object approveRejectRemark) {
        this.approveRejectRemark = approveRejectRemark;
    }

    /**
     * Returns whatever runtime type Gson chose. Converting it with String.valueOf avoids a cast
     * but shows a Double with its decimal part.
     */
    public Object getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(Object pinNumber) {
        this.pinNumber = pinNumber;
    }

    public Object getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(Object referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public Object getPartnerSystem() {
        return partnerSystem;
    }

    public void setPartnerSystem(Object partnerSystem) {
        this.partnerSystem = partnerSystem;
    }

    public String getInCountryCurrencyCode() {
        return inCountryCurrencyCode;
    }

    public void setInCountryCurrencyCode(String inCountryCurrencyCode) {
        this.inCountryCurrencyCode = inCountryCurrencyCode;
    }

    public String getOutCountryCurrencyCode() {
        return outCountryCurrencyCode;
    }

    public void setOutCountryCurrencyCode(String outCountryCurrencyCode) {
        this.outCountryCurrencyCode = outCountryCurrencyCode;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public void setFromCurrencyCode(String fromCurrencyCode) {
        this.fromCurrencyCode = fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public void setToCurrencyCode(String toCurrencyCode) {
        this.toCurrencyCode = toCurrencyCode;
    }

    public String getFromCountryCode() {
        return fromCountryCode;
    }

    public void setFromCountryCode(String fromCountryCode) {
        this.fromCountryCode = fromCountryCode;
    }

    public String getToCountryCode() {
        return toCountryCode;
    }

    public void setToCountryCode(String toCountryCode) {
        this.toCountryCode = toCountryCode;
    }

    public Object getInTransactionType() {
        return inTransactionType;
    }

    public void setInTransactionType(Object inTransactionType) {
        this.inTransactionType = inTransactionType;
    }

    public Object getOutTransactionType() {
        return outTransactionType;
    }

    public void setOutTransactionType(Object outTransactionType) {
        this.outTransactionType = outTransactionType;
    }

    public Object getFromCountryName() {
        return fromCountryName;
    }

    public void setFromCountryName(Object fromCountryName) {
        this.fromCountryName = fromCountryName;
    }

    public Object getToCountryName() {
        return toCountryName;
    }

    public void setToCountryName(Object toCountryName) {
        this.toCountryName = toCountryName;
    }

    public Object getRelationshipToSender() {
        return relationshipToSender;
    }

    public void setRelationshipToSender(Object relationshipToSender) {
        this.relationshipToSender = relationshipToSender;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getRecipientUserName() {
        return recipientUserName;
    }

    public void setRecipientUserName(String recipientUserName) {
        this.recipientUserName = recipientUserName;
    }

    public Object getRecipientUserProfileId() {
        return recipientUserProfileId;
    }

    public void setRecipientUserProfileId(Object recipientUserProfileId) {
        this.recipientUserProfileId = recipientUserProfileId;
    }

    public Object getSourceOfIncome() {
        return sourceOfIncome;
    }

    public void setSourceOfIncome(Object sourceOfIncome) {
        this.sourceOfIncome = sourceOfIncome;
    }

    /**
     * Returns the live Map or List if one was parsed. Changes made through it alter this record,
     * because nothing is copied.
     */
    public Object getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(Object bankInfo) {
        this.bankInfo = bankInfo;
    }

    public String getCollectionMode() {
        return collectionMode;
    }

    public void setCollectionMode(String collectionMode) {
        this.collectionMode = collectionMode;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Object getFeesCharged() {
        return feesCharged;
    }

    public void setFeesCharged(Object feesCharged) {
        this.feesCharged = feesCharged;
    }

    public Object getDiscount() {
        return discount;
    }

    public void setDiscount(Object discount) {
        this.discount = discount;
    }

    /**
     * Returns 0.0 for a missing or null fee, as explained at the field.
     */
    public double getFinalFee() {
        return finalFee;
    }

    /**
     * Accepts any double, including negative values and NaN, since no range check is made.
     */
    public void setFinalFee(double finalFee) {
        this.finalFee = finalFee;
    }

    /**
     * May return null. A check such as Boolean.TRUE.equals(...) avoids the unboxing
     * NullPointerException.
     */
    public Boolean getUserAsRecipient() {
        return userAsRecipient;
    }

    public void setUserAsRecipient(Boolean userAsRecipient) {
        this.userAsRecipient = userAsRecipient;
    }

    /**
     * Returns the transactionID key's value only. getTransactionId further down reads a different
     * key and can differ or be null.
     */
    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * Underscore-free twin of getInTransactionId. The two getters map two JSON keys, not one.
     */
    public String getInTransactionID() {
        return inTransactionID;
    }

    public void setInTransactionID(String inTransactionID) {
        this.inTransactionID = inTransactionID;
    }

    public String getOutTransactionID() {
        return outTransactionID;
    }

    public void setOutTransactionID(String outTransactionID) {
        this.outTransactionID = outTransactionID;
    }

    public Object getInTransactionExpiredAt() {
        return inTransactionExpiredAt;
    }

    public void setInTransactionExpiredAt(Object inTransactionExpiredAt) {
        this.inTransactionExpiredAt = inTransactionExpiredAt;
    }

    public Object getRemittanceStatus() {
        return remittanceStatus;
    }

    public void setRemittanceStatus(Object remittanceStatus) {
        this.remittanceStatus = remittanceStatus;
    }

    public Object getInTransactionStatus() {
        return inTransactionStatus;
    }

    public void setInTransactionStatus(Object inTransactionStatus) {
        this.inTransactionStatus = inTransactionStatus;
    }

    public Object getOutTransactionStatus() {
        return outTransactionStatus;
    }

    public void setOutTransactionStatus(Object outTransactionStatus) {
        this.outTransactionStatus = outTransactionStatus;
    }

    public Object getReason() {
        return reason;
    }

    public void setReason(Object reason) {
        this.reason = reason;
    }

    /**
     * Returns the transaction_id key's value, which is independent of getTransactionID.
     */
    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Returns text or null. A number sent for this key would come back as its literal text.
     */
    public String getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(String collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public Object getRemittancePurpose() {
        return remittancePurpose;
    }

    public void setRemittancePurpose(Object remittancePurpose) {
        this.remittancePurpose = remittancePurpose;
    }

    /**
     * Nullable like the field. Null means the flag was absent, not that it was false.
     */
    public Boolean getIsFaceToFaceTrans() {
        return isFaceToFaceTrans;
    }

    public void setIsFaceToFaceTrans(Boolean isFaceToFaceTrans) {
        this.isFaceToFaceTrans = isFaceToFaceTrans;
    }

    public Boolean getIsFaceToFaceRecipient() {
        return isFaceToFaceRecipient;
    }

    public void setIsFaceToFaceRecipient(Boolean isFaceToFaceRecipient) {
        this.isFaceToFaceRecipient = isFaceToFaceRecipient;
    }

    public Boolean getIsHomeCollection() {
        return isHomeCollection;
    }

    public void setIsHomeCollection(Boolean isHomeCollection) {
        this.isHomeCollection = isHomeCollection;
    }

    /**
     * May return a Double, a String or null, depending on the JSON for lat.
     */
    public Object getLat() {
        return lat;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    public Object getLon() {
        return lon;
    }

    public void setLon(Object lon) {
        this.lon = lon;
    }

    public Object getScheduledBy() {
        return scheduledBy;
    }

    public void setScheduledBy(Object scheduledBy) {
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

    public Object getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(Object scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public Object getCountryPartner() {
        return countryPartner;
    }

    public void setCountryPartner(Object countryPartner) {
        this.countryPartner = countryPartner;
    }

    public Object getCountryPartnerDisplayRate() {
        return countryPartnerDisplayRate;
    }

    public void setCountryPartnerDisplayRate(Object countryPartnerDisplayRate) {
        this.countryPartnerDisplayRate = countryPartnerDisplayRate;
    }

    public Object getCountryPartnerProfit() {
        return countryPartnerProfit;
    }

    public void setCountryPartnerProfit(Object countryPartnerProfit) {
        this.countryPartnerProfit = countryPartnerProfit;
    }

    public Object getCountryPartnerStatus() {
        return countryPartnerStatus;
    }

    public void setCountryPartnerStatus(Object countryPartnerStatus) {
        this.countryPartnerStatus = countryPartnerStatus;
    }

    public String getRecipientResidingCountryCode() {
        return recipientResidingCountryCode;
    }

    public void setRecipientResidingCountryCode(String recipientResidingCountryCode) {
        this.recipientResidingCountryCode = recipientResidingCountryCode;
    }

    public Object getInServiceProviderId() {
        return inServiceProviderId;
    }

    public void setInServiceProviderId(Object inServiceProviderId) {
        this.inServiceProviderId = inServiceProviderId;
    }

    public Object getOutServiceProviderId() {
        return outServiceProviderId;
    }

    public void setOutServiceProviderId(Object outServiceProviderId) {
        this.outServiceProviderId = outServiceProviderId;
    }

    /**
     * Getter for the last field. It returns whatever JSON type was sent, or null when the key is
     * missing.
     */
    public Object getPrelimCheckStatus() {
        return prelimCheckStatus;
    }

    /**
     * Stores any Object. On serialization Gson writes it according to its runtime type.
     */
    public void setPrelimCheckStatus(Object prelimCheckStatus) {
        this.prelimCheckStatus = prelimCheckStatus;
    }

}
