package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoreRates {
    @Expose
    @SerializedName("country_currency_to")
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyTo;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("symbol")
    private String symbol;

    @Expose
    @SerializedName("rate")
    private String rate;

    public com.obnomex.slide.agentapp.model.countrycurrency.Result getCountryCurrencyTo() {
        return countryCurrencyTo;
    }

    public void setCountryCurrencyTo(com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyTo) {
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
