package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONTokener;

public class Request {
    @Expose
    @SerializedName("payment_info")
    private JSONTokener paymentInfo;

    public JSONTokener getPaymentInfo() {
        return paymentInfo;
    }
}
