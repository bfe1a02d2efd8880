/*
 * Core remittance record that ties a remittance id and source currency code to nested Recipient
 * and Sender objects; Result reaches it through getRemittance.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Remittance {
    @Expose
    @SerializedName("from_country_currency_code")
    private String fromCountryCurrencyCode;

    @Expose
    @SerializedName("remittance_id")
    private String remittanceID;

    /**
     * Each nested object is null if its key is absent, so a chain such as
     * getRecipient().getCollectionInfo() needs a null check at each step.
     */
    @Expose
    @SerializedName("recipient")
    private Recipient recipient;

    @Expose
    @SerializedName("sender")
    private Sender sender;

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public String getRemittanceID() {
        return remittanceID;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public Sender getSender() {
        return sender;
    }
}
