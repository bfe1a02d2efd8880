/*
 * Holds the country_currency_code and transaction_no strings of a top-up transaction; the Java
 * field names mix camelCase and snake_case, but the keys come from @SerializedName.
 */
package com.obnomex.slide.agentapp.model.banktransfer_topup_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionInfo {
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    @Expose
    @SerializedName("transaction_no")
    private String transaction_no;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getTransaction_no() {
        return transaction_no;
    }
}
