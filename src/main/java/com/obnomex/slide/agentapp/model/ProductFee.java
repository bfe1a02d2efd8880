package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProductFee {
    @Expose
    @SerializedName("payment_mode")
    private List<?> paymentMode;

    public List<?> getPaymentMode() {
        return paymentMode;
    }
}
