/*
 * One statement as Gson maps it: its id, total amount and total outstanding as strings, the
 * minimum payment as a double, and the due date as an unparsed string.
 */
package com.obnomex.slide.agentapp.model.creditline.statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("total_amount")
    private String totalAmount;

    @Expose
    @SerializedName("total_outstanding")
    private String totalOutstanding;

    /**
     * A double, unlike the string totals beside it; it is 0.0 when min_payment is absent.
     */
    @Expose
    @SerializedName("min_payment")
    private double minPayment;

    @Expose
    @SerializedName("due_date")
    private String dueDate;

    public String getId() {
        return id;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalOutstanding() {
        return totalOutstanding;
    }

    public double getMinPayment() {
        return minPayment;
    }

    public String getDueDate() {
        return dueDate;
    }
}
