package com.obnomex.slide.agentapp.model.confirmbill;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Groups the confirm payload, the payment and the message text. Any of the three may be null.
 */
public class Result {
    @a_2
    @c(a = "confirm_response")
    private ConfirmResponse confirmResponse;
    @a_2
    @c(a = "payment")
    private Payment payment;
    /**
     * The lower-case leading 's' gives the getter and setter the name getSMSMessage.
     */
    @a_2
    @c(a = "SMS_message")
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
