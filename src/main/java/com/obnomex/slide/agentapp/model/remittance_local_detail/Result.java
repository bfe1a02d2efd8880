/*
 * Body of a local remittance detail response, joining the remittance record, its transaction and
 * two lists.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class Result {
    @Expose
    @SerializedName("remittance")
    private Remittance remittance;

    /**
     * Raw ArrayList: with no element type, Gson fills it with generic values, so JSON objects come
     * back as maps rather than Payment or Item instances. The same holds for transactionItems.
     */
    @Expose
    @SerializedName("payment")
    private ArrayList payment;

    @Expose
    @SerializedName("transaction")
    private Transaction transaction;

    @Expose
    @SerializedName("transaction_items")
    private ArrayList transactionItems;

    public Remittance getRemittance() {
        return remittance;
    }

    public ArrayList getPayment() {
        return payment;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public ArrayList getTransactionItems() {
        return transactionItems;
    }
}
