/*
 * Currency details nested in a country currency Result: the denomination, symbol and currency
 * code, each read from JSON by Gson as a plain string.
 */
package com.obnomex.slide.agentapp.model.countrycurrency;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrencyInfo {
    @Expose
    @SerializedName("denomination")
    private String denomination;

    @Expose
    @SerializedName("symbol")
    private String symbol;

    @Expose
    @SerializedName("code")
    private String code;

    public String getDenomination() {
        return denomination;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getCode() {
        return code;
    }
}
