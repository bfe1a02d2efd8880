/*
 * Collection details for a remittance purchase: a payment code and a nested AdditionalInfo object,
 * which is null when additional_info is absent.
 */
package com.obnomex.slide.agentapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Collection {
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    @Expose
    @SerializedName("additional_info")
    private AdditionalInfo additionalInfo;

    public String getPaymentCode() {
        return paymentCode;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }
}
