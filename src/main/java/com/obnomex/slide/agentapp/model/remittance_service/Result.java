/*
 * One remittance service entry: an id string plus from and to country currency codes, all read
 * directly as strings from JSON.
 */
package com.obnomex.slide.agentapp.model.remittance_service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    /**
     * The id is held as a String even when it looks numeric, so compare ids with equals rather
     * than ==.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("from_country_currency_code")
    private String fromCountryCurrencyCode;

    @Expose
    @SerializedName("to_country_currency_code")
    private String toCountryCurrencyCode;

    public String getId() {
        return id;
    }

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }
}
