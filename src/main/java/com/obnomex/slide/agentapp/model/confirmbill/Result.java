/*
 * Wraps the result of confirming a bill: the nested confirm response, a payment object and a text
 * for an SMS. Gson maps each one from its JSON key.
 */
package com.obnomex.slide.agentapp.model.confirmbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("confirm_response")
    private ConfirmResponse confirmResponse;
    @Expose
    @SerializedName("payment")
    private Payment payment;
    @Expose
    @SerializedName("SMS_message")
    private String sMSMessage;

    public ConfirmResponse getConfirmResponse() {
        return confirmResponse;
    }

    public void setConfirmResponse(ConfirmResponse confirmResponse) {
        this.confirmResponse = confirmResponse;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public String getSMSMessage() {
        return sMSMessage;
    }

    public void setSMSMessage(String sMSMessage) {
        this.sMSMessage = sMSMessage;
    }

}
