/*
 * Statement of a credit line as Gson reads it. The total amount to pay and the minimum payment are
 * doubles; the statement id and the due date are kept as unparsed strings.
 */
package com.obnomex.slide.agentapp.model.creditline.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statement {
    @Expose
    @SerializedName("total_amount_to_pay")
    private double totalAmountToPay;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("min_payment")
    private double minPayment;

    @Expose
    @SerializedName("due_date")
    private String dueDate;

    public double getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public String getId() {
        return id;
    }

    public double getMinPayment() {
        return minPayment;
    }

    public String getDueDate() {
        return dueDate;
    }
}
