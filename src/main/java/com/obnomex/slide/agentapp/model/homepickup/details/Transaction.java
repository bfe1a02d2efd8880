/*
 * Transaction in the pickup detail reply, mapped by Gson: the currency code, total amount,
 * transaction id, description and confirmation payment code.
 */
package com.obnomex.slide.agentapp.model.homepickup.details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    /**
     * Integer, unlike Item's string fees. It stays null when absent, and a fractional value in the
     * reply makes Gson fail with JsonSyntaxException.
     */
    @Expose
    @SerializedName("total_amount")
    private Integer totalAmount;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("confirm_payment_code")
    private String confirmPaymentCode;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getDescription() {
        return description;
    }

    public String getConfirmPaymentCode() {
        return confirmPaymentCode;
    }
}
