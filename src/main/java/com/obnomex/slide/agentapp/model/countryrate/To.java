/*
 * Describes one target currency that can be reached from a source currency: its id and currency
 * code, a display rate, expiry and last-update markers, and the channels offered for it. Gson
 * fills the fields from their JSON keys. The class is Serializable, like the CountryToCurrency
 * entry that holds it.
 */
package com.obnomex.slide.agentapp.model.countryrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class To implements Serializable {

    private static final long serialVersionUID = 6961984506315796145L;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("to_country_currency_code")
    private String toCountryCurrencyCode;
    /**
     * Kept as a raw Object with no date parsing, like exchange_rate_last_updated_at below, so the
     * getter returns whatever JSON type came in.
     */
    @Expose
    @SerializedName("exchange_rate_expiry_date")
    private Object exchangeRateExpiryDate;
    /**
     * A primitive double, so a missing display_rate key leaves 0.0 rather than null, and an absent
     * rate then reads the same as a zero rate.
     */
    @Expose
    @SerializedName("display_rate")
    private double displayRate;
    /**
     * Starts empty, so a reply without channel entries still gives an iterable list.
     */
    @Expose
    @SerializedName("channel")
    private List<Channel__> channel = new ArrayList<>();
    @Expose
    @SerializedName("exchange_rate_last_updated_at")
    private Object exchange_rate_last_updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }

    public void setToCountryCurrencyCode(String toCountryCurrencyCode) {
        this.toCountryCurrencyCode = toCountryCurrencyCode;
    }

    public Object getExchangeRateExpiryDate() {
        return exchangeRateExpiryDate;
    }

    public void setExchangeRateExpiryDate(Object exchangeRateExpiryDate) {
        this.exchangeRateExpiryDate = exchangeRateExpiryDate;
    }

    public double getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(int displayRate) {
        this.displayRate = displayRate;
    }

    public List<Channel__> getChannel() {
        return channel;
    }

    public void setChannel(List<Channel__> channel) {
        this.channel = channel;
    }

    public Object getExchange_rate_last_updated_at() {
        return exchange_rate_last_updated_at;
    }

    public void setExchange_rate_last_updated_at(Object exchange_rate_last_updated_at) {
        this.exchange_rate_last_updated_at = exchange_rate_last_updated_at;
    }
}
