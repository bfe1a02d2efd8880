/*
 * Credit-line response holding an int status code and a list of ResultBean entries, each with an
 * id, a country currency code, an alias and a numeric balance.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CreditLine {
    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("result")
    private List<CreditLine.ResultBean> result;

    public int getStatus_code() {
        return status_code;
    }

    public List<CreditLine.ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * The JSON key credit_line_id maps to the camel-case field creditLineID through the
         * annotation.
         */
        @Expose
        @SerializedName("credit_line_id")
        private String creditLineID;

        @Expose
        @SerializedName("country_currency_code")
        private String country_currency_code;

        /**
         * balance is a double, so a missing key reads 0.0 and decimal amounts may carry binary
         * rounding; the other three fields are strings.
         */
        @Expose
        @SerializedName("balance")
        private double balance;

        @Expose
        @SerializedName("alias")
        private String alias;

        public String getCreditLineID() {
            return creditLineID;
        }

        public String getCountry_currency_code() {
            return country_currency_code;
        }

        public double getBalance() {
            return balance;
        }

        public String getAlias() {
            return alias;
        }
    }
}
