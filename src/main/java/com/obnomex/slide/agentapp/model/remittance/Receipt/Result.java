/*
 * Body of a transaction detail response, reached through TransactionHistoryDetail.getResult. It
 * gathers a list of Payment entries, a Transaction with its own items, a separate
 * transaction_items list, delivery info and a Remittance object. Gson fills each part
 * independently, so any of them may be null when its key is absent.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("payment")
    private ArrayList<Payment> payment;

    @Expose
    @SerializedName("transaction")
    private Transaction transaction;

    @Expose
    @SerializedName("transaction_items")
    private List<TransactionItem> transactionItems;

    @Expose
    @SerializedName("delivery_info")
    private DeliveryInfo deliveryInfo;

    @Expose
    @SerializedName("remittance")
    private Remittance remittance;

    public ArrayList<Payment> getPayment() {
        return payment;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public Remittance getRemittance() {
        return remittance;
    }
}
