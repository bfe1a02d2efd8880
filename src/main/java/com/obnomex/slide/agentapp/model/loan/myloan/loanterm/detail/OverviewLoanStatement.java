/*
 * Summary statement with itemised lines, a due date and a total amount.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OverviewLoanStatement {
    /**
     * Null, not an empty list, when the key is absent.
     */
    @Expose
    @SerializedName("loan_statement_items")
    private List<LoanStatementItem> loanStatementItems;

    @Expose
    @SerializedName("due_date")
    private String dueDate;

    /**
     * The total is a String here, unlike the double totals on the loandetail statement, so
     * arithmetic needs parsing first.
     */
    @Expose
    @SerializedName("total_amount")
    private String totalAmount;

    public List<LoanStatementItem> getLoanStatementItems() {
        return loanStatementItems;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
