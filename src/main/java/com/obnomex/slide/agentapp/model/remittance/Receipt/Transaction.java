/*
 * Core transaction record on a receipt. It holds the ID, type code, status, description, creation
 * time, currency code and confirmation payment code, plus a total and a list of Item lines.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Transaction {
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    @Expose
    @SerializedName("items")
    private List<Item> items;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * The type code and status are free-form strings matched as text; nothing here restricts their
     * values.
     */
    @Expose
    @SerializedName("transaction_type_code")
    private String transactionTypeCode;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * The total is parsed as a double, while each Item's net_amount stays a String. Checking the
     * total against the summed lines therefore needs parsing and some tolerance for floating-point
     * rounding. A missing key reads as 0.0.
     */
    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    @Expose
    @SerializedName("confirm_payment_code")
    private String confirmPaymentCode;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public String getStatus() {
        return status;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getConfirmPaymentCode() {
        return confirmPaymentCode;
    }
}
