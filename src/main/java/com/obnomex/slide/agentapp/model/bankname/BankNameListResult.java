/*
 * Reads a bank-name list reply into an int status code and a list of BankBean entries, each
 * holding a bank name and its country code.
 */
package com.obnomex.slide.agentapp.model.bankname;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BankNameListResult {
    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("result")
    private List<BankNameListResult.BankBean> result;

    public int getStatus_code() {
        return status_code;
    }

    public List<BankNameListResult.BankBean> getResult() {
        return result;
    }

    /**
     * BankBean is a static nested class, so Gson can build it without an enclosing
     * BankNameListResult instance.
     */
    public static class BankBean {
        @Expose
        @SerializedName("country_code")
        private String country_code;

        @Expose
        @SerializedName("name")
        private String name;

        public String getCountry_code() {
            return country_code;
        }

        public String getName() {
            return name;
        }
    }
}
