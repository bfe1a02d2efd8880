/*
 * Groups a list of PayTransactionItem entries under a name.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PayTransaction {
    @Expose
    @SerializedName("item")
    private ArrayList<PayTransactionItem> item;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this object; null
     * when the item key is absent.
     */
    public ArrayList<PayTransactionItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<PayTransactionItem> item) {
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
