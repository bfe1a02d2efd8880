/*
 * One item of a home pickup, mapped by Gson: its product delivery, the currency code, the fee and
 * the total fee. Both fees are kept as strings.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {
    @Expose
    @SerializedName("product_delivery")
    private ProductDelivery productDelivery;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    /**
     * fee and total_fee are read from separate keys; nothing here derives one from the other.
     */
    @Expose
    @SerializedName("fee")
    private String fee;

    @Expose
    @SerializedName("total_fee")
    private String totalFee;

    public ProductDelivery getProductDelivery() {
        return productDelivery;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getFee() {
        return fee;
    }

    public String getTotalFee() {
        return totalFee;
    }
}
