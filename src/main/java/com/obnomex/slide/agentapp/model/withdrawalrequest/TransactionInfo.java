/*
 * The breakdown of a withdrawal: a list of items and a total. The total binds to a double, while
 * each item's net amount is text.
 */
package com.obnomex.slide.agentapp.model.withdrawalrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TransactionInfo {
    @Expose
    @SerializedName("items")
    private List<Item> items;

    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    public List<Item> getItems() {
        return items;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
