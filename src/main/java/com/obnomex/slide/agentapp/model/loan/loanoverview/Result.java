/*
 * Gson mapping for one status group of the loan overview: a group code, a currency, the list of
 * Detail entries, and group totals.
 */
package com.obnomex.slide.agentapp.model.loan.loanoverview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("status_group_name_code")
    private String statusGroupNameCode;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("detail")
    private List<Detail> detail;

    /**
     * total_number arrives as a String while total_amount is a double, so arithmetic across the
     * two needs the count parsed first.
     */
    @Expose
    @SerializedName("total_number")
    private String totalNumber;

    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    public String getStatusGroupNameCode() {
        return statusGroupNameCode;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The only setter in this class; it lets a caller replace the parsed currency after
     * deserialization, and getCurrency then returns the new value.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
