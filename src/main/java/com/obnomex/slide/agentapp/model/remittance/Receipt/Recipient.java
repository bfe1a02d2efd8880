/*
 * Describes the receiving party as read from JSON: a contact number split into dialing code and
 * mobile number, an alias, purpose and relationship text, residential country, full name, an
 * account id and a nested CollectionInfo object. Gson fills each field by its SerializedName key,
 * and each accessor only reads or writes its own field.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Recipient {

    /**
     * The dialing code and mobile number arrive under recipient-prefixed keys. JSON that uses the
     * plain dialing_code and mobile_number keys would be ignored here, and both fields would stay
     * null.
     */
    @SerializedName("recipient_dialing_code")
    @Expose
    private String recipientDialingCode;
    @SerializedName("recipient_mobile_number")
    @Expose
    private String recipientMobileNumber;
    @SerializedName("recipient_alias")
    @Expose
    private String recipientAlias;
    @SerializedName("remittance_purpose")
    @Expose
    private String remittancePurpose;
    @SerializedName("relationship_to_sender")
    @Expose
    private String relationshipToSender;
    @SerializedName("residential_country")
    @Expose
    private String residentialCountry;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    /**
     * accountID and collectionInfo use camel case keys while the other fields use snake_case. Each
     * annotation must match the incoming key exactly.
     */
    @SerializedName("accountID")
    @Expose
    private String accountID;
    /**
     * Gson builds a CollectionInfo from the nested JSON object. If the key is absent or null, this
     * reference is null, so callers must check it before reading from it.
     */
    @SerializedName("collectionInfo")
    @Expose
    private CollectionInfo collectionInfo;

    public String getRecipientDialingCode() {
        return recipientDialingCode;
    }

    public void setRecipientDialingCode(String recipientDialingCode) {
        this.recipientDialingCode = recipientDialingCode;
    }

    public String getRecipientMobileNumber() {
        return recipientMobileNumber;
    }

    public void setRecipientMobileNumber(String recipientMobileNumber) {
        this.recipientMobileNumber = recipientMobileNumber;
    }

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public void setRecipientAlias(String recipientAlias) {
        this.recipientAlias = recipientAlias;
    }

    public String getRemittancePurpose() {
        return remittancePurpose;
    }

    public void setRemittancePurpose(String remittancePurpose) {
        this.remittancePurpose = remittancePurpose;
    }

    public String getRelationshipToSender() {
        return relationshipToSender;
    }

    public void setRelationshipToSender(String relationshipToSender) {
        this.relationshipToSender = relationshipToSender;
    }

    public String getResidentialCountry() {
        return residentialCountry;
    }

    public void setResidentialCountry(String residentialCountry) {
        this.residentialCountry = residentialCountry;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

}
