/*
 * Gson mapping for one repayment statement in a schedule: due date, repayment cycle, totals and a
 * list of LoanStatementItem lines. Besides the parsed fields, way_past_current, choose and
 * img_arrow have setters, so callers can change them after parsing, and their getters then return
 * the values set. The number types differ: total_amount and total_paid are doubles, while
 * total_amount_to_pay stays a String. An absent boolean reads as false and an absent number as 0.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LoanStatement {
    @Expose
    @SerializedName("way_past_current")
    private boolean wayPastCurrent;

    /**
     * is_current is a String, not a boolean, so compare its text rather than expect true or false.
     */
    @Expose
    @SerializedName("is_current")
    private String isCurrent;

    @Expose
    @SerializedName("choose")
    private boolean choose;

    /**
     * An int with a setter; Gson fills it only when the JSON carries img_arrow, and otherwise it
     * starts at 0.
     */
    @Expose
    @SerializedName("img_arrow")
    private int imgArrow;

    @Expose
    @SerializedName("loan_statement_items")
    private List<LoanStatementItem> loanStatementItems;

    @Expose
    @SerializedName("due_date")
    private String dueDate;

    @Expose
    @SerializedName("statement_repayment_cycle")
    private String statementRepaymentCycle;

    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    @Expose
    @SerializedName("total_paid")
    private double totalPaid;

    @Expose
    @SerializedName("total_amount_to_pay")
    private String totalAmountToPay;

    public boolean isWayPastCurrent() {
        return wayPastCurrent;
    }

    public void setWayPastCurrent(boolean wayPastCurrent) {
        this.wayPastCurrent = wayPastCurrent;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getImgArrow() {
        return imgArrow;
    }

    public void setImgArrow(int imgArrow) {
        this.imgArrow = imgArrow;
    }

    public List<LoanStatementItem> getLoanStatementItems() {
        return loanStatementItems;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getStatementRepaymentCycle() {
        return statementRepaymentCycle;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public String getTotalAmountToPay() {
        return totalAmountToPay;
    }
}
