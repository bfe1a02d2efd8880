/*
 * Card detail body as Gson maps it: the current Statement, plus balance and spent as doubles,
 * which stay 0.0 when their keys are absent.
 */
package com.obnomex.slide.agentapp.model.creditline.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("statement")
    private Statement statement;

    @Expose
    @SerializedName("balance")
    private double balance;

    @Expose
    @SerializedName("spent")
    private double spent;

    public Statement getStatement() {
        return statement;
    }

    public double getBalance() {
        return balance;
    }

    public double getSpent() {
        return spent;
    }
}
