/*
 * Gson model for one promotion record, combining ids, quantities, status and expiry with nested
 * reward, code, currency and country objects. Numeric values such as amount and the quantities
 * arrive as strings, so callers convert them before doing arithmetic.
 */
package com.obnomex.slide.agentapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.countrycurrency.CurrencyInfo;

public class Result {
    /**
     * Fields named with underscores match their JSON keys, and their getters and setters keep the
     * underscores, for example getPromo_reward_id.
     */
    @SerializedName("promo_reward_id")
    @Expose
    private String promo_reward_id;

    @SerializedName("promo_code_id")
    @Expose
    private String promo_code_id;

    /**
     * Gson parses nested objects into their own model types, and they stay null when the key is
     * absent or null.
     */
    @SerializedName("promo_reward_info")
    @Expose
    private PromoRewardInfo promoRewardInfo;

    @SerializedName("promo_code_info")
    @Expose
    private PromoCodeInfo promoCodeInfo;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Quantity and used_quantity are strings, so a remaining count means parsing both: "10" and
     * "3" give 7. The caller must handle a blank or non-numeric value.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    /**
     * Keeping the amount as a string preserves the server's decimal text exactly, without
     * floating-point rounding.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Expiry is kept as the raw server string; no date parsing happens in this class.
     */
    @SerializedName("expiry_at")
    @Expose
    private String expiry_at;

    @SerializedName("promo_code")
    @Expose
    private String promo_code;

    @SerializedName("used_quantity")
    @Expose
    private String used_quantity;

    /**
     * The "currency" key maps to CurrencyInfo from the countrycurrency package, under a field name
     * that differs from the key.
     */
    @SerializedName("currency")
    @Expose
    private CurrencyInfo currencyInfo;

    @SerializedName("country")
    @Expose
    private Country country;

    public CurrencyInfo getCurrencyInfo() {
        return currencyInfo;
    }

    public void setCurrencyInfo(CurrencyInfo currencyInfo) {
        this.currencyInfo = currencyInfo;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPromo_reward_id() {
        return promo_reward_id;
    }

    public void setPromo_reward_id(String promo_reward_id) {
        this.promo_reward_id = promo_reward_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiry_at() {
        return expiry_at;
    }

    public void setExpiry_at(String expiry_at) {
        this.expiry_at = expiry_at;
    }

    public String getPromo_code_id() {
        return promo_code_id;
    }

    public void setPromo_code_id(String promo_code_id) {
        this.promo_code_id = promo_code_id;
    }

    public String getUsed_quantity() {
        return used_quantity;
    }

    public void setUsed_quantity(String used_quantity) {
        this.used_quantity = used_quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public PromoRewardInfo getPromoRewardInfo() {
        return promoRewardInfo;
    }

    public void setPromoRewardInfo(PromoRewardInfo promoRewardInfo) {
        this.promoRewardInfo = promoRewardInfo;
    }

    public PromoCodeInfo getPromoCodeInfo() {
        return promoCodeInfo;
    }

    public void setPromoCodeInfo(PromoCodeInfo promoCodeInfo) {
        this.promoCodeInfo = promoCodeInfo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

}
