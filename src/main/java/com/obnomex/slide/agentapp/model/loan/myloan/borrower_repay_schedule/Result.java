/*
 * Gson payload of a borrower repayment schedule: the list of LoanStatement entries, the Borrower
 * block, and two totals kept as Strings. The statement list is null, not empty, when
 * loan_statements is absent, so iterate it only after a null check.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("loan_statements")
    private List<LoanStatement> loanStatements;

    @Expose
    @SerializedName("borrower")
    private Borrower borrower;

    /**
     * Both totals stay raw text; parse them before any sum or comparison.
     */
    @Expose
    @SerializedName("total_repayment_amount")
    private String totalRepaymentAmount;

    @Expose
    @SerializedName("total_paid")
    private String totalPaid;

    public List<LoanStatement> getLoanStatements() {
        return loanStatements;
    }

    public Borrower getBorrower() {
        return borrower;
    }

    public String getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }
}
