package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectFlag {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("country_currency_from")
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyFrom;

    @Expose
    @SerializedName("country_currency_to")
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyTo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public com.obnomex.slide.agentapp.model.countrycurrency.Result getCountryCurrencyFrom() {
        return countryCurrencyFrom;
    }

    public void setCountryCurrencyFrom(com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyFrom) {
        this.countryCurrencyFrom = countryCurrencyFrom;
    }

    public com.obnomex.slide.agentapp.model.countrycurrency.Result getCountryCurrencyTo() {
        return countryCurrencyTo;
    }

    public void setCountryCurrencyTo(com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyTo) {
        this.countryCurrencyTo = countryCurrencyTo;
    }
}
