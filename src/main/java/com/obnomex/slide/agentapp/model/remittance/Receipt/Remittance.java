/*
 * Models one remittance as Gson reads it from JSON, covering identifiers, location, the
 * preliminary check, inbound and outbound transaction ids and statuses, rate and amounts, cash-out
 * expiry, fees, flags, approval details, references and currency codes. Gson also builds nested
 * sender, recipient, remittance company, home collection, remco user and remco recipient objects
 * into their own classes. Fields typed Object take whatever JSON value arrives. The String,
 * wrapper-number and Boolean fields are null when their key is absent. Every accessor only reads
 * or writes its own field, with no checks.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Remittance {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("remittanceID")
    @Expose
    private String remittanceID;
    @SerializedName("customerID")
    @Expose
    private String customerID;
    /**
     * lat and lon are Object, so Gson picks the Java type from the JSON value. For example, 3.14
     * becomes a Double, "3.14" stays a String, and null stays null, so callers must test the type
     * before using it.
     */
    @SerializedName("lat")
    @Expose
    private Object lat;
    @SerializedName("lon")
    @Expose
    private Object lon;
    @SerializedName("prelim_check_status")
    @Expose
    private String prelimCheckStatus;
    /**
     * Being Object, this field may hold a string, a number as Double, a Map for a JSON object or a
     * List for a JSON array, depending on what is sent.
     */
    @SerializedName("prelim_check_failed_reason")
    @Expose
    private Object prelimCheckFailedReason;
    /**
     * Each direction has two distinct keys, in_transaction_id and in_transactionID, and
     * out_transaction_id and out_transactionID. Gson fills each field on its own, so one may be
     * set while its partner is null.
     */
    @SerializedName("in_transaction_id")
    @Expose
    private String inTransactionId;
    @SerializedName("out_transaction_id")
    @Expose
    private String outTransactionId;
    @SerializedName("in_transactionID")
    @Expose
    private String inTransactionID;
    @SerializedName("out_transactionID")
    @Expose
    private String outTransactionID;
    /**
     * The inbound and outbound statuses are free text; nothing here compares them or restricts
     * their values.
     */
    @SerializedName("in_transaction_status")
    @Expose
    private String inTransactionStatus;
    @SerializedName("out_transaction_status")
    @Expose
    private String outTransactionStatus;
    /**
     * display_rate, from_amount and to_amount are text, so a JSON number such as 3.5 is read in as
     * "3.5". Any sums or comparisons need the caller to parse them first.
     */
    @SerializedName("display_rate")
    @Expose
    private String displayRate;
    @SerializedName("from_amount")
    @Expose
    private String fromAmount;
    @SerializedName("to_amount")
    @Expose
    private String toAmount;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * cashout_expiry_at is an untyped Object, while cashout_expiry_period is an Integer that is
     * null when its key is missing. Unboxing that null into an int throws a NullPointerException.
     */
    @SerializedName("cashout_expiry_at")
    @Expose
    private Object cashoutExpiryAt;
    @SerializedName("cashout_expiry_period")
    @Expose
    private Integer cashoutExpiryPeriod;
    /**
     * fees_charged is a Double, so a value such as 0.1 is held in binary floating point and may
     * not be exact. It is also null when absent.
     */
    @SerializedName("fees_charged")
    @Expose
    private Double feesCharged;
    /**
     * The four is_ flags and approval_required are Boolean wrappers with three states: true, false
     * and null for a missing key. A check written as if (getIsInternational()) throws when the
     * value is null.
     */
    @SerializedName("is_face_to_face_trans")
    @Expose
    private Boolean isFaceToFaceTrans;
    @SerializedName("is_face_to_face_recipient")
    @Expose
    private Boolean isFaceToFaceRecipient;
    @SerializedName("is_home_collection")
    @Expose
    private Boolean isHomeCollection;
    @SerializedName("is_international")
    @Expose
    private Boolean isInternational;
    @SerializedName("approval_required")
    @Expose
    private Boolean approvalRequired;
    /**
     * approval_status is text, while the three approved_rejected fields, approve_reject_remark and
     * reason are all Object. Those hold null or whatever JSON type is sent.
     */
    @SerializedName("approval_status")
    @Expose
    private String approvalStatus;
    @SerializedName("approved_rejected_at")
    @Expose
    private Object approvedRejectedAt;
    @SerializedName("approved_rejected_by")
    @Expose
    private Object approvedRejectedBy;
    @SerializedName("approved_rejected_by_name")
    @Expose
    private Object approvedRejectedByName;
    @SerializedName("approve_reject_remark")
    @Expose
    private Object approveRejectRemark;
    @SerializedName("reason")
    @Expose
    private Object reason;
    /**
     * pin_number and reference_number are Object too. A bare JSON number such as 1234 arrives as
     * the Double 1234.0 and prints with ".0", while a quoted "1234" stays a String.
     */
    @SerializedName("pin_number")
    @Expose
    private Object pinNumber;
    @SerializedName("reference_number")
    @Expose
    private Object referenceNumber;
    @SerializedName("partner_system")
    @Expose
    private Object partnerSystem;
    /**
     * The two currency codes are separate fields, and no code here ties them to from_amount or
     * to_amount.
     */
    @SerializedName("from_country_currency_code")
    @Expose
    private String fromCountryCurrencyCode;
    @SerializedName("to_country_currency_code")
    @Expose
    private String toCountryCurrencyCode;
    /**
     * Gson builds each nested object below only when its key holds a JSON object. A missing or
     * null key leaves the reference null, so chained calls through getSender() or getRecipient()
     * need a null check first.
     */
    @SerializedName("sender")
    @Expose
    private Sender sender;
    @SerializedName("recipient")
    @Expose
    private Recipient recipient;
    @SerializedName("remittance_company")
    @Expose
    private RemittanceCompany remittanceCompany;
    @SerializedName("home_collection")
    @Expose
    private HomeCollection homeCollection;
    /**
     * agent_name is Object while main_agent_name is a String, so only the second can be used as
     * text without a type check.
     */
    @SerializedName("agent_name")
    @Expose
    private Object agentName;
    @SerializedName("main_agent_name")
    @Expose
    private String mainAgentName;
    /**
     * remco_user and remco_recipient are separate nested objects. The RemcoRecipient one carries
     * only an id and a recipient status.
     */
    @SerializedName("remco_user")
    @Expose
    private RemcoUser remcoUser;
    @SerializedName("remco_recipient")
    @Expose
    private RemcoRecipient remcoRecipient;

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

    public String getRemittanceID() {
        return remittanceID;
    }

    public void setRemittanceID(String remittanceID) {
        this.remittanceID = remittanceID;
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
     * Returns the raw Object that Gson produced for lat; no conversion to a number is done.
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

    public String getPrelimCheckStatus() {
        return prelimCheckStatus;
    }

    public void setPrelimCheckStatus(String prelimCheckStatus) {
        this.prelimCheckStatus = prelimCheckStatus;
    }

    public Object getPrelimCheckFailedReason() {
        return prelimCheckFailedReason;
    }

    public void setPrelimCheckFailedReason(Object prelimCheckFailedReason) {
        this.prelimCheckFailedReason = prelimCheckFailedReason;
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

    public String getInTransactionStatus() {
        return inTransactionStatus;
    }

    public void setInTransactionStatus(String inTransactionStatus) {
        this.inTransactionStatus = inTransactionStatus;
    }

    public String getOutTransactionStatus() {
        return outTransactionStatus;
    }

    public void setOutTransactionStatus(String outTransactionStatus) {
        this.outTransactionStatus = outTransactionStatus;
    }

    public Object getCashoutExpiryAt() {
        return cashoutExpiryAt;
    }

    public void setCashoutExpiryAt(Object cashoutExpiryAt) {
        this.cashoutExpiryAt = cashoutExpiryAt;
    }

    /**
     * This returns a boxed Integer, so comparing two such values with == compares references once
     * they fall outside the small range the JVM caches.
     */
    public Integer getCashoutExpiryPeriod() {
        return cashoutExpiryPeriod;
    }

    public void setCashoutExpiryPeriod(Integer cashoutExpiryPeriod) {
        this.cashoutExpiryPeriod = cashoutExpiryPeriod;
    }

    public Double getFeesCharged() {
        return feesCharged;
    }

    public void setFeesCharged(Double feesCharged) {
        this.feesCharged = feesCharged;
    }

    public Boolean getApprovalRequired() {
        return approvalRequired;
    }

    public void setApprovalRequired(Boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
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

    public Object getApprovedRejectedByName() {
        return approvedRejectedByName;
    }

    public void setApprovedRejectedByName(Object approvedRejectedByName) {
        this.approvedRejectedByName = approvedRejectedByName;
    }

    public Object getApproveRejectRemark() {
        return approveRejectRemark;
    }

    public void setApproveRejectRemark(Object approveRejectRemark) {
        this.approveRejectRemark = approveRejectRemark;
    }

    public Object getReason() {
        return reason;
    }

    public void setReason(Object reason) {
        this.reason = reason;
    }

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

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }

    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }

    public void setToCountryCurrencyCode(String toCountryCurrencyCode) {
        this.toCountryCurrencyCode = toCountryCurrencyCode;
    }

    public Boolean getIsInternational() {
        return isInternational;
    }

    public void setIsInternational(Boolean isInternational) {
        this.isInternational = isInternational;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public RemittanceCompany getRemittanceCompany() {
        return remittanceCompany;
    }

    public void setRemittanceCompany(RemittanceCompany remittanceCompany) {
        this.remittanceCompany = remittanceCompany;
    }

    public HomeCollection getHomeCollection() {
        return homeCollection;
    }

    public void setHomeCollection(HomeCollection homeCollection) {
        this.homeCollection = homeCollection;
    }

    public Object getAgentName() {
        return agentName;
    }

    public void setAgentName(Object agentName) {
        this.agentName = agentName;
    }

    public String getMainAgentName() {
        return mainAgentName;
    }

    public void setMainAgentName(String mainAgentName) {
        this.mainAgentName = mainAgentName;
    }

    public RemcoUser getRemcoUser() {
        return remcoUser;
    }

    public void setRemcoUser(RemcoUser remcoUser) {
        this.remcoUser = remcoUser;
    }

    public RemcoRecipient getRemcoRecipient() {
        return remcoRecipient;
    }

    public void setRemcoRecipient(RemcoRecipient remcoRecipient) {
        this.remcoRecipient = remcoRecipient;
    }

    /**
     * customerID's accessors come last even though its field is declared near the top; Gson maps
     * fields by reflection, so accessor order has no effect.
     */
    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }
}
