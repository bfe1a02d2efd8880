/*
 * One selectable entry in a collection list. It holds a name, an image resource id, a selected
 * flag, and separate slots for three payment mode types: top-up, channel and cash-out. Each mode
 * slot stays null unless it is set or present in the JSON.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.remittanceconfig.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.topupchannel.PaymentMode;

public class Collection {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img_resource_id")
    private int imgResourceId;

    /**
     * Two different PaymentMode classes are used here. The top-up one is imported, so the channel
     * one below is written fully qualified to avoid the name clash.
     */
    @Expose
    @SerializedName("payment_mode_top_up")
    private PaymentMode paymentModeTopUp;

    @Expose
    @SerializedName("payment_mode")
    private com.obnomex.slide.agentapp.model.channel.PaymentMode paymentMode;

    @Expose
    @SerializedName("cash_out_mode")
    private CashOutPaymentMode cashOutMode;

    /**
     * selected has no setter, so it is false unless the JSON sets it.
     */
    @Expose
    @SerializedName("selected")
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public PaymentMode getPaymentModeTopUp() {
        return paymentModeTopUp;
    }

    public void setPaymentModeTopUp(PaymentMode paymentModeTopUp) {
        this.paymentModeTopUp = paymentModeTopUp;
    }

    public com.obnomex.slide.agentapp.model.channel.PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(com.obnomex.slide.agentapp.model.channel.PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public CashOutPaymentMode getCashOutMode() {
        return cashOutMode;
    }

    public void setCashOutMode(CashOutPaymentMode cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public boolean isSelected() {
        return selected;
    }
}
