/*
 * Groups four nested JSON objects (remittance, transaction, payment and collection) into one
 * response body that Gson builds in a single pass; each getter returns its nested object as
 * parsed, or null when the key is missing.
 */
package com.obnomex.slide.agentapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName(value = "remittance")
    private Remittance remittance;
    @Expose
    @SerializedName(value = "transaction")
    private Transaction transaction;
    @Expose
    @SerializedName(value = "payment")
    private Payment payment;
    /**
     * Collection names a type in this package, because java.util.Collection is not imported here.
     */
    @Expose
    @SerializedName(value = "collection")
    private Collection collection;

    public Remittance getRemittance() {
        return remittance;
    }

    public void setRemittance(Remittance remittance) {
        this.remittance = remittance;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }


}
