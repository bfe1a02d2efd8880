package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

public class Request {
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("payment_mode_name")
    private String paymentModeName;

    @Expose
    @SerializedName("payment_info")
    private JsonReader paymentInfo;

    public double getAmount() {
        return amount;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public JsonReader getPaymentInfo() {
        return paymentInfo;
    }
}
