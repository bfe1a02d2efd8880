/*
 * Wallet result with a numeric balance and the currency code string that goes with it.
 */
package com.obnomex.slide.agentapp.model.remittance.userewallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    /**
     * Primitive double, so a missing balance reads as 0.0, the same as a real zero balance.
     */
    @Expose
    @SerializedName("balance")
    private double balance;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    public double getBalance() {
        return balance;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }
}
