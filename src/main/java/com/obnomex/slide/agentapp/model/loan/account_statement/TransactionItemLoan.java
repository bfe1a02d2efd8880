/*
 * Extends the app's general TransactionItem with loan statement data: a full statement Result, one
 * Payment, day, month and year strings, a group repayment result and an info string. Every field
 * has a setter, so a caller can put an item together from parts it has already parsed. Result and
 * Payment resolve to this package's classes.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The superclass is named in full because this package has its own TransactionItem, and the simple
 * name would resolve to that class.
 */
public class TransactionItemLoan extends com.obnomex.slide.agentapp.model.TransactionItem {
    @Expose
    @SerializedName("result_data")
    private Result resultData;

    @Expose
    @SerializedName("payment")
    private Payment payment;

    /**
     * The date parts are separate strings; nothing here checks them or joins them into a date.
     */
    @Expose
    @SerializedName("day")
    private String day;

    @Expose
    @SerializedName("month")
    private String month;

    @Expose
    @SerializedName("year")
    private String year;

    /**
     * Uses the Result type from the group_repay_complete package, written in full so it does not
     * clash with this package's Result.
     */
    @Expose
    @SerializedName("group_repay_complete")
    private com.obnomex.slide.agentapp.model.loan.myloan.group_repay_complete.Result groupRepayComplete;

    @Expose
    @SerializedName("info")
    private String info;

    public Result getResultData() {
        return resultData;
    }

    public void setResultData(Result resultData) {
        this.resultData = resultData;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setGroupRepayComplete(com.obnomex.slide.agentapp.model.loan.myloan.group_repay_complete.Result groupRepayComplete) {
        this.groupRepayComplete = groupRepayComplete;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
