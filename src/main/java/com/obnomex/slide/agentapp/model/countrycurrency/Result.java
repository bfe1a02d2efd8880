/*
 * One country currency entry as Gson maps it: its own code; the country, language and currency
 * codes; and a nested CurrencyInfo with the currency's symbol and denomination.
 */
package com.obnomex.slide.agentapp.model.countrycurrency;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    @Expose
    @SerializedName("language_code")
    private String languageCode;

    @Expose
    @SerializedName("currency_code")
    private String currencyCode;

    @Expose
    @SerializedName("currency_info")
    private CurrencyInfo currencyInfo;

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * The only setter in this type, so languageCode is the one field callers can change after Gson
     * fills the object.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public CurrencyInfo getCurrencyInfo() {
        return currencyInfo;
    }
}
