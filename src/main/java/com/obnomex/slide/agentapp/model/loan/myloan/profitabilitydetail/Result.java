/*
 * Pairs a list of Statement entries with one Summary object, read from the statements and summary
 * keys.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("statements")
    private List<Statement> statements;

    @Expose
    @SerializedName("summary")
    private Summary summary;

    public List<Statement> getStatements() {
        return statements;
    }

    public Summary getSummary() {
        return summary;
    }
}
