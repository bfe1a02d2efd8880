/*
 * One transaction billed on a statement, as Gson maps it. Its creation time, description and
 * amount are all kept as raw strings, so dates and amounts need parsing before use.
 */
package com.obnomex.slide.agentapp.model.creditline.statement_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BilledTransaction {
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("amount")
    private String amount;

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
