/*
 * Holds one credit-line statement summary as Gson reads it from JSON. Each field is bound to its
 * key by @SerializedName and filled through reflection, and plain getters and setters expose it to
 * the rest of the app. Every value is a String, so amounts and the is_current flag arrive as text
 * and callers must parse them.
 */
package com.obnomex.slide.agentapp.model.creditline.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statement {

    /**
     * id and statementID are kept side by side. The key spellings mix snake case and camel case
     * and must match the JSON exactly, because Gson compares names case-sensitively.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("statementID")
    @Expose
    private String statementID;
    @SerializedName("statementNo")
    @Expose
    private String statementNo;
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("total_outstanding")
    @Expose
    private String totalOutstanding;
    @SerializedName("total_paid")
    @Expose
    private String totalPaid;
    @SerializedName("is_current")
    @Expose
    private String isCurrent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatementID() {
        return statementID;
    }

    public void setStatementID(String statementID) {
        this.statementID = statementID;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalOutstanding() {
        return totalOutstanding;
    }

    public void setTotalOutstanding(String totalOutstanding) {
        this.totalOutstanding = totalOutstanding;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

}
