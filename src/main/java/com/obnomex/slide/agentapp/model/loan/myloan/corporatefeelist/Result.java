/*
 * Wraps the single Repayment object found under the capitalized JSON key Repayment. The match is
 * case-sensitive, so a lowercase repayment key leaves the field null.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.corporatefeelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("Repayment")
    private Repayment repayment;

    public Repayment getRepayment() {
        return repayment;
    }

    public void setRepayment(Repayment repayment) {
        this.repayment = repayment;
    }

}
