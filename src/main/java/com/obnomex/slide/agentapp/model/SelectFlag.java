/*
 * Pairs a display name with two country-currency Result records, one read from the
 * country_currency_from key and one from country_currency_to, so a single object carries both ends
 * of a currency choice.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

public class SelectFlag {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Both fields share the countrycurrency Result type; a document missing either key leaves that
     * field null instead of failing.
     */
    @Expose
    @SerializedName("country_currency_from")
    private Result countryCurrencyFrom;

    @Expose
    @SerializedName("country_currency_to")
    private Result countryCurrencyTo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Result getCountryCurrencyFrom() {
        return countryCurrencyFrom;
    }

    public void setCountryCurrencyFrom(Result countryCurrencyFrom) {
        this.countryCurrencyFrom = countryCurrencyFrom;
    }

    public Result getCountryCurrencyTo() {
        return countryCurrencyTo;
    }

    public void setCountryCurrencyTo(Result countryCurrencyTo) {
        this.countryCurrencyTo = countryCurrencyTo;
    }
}
