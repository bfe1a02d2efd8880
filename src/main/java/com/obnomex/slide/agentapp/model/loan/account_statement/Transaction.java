/*
 * Describes the transaction part of a statement record: an id, a creation time, the type code,
 * name and description, a currency code and a total amount. All are read-only once Gson fills
 * them.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {
    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("transaction_type_code")
    private String transactionTypeCode;

    @Expose
    @SerializedName("transaction_type")
    private String transactionType;

    @Expose
    @SerializedName("transaction_type_desc")
    private String transactionTypeDesc;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    /**
     * A double, unlike the string net amounts in TransactionItem, so it needs formatting before
     * display; a missing key reads as 0.0, and binary floating point holds a value such as 10.10
     * only approximately.
     */
    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    public String getTransactionID() {
        return transactionID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionTypeDesc() {
        return transactionTypeDesc;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
