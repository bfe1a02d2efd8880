/*
 * Groups the exchange targets offered from one source currency: the source currency code and a
 * list of To entries, which Gson fills from the to array.
 */
package com.obnomex.slide.agentapp.model.countryrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryToCurrency implements Serializable {

    private static final long serialVersionUID = -6682174375994929063L;
    @Expose
    @SerializedName("from_country_currency_code")
    private String fromCountryCurrencyCode;
    /**
     * Begins empty, so a missing to key yields an empty list rather than null.
     */
    @Expose
    @SerializedName("to")
    private List<To> to = new ArrayList<>();

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }

    public List<To> getTo() {
        return to;
    }

    public void setTo(List<To> to) {
        this.to = to;
    }
}
