/*
 * Currency list response: a status_code and a list of CurrencyListBean rate entries, each with
 * source and target currency codes, a numeric selling_price, string amount limits and
 * denominators, and an id with timestamps. The outer list keeps JSON array order and is null when
 * the key is absent. Only selling_price can change after parsing, through setSelling_price or the
 * public field directly.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CurrencyList {
    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("result")
    private List<CurrencyList.CurrencyListBean> result;

    public int getStatus_code() {
        return status_code;
    }

    public List<CurrencyList.CurrencyListBean> getResult() {
        return result;
    }

    /**
     * Static nested class, so Gson can build each entry without an enclosing CurrencyList
     * instance.
     */
    public static class CurrencyListBean {
        @Expose
        @SerializedName("to_country_currency_code")
        private String to_country_currency_code;

        @Expose
        @SerializedName("from_currency_code")
        private String from_currency_code;

        @Expose
        @SerializedName("to_currency_code")
        private String to_currency_code;

        /**
         * A double, so a missing or null value reads as 0.0 rather than null, and a rate of 0
         * cannot be told apart from an absent one.
         */
        @Expose
        @SerializedName("selling_price")
        public double selling_price;

        /**
         * Limits are text: comparing "500" and "1000" as strings puts "1000" first, so parse both
         * before checking an amount against them.
         */
        @Expose
        @SerializedName("min_amount")
        private String min_amount;

        @Expose
        @SerializedName("max_amount")
        private String max_amount;

        /**
         * The denominators stay as the raw strings sent; nothing here applies them to
         * selling_price.
         */
        @Expose
        @SerializedName("from_currency_denominator")
        private String from_currency_denominator;

        @Expose
        @SerializedName("to_currency_denominator")
        private String to_currency_denominator;

        @Expose
        @SerializedName("id")
        private String id;

        /**
         * Timestamps are kept as raw strings and not parsed into date types.
         */
        @Expose
        @SerializedName("created_at")
        private String created_at;

        @Expose
        @SerializedName("updated_at")
        private String updated_at;

        public String getTo_country_currency_code() {
            return to_country_currency_code;
        }

        public String getFrom_currency_code() {
            return from_currency_code;
        }

        public String getTo_currency_code() {
            return to_currency_code;
        }

        public double getSelling_price() {
            return selling_price;
        }

        public void setSelling_price(double selling_price) {
            this.selling_price = selling_price;
        }

        public String getMin_amount() {
            return min_amount;
        }

        public String getMax_amount() {
            return max_amount;
        }

        public String getFrom_currency_denominator() {
            return from_currency_denominator;
        }

        public String getTo_currency_denominator() {
            return to_currency_denominator;
        }

        public String getId() {
            return id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
