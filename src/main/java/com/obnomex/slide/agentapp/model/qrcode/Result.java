/*
 * GetUser, Scan and QRCodePaymentMode all deserialize into this shared payload type. It gathers
 * account identity, a main agent, cash-in and cash-out payment mode lists, transaction details and
 * a nested Qr record. Gson fills only the keys present in the JSON, so the other fields stay null,
 * or 0 for the int field. Apart from one setter for the account ID, every field is read-only after
 * parsing.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import java.util.ArrayList;

public class Result {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("main_agent")
    private MainAgent mainAgent;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Typed as ArrayList, so Gson creates ArrayList instances here; a missing key leaves the field
     * null, not an empty list.
     */
    @Expose
    @SerializedName("cash_in_payment_mode")
    private ArrayList<CashInPaymentMode> cashInPaymentMode;

    @Expose
    @SerializedName("cash_out_payment_mode")
    private ArrayList<CashOutPaymentMode> cashOutPaymentMode;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    /**
     * The currency code and the amount both arrive as strings, so any arithmetic must parse
     * transaction_amount first.
     */
    @Expose
    @SerializedName("country_currency_code")
    private String country_currency_code;

    @Expose
    @SerializedName("transaction_amount")
    private String transaction_amount;

    @Expose
    @SerializedName("qr")
    private Qr qr;

    /**
     * A primitive int: an absent "last" reads as 0, which cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("last")
    private int last;

    public String getName() {
        return name;
    }

    public String getAccountID() {
        return accountID;
    }

    /**
     * The only mutator in this class; it replaces the value Gson parsed from account_id.
     */
    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public MainAgent getMainAgent() {
        return mainAgent;
    }

    public String getId() {
        return id;
    }

    public ArrayList<CashInPaymentMode> getCashInPaymentMode() {
        return cashInPaymentMode;
    }

    public ArrayList<CashOutPaymentMode> getCashOutPaymentMode() {
        return cashOutPaymentMode;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public Qr getQr() {
        return qr;
    }

    public int getLast() {
        return last;
    }
}
