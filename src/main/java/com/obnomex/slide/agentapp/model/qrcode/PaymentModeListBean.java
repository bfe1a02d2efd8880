/*
 * Mutable Gson bean for one payment mode entry. It maps five snake_case JSON keys onto fields, and
 * each field has a setter so code can also build or edit entries itself.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentModeListBean {
    /**
     * Parsed as a double, so a missing key reads as 0.0 rather than null, while "balance" below
     * stays a String and is never converted to a number.
     */
    @Expose
    @SerializedName("credit_balance")
    private double creditBalance;

    @Expose
    @SerializedName("payment_code")
    private String payment_code;

    @Expose
    @SerializedName("credit_line_id")
    private String creditLineID;

    /**
     * Only setAlias writes this field; no getter in this class reads it back.
     */
    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("balance")
    private String balance;

    public double getCreditBalance() {
        return creditBalance;
    }

    public void setCreditBalance(double creditBalance) {
        this.creditBalance = creditBalance;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public String getCreditLineID() {
        return creditLineID;
    }

    public void setCreditLineID(String creditLineID) {
        this.creditLineID = creditLineID;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
