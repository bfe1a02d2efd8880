/*
 * Holds an id and two lists, one of CashInPaymentMode and one of CashOutPaymentMode, read from the
 * keys cash_in_payment_mode and cash_out_payment_mode. A caller picks the direction by choosing
 * which getter to call.
 */
package com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Result {

    @SerializedName(value = "id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Both lists start empty, so a missing key gives an empty list. A JSON null, however, sets the
     * list to null, and looping over the getter's result would then throw.
     */
    @SerializedName(value = "cash_in_payment_mode")
    @Expose
    private ArrayList<CashInPaymentMode> cashInPaymentMode = new ArrayList<>();

    public ArrayList<CashInPaymentMode> getCashInPaymentMode() {
        return cashInPaymentMode;
    }

    public void setCashInPaymentMode(ArrayList<CashInPaymentMode> cashInPaymentMode) {
        this.cashInPaymentMode = cashInPaymentMode;
    }

    @SerializedName(value = "cash_out_payment_mode")
    @Expose
    private ArrayList<CashOutPaymentMode> cashOutPaymentMode = new ArrayList<>();

    public ArrayList<CashOutPaymentMode> getCashOutPaymentMode() {
        return cashOutPaymentMode;
    }

    public void setCashOutPaymentMode(ArrayList<CashOutPaymentMode> cashOutPaymentMode) {
        this.cashOutPaymentMode = cashOutPaymentMode;
    }

}
