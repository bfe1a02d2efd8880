/*
 * Holds the result returned when a recipient is added, mapping three JSON keys to string fields
 * with plain getters and setters and no checks.
 */
package com.obnomex.slide.agentapp.model.addrecipient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * The key recipient_accountID is mixed case, and Gson matches names case-sensitively, so it
     * must stay exactly as the JSON spells it.
     */
    @SerializedName(value = "recipient_accountID")
    @Expose
    private String recipientAccountID;
    @SerializedName(value = "recipient_alias")
    @Expose
    private String recipientAlias;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getRecipientAccountID() {
        return recipientAccountID;
    }

    public void setRecipientAccountID(final String recipientAccountID) {
        this.recipientAccountID = recipientAccountID;
    }

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public void setRecipientAlias(final String recipientAlias) {
        this.recipientAlias = recipientAlias;
    }

}
