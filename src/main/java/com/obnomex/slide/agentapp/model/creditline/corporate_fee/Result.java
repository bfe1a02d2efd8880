/*
 * Wraps the credit-line repayment fee terms in a single field.
 */
package com.obnomex.slide.agentapp.model.creditline.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("Credit Line Repayment")
    private CreditLineRepayment creditLineRepayment;

    public CreditLineRepayment getCreditLineRepayment() {
        return creditLineRepayment;
    }

    public void setCreditLineRepayment(CreditLineRepayment creditLineRepayment) {
        this.creditLineRepayment = creditLineRepayment;
    }

}
