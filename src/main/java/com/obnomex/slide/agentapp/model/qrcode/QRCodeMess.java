/*
 * Gson model of a QR payload whose upper-case keys AMOUNT, CURRENCY_CODE and COLLECTION_MODE map
 * to same-named fields, beside lower-case account_id and name.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRCodeMess {
    /**
     * A double, so an absent AMOUNT reads as 0.0, and callers cannot tell zero from missing.
     */
    @Expose
    @SerializedName("AMOUNT")
    private double AMOUNT;

    @Expose
    @SerializedName("CURRENCY_CODE")
    private String CURRENCY_CODE;

    @Expose
    @SerializedName("COLLECTION_MODE")
    private String COLLECTION_MODE;

    @Expose
    @SerializedName("account_id")
    private String accountId;

    @Expose
    @SerializedName("name")
    private String name;

    public double getAMOUNT() {
        return AMOUNT;
    }

    public String getCURRENCY_CODE() {
        return CURRENCY_CODE;
    }

    public String getCOLLECTION_MODE() {
        return COLLECTION_MODE;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Only the account ID and name have setters, so only these two can be filled after parsing;
     * name has no getter in this class.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
