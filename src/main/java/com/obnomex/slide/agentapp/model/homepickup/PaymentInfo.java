/*
 * Carries an amount with its currency code and a payment code, mapped by Gson from JSON, with
 * accessors that only read and assign.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {

    /**
     * amount is a boxed Integer: it stays null when the key is missing, so unboxing it can throw,
     * and a fractional value such as 12.5 makes Gson reject the parse.
     */
    @Expose
    @SerializedName("amount")
    private Integer amount;
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

}
