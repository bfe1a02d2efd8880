/*
 * One credit line as Gson maps it from JSON: its two ids, expiry date, limit, currency code,
 * status and config, with spent and balance as doubles. A CardDetail can be nested under
 * card_detail. That card detail, spent and balance are the only fields with setters, so they are
 * the values callers can replace after parsing.
 */
package com.obnomex.slide.agentapp.model.creditline.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.creditline.detail.CardDetail;

public class CreditLine {
    @Expose
    @SerializedName("card_detail")
    private CardDetail cardDetail;

    /**
     * spent and balance default to 0.0 when absent, and as doubles they can be used in arithmetic
     * directly.
     */
    @Expose
    @SerializedName("spent")
    private double spent;

    @Expose
    @SerializedName("balance")
    private double balance;

    /**
     * credit_line_id is read into its own field, apart from id; the two are stored as given and
     * never compared here.
     */
    @Expose
    @SerializedName("credit_line_id")
    private String creditLineID;

    @Expose
    @SerializedName("expiry_date")
    private String expiryDate;

    @Expose
    @SerializedName("credit_line_config")
    private CreditLineConfig creditLineConfig;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("statement_due")
    private String statementDue;

    @Expose
    @SerializedName("status")
    private Status status;

    /**
     * A string, unlike spent and balance, so it must be parsed before comparing it with them.
     */
    @Expose
    @SerializedName("credit_line_limit")
    private String creditLineLimit;

    public CardDetail getCardDetail() {
        return cardDetail;
    }

    public void setCardDetail(CardDetail cardDetail) {
        this.cardDetail = cardDetail;
    }

    public double getSpent() {
        return spent;
    }

    public void setSpent(double spent) {
        this.spent = spent;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getCreditLineID() {
        return creditLineID;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public CreditLineConfig getCreditLineConfig() {
        return creditLineConfig;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getId() {
        return id;
    }

    public String getStatementDue() {
        return statementDue;
    }

    public Status getStatus() {
        return status;
    }

    public String getCreditLineLimit() {
        return creditLineLimit;
    }
}
