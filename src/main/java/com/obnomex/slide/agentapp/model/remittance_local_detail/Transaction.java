/*
 * Transaction part of a local remittance detail: id, creation time, type code, remark and a typed
 * list of Item lines.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Transaction {
    /**
     * Because the element type is given as List<Item>, Gson builds an Item object for each
     * element, unlike the raw lists in Result.
     */
    @Expose
    @SerializedName("items")
    private List<Item> items;

    @Expose
    @SerializedName("transaction_id")
    private String transactionID;

    /**
     * created_at stays the raw string from JSON; no date parsing happens here.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("transaction_type_code")
    private String transactionTypeCode;

    @Expose
    @SerializedName("remark")
    private String remark;

    public List<Item> getItems() {
        return items;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public String getRemark() {
        return remark;
    }
}
