/*
 * One history entry as Gson maps it: a nested Statement, the creation time, the description and
 * the amount.
 */
package com.obnomex.slide.agentapp.model.creditline.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("statement")
    private Statement statement;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Kept as a string, unlike the double amounts in the card detail types.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    public Statement getStatement() {
        return statement;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
