/*
 * Holds the confirm_response object of a bill-confirmation reply. Gson fills the fields by
 * reflection, and they are read back through plain getters and setters that do no checks.
 */
package com.obnomex.slide.agentapp.model.confirmbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmResponse {
    @Expose
    @SerializedName("customer_id")
    private String customerId;
    @Expose
    @SerializedName("transactionID")
    private String transactionID;
    @Expose
    @SerializedName("receipt_format")
    private String receiptFormat;
    /**
     * This field and the next two are Object, so Gson keeps whatever JSON shape arrives: a string
     * stays a String, a number such as 3 becomes the Double 3.0, an object becomes a map, and null
     * or a missing key leaves null.
     */
    @Expose
    @SerializedName("customer_name")
    private Object customerName;
    @Expose
    @SerializedName("number_of_sheets")
    private Object numberOfSheets;
    @Expose
    @SerializedName("charge_of_bill")
    private Object chargeOfBill;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getReceiptFormat() {
        return receiptFormat;
    }

    public void setReceiptFormat(String receiptFormat) {
        this.receiptFormat = receiptFormat;
    }

    public Object getCustomerName() {
        return customerName;
    }

    public void setCustomerName(Object customerName) {
        this.customerName = customerName;
    }

    public Object getNumberOfSheets() {
        return numberOfSheets;
    }

    public void setNumberOfSheets(Object numberOfSheets) {
        this.numberOfSheets = numberOfSheets;
    }

    public Object getChargeOfBill() {
        return chargeOfBill;
    }

    public void setChargeOfBill(Object chargeOfBill) {
        this.chargeOfBill = chargeOfBill;
    }

}
