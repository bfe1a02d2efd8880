/*
 * Maps one address record to and from JSON: three location codes, a combined address string, a
 * plain address and a postal code, each read and written only through its own getter and setter.
 * Every value is a string, so codes and postal codes keep any leading zeros and are never checked
 * or parsed here.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsolidateAddress {
    @Expose
    @SerializedName("country_code")
    private String countryCode;

    @Expose
    @SerializedName("province_code")
    private String provinceCode;

    @Expose
    @SerializedName("city_code")
    private String cityCode;

    /**
     * Kept apart from address; no setter derives one from the other, so callers must update both
     * when either changes.
     */
    @Expose
    @SerializedName("consolidate_address")
    private String consolidateAddress;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getConsolidateAddress() {
        return consolidateAddress;
    }

    public void setConsolidateAddress(String consolidateAddress) {
        this.consolidateAddress = consolidateAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
