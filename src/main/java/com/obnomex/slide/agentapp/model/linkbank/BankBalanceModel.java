/*
 * Gson reply of the bank balance request; only the result object is read.
 */
package com.obnomex.slide.agentapp.model.linkbank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankBalanceModel {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
