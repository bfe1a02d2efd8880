/*
 * Pairs the list of repayment statements with a Loan object, read by Gson from the keys statements
 * and loan.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    /**
     * Null, not an empty list, when the key is absent.
     */
    @Expose
    @SerializedName("statements")
    private List<Statement> statements;

    @Expose
    @SerializedName("loan")
    private Loan loan;

    public List<Statement> getStatements() {
        return statements;
    }

    public Loan getLoan() {
        return loan;
    }
}
