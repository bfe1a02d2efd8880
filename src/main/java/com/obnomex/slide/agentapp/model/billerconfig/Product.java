/*
 * Holds one product's id, name, transaction type code and country currency code, all strings read
 * by their snake_case keys. ServiceProvider reuses this type for its product list, so changing a
 * key here changes both parsings.
 */
package com.obnomex.slide.agentapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("transaction_type_code")
    private String transactionTypeCode;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    public String getId() {
        return id;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public String getName() {
        return name;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }
}
