/*
 * Recipient side of a local remittance: a nested CollectionInfo, an alias, a phone number split
 * into dialing code and number, and an account id.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Recipient {
    /**
     * Null when collection_info is missing, so callers must check it before reading its fields.
     */
    @Expose
    @SerializedName("collection_info")
    private CollectionInfo collectionInfo;

    @Expose
    @SerializedName("recipient_alias")
    private String recipientAlias;

    @Expose
    @SerializedName("recipient_dialing_code")
    private String recipientDialingCode;

    /**
     * The mobile number is held apart from the dialing code here, whereas Sender nests both inside
     * a MobileNo object.
     */
    @Expose
    @SerializedName("recipient_mobile_number")
    private String recipientMobileNumber;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public String getRecipientDialingCode() {
        return recipientDialingCode;
    }

    public String getRecipientMobileNumber() {
        return recipientMobileNumber;
    }

    public String getAccountID() {
        return accountID;
    }
}
