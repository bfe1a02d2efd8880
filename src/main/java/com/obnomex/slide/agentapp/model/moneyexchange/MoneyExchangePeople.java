/*
 * Money exchange response holding a result object, an int status_code that reads 0 when absent,
 * and a message string. It also nests PendingOderList, a flat order record with currency codes,
 * payment code and info, channel id, remark, transaction id and three doubles for amounts and
 * selling price. Every field is getter-only, so values come only from Gson.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyExchangePeople {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("message")
    private String message;

    public Result getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Static so Gson can instantiate it without an outer MoneyExchangePeople.
     */
    public static class PendingOderList {
        @Expose
        @SerializedName("from_country_currency_code")
        private String from_country_currency_code;

        @Expose
        @SerializedName("to_country_currency_code")
        private String to_country_currency_code;

        @Expose
        @SerializedName("payment_code")
        private String payment_code;

        /**
         * from_amount, to_amount and selling_price are doubles: absent or null values read as 0.0,
         * and decimal fractions are stored approximately, so 0.1 is not exact.
         */
        @Expose
        @SerializedName("from_amount")
        private double from_amount;

        @Expose
        @SerializedName("to_amount")
        private double to_amount;

        /**
         * The field is named transactionID but filled from the JSON key transaction_id; renaming
         * the field is harmless as long as the annotation stays.
         */
        @Expose
        @SerializedName("transaction_id")
        private String transactionID;

        /**
         * payment_info is a single raw string; any structure inside it is not parsed here.
         */
        @Expose
        @SerializedName("payment_info")
        private String payment_info;

        @Expose
        @SerializedName("channel_id")
        private String channel_id;

        @Expose
        @SerializedName("selling_price")
        private double selling_price;

        @Expose
        @SerializedName("remark")
        private String remark;

        public String getFrom_country_currency_code() {
            return from_country_currency_code;
        }

        public String getTo_country_currency_code() {
            return to_country_currency_code;
        }

        public String getPayment_code() {
            return payment_code;
        }

        public double getFrom_amount() {
            return from_amount;
        }

        public double getTo_amount() {
            return to_amount;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public String getPayment_info() {
            return payment_info;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public double getSelling_price() {
            return selling_price;
        }

        public String getRemark() {
            return remark;
        }
    }
}
