/*
 * One entry of the receipt Result's "transaction_items" list, with the same three string fields as
 * Item; net_amount is text, so parse it before doing arithmetic.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionItem {
    @Expose
    @SerializedName("item_type")
    private String itemType;

    @Expose
    @SerializedName("net_amount")
    private String netAmount;

    @Expose
    @SerializedName("description")
    private String description;

    public String getItemType() {
        return itemType;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public String getDescription() {
        return description;
    }
}
