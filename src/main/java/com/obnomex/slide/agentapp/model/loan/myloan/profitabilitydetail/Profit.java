/*
 * Holds one profit entry decoded by Gson from JSON. Each field is filled from the key named in its
 * @SerializedName and stays null when that key is absent. The setters only overwrite a field;
 * nothing checks or converts the values.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profit {
    @SerializedName("statement_no")
    @Expose
    private String statementNo;
    /**
     * Kept as text, so any arithmetic on the amount needs parsing first.
     */
    @SerializedName("profit_amount")
    @Expose
    private String profitAmount;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("code")
    @Expose
    private String code;

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
