/*
 * One payment line of a transaction detail: payment code, a description, mode name, currency code
 * and amount, all kept as strings.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    @Expose
    @SerializedName("description1")
    private String description1;

    @Expose
    @SerializedName("payment_mode_name")
    private String paymentModeName;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    /**
     * amount is a string here, while Request keeps its amount as a double, so code that combines
     * the two must parse this one first.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getDescription1() {
        return description1;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getAmount() {
        return amount;
    }
}
