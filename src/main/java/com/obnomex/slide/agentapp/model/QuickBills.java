/*
 * Holds one bill history entry as five strings for date, transaction id, reference number and
 * amount, plus an int image reference and the historybill Result it came from. Accessors only
 * store and return values, with no parsing or checks.
 */
package com.obnomex.slide.agentapp.model;

import com.obnomex.slide.agentapp.model.historybill.Result;

public class QuickBills {
    public static final String OBJ_NAME = "QuickBills";
    private String date;
    private String tranxid;
    private String refno;
    /**
     * imgres is an int with default 0 until setImgres is called.
     */
    private int imgres;
    /**
     * The amount is kept as a String, so any arithmetic needs parsing first and fails for
     * non-numeric text.
     */
    private String amount;
    private Result history;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTranxid() {
        return tranxid;
    }

    public void setTranxid(String tranxid) {
        this.tranxid = tranxid;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public int getImgres() {
        return imgres;
    }

    public void setImgres(int imgres) {
        this.imgres = imgres;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Result getHistory() {
        return history;
    }

    public void setHistory(Result history) {
        this.history = history;
    }
}
