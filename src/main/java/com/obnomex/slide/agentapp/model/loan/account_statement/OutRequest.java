/*
 * Gson-mapped payment record holding an id, a transactionID, a payment code and a payment-mode
 * name. All four are strings read from their JSON keys and are left null when a key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutRequest {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("transactionID")
    @Expose
    private String transactionID;
    @SerializedName("payment_code")
    @Expose
    private String paymentCode;
    @SerializedName("payment_mode_name")
    @Expose
    private String paymentModeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public void setPaymentModeName(String paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

}
