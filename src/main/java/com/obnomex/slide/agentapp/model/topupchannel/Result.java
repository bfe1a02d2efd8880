/*
 * Maps a JSON body holding one Fee object, a list of PaymentMode entries, an integer total fee and
 * an Info object; Gson fills them by key, and the accessors pass them through.
 */
package com.obnomex.slide.agentapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Result {

    @Expose
    @SerializedName(value = "fee")
    private Fee fee;
    /**
     * Defaults to an empty list, so a missing payment_mode key yields no modes instead of null.
     */
    @Expose
    @SerializedName(value = "payment_mode")
    private List<PaymentMode> paymentMode = new ArrayList<>();
    /**
     * Read as an int, so a fractional total_fee makes Gson throw while parsing.
     */
    @Expose
    @SerializedName(value = "total_fee")
    private int totalFee;
    @Expose
    @SerializedName(value = "info")
    private Info info;

    public Fee getFee() {
        return fee;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentMode> paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

}
