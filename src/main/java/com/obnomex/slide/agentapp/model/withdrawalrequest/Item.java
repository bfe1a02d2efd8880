/*
 * One line of a withdrawal's transaction info: its item type and net amount, with the amount kept
 * as text rather than a number.
 */
package com.obnomex.slide.agentapp.model.withdrawalrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {
    @Expose
    @SerializedName("item_type")
    private String itemType;

    @Expose
    @SerializedName("net_amount")
    private String netAmount;

    public String getItemType() {
        return itemType;
    }

    public String getNetAmount() {
        return netAmount;
    }
}
