package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.checkbill.PaymentMode;
import java.util.List;

public class ProductFee {
    @Expose
    @SerializedName("payment_mode")
    private List<PaymentMode> paymentMode;

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }
}
