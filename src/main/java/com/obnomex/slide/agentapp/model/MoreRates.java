/*
 * Pairs a countrycurrency Result under country_currency_to with a name, symbol and rate, all
 * strings with plain getters and setters.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

public class MoreRates {
    @Expose
    @SerializedName("country_currency_to")
    private Result countryCurrencyTo;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("symbol")
    private String symbol;

    /**
     * The rate is kept as text, so any arithmetic needs a parse first; a null or non-numeric value
     * fails that parse rather than defaulting to zero.
     */
    @Expose
    @SerializedName("rate")
    private String rate;

    public Result getCountryCurrencyTo() {
        return countryCurrencyTo;
    }

    public void setCountryCurrencyTo(Result countryCurrencyTo) {
        this.countryCurrencyTo = countryCurrencyTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
