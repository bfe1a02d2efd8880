/*
 * One entry of the transaction history list, bound by Gson from snake_case JSON keys through
 * @SerializedName; fields are read through getters, and only the amount can be replaced
 * afterwards.
 */
package com.obnomex.slide.agentapp.model.transactionuserhistorylisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    /**
     * A missing key leaves type at 0, not null, so an absent value and a zero look the same.
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("confirm_payment_code")
    private String confirmPaymentCode;

    @Expose
    @SerializedName("transaction_type")
    private String transactionType;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    /**
     * Kept as text, so any arithmetic on the amount needs parsing first.
     */
    @Expose
    @SerializedName("transaction_amount")
    private String transactionAmount;

    @Expose
    @SerializedName("module_code")
    private String moduleCode;

    /**
     * agent_commission binds to an int while commission binds to a double; a fractional
     * agent_commission in the JSON makes Gson fail the whole parse.
     */
    @Expose
    @SerializedName("agent_commission")
    private int agentCommission;

    @Expose
    @SerializedName("commission")
    private double commission;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public int getType() {
        return type;
    }

    public String getConfirmPaymentCode() {
        return confirmPaymentCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getDescription() {
        return description;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    /**
     * The only setter in this class: it overwrites the parsed amount text in place.
     */
    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public int getAgentCommission() {
        return agentCommission;
    }

    public double getCommission() {
        return commission;
    }
}
