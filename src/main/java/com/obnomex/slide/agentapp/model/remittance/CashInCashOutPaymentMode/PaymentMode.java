/*
 * Envelope for a payment mode response. Its status code is a String, so compare it with equals
 * rather than as a number. It also keeps a message and a single object of this package's Result
 * type.
 */
package com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode {
    @Expose
    @SerializedName("status_code")
    private String statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("message")
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
